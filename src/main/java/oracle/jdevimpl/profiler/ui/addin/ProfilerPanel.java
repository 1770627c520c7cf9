/*
 * Shows the profile points held by the ProfilePointManager singleton in a list, with a toolbar and
 * a right-click context menu to remove, enable, disable or jump to the source of points. The panel
 * listens to the manager: a "propertyProfilePointsChanged" event rebuilds the list model from the
 * manager, while "propertyProfilePointsEnabled" only repaints, because the renderer reads each
 * point's enabled state when drawing. Toolbar buttons and menu items call the manager and then
 * recompute which buttons are enabled from the current selection. The list also shows code peeks
 * when hovered, and a static flag records whether any panel has been made visible.
 */
package oracle.jdevimpl.profiler.ui.addin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controls.Toolbar;
import oracle.ide.peek.CodePeek;
import oracle.ide.peek.Peek;
import oracle.ide.peek.Peekable;
import oracle.javatools.icons.OracleIcons;
import oracle.jdevimpl.java.util.JavaCodePeek;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ui.ProfilerHelper;

public final class ProfilerPanel extends JPanel
  implements ContextMenuListener 
{
  /**
   * Holds ProfilePoint elements only; every handler casts selected values and model elements back
   * to ProfilePoint.
   */
  private PeekableList _pointList;
  /**
   * Rebuilt in full by rebuildList, so its order is the order the manager returns.
   */
  private DefaultListModel _pointListModel;
  private ContextMenu _contextMenu = new ContextMenu();
  private Toolbar _toolbar = new Toolbar();
  private JButton _removeButton;
  private JButton _enableButton;
  private JButton _disableButton;
  /**
   * Its text is set each time the menu opens, to either the enable or the disable label depending
   * on the selected point.
   */
  private JMenuItem _enableItem;
  private JMenuItem _removeItem; 
  private JMenuItem _sourceItem; 
  private JMenuItem _removeAllItem;
  private JMenuItem _enableAllItem;
  private JMenuItem _disableAllItem;
  /**
   * Static, so it is shared by all instances; it is set to true on the first setVisible(true) and
   * is not reset in this class.
   */
  private static boolean _hasShown = false;
  
  public ProfilerPanel()
  {
    _init();
  }

  private void _init()
  {
    setLayout(new BorderLayout());

    _pointListModel = new DefaultListModel();
    _pointList = new PeekableList(_pointListModel);
    _pointList.setCellRenderer(new ProfilePointRenderer());

    // A change to the set of points needs a rebuild of the model, but an enable change leaves the
    // same elements in place, so a repaint is enough to refresh the icons.
    ProfilePointManager.getInstance().addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if (evt.getPropertyName().equals("propertyProfilePointsChanged")) { // NOTRANS 
            rebuildList();
          } else if  (evt.getPropertyName().equals("propertyProfilePointsEnabled")) { // NOTRANS
            repaint();    
          }
        }
      });
    
    _pointList.addMouseListener(new MouseAdapter() { 
        @Override
        public void mouseClicked(MouseEvent e){
          // locationToIndex returns the nearest cell even for clicks below the last row, and -1
          // only when the list is empty, so the bounds check drops clicks on empty space.
          int index = _pointList.locationToIndex(e.getPoint());
          if(index == -1 || !_pointList.getCellBounds(index, index).contains(e.getPoint()))
            return; 
          if(e.getClickCount() == 2) {                
            // Double click
            if (index > -1) {
              _jumpToSource(index);
            }
          }
        }
        @Override
        public void mouseReleased(MouseEvent e){
          int index = _pointList.locationToIndex(e.getPoint());
          if(index == -1|| !_pointList.getCellBounds(index, index).contains(e.getPoint()))
            return; 
                    
          // The row under the cursor is selected before the menu opens, so menuWillShow and the
          // menu actions act on the clicked point.
          _pointList.setSelectedIndex(index);      
          // Could also check SwingUtilities.isRightMouseButton( e ) here 
          // but isPopupTrigger() is just more correct
          if( e.isPopupTrigger() && index > -1) {
            _showMenu(e);       
          } 
        }
        @Override
        public void mousePressed(MouseEvent e){
          int index = _pointList.locationToIndex(e.getPoint());
          if(index == -1|| !_pointList.getCellBounds(index, index).contains(e.getPoint()))
            return; 
                    
          _pointList.setSelectedIndex(index);  
          // Could also check SwingUtilities.isRightMouseButton( e ) here 
          // but isPopupTrigger() is just more correct
          if(e.isPopupTrigger() && index > -1) {
            _showMenu(e);
          } 
        }      
      });

    JScrollPane sp = new JScrollPane(_pointList);
    add(sp);
    sp.setBorder(null);
    _createContextMenuItems();    
    getContextMenu().addContextMenuListener(this);    
    // Removes the selected point and rebuilds the model at once, then refreshes the buttons for
    // the new selection.
    _removeButton = new JButton(OracleIcons.getIcon("delete.png"));
    _removeButton.setToolTipText(StringUtils.stripMnemonic(Bundle.getString(691)));
    _removeButton.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
          int index = _pointList.getSelectedIndex();
          if (index > -1) {
            ProfilePoint pp = (ProfilePoint)_pointListModel.getElementAt(index);
            ProfilePointManager.getInstance().removeProfilePoint(pp);
            rebuildList();
            _enableToolbarButtons();
          }
        }
      });
    _toolbar.add(_removeButton);
    // Calls toggleEnable. The button is only enabled while the selected point is disabled, so the
    // toggle always turns the point on from here.
    _enableButton = new JButton(ProfilePointManager.ProfileIcon.getIcon(ProfilePointManager.ProfileIcon.STATE.ENABLED));
    _enableButton.setToolTipText(StringUtils.stripMnemonic(Bundle.getString(692)));
    _enableButton.setDisabledIcon(ProfilePointManager.ProfileIcon.getIcon(ProfilePointManager.ProfileIcon.STATE.DISABLED));
    _enableButton.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
          ProfilePointManager.getInstance().toggleEnable((ProfilePoint)_pointList.getSelectedValue());
          _enableToolbarButtons();
        }
      });
    _toolbar.add(_enableButton);    
    // Mirrors the enable button: it is only enabled while the selected point is enabled, so its
    // toggle turns the point off.
    _disableButton = new JButton(ProfilePointManager.ProfileIcon.getIcon(ProfilePointManager.ProfileIcon.STATE.DISABLED));
    _disableButton.setDisabledIcon(ProfilePointManager.ProfileIcon.getIcon(ProfilePointManager.ProfileIcon.STATE.DARKDISABLED));    
    _disableButton.setToolTipText(StringUtils.stripMnemonic(Bundle.getString(694)));
    _disableButton.addActionListener(new ActionListener(){
        public void actionPerformed(final ActionEvent e){
          ProfilePointManager.getInstance().toggleEnable((ProfilePoint)_pointList.getSelectedValue());
          _enableToolbarButtons();
        }
      });
    _toolbar.add(_disableButton);    
    // At this point nothing is selected, so all three buttons start disabled.
    _enableToolbarButtons();
    
    _pointList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          _enableToolbarButtons();
        }
      });
    add(_toolbar,BorderLayout.NORTH);
  }
  
  public Toolbar getToolbar(){
    return _toolbar;
  }
  
  private void _enableToolbarButtons(){
    // Example: with an enabled point selected, remove and disable are on and enable is off.
    // Because && short-circuits, getSelectedValue is not cast while the selection is empty.
    _removeButton.setEnabled(_pointList.getSelectedIndex() > -1);
    _enableButton.setEnabled(_pointList.getSelectedIndex() > -1 && !((ProfilePoint)_pointList.getSelectedValue()).isEnabled());
    _disableButton.setEnabled(_pointList.getSelectedIndex() > -1 && ((ProfilePoint)_pointList.getSelectedValue()).isEnabled());
  }
  
  // context menu
  private void _createContextMenuItems() {
    // Labels come from Bundle with the mnemonic marker stripped, and the mnemonic is set
    // separately. _enableItem gets its text later in menuWillShow. All six items share one
    // listener that dispatches on the event source.
    String labelText = StringUtils.stripMnemonic(Bundle.getString(670));

    _sourceItem = new JMenuItem(labelText);
    _sourceItem.setMnemonic(Bundle.getMnemonic(670));
    
    labelText = StringUtils.stripMnemonic(Bundle.getString(691));
    _removeItem = new JMenuItem(labelText);
    _removeItem.setMnemonic(Bundle.getMnemonic(691));
    
    labelText = StringUtils.stripMnemonic(Bundle.getString(696));
    _removeAllItem = new JMenuItem(labelText);
    _removeAllItem.setMnemonic(Bundle.getMnemonic(696));
    
    labelText = StringUtils.stripMnemonic(Bundle.getString(693));
    _enableAllItem = new JMenuItem(labelText);
    _enableAllItem.setMnemonic(Bundle.getMnemonic(693));
    
    labelText = StringUtils.stripMnemonic(Bundle.getString(695));
    _disableAllItem = new JMenuItem(labelText);
    _disableAllItem.setMnemonic(Bundle.getMnemonic(695));
    
    _enableItem = new JMenuItem();

    MenuItemListener menuItemL = new MenuItemListener();
    _enableItem.addActionListener(menuItemL);
    _sourceItem.addActionListener(menuItemL);
    _removeItem.addActionListener(menuItemL);
    _removeAllItem.addActionListener(menuItemL);
    _enableAllItem.addActionListener(menuItemL);
    _disableAllItem.addActionListener(menuItemL);
  }

  public ContextMenu getContextMenu() {
    return _contextMenu;
  }
  
  /**
   * Anonymous points are located by URL and line. Other points are located by qualified class
   * name, method name and parameter types.
   */
  private void _jumpToSource(int index){
    ProfilePoint pp = (ProfilePoint)_pointListModel.getElementAt(index);
    if (pp.isAnonymous()) {
      ProfilerHelper.jumpToSource(pp.getContext(), pp.getURL(), pp.getLine());
    }
    else {
      ProfilerHelper.jumpToSource(pp.getContext(),_getFullName(pp),pp.getMethodName(), pp.getParamTypes());
    }

  }
  
  /**
   * Example: package "a.b" and class names ["Outer","Inner"] give "a.b.Outer.Inner." and the final
   * substring drops the trailing dot, giving "a.b.Outer.Inner".
   */
  private static String _getFullName(ProfilePoint pp){
    String fullName = "";
    if (pp.getPackageName().length() > 0) {
      fullName = pp.getPackageName() +".";
    }
    
    for(String className : pp.getClassNames()) {
      fullName += className + ".";
    }
    
    fullName = fullName.substring(0, fullName.length() - 1);
    return fullName;
  }
  
  /**
   * Show the profile point context menu at the current cursor location
   * @param event
   */
  private void _showMenu(MouseEvent event) {
    // The new Context carries the mouse event. The menu items are added by menuWillShow, because
    // _init registers this panel as a listener on _contextMenu.
    Context context = new Context();
    context.setEvent(event);
    _contextMenu.show(context);
    
  }

  // INTERNAL
  void rebuildList ()
  {
    ProfilePointManager pfm = ProfilePointManager.getInstance();
    ArrayList<ProfilePoint> profilePoints = pfm.getProfilePoints();
    // Clearing and re-adding every point drops the current selection, so the selection listener
    // refreshes the toolbar buttons.
    _pointListModel.clear();
    for(ProfilePoint pp : profilePoints){
      _pointListModel.addElement(pp);
    }
  }

  @Override
  public void setVisible(boolean aFlag)
  {
    super.setVisible(aFlag);
    // Each time the panel becomes visible, the model is refreshed from the manager so it matches
    // the current points.
    if (aFlag)
    {
      _hasShown = true;
      rebuildList ();
    }
  }
  
  public static boolean hasShown(){
    return _hasShown;
  }
  
  public void menuWillShow (ContextMenu contextMenu) {
    // Depends on the mouse handlers having selected the clicked row. An enabled point offers the
    // disable label (694), and a disabled point offers the enable label (692), the same strings as
    // the toolbar tooltips. The mnemonic is read from the unstripped text.
    ProfilePoint pp = (ProfilePoint)_pointList.getSelectedValue();
    String enableText = pp.isEnabled() ? Bundle.getString(694) : Bundle.getString(692);
    
    _enableItem.setText(StringUtils.stripMnemonic(enableText));
    _enableItem.setMnemonic(StringUtils.getMnemonicKeyCode(enableText));
    // The float weights group the items: per-point actions at 1.0, bulk actions at 2.0 and
    // go-to-source at 3.0.
    contextMenu.add(_enableItem, 1.0F);
    contextMenu.add(_removeItem, 1.0F);
    contextMenu.add(_enableAllItem, 2.0F);
    contextMenu.add(_disableAllItem, 2.0F);
    contextMenu.add(_removeAllItem, 2.0F);
    contextMenu.add(_sourceItem, 3.0F);

  }

  public void menuWillHide (ContextMenu contextMenu) {
  }


  /**
   * Provide the default action when an item in the context (Shift-F10) menu is
   * not selected.
   * @param context - the current selection context
   * @return boolean - true if standard processing of this default action should
   * proceed, or false if no further processing of the action should occur.
   */
  public boolean handleDefaultAction(Context context) {
    // Returning false stops any further default processing of the action.
    return false;
  }
  
  private static class ProfilePointRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) 
    {
      JLabel label =
        (JLabel) super.getListCellRendererComponent(list,
                                                    value,
                                                    index,
                                                    isSelected,
                                                    cellHasFocus);

      // Example: package "p", classes ["A",""], method "run" and params ["java.lang.String","int"]
      // render as "p.A.$?.run (String, int)". Each class name keeps its trailing dot, and an empty
      // class name shows as "$?".
      if (value instanceof ProfilePoint) {            
        ProfilePoint pp = (ProfilePoint)value;
        String packageName = pp.getPackageName();
        String className = "";
        for (String name : pp.getClassNames()) {
          if("".equals(name)) {
            name = "$?";
          }
          className += name + ".";
        }
        String methodName = pp.getMethodName();
        String paramName = "";

        if(packageName.length() > 0){
          packageName += ".";
        }

        for(String type : pp.getParamTypes()) {
          String paramClassName = type;
          // Only the simple name is kept, so "java.lang.String" becomes "String", and a type with
          // no dot, such as "int", stays unchanged.
          int lastDotIndex = type.lastIndexOf(".");
          if(lastDotIndex >= 0){
            paramClassName = type.substring(lastDotIndex + 1, type.length());
          }
          
          paramName += paramClassName +  ", "; // NOTRANS
        }
        
        // Cuts the trailing ", " separator. With no parameters, paramName stays "" and the text
        // ends in " ()".
        if(paramName.length() > 1){
          paramName = paramName.substring(0, paramName.length() - 2);
        }
        
        // With an empty method name the two-argument form is used, e.g. "p.A.*". String.format
        // ignores the extra method and parameter arguments.
        String format = !methodName.equals("") ? "%s%s%s (%s)" : "%s%s*"; // NOTRANS     
        String text = String.format(format,packageName,className,methodName, paramName);
        label.setText(text);

        // The icon reflects the enabled state, which is why an enable event only needs a repaint.
        label.setIcon(pp.isEnabled()
                      ? ProfilePointManager.ProfileIcon.getIcon(ProfilePointManager.ProfileIcon.STATE.ENABLED)
                      : ProfilePointManager.ProfileIcon.getIcon(ProfilePointManager.ProfileIcon.STATE.DISABLED));
      }
      return label;
    }
  }

  private class PeekableList extends JList implements Peekable
  {

    public PeekableList(ListModel model) {
      super(model);
    }

    public Peek peek(Point p)
    {
      // The point arrives in screen coordinates and is converted in place to list coordinates, so
      // the caller's Point is changed.
      SwingUtilities.convertPointFromScreen(p, this);
      int i = locationToIndex(p);
      // getCellBounds returns null for index -1 on an empty list, hence the null check. The
      // contains test rejects hovers below the last row.
      Rectangle rect = getCellBounds(i,i);
      if (rect != null && rect.contains(p))
      {
        ProfilePoint pp = (ProfilePoint) _pointListModel.get(i);        
        // Builds a peek for the point's project, URL, line and full name, anchored to the cell
        // rectangle, then shows it and returns it. When no cell is under the pointer, null is
        // returned.
        CodePeek peek =
          JavaCodePeek.createCodePeek(pp.getContext().getProject(), pp.getURL(),pp.getLine(),_getFullName(pp),
                                      this, rect, "profileStyle"); // NOTRANS
        peek.showPeek();
        return peek;
      }
      return null;
    }
  }

  private class MenuItemListener implements ActionListener {
    MenuItemListener() {
    }

    public void actionPerformed(ActionEvent e) {
      // Per-point actions use the current selection, while the bulk actions ignore it and rebuild
      // the whole model after calling the manager.
      int index = _pointList.getSelectedIndex();
      if (e.getSource() == _sourceItem) {
         if(index > -1){           
           _jumpToSource(index);
         }
      }
      else if (e.getSource() == _enableItem) {
        ProfilePointManager.getInstance().toggleEnable((ProfilePoint)_pointList.getSelectedValue());
      }
      else if (e.getSource() == _removeItem) {
        if (index > -1) {
          ProfilePoint pp = (ProfilePoint)_pointListModel.getElementAt(index);
          ProfilePointManager.getInstance().removeProfilePoint(pp);
          rebuildList();
        }
      }
      else if (e.getSource() == _removeAllItem) {
        ProfilePointManager.getInstance().removeAllProfilePoints();
        rebuildList();      
      }
      else if (e.getSource() == _enableAllItem) {
        ProfilePointManager.getInstance().setEnableAllProfilePoint(true);
        rebuildList();
      }
      else if (e.getSource() == _disableAllItem) {
        ProfilePointManager.getInstance().setEnableAllProfilePoint(false);
        rebuildList();
      }

      // Runs after every action, since the selected point's enabled state or the selection itself
      // may have changed.
      _enableToolbarButtons();
    }
  }
}
