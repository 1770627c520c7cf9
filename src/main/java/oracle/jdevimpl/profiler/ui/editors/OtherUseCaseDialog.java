/*
 * Shows a modal picker in which the user first chooses a session from the supplied set and then
 * one of that session's use cases. Changing the session refills the use case list. A selection in
 * the list enables OK, and OK, Enter or a double-click writes the chosen provider and use case
 * ordinal into the caller's DiffHelper.Result. Because the dialog is modal and shown from the
 * constructor, construction blocks until the dialog is hidden. The caller reads the result
 * afterwards; Cancel or Escape leave it unchanged.
 */
package oracle.jdevimpl.profiler.ui.editors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.datamodel.diff.DiffHelper;
import oracle.jdevimpl.profiler.io.Catalog;
import oracle.jdevimpl.profiler.io.UseCase;
import oracle.jdevimpl.profiler.ui.Util;

public class OtherUseCaseDialog extends JDialog
{
  private HashSet<ProfilerEditor.Session> providers;
  private DiffHelper.Result result;
  private JList _useCaseList;
  private JComboBox _sessionCombo;
  private JButton _okButton;
  
  public OtherUseCaseDialog(final Frame parentFrame, HashSet<ProfilerEditor.Session> providers, DiffHelper.Result result)
  {
    // Modal, so the setVisible(true) at the end of the constructor does not return until the
    // dialog is hidden.
    super(parentFrame, true);    
    
    this.providers = providers;
    this.result = result;
    
    _jbInit();
    
    // The size is set before positioning, so the dialog is centred using its final dimensions.
    setSize(250, 350);
    setLocationRelativeTo(parentFrame);
    setVisible(true);
  }
  
  private void _jbInit()
  {    
    setTitle(Bundle.getString(298));
    
    // This title replaces the one set on the line above, so only it is displayed.
    setTitle(Bundle.getString(675));
   
    DialogButtonBar bBar = new DialogButtonBar();
    bBar.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
    
    _okButton = new JButton(Bundle.getString(678));
    // Disabled until the use case list has a selection; the list's selection listener toggles it.
    _okButton.setEnabled(false);
    
    // Enter activates OK, which routes to _closeOK just like clicking the button.
    getRootPane().setDefaultButton(_okButton);
    JButton cancelButton = new JButton(Bundle.getString(679));
    
    bBar.add(_okButton, DialogButtonBar.CONSTRAINT_FINISH);
    bBar.add(cancelButton, DialogButtonBar.CONSTRAINT_YES);
    
    _okButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        _closeOK();
      }
    });
    
    Action cancelAction = new AbstractAction() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        // Only hides the dialog. The result object keeps whatever values the caller put in it.
        setVisible(false);
      }
    };
    
    cancelButton.addActionListener(cancelAction);
    
    String escape = "ESCAPE";
    // Escape is bound with WHEN_IN_FOCUSED_WINDOW, so it cancels whichever component in the dialog
    // has focus.
    cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escape);
    cancelButton.getActionMap().put(escape, cancelAction);
    
    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    contentPanel.add(_createSessionCombo(), BorderLayout.NORTH);
    contentPanel.add(_createUseCaseList(),BorderLayout.CENTER);
    contentPanel.add(bBar, BorderLayout.SOUTH);
    
    // Must run after both the combo and the list exist, because it reads both. A combo built from
    // a non-empty array starts with its first session selected, so the list opens with that
    // session's use cases.
    _populateUseCaseList();
    
    add(contentPanel);
  }
  
  private void _closeOK()
  {
    // With no selection nothing is written and the dialog stays open.
    int sel = _useCaseList.getSelectedIndex();
    if (sel > -1)
    {
      result.provider = ((ProfilerEditor.Session)_sessionCombo.getSelectedItem()).provider;
      // Stores the use case's own ordinal, not its position in the list.
      result.useCaseOrdinal = ((UseCase)_useCaseList.getModel().getElementAt(sel)).ordinal;
      setVisible(false);
    }    
  }
  
  private JPanel _createSessionCombo()  
  {    
  
    JPanel panel = new JPanel(new BorderLayout());
       
    String labelText = StringUtils.stripMnemonic(Bundle.getString(676));
    JLabel sessionLabel = new JLabel(labelText);
    sessionLabel.setBorder(BorderFactory.createEmptyBorder(0,0,0,4));
    sessionLabel.setDisplayedMnemonic(Bundle.getMnemonic(676));

    // HashSet iteration order is unspecified, so the order of sessions in the combo is not fixed.
    ProfilerEditor.Session[] sessions = providers.toArray(new ProfilerEditor.Session[providers.size()]);
    
    _sessionCombo = new JComboBox(sessions);
    _sessionCombo.setRenderer(new SessionRenderer());
    _sessionCombo.addItemListener(new ItemListener() 
    {
      public void itemStateChanged(ItemEvent e) 
      {
        // Item events arrive for both deselection and selection; reacting only to SELECTED refills
        // the list once per change.
        if (e.getStateChange() == ItemEvent.SELECTED)
          _populateUseCaseList();
      }
    });
    
    
    sessionLabel.setLabelFor(_sessionCombo);
    
    panel.add(sessionLabel, BorderLayout.LINE_START);
    panel.add(_sessionCombo, BorderLayout.CENTER);
    
    return panel;
  }
  
  private JPanel _createUseCaseList()  
  {    
  
    JPanel panel = new JPanel(new BorderLayout());
    
    String labelText = StringUtils.stripMnemonic(Bundle.getString(677));
    JLabel useCaseLabel = new JLabel(labelText);
        
    useCaseLabel.setDisplayedMnemonic(Bundle.getMnemonic(677));
    
    _useCaseList = new JList();
    _useCaseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);    
    _useCaseList.setCellRenderer(new UseCaseRenderer());
    _useCaseList.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
    {
      public void valueChanged(ListSelectionEvent e) 
      {
        _okButton.setEnabled(_useCaseList.getSelectedIndex() > -1);
      }
    });
    
    _useCaseList.addMouseListener(new MouseAdapter() 
    {
      public void mouseClicked(MouseEvent e) 
      {
        if (e.getClickCount() == 2 && _useCaseList.getSelectedIndex() > -1)
          _closeOK();
      }
    });
    
    useCaseLabel.setLabelFor(_useCaseList);
    
    panel.add(useCaseLabel, BorderLayout.PAGE_START);
    panel.add(new JScrollPane(_useCaseList), BorderLayout.CENTER);
    
    panel.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));
    
    return panel;
  }
  
  private void _populateUseCaseList()
  {
    _useCaseList.removeAll();
    
    // The selection is null when the providers set is empty. In that case the list stays as it is
    // and OK remains disabled.
    ProfilerEditor.Session session = (ProfilerEditor.Session)_sessionCombo.getSelectedItem();
    if (session != null)
    {
      Catalog catalog = session.provider.getCatalog();
      // Use cases are copied in catalog index order, so list position i holds
      // catalog.getUseCase(i).
      UseCase[] data = new UseCase[catalog.getNumUseCases()];
      for (int i=0; i<catalog.getNumUseCases(); i++)
        data[i] = catalog.getUseCase(i);
      // Replacing the list data also clears the old selection, which disables OK until something
      // is selected again.
      _useCaseList.setListData(data);
      
      // Preselecting the first use case fires the selection listener and enables OK. An empty
      // catalog leaves nothing selected, so OK stays disabled.
      if (_useCaseList.getModel().getSize() > 0)
         _useCaseList.setSelectedIndex(0); 
    }    
  }
  
  /**
   * Renders UseCase entries with Util.getLabel. Any other value keeps the default toString text.
   */
  private class UseCaseRenderer extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof UseCase)
      {
        UseCase useCase = (UseCase)value;
        label.setText(Util.getLabel(useCase));
      }
      return(label);
    }
  }
  
  /**
   * Shows each session by its label field rather than by its toString text.
   */
  private class SessionRenderer extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof ProfilerEditor.Session)
      {
        label.setText(((ProfilerEditor.Session)value).label); 
      }
      return(label);
    }
  }
}
