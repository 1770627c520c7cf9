package oracle.jdevimpl.profiler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigInteger;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;

import net.miginfocom.swing.MigLayout;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.text.NumberTextField;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpInfo;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.RichHintLabel;
import oracle.javatools.ui.TextLayer;
import oracle.javatools.ui.table.GenericTable;

import org.jdesktop.jxlayer.JXLayer;

/**
 * Dialog for attaching to remote and local JVMs.
 *
 */
@SuppressWarnings("serial")
public class AttachDialog {
  // Dialog parameters; the arrays also carry the results back to the caller
  private String title;
  private int[] port;
  private String[] jvms;
  private String[] pids;
  private String[] pid;
	private final boolean[] isRemote;
  private String[] host;
  private boolean[] showDialog;

  // Swing components
  private JEWTDialog dialog;
  private JPanel panel;
  private JRadioButton localRadio;
  private JTable table;
  JScrollPane scroll;
  private JRadioButton remoteRadio;
  private JCheckBox promptCheckBox;
  private JTextField remoteHostTextField;
  private NumberTextField remotePortField;
  private JLabel remoteHostLabel;
  private JLabel remotePortLabel;
  
  private DynamicAttachState localAllowed;
    
  /**
   * The local table and each remote control follow the remote radio: exactly one group is enabled
   * at a time.
   */
  private void evaluateButtons() {
    table.setEnabled(!remoteRadio.isSelected());
    scroll.setEnabled(!remoteRadio.isSelected());
    remoteHostLabel.setEnabled(remoteRadio.isSelected());
    remoteHostTextField.setEnabled(remoteRadio.isSelected());
    remotePortLabel.setEnabled(remoteRadio.isSelected());
    remotePortField.setEnabled(remoteRadio.isSelected());
    promptCheckBox.setEnabled(remoteRadio.isSelected());
  }
  
  /**
   * Grays out every cell when local attach is unavailable, so the rows stay visible but read as
   * inactive.
   */
  private static class DisabledRenderer extends DefaultTableCellRenderer {
    
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
      Component c = super.getTableCellRendererComponent(table, value, isSelected,
              hasFocus, row, column);
      c.setEnabled(false);
      return c;
    }
  }
  
  private void fillPanel() {
    // The panel must already exist here; the constructor creates it before calling this method.
    HelpSystem.getHelpSystem().registerTopic(panel, Bundle.getString(8));
    
    // Compose dialog from radio choices and parameters
    localRadio = new JRadioButton();
    remoteRadio = new JRadioButton();
    ResourceUtils.resButton(localRadio, Bundle.getString(703));
    ResourceUtils.resButton(remoteRadio, Bundle.getString(704));
    // When local attach is not allowed, the constructor has already forced isRemote[0] to true, so
    // the remote radio starts selected.
    localRadio.setSelected(!isRemote[0]);
    localRadio.setEnabled(localAllowed == DynamicAttachState.ATTACH_ALLOWED);
    remoteRadio.setSelected(isRemote[0]);
    ButtonGroup bg = new ButtonGroup();
    bg.add(localRadio);
    bg.add(remoteRadio);
    RichHintLabel localInfoLabel = new RichHintLabel();
    localInfoLabel.setHtmlText(Bundle.getString(710));
    RichHintLabel remoteInfoLabel = new RichHintLabel();
    remoteInfoLabel.setHtmlText(Bundle.getString(711));
    
    AbstractAction parameterHelpAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        HelpSystem.getHelpSystem().showHelp(new HelpInfo(Bundle.getString(9)));
      }
    };
    
    localInfoLabel.registerAction("parameters", parameterHelpAction);
    remoteInfoLabel.registerAction("parameters", parameterHelpAction);
    
    localInfoLabel.registerAction("limits",  new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        HelpSystem.getHelpSystem().showHelp(new HelpInfo(Bundle.getString(10)));
      }
    });
    
    // Build model of PID and JVM name rows
    Object[][] rowData = new Object[jvms.length][];
    for (int i = 0; i < jvms.length; ++i) {
      rowData[i] = new Object[2];
      rowData[i][0] = pids[i];
      rowData[i][1] = jvms[i];
    }    
    
    table = new GenericTable(rowData, new Object[] {
        Bundle.getString(722),
        Bundle.getString(723)
    });
    
    scroll = new JScrollPane(table,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    table.getColumnModel().getColumn(0).setPreferredWidth(60);
    table.getColumnModel().getColumn(1).setPreferredWidth(250);
    table.setFillsViewportHeight(true);
    // With sorting, a view row can differ from the model row, so finish() has to convert the index
    // before reading pids.
    table.setAutoCreateRowSorter(true);
    
    JXLayer layer = null;

    // Don't allow selections in situations in which we can't or shouldn't attach locally
    boolean allowAttach = localAllowed == DynamicAttachState.ATTACH_ALLOWED && 
            jvms.length > 0;
    if (allowAttach) {
      table.addMouseListener(new MouseAdapter() {
        
        @Override
        public void mouseClicked(MouseEvent e) {
          enableOkButton();
        }
      });
    } else {
      // Gray out the list and put a message on top
      if (localAllowed == DynamicAttachState.ATTACH_NOT_ALLOWED_COUNT)
        layer = new JXLayer(scroll, new TextLayer(Bundle.getString(705)));
      else if (localAllowed == DynamicAttachState.ATTACH_NOT_ALLOWED_NEWGC)
        layer = new JXLayer(scroll, new TextLayer(Bundle.getString(706)));
      else if (jvms.length == 0)
        layer = new JXLayer(scroll, new TextLayer(Bundle.getString(707)));        
    }

    // This covers every disallowed case, including those where no overlay message is shown.
    if (!allowAttach) {
      table.setDefaultRenderer(Object.class, new DisabledRenderer());
    }
    
    promptCheckBox = new JCheckBox();
    ResourceUtils.resButton(promptCheckBox, Bundle.getString(537)); 
    promptCheckBox.setSelected(showDialog[0]);
    remoteHostTextField = new JTextField();
    remoteHostTextField.setText(host[0]);
    // The initial port is passed through its decimal string because NumberTextField takes a
    // BigInteger.
    String portValue = Integer.toString(port[0]);
    remotePortField = new NumberTextField(new BigInteger(portValue), 5);
    remotePortField.setSigned(false);
    remotePortField.setDecimal(false);
    remotePortField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        enableOkButton();
      }
      
      public void removeUpdate(DocumentEvent e) {
        enableOkButton();
      }
      
      // Attribute-only changes do not alter the number, so OK is not re-evaluated.
      public void changedUpdate(DocumentEvent e) {
      }
    });    
    remoteHostLabel = new JLabel();
    remotePortLabel = new JLabel();
    ResourceUtils.resLabel(remoteHostLabel, remoteHostTextField, Bundle.getString(534));
    ResourceUtils.resLabel(remotePortLabel, remotePortField, Bundle.getString(535));
    
    // Switching radios changes both which controls are enabled and what makes OK valid, so both
    // checks run.
    ActionListener enabler = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        evaluateButtons();
        enableOkButton();
      }
    };
    localRadio.addActionListener(enabler);
    remoteRadio.addActionListener(enabler);
    
    // Two columns: the labels sit in the first and the fields grow in the second; "span" rows
    // cover both.
    panel.setLayout(new MigLayout("ins 0 0 16 0, fillx", "[][grow]"));
    panel.add(localRadio, "wrap, span");
    panel.add(localInfoLabel, "gapleft 16, gapbottom 10, wrap, span");

    if (layer == null) {
      panel.add(scroll, "gapleft 16, grow, wrap, span");
    } else {
      panel.add(layer, "gapleft 16, grow, wrap, span");
    }
    
    panel.add(remoteRadio, "gaptop 16, wrap, span");
    panel.add(remoteInfoLabel, "gapleft 16, gapbottom 10, wrap, span");
    panel.add(remoteHostLabel, "gapleft 16");
    panel.add(remoteHostTextField, "grow, wrap");
    panel.add(remotePortLabel, "gapleft 16");
    panel.add(remotePortField, "wrap");
    evaluateButtons();
  }
  
  /**
   * Constructor for the instance with given parameters.
   * 
   * @param title
   *          Title for dialog
   * @param port
   *          Initial port number value
   * @param isRemote
   *          Initial radio button selection
   * @param host
   *          Host name
   * @param showDialog
   *          Display the dialog in the future?
   * @param jvms
   *          Java application choices
   * @param pids
   *          Java application PIDs
   * @param pid
   *          Java choice return value
   * @param localAllowed
   *          Allow local attach?
   */
  private AttachDialog(String title, int[] port, boolean[] isRemote, String[] host, 
          boolean[] showDialog,
          String[] jvms, String[] pids, String[] pid,
          DynamicAttachState localAllowed) {
    // Both arrays are indexed together when building rows and when mapping the selection back to a
    // PID.
    if (jvms.length != pids.length) {
      // broken invariant
      throw new IllegalArgumentException("jvms and pids arrays not same length");
    }
    if (pid.length == 0) {
      throw new IllegalArgumentException("zero-length jvms array");
    }
    if (pid.length == 0) {
      throw new IllegalArgumentException("zero-length pid array");
    }
    if (port.length == 0) {
      throw new IllegalArgumentException("zero-length port array");
    }
    this.title = title;
    this.port = port;
    this.jvms = jvms;
    this.pids = pids;
    this.pid = pid;
    this.isRemote = isRemote;
    this.host = host;
    this.showDialog = showDialog;
    this.localAllowed = localAllowed;
    // Forces remote mode whenever local attach is not ATTACH_ALLOWED; a caller's remote choice is
    // never cleared.
    this.isRemote[0] |=
            !Boolean.logicalOr(localAllowed == DynamicAttachState.ATTACH_ALLOWED, 
                              false);
    // fillPanel() adds its components into this panel and registers help on it.
    panel = new JPanel();
    fillPanel();
  }
  
  /**
   * Construct an attach dialog instance and run it.
   *
   * @param title
   *          Title for dialog
   * @param port
   *          Initial port number value
   * @param isRemote
   *          Initial radio button selection
   * @param host
   *          Host name
   * @param showDialog
   *          Display the dialog in the future?
   * @param jvms
   *          Java application choices
   * @param pids
   *          Java application PIDs
   * @param pid
   *          Java choice return value
   * @param localAllowed
   *          Allow local attach?
   * @return True if "Attach" button pressed; false if "Cancel" pressed
   */
  public static boolean showAttachDialog(String title, int[] port, boolean[] isRemote, 
          String[] host, boolean[] showDialog,
          String[] jvms, String[] pids, String[] pid, DynamicAttachState localAllowed) {
    AttachDialog ad = new AttachDialog(title, port, isRemote, host, showDialog,
            jvms, pids, pid, localAllowed);
    JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog(ad.panel, ad.table,
                                         ad.title,
                                         7);
    dlg.setPreferredSize(400, 400);
    // dialog is null until the next line, so enableOkButton() must not run from the constructor.
    // After it is set, the OK state is computed from the initial values.
    dlg.setOKButtonEnabled(false);
    ad.dialog = dlg;
    ad.enableOkButton();
    // Result arrays are written only when the dialog is accepted; on cancel the caller's arrays
    // are left untouched.
    if (WizardLauncher.runDialog(dlg)) {
      ad.finish();
      return true;
    } else
      return false;
  }
  
  private void enableOkButton() {
    // Local mode needs a selected row. Remote mode needs a port from 1 to 65535: for example, 8080
    // enables OK, while 0 or 70000 disables it.
    if (!remoteRadio.isSelected()) {
      // Enable Attach only if a selection has been made
      int index = table.getSelectedRow();
      enableOkButton(index >= 0);
    } else {
      // If port is a valid integer, then allow it
      Number number = remotePortField.getNumber();
      // An empty or unparsable field gives no number, so OK stays disabled.
      if (number == null) {
        enableOkButton(false);
      } else {
        int value = number.intValue();
        if (value > 0 && value <= 65535)
          enableOkButton(true);
        else
          enableOkButton(false);
      }
    }
  }
  
  private void enableOkButton(boolean enable) {
    dialog.setOKButtonEnabled(enable);
  }
  
  private void finish() {
    // Only get values in OK pathway, not Cancel pathway
    isRemote[0] = this.remoteRadio.isSelected();
    if (isRemote[0]) {
      Number number = remotePortField.getNumber();
      if (number == null) {
        // This cannot occur normally, because OK is enabled in remote mode only when a number is
        // present.
        throw new IllegalStateException("Allowed to finish with invalid remote field");
      }
      // The range is not rechecked here; it relies on the OK button gating in enableOkButton().
      port[0] = number.intValue();
      host[0] = remoteHostTextField.getText();
      showDialog[0] = promptCheckBox.isSelected();
    } else {
      int index = table.getSelectedRow();
      // The table may be sorted, so map the view row back to the model row
      pid[0] = pids[table.convertRowIndexToModel(index)];
    }
  }
}
