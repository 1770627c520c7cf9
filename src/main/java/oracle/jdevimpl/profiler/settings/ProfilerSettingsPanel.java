/*
 * Builds a preferences page with three titled groups stacked vertically: one check box for each
 * entry of TimeStackColumnModel.timeColumns, two method-name check boxes, and one class-name check
 * box. onEntry and onExit fetch the ProfilerSettings stored as "HotspotProfilerSettings" in the
 * traversal context, and loadFrom and commitTo move the three name flags between those settings
 * and their check boxes. The check box fields are created by the make*Panel helpers inside the
 * constructor, so they exist before either traversal call uses them.
 */
package oracle.jdevimpl.profiler.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.help.HelpSystem;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.datamodel.time.TimeStackColumnModel;

/**
 * Preference panel for configuring different user preferences.
 */

public class ProfilerSettingsPanel extends DefaultTraversablePanel {

    /**
     * Constructs a new <code>ProfilerSettingsPanel</code> object.
     */
    public ProfilerSettingsPanel() {
        HelpSystem.getHelpSystem().registerTopic(this, "f1_prf_preferences_html"); //$NON-NLS-1$

        // These calls create the check box fields that loadFrom and commitTo read, which is why
        // they run before any traversal can reach this panel.
        JPanel sampleColumnsPanel = makeSampleColumnsPanel();
        JPanel methodNamePanel = makeMethodNamePanel();
        JPanel classNamePanel = makeClassNamePanel();

        setLayout(new GridBagLayout());

        // i hands out rows 0, 1 and 2 to the groups; the filler label takes row 3 with weighty
        // 1.0, so it soaks up any extra height and keeps the groups at the top.
        int i = 0;
        add(sampleColumnsPanel, new GridBagConstraints(0, i++, GridBagConstraints.REMAINDER,
                                                       1, 1.0d, 0.0d,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 0, 3, 0), 0, 0));
        add(methodNamePanel, new GridBagConstraints(0, i++, GridBagConstraints.REMAINDER,
                                                    1, 1.0d, 0.0d,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(0, 0, 3, 0), 0, 0));
        add(classNamePanel, new GridBagConstraints(0, i++, GridBagConstraints.REMAINDER,
                                                   1, 1.0d, 0.0d,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(0, 0, 3, 0), 0, 0));
        add(new JLabel(), // filler label to push things up
            new GridBagConstraints(0, i, GridBagConstraints.REMAINDER, 1, 1.0d,
                                   1.0d, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Copies the stored flags into the check boxes each time the page is entered, so the boxes
     * show the current settings.
     */
    public void onEntry(TraversableContext tc) {
        ProfilerSettings profilerSettings =
            (ProfilerSettings)tc.find("HotspotProfilerSettings");
        loadFrom(profilerSettings);
    }

    /**
     * Writes the check box states back into the same settings object; these setters fire no change
     * event.
     */
    public void onExit(TraversableContext tc) throws TraversalException {
        ProfilerSettings profilerSettings =
            (ProfilerSettings)tc.find("HotspotProfilerSettings");
        commitTo(profilerSettings);
    }

    private void loadFrom(ProfilerSettings profilerSettings) {
        showPackageInMethodName.setSelected(profilerSettings.isShowPackageInMethodName());
        showArgumentsInMethodName.setSelected(profilerSettings.isShowArgumentsInMethodName());

        showPackageInClassName.setSelected(profilerSettings.isShowPackageInClassName());
    }

    private void commitTo(ProfilerSettings profilerSettings) throws TraversalException {
        profilerSettings.setShowPackageInMethodName(showPackageInMethodName.isSelected());
        profilerSettings.setShowArgumentsInMethodName(showArgumentsInMethodName.isSelected());

        profilerSettings.setShowPackageInClassName(showPackageInClassName.isSelected());
    }

    private JPanel makeSampleColumnsPanel() {
        // The box and label arrays run parallel to timeColumns by index, with each label taken
        // from the column's label().
        timeCheckBoxes = new JCheckBox[TimeStackColumnModel.timeColumns.length];
        timeLabels = new String[TimeStackColumnModel.timeColumns.length];
        for (int i = 0; i < TimeStackColumnModel.timeColumns.length; i++) {
            JCheckBox checkBox = new JCheckBox();
            timeCheckBoxes[i] = checkBox;
            timeLabels[i] = TimeStackColumnModel.timeColumns[i].label();
        }
        for (int i = 0; i < TimeStackColumnModel.timeColumns.length; i++) {
            ResourceUtils.resButton(timeCheckBoxes[i], timeLabels[i]);
        }

        // A fixed row count of 3 makes GridLayout derive the column count from the number of
        // boxes: 9 boxes fill 3 by 3, while 10 boxes give 3 rows of 4.
        JPanel sampleColumnsPanel =
            new JPanel(new GridLayout(3, 3, 2, 2));
        // A titled border wraps an inner empty border of 8 pixels on the left, bottom and right,
        // with 0 at the top.
        sampleColumnsPanel.setBorder(BorderFactory.
                                     createCompoundBorder(BorderFactory.createTitledBorder(Bundle.getString(415)),
                                                          BorderFactory.createEmptyBorder(0, 8, 8, 8)));
        for (int i = 0; i < TimeStackColumnModel.timeColumns.length; i++) {
            sampleColumnsPanel.add(timeCheckBoxes[i]);
        }
        return sampleColumnsPanel;
    }

    private JPanel makeMethodNamePanel() {
        showPackageInMethodName = new JCheckBox();
        showArgumentsInMethodName = new JCheckBox();
        ResourceUtils.resButton(showPackageInMethodName, Bundle.getString(426));
        ResourceUtils.resButton(showArgumentsInMethodName, Bundle.getString(427));

        // One row and two columns place the package and arguments boxes side by side.
        JPanel methodNamePanel =
            new JPanel(new GridLayout(1, 2, 2, 2));
        methodNamePanel.setBorder(BorderFactory.
                                  createCompoundBorder(BorderFactory.createTitledBorder(Bundle.getString(425)),
                                                       BorderFactory.createEmptyBorder(0, 8, 8, 8)));
        methodNamePanel.add(showPackageInMethodName);
        methodNamePanel.add(showArgumentsInMethodName);
        return methodNamePanel;
    }

    private JPanel makeClassNamePanel() {
        showPackageInClassName = new JCheckBox();
        ResourceUtils.resButton(showPackageInClassName, Bundle.getString(429));
        // A single cell holds the class-name box, with the same border style as the other groups.
        JPanel classNamePanel =
            new JPanel(new GridLayout(1, 1, 2, 2));
        classNamePanel.setBorder(BorderFactory.
                                 createCompoundBorder(BorderFactory.createTitledBorder(Bundle.getString(428)),
                                                      BorderFactory.createEmptyBorder(0, 8, 8, 8)));
        classNamePanel.add(showPackageInClassName);
        return classNamePanel;
    }

    /**
     * Stays null until makeMethodNamePanel runs in the constructor.
     */
    private JCheckBox showPackageInMethodName;

    private JCheckBox showArgumentsInMethodName;

    private JCheckBox showPackageInClassName;

    /**
     * Filled by makeSampleColumnsPanel; loadFrom and commitTo never touch these boxes.
     */
    private JCheckBox[] timeCheckBoxes;
    private String[] timeLabels;


}
