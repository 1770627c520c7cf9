/*
 * Wraps a text field, whose text is checked as a wildcard pattern on each edit, and an optional
 * button that opens an advanced filter dialog. The field turns red when building a Wild from the
 * text throws PatternError and black otherwise. Changes reach the ChangeNotifier in two ways:
 * through the input verifier when focus leaves the field, and when the dialog closes without being
 * canceled. Notifications start only after setChangeNotifier has been called, and the advanced
 * button is enabled only when a context with a project exists.
 */
package oracle.jdevimpl.profiler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.javatools.ui.ExtendedTextField;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.PatternError;
import oracle.jdevimpl.profiler.Wild;

public final class FilterField extends JPanel{
  
  private ExtendedTextField _filterField;
  private JButton _advancedButton;
  private Context _context;
  
  public static final String PROP_FILTER_CHANGED = "FilterField.PROP_FILTER_CHANGED";
  /**
   * Null until setChangeNotifier is called; both the verifier and the dialog close listener check
   * for null before reporting.
   */
  ChangeNotifier _changeNotifier;
  /**
   * Created by the first setChangeNotifier call and then kept, so later calls only swap the
   * notifier and never install a second verifier.
   */
  InputVerifier _inputVerifier;
  
  public FilterField(Context context, boolean showAdvanced){
    _context = context;
    _init(showAdvanced);
  }
  
  public ExtendedTextField getSearchField(){
    return _filterField;
  }
  
  /**
   * Forwards the state to the child components; the button also needs a context with a project,
   * the same rule _init applies.
   */
  public void setEnabled(boolean isEnabled){
    _filterField.setEnabled(isEnabled);
    _advancedButton.setEnabled(isEnabled && _context != null && _context.getProject() != null);
  }
  
  public void setText(String text){
    _filterField.setText(text);
  }
  
  public String getText(){
    return _filterField.getText();
  }
  
  public ExtendedTextField getTextField(){
    return _filterField;
  }
  
  private void _init(boolean showAdvanced){
    _filterField = new ExtendedTextField();
    _filterField.setPrompt(Bundle.getString(649));
    
    // Recolors the field after every document change, so typing shows validity at once.
    FilterListener filterListener = new FilterListener();
    _filterField.getDocument().addDocumentListener(filterListener);

    setLayout(new BorderLayout(5, 5));
    
    add(_filterField, BorderLayout.CENTER);
    
    String advancedName = StringUtils.stripMnemonic(Bundle.getString(577));
    int mnemonic = StringUtils.getMnemonicKeyCode(Bundle.getString(577));
    _advancedButton = new JButton(advancedName);
    _advancedButton.setMnemonic(mnemonic);
    // The button is created even when it is not shown, so setEnabled can always use it without a
    // null check.
    _advancedButton.setEnabled(_context != null && _context.getProject() != null);
    
    // When showAdvanced is false the button is neither added to the panel nor given an action
    // listener.
    if(showAdvanced) {
      add(_advancedButton, BorderLayout.AFTER_LINE_ENDS);
      
      _advancedButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          _showFilterEditor();
        }
      });
    }
  }
  
  public void setChangeNotifier(ChangeNotifier notifier) {
    _changeNotifier = notifier;
    if (_inputVerifier == null) {
      _inputVerifier = new InputVerifier() {
          // Swing calls this before focus leaves the field; returning true always lets focus move
          // on, so the verifier only serves to report the current text.
          public boolean verify(JComponent input) {
            if (_changeNotifier != null)
              _changeNotifier.filterChanged(_filterField.getText());
            return true;
          }
        
      };
      _filterField.setInputVerifier(_inputVerifier);
    }
  }
  
  private void _showFilterEditor(){
    // The dialog needs a Frame or Dialog owner; if the ancestor is neither, for example when the
    // panel is not yet in a window, nothing is shown.
    Window window = SwingUtilities.getWindowAncestor(FilterField.this);
    final AdvancedFilterDialog advancedDialog;
    
    if(window instanceof Frame){
      advancedDialog = new AdvancedFilterDialog((Frame)window, true, _context, getSearchField().getText());
    }
    else if (window instanceof Dialog){
      advancedDialog = new AdvancedFilterDialog((Dialog)window, true, _context, getSearchField().getText());
    }
    else {
      advancedDialog = null;
    }
    
    if( advancedDialog != null){
      advancedDialog.setSize(300, 400);
      advancedDialog.setLocationRelativeTo(window);
      PropertyChangeListener closeListener = new PropertyChangeListener(){
        public void propertyChange(PropertyChangeEvent e){
          // Only the "closed" property matters; a non-canceled close copies the dialog's string
          // into the field, which also revalidates its colour.
          if(e.getPropertyName().equals("closed")){
            if(!advancedDialog.isCanceled()){
              String newText = advancedDialog.getFilterString();
              _filterField.setText(newText);
              // setText does not run the input verifier, so the notifier is called directly here.
              if (_changeNotifier != null)
                _changeNotifier.filterChanged(newText);
            }
            // The listener removes itself, so each dialog reports its close only once.
            advancedDialog.removePropertyChangeListener(this);
          }
        }
      };
      // Registered before runDialog so that the close event is caught.
      advancedDialog.addPropertyChangeListener(closeListener);
      advancedDialog.runDialog();
    }
  }
  
  private class FilterListener implements DocumentListener {
    
    /**
     * The Wild object is discarded; only whether its constructor throws PatternError matters.
     */
    private void _validateFilter(String filter){
      try{
        new Wild(filter);
        _filterField.setForeground(Color.BLACK);
      }
      catch (PatternError ex){
        _filterField.setForeground(Color.RED);
      }
    }
    
    /**
     * All three document events revalidate the whole text rather than the changed range.
     */
    public void insertUpdate(DocumentEvent e){
      _validateFilter(_filterField.getText());
    }

    public void removeUpdate(DocumentEvent e){
      _validateFilter(_filterField.getText());
    }
    
    public void changedUpdate(DocumentEvent e){
      _validateFilter(_filterField.getText());
    }
  }
  
  /**
   * Callback that receives the filter text each time it is committed.
   */
  public interface ChangeNotifier {
    public void filterChanged(String newFilter);
  }
}
