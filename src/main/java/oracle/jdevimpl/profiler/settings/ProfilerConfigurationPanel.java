/*
 * Edits the profiler's startup and filter settings for a run configuration as one page of a
 * traversable dialog. onEntry gets a ProfilerConfiguration for the run configuration in the
 * context and copies its values into the checkboxes and filter fields. onExit checks that both
 * filter strings parse as Wild patterns, then writes every field back. The use-case checkbox
 * depends on the connect checkbox: it is disabled and cleared whenever connect is off. save and
 * restore keep a separate snapshot of the five field values that can later be written back to a
 * configuration.
 */
package oracle.jdevimpl.profiler.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurationEditorUtil;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.PatternError;
import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.ui.FilterField;

/**
 * A traversable panel implementing all profiler configuration.
 */
public class ProfilerConfigurationPanel extends DefaultTraversablePanel
{
  private JCheckBox useAPICheckBox;
  private JCheckBox startupConnectCheckBox;
  private JCheckBox startupUsecaseCheckBox;
  private FilterField filterTextField;
  private FilterField methodFilterTextField;
  /**
   * Snapshot of the editor values taken by save and written back by restore; restore writes
   * whatever these hold, so save must run first.
   */
  String saveFilter;
  String saveMethodFilter;
  boolean saveStartupConnect;
  boolean saveStartupUsecase;
  boolean saveUseAPI;

  /**
   * Construct an instance.
   */
  public ProfilerConfigurationPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // The exception is only printed and the constructor returns normally, so any components not
      // yet created by jbInit stay null.
      e.printStackTrace();
    }
  }

  /**
   * Called when this panel is entered for editing. Read out the
   * profiler options and initialize UI values.
   *
   * @param tc The traversable context to read from.
   */
  public void onEntry(TraversableContext tc)
  {
    ProfilerConfiguration profilerConfiguration = getProfilerConfiguration(tc);
    loadFrom(profilerConfiguration);
  }

  /**
   * Called just before the panel is removed.
   * When this method is called, the panel should save the
   * contents of any of its UI in the traversable context.
   *
   * @param tc The traversable context to save to.
   * @throws TraversalException if a filter is invalid.
   */
  public void onExit(TraversableContext tc) throws TraversalException
  {
    ProfilerConfiguration profilerConfiguration = getProfilerConfiguration(tc);
    commitTo(profilerConfiguration);
  }

  /**
   * Each call wraps the profiler structure that ProfilerConfiguration.getInstance finds or creates
   * inside the context's run configuration, so onEntry and onExit edit the same stored data
   * through separate wrappers.
   */
  private static ProfilerConfiguration getProfilerConfiguration(TraversableContext tc)
  {
    RunConfiguration runConfiguration = RunConfigurationEditorUtil.getRunConfiguration(tc);
    return ProfilerConfiguration.getInstance(runConfiguration);
  }

  /**
   * Read out the given property storage and populate the UI from it.
   *
   * @param profilerConfiguration The storage to read from.
   */
  private void loadFrom(ProfilerConfiguration profilerConfiguration)
  {
    startupConnectCheckBox.setSelected(profilerConfiguration.getStartupConnect());
    startupUsecaseCheckBox.setSelected(profilerConfiguration.getTimeStartupUsecase());
    useAPICheckBox.setSelected(profilerConfiguration.getUseAPI());
    filterTextField.setText(profilerConfiguration.getTimeStackFilter());
    methodFilterTextField.setText(profilerConfiguration.getTimeMethodFilter());
    // Setting a checkbox in code fires no ActionEvent, so the listener added in jbInit does not
    // run; the dependent checkbox state must be applied here. If connect is stored off, the
    // use-case box is cleared, and the next commit stores false.
    _setStartupCheckState();
  }

  /**
   * Extract UI values to the given property storage.
   *
   * @param profilerConfiguration The property storage to write to
   *
   * @throws TraversalException if a filter is invalid.
   */
  private void commitTo(ProfilerConfiguration profilerConfiguration) throws TraversalException
  {
    // Both filters are checked before set runs, so an invalid pattern aborts the exit without
    // writing any field.
    checkFilter(filterTextField.getText(), 579, 580, 578);
    checkFilter(methodFilterTextField.getText(), 585, 586, 584);

    set(profilerConfiguration);
  }

  /**
   * Throws TraversalException when the text is not a valid Wild pattern. The three bundle indices
   * pick the message for an error without a position, with a position, and for any other
   * exception.
   */
  public static void checkFilter(String check, int format1, int format2, int format3) throws TraversalException
  {
    String s;
    // Initialized outside the try so the PatternError handler can take text from it.
    String filter = "";
    try
    {
      filter = check;
      Wild wild = new Wild();
      // only test parse of the pattern
      wild.parse(filter);
    }
    catch (PatternError err) 
    {
      String near;
      int pos = err.getPos();
      // A negative position means the parser reported no location, so the message carries only the
      // error text.
      if (pos < 0)
        s = MessageFormat.format(Bundle.getString(format1), err.getMessage());
      else 
      {
        // Takes up to ten characters before the error position. For pos 25 in a 40-character
        // filter this is substring(15, 25); for pos 4 it is substring(0, 4).
        near = filter.substring(Math.max(pos - 10, 0), Math.min(filter.length(),
                                                                 pos));
        s = MessageFormat.format(Bundle.getString(format2), err.getMessage(),
                              Integer.valueOf(err.getPos()), near);
      }
      throw new TraversalException(s);
    }
    catch (Exception x) 
    {
      // shouldn't happen but anyway ...
      s = Bundle.getString(format3);
      throw new TraversalException(s);
    }
  }

  /**
   * Write out editor fields to the config storage.
   */
  private void set(ProfilerConfiguration profilerConfiguration)
  {
    // Writes the text with no validation; commitTo runs checkFilter before calling this.
    profilerConfiguration.setTimeStackFilter(filterTextField.getText());
    profilerConfiguration.setTimeMethodFilter(methodFilterTextField.getText());
    profilerConfiguration.setStartupConnect(startupConnectCheckBox.isSelected());
    profilerConfiguration.setTimeStartupUsecase(startupUsecaseCheckBox.isSelected());
    profilerConfiguration.setUseAPI(useAPICheckBox.isSelected());
  }

  /**
   * Save editor fields (for resetting dialog values without closing it).
   */
  private void save()
  {
    saveFilter = filterTextField.getText();
    saveMethodFilter = methodFilterTextField.getText();
    saveStartupConnect = startupConnectCheckBox.isSelected();
    saveStartupUsecase = startupUsecaseCheckBox.isSelected();
    saveUseAPI = useAPICheckBox.isSelected();
  }

  /**
   * Write the saved editor fields back to the config storage.
   */
  private void restore(ProfilerConfiguration profilerConfiguration)
  {
    profilerConfiguration.setTimeStackFilter(saveFilter);
    profilerConfiguration.setTimeMethodFilter(saveMethodFilter);
    profilerConfiguration.setStartupConnect(saveStartupConnect);
    profilerConfiguration.setTimeStartupUsecase(saveStartupUsecase);
    profilerConfiguration.setUseAPI(saveUseAPI);
  }

  /**
   * Initialize UI components.
   */
  private void jbInit() throws Exception
  {
    HelpSystem.getHelpSystem().registerTopic(this, Bundle.getString(0));
    startupConnectCheckBox = new JCheckBox();
    startupUsecaseCheckBox = new JCheckBox();
    useAPICheckBox = new JCheckBox();
    ResourceUtils.resButton(startupConnectCheckBox,
                            Bundle.getString(311));
    ResourceUtils.resButton(startupUsecaseCheckBox,
                            Bundle.getString(541));
    ResourceUtils.resButton(useAPICheckBox,
                            Bundle.getString(312));

    // Zero insets, with columns filling the width. Below, "split, span" puts each label and its
    // field in one row, and "growx, wrap" stretches the field and ends the row.
    setLayout(new MigLayout("ins 0, fillx"));
    // The context of the last active view is handed to both filter fields.
    Context context = Ide.getMainWindow().getLastActiveView().getContext();  

    JLabel filterLabel = new JLabel();
    filterTextField = new FilterField(context, true);
    JLabel methodFilterLabel = new JLabel();
    methodFilterTextField = new FilterField(context, false);
    ResourceUtils.resLabel(filterLabel, filterTextField,
                           Bundle.getString(540));
    ResourceUtils.resLabel(methodFilterLabel, methodFilterTextField,
                           Bundle.getString(587));

    add(startupConnectCheckBox, "wrap, span");
    // The empty border and the gap both indent this checkbox beneath the connect checkbox it
    // depends on.
    startupUsecaseCheckBox.setBorder(BorderFactory.createEmptyBorder(2, 16, 2, 0));
    add(startupUsecaseCheckBox, "gapleft 16, wrap, span");
    add(filterLabel, "split, span");    
    add(filterTextField, "growx, wrap");
    add(methodFilterLabel, "split, span");
    add(methodFilterTextField, "growx, wrap");
    
    // Only user clicks reach this listener. It keeps the use-case box enabled and selectable just
    // while connect is selected.
    startupConnectCheckBox.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        _setStartupCheckState();
      }
    });
  }

  private void _setStartupCheckState() 
  {
    startupUsecaseCheckBox.setEnabled(startupConnectCheckBox.isSelected());
    // Clearing the selection as well as disabling the box means the value written by set is false
    // whenever connect is off.
    if (! startupConnectCheckBox.isSelected())
      startupUsecaseCheckBox.setSelected(false);
  }

  /**
   * Builds a separate panel holding the two labelled filter fields. It also reassigns both filter
   * field members, so the fields the other methods read would then be the ones in the returned
   * panel.
   */
  private JPanel makeFilterPanel() 
  {
    JPanel remoteParamPanel = new JPanel();
    remoteParamPanel.setLayout(new MigLayout("ins 0, fillx"));
    Context context = Ide.getMainWindow().getLastActiveView().getContext();  
    JLabel filterLabel = new JLabel();
    filterTextField = new FilterField(context, true);
    JLabel methodFilterLabel = new JLabel();
    methodFilterTextField = new FilterField(context, false);
    ResourceUtils.resLabel(filterLabel, filterTextField, Bundle.getString(540));
    ResourceUtils.resLabel(methodFilterLabel, methodFilterTextField, Bundle.getString(587));
    remoteParamPanel.add(filterLabel, "split, span");    
    remoteParamPanel.add(filterTextField, "growx, wrap");
    remoteParamPanel.add(methodFilterLabel, "split, span");
    remoteParamPanel.add(methodFilterTextField, "growx, wrap");
    return remoteParamPanel;
  }
}
