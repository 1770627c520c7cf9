/*
 * Provides the profiler page that chooses between a local process and a remote host and port, and
 * sets whether the attach dialog is shown. It also displays read-only agent command-line options
 * for CPU and memory profiling. onEntry resolves the ProfilerConfiguration for the run
 * configuration in the traversal context, and loadFrom copies its values into the controls. onExit
 * validates the port and writes the values back through commitTo. The constructor's jbInit call
 * creates the fields that loadFrom and commitTo use, so it must run before either of them.
 */
package oracle.jdevimpl.profiler.settings;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import oracle.bali.ewt.text.NumberTextField;
import oracle.ide.help.HelpInfo;
import oracle.ide.help.HelpSystem;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.RichHintLabel;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurationEditorUtil;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ProfilerProcess;

/**
 * Panel for the Profiler's Remote Configuration page.
 * Allows the user to select the process to be profiled and
 * configure miscellaneous profiler settings for the active
 * run configuration.
 * <P>
 */
public class RemoteConfigurationPanel extends DefaultTraversablePanel {

	/**
	 * Created in jbInit; it is null until the constructor has run, and both loadFrom and commitTo
	 * dereference it.
	 */
	private javax.swing.JTextField remoteHostTextField;
	/**
	 * Unsigned, whole-number field; getNumber can return null when the field is empty, which
	 * commitTo rejects.
	 */
	private NumberTextField remotePortField;
	private javax.swing.JCheckBox promptCheckBox;

	/**
	 * Both radios share a ButtonGroup, and loadFrom selects them from opposite values of isRemote,
	 * so exactly one is on after loading.
	 */
	final javax.swing.JRadioButton localRadio = new javax.swing.JRadioButton();
	final javax.swing.JRadioButton remoteRadio = new javax.swing.JRadioButton();

	/**
	 * Labels are enabled and disabled together with their fields in evaluateButtons.
	 */
	final javax.swing.JLabel remoteHostLabel = new javax.swing.JLabel();
	final javax.swing.JLabel remotePortLabel = new javax.swing.JLabel();

	/**
	 * Read-only areas filled only by doUpdateCmdLine, so their text reflects the saved
	 * configuration at page entry, not unsaved edits.
	 */
	private JTextArea cpuText;
	private JTextArea memText;
	
	/**
	 * Any exception from jbInit is printed rather than rethrown, so construction itself does not
	 * throw.
	 */
	public RemoteConfigurationPanel() {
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
		// State is reloaded from the configuration each time the page is entered.
		ProfilerConfiguration profilerConfiguration = getProfilerConfiguration(tc);
		loadFrom(profilerConfiguration);
	}

	/**
	 * Commit the state to the persisted ProfilerConfiguration.
	 * <P>
	 * @see DefaultTraversablePanel#onExit
	 */
	public void onExit(TraversableContext tc)
			throws TraversalException {
		// A TraversalException from commitTo propagates out of onExit.
		ProfilerConfiguration profilerConfiguration = getProfilerConfiguration(tc);
		commitTo(profilerConfiguration);
	}

	/**
	 * Both onEntry and onExit use this lookup to reach the ProfilerConfiguration attached to the
	 * active run configuration.
	 */
	private static ProfilerConfiguration
			getProfilerConfiguration(TraversableContext tc) {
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
		remoteHostTextField.setText(profilerConfiguration.getRemoteHost());
		remotePortField.setNumber(profilerConfiguration.getRemotePort());
		promptCheckBox.setSelected(profilerConfiguration.isShowAttachDialog());
		localRadio.setSelected(!profilerConfiguration.isRemote());
		remoteRadio.setSelected(profilerConfiguration.isRemote());
		// setSelected does not fire action events, so the enabler listener does not run here and
		// enablement must be refreshed explicitly after the radios are set.
		evaluateButtons();
		doUpdateCmdLine(profilerConfiguration);
	}

	/**
	 * Derives the agent option text from saved settings; for example, allocations plus references
	 * gives 2|8 = 10, references alone gives 8, and neither gives 0, while call-count mode gives a
	 * CPU type of 16.
	 */
	private void doUpdateCmdLine(ProfilerConfiguration profilerConfiguration) {
		// Uses the persisted remote port, not the value currently typed in the port field.
		int localport = profilerConfiguration.getRemotePort();
		boolean isCount = profilerConfiguration.getTimeCollectMethodCallCount();
		// collection type flags passed to the agent: 16 = call count, 1 = time
		int cpuType = isCount? 16 : 1;
		
		boolean isRef = profilerConfiguration.getMemoryEnableReference();		
		boolean isMem = profilerConfiguration.getMemoryAllocFree();
		
		// 2 = allocations, 8 = reference types
		int memType = (isMem ? 2 : 0) | 
					  (isRef ? 8 : 0);
		
		
		 cpuText.setText(ProfilerProcess.getAgentPathOption(profilerConfiguration, cpuType, localport));
		 memText.setText(ProfilerProcess.getAgentPathOption(profilerConfiguration, memType, localport));
	}

	/**
	 * Commit the state to the ProfilerConfiguration.
	 * <P>
	 * @param profilerConfiguration
	 *            persisted Profiler configuration to commit to
	 * @throws TraversalException
	 *             if the remote port is not valid
	 */
	private void commitTo(ProfilerConfiguration profilerConfiguration)
			throws TraversalException {
		// Every check comes before any setter, so a rejected port leaves the configuration
		// unchanged.
		Number num = remotePortField.getNumber();
		// An empty port field yields no number.
		if( num == null ) {
			throw new TraversalException(Bundle.getString(538));
		}
		int port = num.intValue();
		// Valid ports are 0 to 65535; for example, 70000 passes the null check but is rejected
		// here with the same message as an empty field.
		if (port < 0 || port > 65535)
			throw new TraversalException(Bundle.getString(538));

		// Host and port are saved even when the local radio is selected, so switching back to
		// remote keeps them.
		profilerConfiguration.setRemoteHost(remoteHostTextField.getText());
		profilerConfiguration.setRemotePort(port);
		profilerConfiguration.setShowAttachDialog(promptCheckBox.isSelected());
		profilerConfiguration.setRemote(remoteRadio.isSelected());
	}

	/**
	 * Builds a two-tab UI: a settings tab with the local/remote choice and the prompt option, and
	 * a parameters tab with the command-line text areas.
	 */
	private void jbInit() throws Exception {
		HelpSystem.getHelpSystem().registerTopic(this, Bundle.getString(7));

		ResourceUtils.resButton(localRadio, Bundle.getString(703));
		ResourceUtils.resButton(remoteRadio, Bundle.getString(704));
		// The ButtonGroup makes the local and remote choices mutually exclusive.
		ButtonGroup bg = new ButtonGroup();
		bg.add(localRadio);
		bg.add(remoteRadio);
		RichHintLabel localInfoLabel = new RichHintLabel();
		localInfoLabel.setHtmlText(Bundle.getString(710));
		RichHintLabel remoteInfoLabel = new RichHintLabel();
		remoteInfoLabel.setHtmlText(Bundle.getString(711));

		// One action is shared by the "parameters" link on both hint labels, while only the local
		// label gets the "limits" link.
		AbstractAction parameterHelpAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				HelpSystem.getHelpSystem().
					showHelp(new HelpInfo(Bundle.getString(9)));
			}
		};
		localInfoLabel.registerAction("parameters", parameterHelpAction);
		remoteInfoLabel.registerAction("parameters", parameterHelpAction);

		localInfoLabel.registerAction("limits",
					new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				HelpSystem.getHelpSystem().
					showHelp(new HelpInfo(Bundle.getString(10)));
			}
		});

        // A literal-text, blue header with a matching separator sets off the attach-dialog
        // section.
        JLabel promptLabel = new JLabel("Attach Dialog Display");
        promptLabel.setForeground(Color.BLUE);
        JSeparator promptSep = new JSeparator(SwingConstants.HORIZONTAL);
        promptSep.setForeground(Color.BLUE);
        
        RichHintLabel promptExplain = new RichHintLabel();
        promptExplain.setHtmlText("The attach dialog will always display if local process selection" +
        		" is required, or if the local process option is the default but inconsistent with the" +
        		" current profiler configuration.");

        promptCheckBox = new JCheckBox();
		ResourceUtils.resButton(promptCheckBox,
					Bundle.getString(537));

		remoteHostTextField = new javax.swing.JTextField();
		remotePortField = new NumberTextField(5);
		// Unsigned and non-decimal settings limit input to whole non-negative numbers.
		remotePortField.setSigned(false);
		remotePortField.setDecimal(false);

		ResourceUtils.resLabel(remoteHostLabel, remoteHostTextField,
					Bundle.getString(534));
		ResourceUtils.resLabel(remotePortLabel, remotePortField,
							Bundle.getString(535));

		// Keeps host and port enablement in step with radio clicks after loading.
		ActionListener enabler = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				evaluateButtons();
			}
		};
		localRadio.addActionListener(enabler);
		remoteRadio.addActionListener(enabler);
	
        RichHintLabel cpuLabel = new RichHintLabel();
        cpuLabel.setHtmlText(Bundle.getString(714));
        // Line wrapping inside a scroll pane lets a long agent option show fully without
        // horizontal scrolling.
        cpuText = new JTextArea();
        cpuText.setLineWrap(true);
        cpuText.setEditable(false);
        JScrollPane cpuScroll = new JScrollPane(cpuText);
        
        RichHintLabel memLabel = new RichHintLabel();
        memLabel.setHtmlText(Bundle.getString(715));
        memText = new JTextArea();
        memText.setLineWrap(true);
        memText.setEditable(false);
        JScrollPane memScroll = new JScrollPane(memText);

        RichHintLabel addLabel = new RichHintLabel();
        addLabel.setHtmlText(Bundle.getString(712));
        
        RichHintLabel warnLabel = new RichHintLabel();
        warnLabel.setHtmlText(Bundle.getString(713));
        
        JPanel settings = new JPanel();
        settings.setLayout(new MigLayout("ins 5, fillx"));
        JPanel params = new JPanel();
        params.setLayout(new MigLayout("ins 5, fillx"));
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(Bundle.getString(42), settings);
        tabs.addTab(Bundle.getString(43), params);
        
        // Zero insets with fill let the tabbed pane take the whole panel.
        setLayout(new MigLayout("ins 0, fill"));
        add(tabs, "wrap, span, grow");

        // Each parameter row spans the full width and wraps, so the labels and text areas stack
        // vertically.
        params.add(addLabel, "gaptop 10, wrap, span");
        params.add(warnLabel, "gaptop 6, wrap, span");
        params.add(cpuLabel, "gaptop 20, wrap, span");
        params.add(cpuScroll, "growx, wrap");
        params.add(memLabel, "gaptop 10, wrap, span");
        params.add(memScroll, "growx, wrap");
        
		// Host and port rows are indented by 16 under the remote radio to show they belong to it.
		settings.add(localRadio, "gaptop 10, wrap, span");
		settings.add(localInfoLabel, "gapleft 16, wrap, span");
		settings.add(remoteRadio, "gaptop 20, wrap, span");
		settings.add(remoteInfoLabel, "gapleft 16, wrap, span");
		settings.add(remoteHostLabel, "gapleft 16");
		settings.add(remoteHostTextField, "wrap, growx");
		settings.add(remotePortLabel, "gapleft 16");
		settings.add(remotePortField, "wrap");
		settings.add(promptLabel, "gaptop 20");
		settings.add(promptSep, "gaptop 26, wrap, span, grow");
		settings.add(promptExplain, "wrap, span");
		settings.add(promptCheckBox, "gaptop 10, wrap, span");
	}

	/**
	 * Disables host and port when local is selected; their values remain and are still committed.
	 */
	private void evaluateButtons() {
		remoteHostLabel.setEnabled(remoteRadio.isSelected());
		remoteHostTextField.setEnabled(remoteRadio.isSelected());
		remotePortLabel.setEnabled(remoteRadio.isSelected());
		remotePortField.setEnabled(remoteRadio.isSelected());
	}

}
