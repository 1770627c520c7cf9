/*
 * Provides the profiler page for CPU time collection: sampling versus method-call counting,
 * sampling options, an I/O method filter, stack depth, and optional live updates at an interval.
 * onEntry loads the controls from the run configuration's ProfilerConfiguration, and onExit
 * validates them and writes them back. actionPerformed works as a general refresh that recomputes
 * which controls are enabled, both on clicks and after loading. checkFilter is a static helper
 * that validates a wildcard pattern list and turns parse errors into TraversalException messages.
 * The report interval is shown in seconds but stored in milliseconds.
 */
package oracle.jdevimpl.profiler.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import oracle.bali.ewt.spinBox.NumericSpinBox;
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
import oracle.jdevimpl.profiler.PatternError;
import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.ui.FilterField;

/**
 * Panel for the Profiler's time profiling page. Allows the user to
 * configure how CPU time is collected for the active run configuration.
 * <P>
 */
public class TimeConfigurationPanel extends DefaultTraversablePanel
		implements ActionListener

{
	/**
	 * In a ButtonGroup with countCallsRadioButton; its selection decides whether the sampling
	 * controls are enabled.
	 */
	private JRadioButton sampleTimeRadioButton;

	private JCheckBox collectWaitCheckBox;

	private JCheckBox collectElapsedCheckBox;

	private JCheckBox collectIOCheckBox;

	private JRadioButton countCallsRadioButton;

	private JLabel sampleIntervalLabel;

	private JLabel stackDepthLabel;

	/**
	 * Bounded from 1 to Integer.MAX_VALUE.
	 */
	private NumericSpinBox sampleIntervalSpinner;

	/**
	 * Bounded from 1 to 10000.
	 */
	private NumericSpinBox stackDepthField;

	private JLabel ioFilterLabel;

	/**
	 * Built with the context of the last active IDE view.
	 */
	private FilterField ioFilterTextField;

	private JCheckBox showUpdatesCheckBox;

	/**
	 * Shown in seconds and bounded from 1 to 1000000; commitTo multiplies it by 1000.
	 */
	private NumericSpinBox updateIntervalField;

	private JLabel updateIntervalLabel;

	/**
	 * Updates the enabled state of the controls from the current selections.
	 * <P>
	 */
	public void actionPerformed(ActionEvent e) {
		// The event is ignored, so loadFrom can call this with null; if call counting is chosen,
		// every sampling control is disabled.
		boolean selected = sampleTimeRadioButton.isSelected();
		collectWaitCheckBox.setEnabled(selected);
		collectElapsedCheckBox.setEnabled(selected);
		collectIOCheckBox.setEnabled(selected);
		// The I/O filter is enabled only when sampling is on and I/O collection is checked.
		ioFilterLabel.setEnabled(selected && collectIOCheckBox.isSelected());
		ioFilterTextField
				.setEnabled(selected && collectIOCheckBox.isSelected());
		sampleIntervalLabel.setEnabled(selected);
		sampleIntervalSpinner.setEnabled(selected);
		collectWaitCheckBox.setEnabled(selected);
		collectElapsedCheckBox.setEnabled(selected);
		collectIOCheckBox.setEnabled(selected);

		sampleIntervalLabel.setEnabled(selected);
		sampleIntervalSpinner.setEnabled(selected);
		stackDepthLabel.setEnabled(selected);
		stackDepthField.setEnabled(selected);

		// Update-interval enablement depends only on the live-results checkbox, not on the
		// collection mode.
		updateIntervalField.setEnabled(showUpdatesCheckBox.isSelected());
		updateIntervalLabel.setEnabled(showUpdatesCheckBox.isSelected());
	}

	public TimeConfigurationPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load the state from the persisted ProfilerConfiguration.
	 * <P>
	 * @see DefaultTraversablePanel#onEntry
	 */
	public void onEntry(TraversableContext tc) {
		ProfilerConfiguration profilerConfiguration = getProfilerConfiguration(tc);
		loadFrom(profilerConfiguration);
	}

	/**
	 * Commit the state to the persisted ProfilerConfiguration.
	 * <P>
	 * @see DefaultTraversablePanel#onExit
	 */
	public void onExit(TraversableContext tc) throws TraversalException {
		ProfilerConfiguration profilerConfiguration = getProfilerConfiguration(tc);
		commitTo(profilerConfiguration);
	}

	private static ProfilerConfiguration getProfilerConfiguration(
			TraversableContext tc) {
		RunConfiguration runConfiguration = RunConfigurationEditorUtil
				.getRunConfiguration(tc);
		return ProfilerConfiguration.getInstance(runConfiguration);
	}

	/**
	 * Load the state from the ProfilerConfiguration.
	 * <P>
	 * @param profilerConfiguration
	 *            persisted Profiler configuration to load from
	 */
	private void loadFrom(ProfilerConfiguration profilerConfiguration) {
		sampleTimeRadioButton.addActionListener(this);
		countCallsRadioButton.addActionListener(this);
		collectIOCheckBox.addActionListener(this);
		// The radios share a group, so if both stored flags are true, call counting wins because
		// it is set last.
		sampleTimeRadioButton.setSelected(profilerConfiguration
				.getTimeSample());
		collectWaitCheckBox.setSelected(profilerConfiguration
				.getTimeCollectBlockedWait());
		collectElapsedCheckBox.setSelected(profilerConfiguration
				.getTimeCollectElapsed());
		collectIOCheckBox.setSelected(profilerConfiguration.getTimeCollectIO());
		countCallsRadioButton.setSelected(profilerConfiguration
				.getTimeCollectMethodCallCount());
		sampleIntervalSpinner.setIntValue(profilerConfiguration
				.getTimeSampleInterval());
		stackDepthField.setIntValue(profilerConfiguration.getTimeStackDepth());
		ioFilterTextField.setText(profilerConfiguration.getIOMethodFilter());
		showUpdatesCheckBox.setSelected(profilerConfiguration
				.getShowLiveResults());
		// The stored milliseconds are shown as whole seconds with a floor of 1; for example, 2500
		// shows as 2 and 500 shows as 1.
		updateIntervalField.setIntValue(Math.max(profilerConfiguration
				.getTimeReportInterval() / 1000, 1));
		showUpdatesCheckBox.addActionListener(this);
		// setSelected fires no action events, so the enabled states are refreshed explicitly once
		// all values are in place.
		actionPerformed(null);
	}

	/**
	 * Commit the state to the ProfilerConfiguration.
	 * <P>
	 * @param profilerConfiguration
	 *            persisted Profiler configuration to commit to
	 * @throws TraversalException
	 *             if the filters, sample interval, stack depth, or report
	 *             interval are invalid
	 */
	private void commitTo(ProfilerConfiguration profilerConfiguration)
			throws TraversalException {
		// All validation precedes the setters, so any failure leaves the configuration untouched.
		checkFilter(ioFilterTextField.getText(), 585,
				586, 584);

		int sampleInterval = sampleIntervalSpinner.getIntValue();
		// The spinner's lower bound is also checked here before saving.
		if (sampleInterval < 1) {
			throw new TraversalException(Bundle
					.getString(301));
		}

		int stackDepth = stackDepthField.getIntValue();
		if (stackDepth < 1) {
			throw new TraversalException(Bundle
					.getString(545));
		}

		// Converts seconds to milliseconds; for example, 5 becomes 5000, and the spinner's maximum
		// keeps the product within int range.
		int reportInterval = updateIntervalField.getIntValue() * 1000;
		if (reportInterval < 0) {
			throw new TraversalException(Bundle
					.getString(546));
		}

		// Values are saved even for disabled controls, so switching modes later keeps earlier
		// choices.
		profilerConfiguration.setTimeSample(
				sampleTimeRadioButton.isSelected());
		profilerConfiguration.setTimeCollectBlockedWait(
				collectWaitCheckBox.isSelected());
		profilerConfiguration.setTimeCollectElapsed(
				collectElapsedCheckBox.isSelected());
		profilerConfiguration.setTimeCollectIO(
				collectIOCheckBox.isSelected());
		profilerConfiguration.setIOMethodFilter(ioFilterTextField.getText());
		profilerConfiguration.setTimeCollectMethodCallCount(countCallsRadioButton
				.isSelected());
		profilerConfiguration.setTimeSampleInterval(sampleInterval);
		profilerConfiguration.setTimeStackDepth(stackDepth);
		profilerConfiguration.setTimeReportInterval(reportInterval);
		profilerConfiguration.setShowLiveResults(showUpdatesCheckBox.isSelected());
	}

	/**
	 * Check pattern list with error message
	 */
	public static void checkFilter(String check, int format1, int format2,
			int format3) throws TraversalException {
		// Parses the list with Wild; a PatternError with a negative position uses format1 with its
		// message, a non-negative position uses format2 with the message, position and up to ten
		// preceding characters, and any other exception uses format3.
		String filter = "";
		try {
			filter = check;
			Wild wild = new Wild();
			wild.parse(filter);
			return;
		} catch (PatternError e) {
			int pos = e.getPos();
			String err;
			if (pos < 0) {
				err = MessageFormat.format(Bundle.getString(format1),
						new Object[] { e.getMessage() });

			} else {
				// For example, position 15 in a 30-character filter shows characters 5 to 14, and
				// position 3 shows characters 0 to 2.
				String near = filter.substring(Math.max(pos - 10, 0), Math.min(
						filter.length(), pos));
				err = MessageFormat.format(Bundle.getString(format2),
						new Object[] { e.getMessage(), Integer.valueOf(e.getPos()), near });
			}
			throw new TraversalException(err);
		} catch (Exception e) {
			throw new TraversalException(Bundle.getString(format3));
		}
	}

	private void jbInit() throws Exception {
		HelpSystem.getHelpSystem().registerTopic(this,
				Bundle.getString(1));

		// Context from the last active view is passed to FilterField.
		Context context = Ide.getMainWindow().getLastActiveView().getContext();

		sampleTimeRadioButton = new JRadioButton();
		collectWaitCheckBox = new JCheckBox();
		collectElapsedCheckBox = new JCheckBox();
		collectIOCheckBox = new JCheckBox();
		countCallsRadioButton = new JRadioButton();
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(sampleTimeRadioButton);
		radioGroup.add(countCallsRadioButton);

		sampleIntervalLabel = new JLabel();
		sampleIntervalSpinner = new NumericSpinBox(1, Integer.MAX_VALUE);

		stackDepthLabel = new JLabel();
		stackDepthField = new NumericSpinBox(1, 10000);

		ioFilterLabel = new JLabel();
		ioFilterTextField = new FilterField(context, false);

		showUpdatesCheckBox = new JCheckBox();
		updateIntervalField = new NumericSpinBox(1, 1000000);
		updateIntervalLabel = new JLabel();

		ResourceUtils.resButton(showUpdatesCheckBox, Bundle
				.getString(542));
		ResourceUtils.resLabel(ioFilterLabel, ioFilterTextField, Bundle
				.getString(588));
		ResourceUtils.resButton(sampleTimeRadioButton, Bundle
				.getString(551));
		ResourceUtils.resButton(collectWaitCheckBox, Bundle
				.getString(556));
		ResourceUtils.resButton(collectElapsedCheckBox, Bundle
				.getString(557));
		ResourceUtils.resButton(collectIOCheckBox, Bundle
				.getString(558));
		ResourceUtils.resButton(countCallsRadioButton, Bundle
				.getString(555));
		ResourceUtils.resLabel(sampleIntervalLabel, sampleIntervalSpinner,
				Bundle.getString(300));
		ResourceUtils.resLabel(stackDepthLabel, stackDepthField, Bundle
				.getString(544));
		ResourceUtils.resLabel(updateIntervalLabel, updateIntervalField, Bundle
				.getString(543));
		
      // Two columns, with the second growing, so the fields stretch to the panel width.
      setLayout(new MigLayout("ins 0, fillx", "[][grow]"));
      // The split places the checkbox, interval field and label on one row.
      add(showUpdatesCheckBox, "split, span");
      add(updateIntervalField, "");
      add(updateIntervalLabel, "wrap");
      add(new TitledSeparator(Bundle.getString(716), TitledSeparator.STYLE.LINE),
      		"span, growx, wrap, gaptop 8");
      add(sampleTimeRadioButton, "span, wrap");
      add(collectWaitCheckBox, "span, gapleft 16, wrap");
      add(collectElapsedCheckBox, "span, gapleft 16, wrap");
      add(collectIOCheckBox, "span, gapleft 16, wrap");
      // Indented by 32, one level below the I/O checkbox it depends on.
      add(ioFilterLabel, "gapleft 32");
      add(ioFilterTextField, "wrap, growx");
      add(sampleIntervalLabel, "gapleft 16");
      add(sampleIntervalSpinner, "wrap");
      add(stackDepthLabel, "gapleft 16");
      add(stackDepthField, "wrap");
      add(countCallsRadioButton, "span, wrap");
      
	}
}
