/*
 * Builds and drives a settings page for memory profiling: live result updates with an interval in
 * seconds, allocation and free collection with a class filter, and reference snapshots saved to a
 * local path or to a remote path plus a local-to-remote path. The constructor builds the widgets
 * in jbInit before any traversal call. onEntry copies the ProfilerConfiguration for the edited run
 * configuration into the widgets, and onExit validates them and writes them back. Whenever a
 * checkbox or radio button fires, actionPerformed recomputes which dependent controls are enabled.
 */
package oracle.jdevimpl.profiler.settings;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import oracle.bali.ewt.spinBox.NumericSpinBox;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.TitledSeparator;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurationEditorUtil;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ui.FilterField;

public class MemoryConfigurationPanel
    extends DefaultTraversablePanel
    implements ActionListener
{
    /**
     * The event is ignored, and loadFrom calls this with null, so both helpers must read only
     * widget state.
     */
    public void actionPerformed(ActionEvent e)
    {
        enablePaths();
        enableFilter();
    }

    /**
     * Each dependent control is enabled from the current selections, for example with references
     * on and remote chosen: the remote and local-to-remote rows are enabled and the local row is
     * disabled.
     */
    private void enablePaths()
    {
        _updateIntervalField.setEnabled(_showUpdatesCheckBox.isSelected());
        _updateIntervalLabel.setEnabled(_showUpdatesCheckBox.isSelected());

        boolean selected = _enableReferenceCheckBox.isSelected();
        _localButton.setEnabled(selected);
        _remoteButton.setEnabled(selected);

        _refLocalLabel.setEnabled(selected && _localButton.isSelected());
        _refLocalField.setEnabled(selected && _localButton.isSelected());
        _refLocalExLabel.setEnabled(selected && _localButton.isSelected());
        _refRemoteLabel.setEnabled(selected && _remoteButton.isSelected());
        _refRemoteField.setEnabled(selected && _remoteButton.isSelected());
        _refRemoteExLabel.setEnabled(selected && _remoteButton.isSelected());

        // The local-to-remote row belongs to the remote choice, so it follows _remoteButton and
        // not _localButton.
        _refLocalToRemoteLabel.setEnabled(selected && _remoteButton.isSelected());
        _refLocalToRemoteField.setEnabled(selected && _remoteButton.isSelected());
        _refLocalToRemoteExLabel.setEnabled(selected && _remoteButton.isSelected());
    }

    /**
     * The class filter only matters when allocations and frees are collected, so it follows that
     * checkbox.
     */
    private void enableFilter()
    {
        boolean selected = _collectAllocFreeCheckBox.isSelected();
        _filterLabel.setEnabled(selected);
        _filterTextField.setEnabled(selected);
    }

    /**
     * The context comes from the last active view and is handed to the filter field. Any exception
     * from this lookup or from jbInit is printed and not rethrown, so construction always returns.
     */
    public MemoryConfigurationPanel()
    {
        try
        {
            Context context = Ide.getMainWindow().getLastActiveView().getContext();
            jbInit(context);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The widgets are reloaded on every entry, so edits that were never committed are replaced by
     * stored values.
     */
    @Override
    public void onEntry(TraversableContext tc)
    {
        ProfilerConfiguration profilerConfiguration = getProfilerConfiguration(tc);
        loadFrom(profilerConfiguration);
    }

    /**
     * A TraversalException from commitTo propagates to the caller, so the page can't be left while
     * a check fails.
     */
    @Override
    public void onExit(TraversableContext tc)
        throws TraversalException
    {
        ProfilerConfiguration profilerConfiguration = getProfilerConfiguration(tc);
        commitTo(profilerConfiguration);
    }

    /**
     * The run configuration being edited is found through the traversal context, and the profiler
     * settings are then looked up for it.
     */
    private static ProfilerConfiguration getProfilerConfiguration(TraversableContext tc)
    {
        RunConfiguration runConfiguration = RunConfigurationEditorUtil.getRunConfiguration(tc);
        return ProfilerConfiguration.getInstance(runConfiguration);
    }

    /**
     * The configuration holds a single reference path, so the local and remote fields are both
     * filled from it, and commitTo later keeps whichever one the radio selection picks. Each
     * enable helper runs after its selection is set and before listeners are attached.
     */
    private void loadFrom(ProfilerConfiguration profilerConfiguration)
    {
        _localButton.setSelected(profilerConfiguration.getMemorySnapshotLocal());
        // The two radios are set to opposite values, so exactly one of them ends up selected.
        _remoteButton.setSelected(!profilerConfiguration.getMemorySnapshotLocal());

        _filterTextField.setText(profilerConfiguration.getMemoryClassFilter());
        _refLocalField.setText(profilerConfiguration.getMemoryRefPath());
        _refRemoteField.setText(profilerConfiguration.getMemoryRefPath());
        _refLocalToRemoteField.setText(profilerConfiguration.getMemoryRefRemotePath());

        _collectAllocFreeCheckBox.setSelected(profilerConfiguration.getMemoryAllocFree());
        enableFilter();
        _collectAllocFreeCheckBox.addActionListener(this);

        _enableReferenceCheckBox.setSelected(profilerConfiguration.getMemoryEnableReference());
        enablePaths();
        _enableReferenceCheckBox.addActionListener(this);
        _localButton.addActionListener(this);
        _remoteButton.addActionListener(this);

        _showUpdatesCheckBox.setSelected(profilerConfiguration.getShowLiveResultsMemory());
        // The stored interval is in milliseconds and is shown in whole seconds of at least 1: 2500
        // gives 2, and 500 gives 0, which is raised to 1.
        _updateIntervalField.setIntValue(Math.max(profilerConfiguration.getMemoryReportInterval() / 1000, 1));
        _showUpdatesCheckBox.addActionListener(this);
        // This final pass uses the show-updates selection set just above, so the interval controls
        // also get their enabled state.
        actionPerformed(null);
    }

    /**
     * Every check shown runs before the first setter, so a failed check leaves the configuration
     * unchanged.
     */
    private void commitTo(ProfilerConfiguration profilerConfiguration)
        throws TraversalException
    {
        // Check that memory snapshots have been enabled
        if(!_enableReferenceCheckBox.isSelected() && !_collectAllocFreeCheckBox.isSelected())
        {
            // At least one collection mode is required. The message is formatted with both
            // checkbox labels, with their mnemonic markers stripped.
            String msg = Bundle.format(576,
                                       StringUtils.stripMnemonic(Bundle.getString(565)),
                                       StringUtils.stripMnemonic(Bundle.getString(566)));
            throw new TraversalException(msg);
        }

        // Check that appropriate fields have been filled in
        if(_enableReferenceCheckBox.isSelected())
        {
            // Local mode needs the local path. Remote mode needs both the remote path and the
            // local-to-remote path. Focus moves to the first empty field before the throw, and
            // only an empty string fails.
            if(_localButton.isSelected())
            {
                String path = _refLocalField.getText();
                if(path.length() == 0)
                {
                    _refLocalField.requestFocus();
                    throw new TraversalException(Bundle.getString(570));
                }
            }
            else
            {
                String path = _refRemoteField.getText();
                if(path.length() == 0)
                {
                    _refRemoteField.requestFocus();
                    throw new TraversalException(Bundle.getString(570));
                }

                path = _refLocalToRemoteField.getText();
                if(path.length() == 0)
                {
                    _refLocalToRemoteField.requestFocus();
                    throw new TraversalException(Bundle.getString(571));
                }
            }
        }

        // Ensure the live results interval is a sensible value
        int reportInterval = _updateIntervalField.getIntValue() * 1000;
        // Seconds are converted back to milliseconds, for example 30 becomes 30000. The spin box
        // is built with bounds 1 to 1000000, so the product is at most 1,000,000,000.
        if (reportInterval < 0)
            throw new TraversalException(Bundle.getString(546));

        // Check the filter is valid
        ProfilerConfigurationPanel.checkFilter(_filterTextField.getText(), 582, 583,
                  581);

        // Store the profiler configuration information
        profilerConfiguration.setMemoryAllocFree(_collectAllocFreeCheckBox.isSelected());
        profilerConfiguration.setMemoryEnableReference(_enableReferenceCheckBox.isSelected());
        profilerConfiguration.setMemoryClassFilter(_filterTextField.getText());
        // Only the field that matches the selected radio is saved as the reference path, and the
        // other field's text is dropped.
        if(_localButton.isSelected())
        {
            profilerConfiguration.setMemoryRefPath(_refLocalField.getText());
            profilerConfiguration.setMemorySnapshotLocal(true);
        }
        else
        {
            profilerConfiguration.setMemoryRefPath(_refRemoteField.getText());
            profilerConfiguration.setMemorySnapshotLocal(false);
        }
        // The local-to-remote path is saved in both modes, even though it is only validated for
        // remote.
        profilerConfiguration.setMemoryRefRemotePath(_refLocalToRemoteField.getText());

        // Milliseconds are saved here, which matches the division by 1000 in loadFrom.
        profilerConfiguration.setMemoryReportInterval(reportInterval);
        profilerConfiguration.setShowLiveResultsMemory(_showUpdatesCheckBox.isSelected());
    }

    /**
     * The widgets are created, then their texts and mnemonics are bound through ResourceUtils,
     * then they are placed with MigLayout in two columns: labels, and a growing field column.
     */
    private void jbInit(Context context)
        throws Exception
    {
        HelpSystem.getHelpSystem().registerTopic(this, Bundle.getString(2));

        _localButton = new JRadioButton();
        _remoteButton = new JRadioButton();
        // The ButtonGroup keeps local and remote mutually exclusive, and enablePaths and commitTo
        // rely on that.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_localButton);
        bg.add(_remoteButton);

        _filterLabel = new JLabel();
        _filterTextField = new FilterField(context, true);
        _filterTextField.getSearchField().setPrompt("");

        _collectAllocFreeCheckBox = new JCheckBox();
        _enableReferenceCheckBox = new JCheckBox();

        _refLocalLabel = new JLabel();
        _refLocalToRemoteLabel = new JLabel();
        _refRemoteLabel = new JLabel();

        _refLocalExLabel = new JLabel();
        _refLocalToRemoteExLabel = new JLabel();
        _refRemoteExLabel = new JLabel();
        // All three hint labels take the look-and-feel text field dark shadow colour.
        Color exColor = UIManager.getColor("TextField.darkShadow");
        _refLocalExLabel.setForeground(exColor);
        _refLocalToRemoteExLabel.setForeground(exColor);
        _refRemoteExLabel.setForeground(exColor);

        _refLocalField = new JTextField();
        _refLocalToRemoteField = new JTextField();
        _refRemoteField = new JTextField();

        _showUpdatesCheckBox = new JCheckBox();
        _updateIntervalField = new NumericSpinBox(1, 1000000);
        _updateIntervalLabel = new JLabel();

        ResourceUtils.resButton(_showUpdatesCheckBox, Bundle.getString(542));
        ResourceUtils.resLabel(_updateIntervalLabel, _updateIntervalLabel, Bundle.getString(543));

        ResourceUtils.resLabel(_filterLabel, _filterTextField, Bundle.getString(564));
        ResourceUtils.resLabel(_refLocalLabel, _refLocalField, Bundle.getString(567));
        ResourceUtils.resLabel(_refRemoteLabel, _refRemoteField, Bundle.getString(568));
        ResourceUtils.resLabel(_refLocalToRemoteLabel, _refLocalToRemoteField, Bundle.getString(569));
        ResourceUtils.resButton(_collectAllocFreeCheckBox, Bundle.getString(565));
        ResourceUtils.resButton(_enableReferenceCheckBox, Bundle.getString(566));
        ResourceUtils.resButton(_localButton, Bundle.getString(572));
        ResourceUtils.resButton(_remoteButton, Bundle.getString(573));

        _refLocalExLabel.setText(Bundle.getString(574));
        _refRemoteExLabel.setText(Bundle.getString(574));
        _refLocalToRemoteExLabel.setText(Bundle.getString(575));

        // There are no insets, and the panel fills its width. Column two grows, so the text fields
        // stretch.
        setLayout(new MigLayout("ins 0, fillx", "[][grow]"));

        // The checkbox, spin box and label share the first row through split and span.
        add(_showUpdatesCheckBox, "split, span");
        add(_updateIntervalField, "");
        add(_updateIntervalLabel, "wrap");

        add(new TitledSeparator(Bundle.getString(716), TitledSeparator.STYLE.LINE), "span, growx, wrap, gaptop 8");


        add(_collectAllocFreeCheckBox, "span, wrap");
        // Sub-options are indented 16 pixels and path rows 32 pixels, which shows what depends on
        // what.
        add(_filterLabel, "split, span, gapleft 16");
        add(_filterTextField, "growx, wrap");

        add(_enableReferenceCheckBox, "span, wrap");

        add(_localButton, "gapleft 16, span, wrap");
        add(_refLocalLabel, "gapleft 32");
        add(_refLocalField, "growx, wrap");
        // The skip moves each hint label into column two, under its field.
        add(_refLocalExLabel, "skip, wrap");

        add(_remoteButton, "gapleft 16, gaptop 8, span, wrap");
        add(_refRemoteLabel, "gapleft 32");
        add(_refRemoteField, "growx, wrap");
        add(_refRemoteExLabel, "skip, wrap");

        // The local-to-remote row is placed under the remote option because it is enabled and
        // required only in remote mode.
        add(_refLocalToRemoteLabel, "gapleft 32");
        add(_refLocalToRemoteField, "growx, wrap");
        add(_refLocalToRemoteExLabel, "skip, wrap");
    }

    private JCheckBox _collectAllocFreeCheckBox;
    private JCheckBox _enableReferenceCheckBox;

    private JLabel _filterLabel;
    private FilterField _filterTextField;

    private JLabel _refLocalLabel;
    private JTextField _refLocalField;

    private JLabel _refRemoteLabel;
    private JTextField _refRemoteField;

    private JLabel _refLocalToRemoteLabel;
    private JTextField _refLocalToRemoteField;

    private JLabel _refLocalExLabel;
    private JLabel _refLocalToRemoteExLabel;
    private JLabel _refRemoteExLabel;

    private JRadioButton _localButton;
    private JRadioButton _remoteButton;

    private JCheckBox _showUpdatesCheckBox;
    private NumericSpinBox _updateIntervalField;
    private JLabel _updateIntervalLabel;
}
