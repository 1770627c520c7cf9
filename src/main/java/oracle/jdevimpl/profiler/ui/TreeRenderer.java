/*
 * Renders profiler tree nodes as labels whose text, tooltip and icon depend on the concrete type
 * of the node's name-column object. getTreeCellRendererComponent lets the default tree renderer
 * set up the label, then recolors it from the provider's stripe and selection state. It calls the
 * static getText twice, once with bold markers for the visible text and once without for the
 * tooltip, and picks an icon through its own instanceof chain. getText dispatches to one
 * overloaded formatValue per column type; the method and class formatters read ProfilerSettings on
 * every call, so preference changes appear on the next repaint.
 */
package oracle.jdevimpl.profiler.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.internal.StripeProvider;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.columns.ClassObjectTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.ClassReferenceTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.ClassTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.MethodTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.ObjectTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.ReferenceTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.RootReferenceTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.ThreadGroupTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.ThreadTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.ToFromTreeColumn;
import oracle.jdevimpl.profiler.datamodel.refs.RefTypes;

/**
 * The cell renderer for the JTree that we use when we
 * render Row object directly.  Displays the icons
 * associated with the Row's column.
 */
public final class TreeRenderer extends DefaultTreeCellRenderer {

    /**
     * Supplies the tree, data model and stripe source that the renderer consults on every call
     * instead of holding them itself.
     */
    public static interface TreeProvider {
        // asked for on each render rather than cached
        public JTree getTree();
        public TreeDataModel getTreeDataModel();
        /**
         * May return null; the renderer then keeps the default background instead of a stripe
         * color.
         */
        public StripeProvider getStripeProvider();
    }

    private TreeProvider _provider;
    
    public TreeRenderer(TreeProvider p) {
        super();
        _provider = p;
        // Installs a label UI built by BoldLabelUI for this renderer; only the label text, never
        // the tooltip, carries the \B and \\B markers produced by getText.
        setUI(BoldLabelUI.createUI(this));
    }

    /**
     * Default rendering is fine except for the none-string values.
     * We support most of the <b>value</b> types that can occur in
     * the TreeDataModel.
     */
    @Override()
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus)
    {

        // Do default stuff first, then customize
        JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value,
               selected, expanded, leaf, row, hasFocus);
        // striped row background
        label.setOpaque(true);
        // The stripe color depends only on the row index; the tree renders before the table
        // that provides the stripes exists.
        if (_provider.getStripeProvider() != null)
          label.setBackground(_provider.getStripeProvider().getBackgroundForRow(row, true));
        // paint the lead selection row with the table selection colors
        if (_provider.getTree().getSelectionModel().getLeadSelectionRow() == row && row > -1){
            // Selection is judged from the provider's tree rather than the tree argument, and the
            // row > -1 test keeps a lead row of -1, meaning nothing is selected, from matching;
            // the colors come from the look-and-feel's table selection keys.
            label.setOpaque(false);
            label.setForeground(UIManager.getColor("Table.selectionForeground"));
            label.setBackground(UIManager.getColor("Table.selectionBackground"));
        }
        // The NAME column object is fetched directly for value and drives the icon choice below,
        // while getText repeats the lookup for its own dispatch.
        Object columnValue = _provider.getTreeDataModel().getColumnObject(value, Column.NAME);
        // The same value is formatted twice, with markers for the visible text and without them
        // for the tooltip, so the tooltip shows plain text.
        String text = getText(value, _provider.getTreeDataModel(), true);
        String tipText = getText(value, _provider.getTreeDataModel(), false);

        Icon icon = null;
        // The tests run in order, so a value matching more than one type takes the earliest
        // branch; anything unmatched falls back to the object icon.
        if (columnValue instanceof ThreadGroupTreeColumn) {
            icon = _threadGroupIcon;
        } else if (columnValue instanceof ThreadTreeColumn) {
            icon = _threadIcon;
        } else if (columnValue instanceof MethodTreeColumn) {
            icon = _methodIcon;
        } //order of these ReferenceClassColumn statements is important!
          else if (columnValue instanceof ClassReferenceTreeColumn) {
              ClassReferenceTreeColumn rc0  = (ClassReferenceTreeColumn)columnValue;
              icon = rc0.isForwardReference()?_fwdRefIcon:_bkwRefIcon;
          } else if (columnValue instanceof RootReferenceTreeColumn) {
              RootReferenceTreeColumn rc0  = (RootReferenceTreeColumn)columnValue;
              icon = rc0.isForwardReference()?_fwdRefIcon:_bkwRefIcon;
          } else if (columnValue instanceof ReferenceTreeColumn) {
              ReferenceTreeColumn rc0  = (ReferenceTreeColumn)columnValue;
              //only show dominator icons in dominator model
              if(rc0.isDominator()){
                  if (rc0.isForwardReference()) {
                      icon = rc0.isDirectReference()?_fwdDomDirRefIcon:_fwdDomInDirRefIcon;
                  } else {
                      icon = rc0.isDirectReference()?_bkwDomDirRefIcon:_bkwDomInDirRefIcon;
                  }
              }else{
                  icon = rc0.isForwardReference()?_fwdRefIcon:_bkwRefIcon;
              }
        } else if (columnValue instanceof ClassObjectTreeColumn) {
            icon = _classIcon;
        } else if (columnValue instanceof ToFromTreeColumn) {
            ToFromTreeColumn tc0 = (ToFromTreeColumn) columnValue;
            // To/from nodes use only the direction flag, like the non-dominator reference cases.
            icon = tc0.isForwardReference()?_fwdRefIcon:_bkwRefIcon;
        } else if (columnValue instanceof ObjectTreeColumn) {
          icon = _objectIcon;
        } else if (columnValue instanceof ClassTreeColumn) {
            icon = _classIcon;
        } else {
          icon = _objectIcon;
        }

        // Text, tooltip and icon are set last so they replace whatever the default renderer
        // assigned in the super call.
        label.setText(text);
        label.setToolTipText(tipText);
        label.setIcon(icon);

        return label;
    }


    /**
     * Normally, JTree likes to use Row objects as its values. This method
     * checks the actual type of the argument and returns the appropriate
     * string.
     *
     * @param value either data model row, or actual column data value to be 
     *              rendered
     * @param model data model being rendered in tree
     * @param includeBoldMarkers should bold markers be included in String
     *                           returned
     */
    public static String getText(Object value, TreeDataModel model,
                                 boolean includeBoldMarkers) {
        // Stays empty for any column object outside the checked types, so such nodes render with
        // no text.
        String text = "";
        // A Row is resolved to its NAME column object through the model; any other value is taken
        // to be the column object itself.
        Object columnValue = (value instanceof Row) ? 
                  model.getColumnObject(value, Column.NAME) :
                  value;
        
        // Thread and thread-group nodes use their own toString and never receive bold markers.
        if (columnValue instanceof ThreadGroupTreeColumn) {
             text = columnValue.toString();
             
        } else if (columnValue instanceof ThreadTreeColumn) {
            text = columnValue.toString();
            
        } else if (columnValue instanceof MethodTreeColumn) {
            MethodTreeColumn mc0 = (MethodTreeColumn) columnValue;
            text = formatValue(mc0, includeBoldMarkers);
            
        } else if (columnValue instanceof ClassReferenceTreeColumn) {
            ClassReferenceTreeColumn rc0 = (ClassReferenceTreeColumn)columnValue;
            text = formatValue(rc0, includeBoldMarkers);
            
        } else if (columnValue instanceof RootReferenceTreeColumn) {
            RootReferenceTreeColumn rc0 = (RootReferenceTreeColumn)columnValue;
            text = formatValue(rc0, includeBoldMarkers);
            
        } else if (columnValue instanceof ReferenceTreeColumn) {
            ReferenceTreeColumn rc0 = (ReferenceTreeColumn)columnValue;
            text = formatValue(rc0, includeBoldMarkers);
            
        } else if (columnValue instanceof ClassObjectTreeColumn) {
            ClassObjectTreeColumn co0 = (ClassObjectTreeColumn)columnValue;
            text = formatValue(co0, includeBoldMarkers);
            
        } else if (columnValue instanceof ToFromTreeColumn) {
            ToFromTreeColumn tc0 = (ToFromTreeColumn)columnValue;
            text = formatValue(tc0, includeBoldMarkers);
            
        } else if (columnValue instanceof ObjectTreeColumn) {
            ObjectTreeColumn oc0 = (ObjectTreeColumn)columnValue;
            text = formatValue(oc0, includeBoldMarkers);
            
        } else if (columnValue instanceof ClassTreeColumn) {
            ClassTreeColumn cc0 = (ClassTreeColumn)columnValue;
            text = formatValue(cc0, includeBoldMarkers);
        } 
        return text;
    }
    
    private static String formatValue(ClassObjectTreeColumn co0,
                                      boolean isBold) {
        String packageName = co0.getPackage();
        String className = co0.getClassName();
        StringBuilder sb = new StringBuilder(packageName.length() + className.length() + 8);
        // Layout is "class ", package, then the class name wrapped in \B and \\B when bold, and
        // the ordinal in parentheses only when it is positive; e.g. package P, class C, ordinal 2
        // gives class P\BC\\B(2).
        sb.append("class");
        sb.append(' ');
        sb.append(packageName);
        if( isBold ){
            sb.append("\\B");
        }
        sb.append(className);
        if( isBold ){
            sb.append("\\\\B");
        }
        int ordinal = co0.getOrdinal();
        if( ordinal > 0){
            sb.append('(');
            sb.append(ordinal);
            sb.append(')');
        }
        return sb.toString();
    }
    
    private static String formatValue(ObjectTreeColumn oc0,
                                      boolean isBold) {
        String packageName = oc0.getPackage();
        String className = oc0.getClassName();
        StringBuilder sb = new StringBuilder(packageName.length() + className.length() + 8);
        sb.append(packageName);
        if( isBold ){
            sb.append("\\B");
        }
        sb.append(className);
        if( isBold ){
            sb.append("\\\\B");
        }
        int ord = oc0.getOrdinal();
        // Unlike the class-object form, any nonzero ordinal is shown, negatives included; e.g.
        // ordinal -1 yields P\BC\\B(-1).
        if( ord != 0){
            sb.append('(');
            sb.append(ord);
            sb.append(')');
        }
        return sb.toString();
    }
    
    private static String formatValue(ToFromTreeColumn tc0,
                                      boolean isBold) {
        StringBuilder sb = new StringBuilder(8);
        // The whole name is wrapped, so name N gives \BN\\B when bold and just N otherwise.
        if( isBold ){
            sb.append("\\B");
        }
        sb.append(tc0.getName());
        if( isBold ){
            sb.append("\\\\B");
        }
        return sb.toString();
    }

    private static String formatValue(RootReferenceTreeColumn rc0,
                                      boolean isBold) {
        String name = rc0.getName();
        StringBuilder sb = new StringBuilder(name.length() + 16);
       
        if( isBold ){
            sb.append("\\B");
        }
        // The bundle label and the name are emboldened together, and the ordinal is appended even
        // when it is 0, e.g. \B<label> N\\B(0).
        sb.append(Bundle.getString(46));
        sb.append(' ');
        sb.append(name);
        
        if( isBold ){
            sb.append("\\\\B");
        }
        sb.append('(');
        sb.append(rc0.getOrdinal());
        sb.append(')');
        return sb.toString();
    }

    private static String formatValue(ReferenceTreeColumn rc0,
                                      boolean isBold) {
        String packageName = rc0.getPackage();
        String className = rc0.getClassName();
        StringBuilder sb = new StringBuilder(packageName.length() + className.length() + 16);
        
        // Starts with the field name or formatted reference type, then a space, "class " only when
        // isClass is true, then the package and the bold-wrapped class name.
        formatRef(rc0, sb);
        sb.append(' ');
        if (rc0.isClass()) {
            sb.append("class ");
        }
        sb.append(packageName);
        if( isBold ){
            sb.append("\\B");
        }
        sb.append(className);
        if( isBold ){
            sb.append("\\\\B");
        }
        int ord = rc0.getOrdinal();
        if( ord != 0){
            sb.append('(');
            sb.append(ord);
            sb.append(')');
        }
        return sb.toString();
    }
    
    private static void formatRef(ReferenceTreeColumn rc0, StringBuilder sb) {
        String fieldName = null;

        // A field name is used only when isField is true and the name is non-null; otherwise
        // RefTypes.format builds the prefix from the reference type and index.
        if (rc0.isField()) {
            fieldName = rc0.getFieldName();
        }
        if (fieldName != null) {
            sb.append(fieldName);
        } else {
            sb.append(RefTypes.format(rc0.getRefType(), rc0.getRefIndex()));
        }
    }
    
    private static String formatValue(ClassReferenceTreeColumn rc0,
                                      boolean isBold) {
        String packageName = rc0.getPackage();
        String className = rc0.getClassName();
        StringBuilder sb = new StringBuilder(packageName.length() + className.length() + 16);
        formatRef(rc0, sb);
        sb.append(' ');
        // Same layout as the plain reference form, except that "class " is always written without
        // consulting isClass.
        sb.append("class");
        sb.append(' ');
        sb.append(packageName);
        if( isBold ){
            sb.append("\\B");
        }
        sb.append(className);
        if( isBold ){
            sb.append("\\\\B");
        }
        int ord = rc0.getOrdinal();
        if( ord != 0){
            sb.append('(');
            sb.append(ord);
            sb.append(')');
        }
        return sb.toString();
    }
    
    private static String formatValue(MethodTreeColumn mc0, boolean isBold) {
        String packageName = mc0.getPackage();
        String className = mc0.getClassName();
        String methodName   = mc0.getMethodName();
        String argsName  = mc0.getArgumentList();
        String returnName = mc0.getReturnType();
        // The IDE-wide name settings of the preferences page.
        ProfilerSettings settings = ProfilerSettings.getInstance();
        // Settings are read on each call, so toggling the package or argument option changes the
        // next render; a shown package gets a trailing dot only when it is non-empty.
        if (!settings.isShowPackageInMethodName())
            packageName = "";
        if(packageName.length()>0){
            packageName = packageName + ".";
        }
        // Constructors arrive named <init> and are shown under the class name instead, so a
        // constructor of C appears as C.C.
        if( "<init>".equals(methodName) ){
            methodName = className;
        }
            StringBuilder sb = new StringBuilder(packageName.length() + className.length() +
                            methodName.length() + argsName.length() + 8);
            // Example with package a.b, class C, method <init>, arguments (int), return void, bold
            // and arguments shown: a.b.\BC.C\\B (int) void; with arguments hidden it is
            // a.b.\BC.C\\B void.
            sb.append(packageName);
            if( isBold ){
                sb.append("\\B");
            }
            sb.append(className);
            sb.append(".");
            sb.append(methodName);
            if( isBold ){
                sb.append("\\\\B");
            }
            sb.append(" ");
            if (settings.isShowArgumentsInMethodName()) {
                sb.append(argsName);
                sb.append(" ");
            }
            sb.append(returnName);
        return sb.toString();
    }
    
    private static String formatValue(ClassTreeColumn cc0, boolean isBold) {
      // Package display follows the class-name setting, not the method-name one; when it is off
      // only the class name is written, bold-wrapped if requested.
      String packageName = ProfilerSettings.getInstance().isShowPackageInClassName() ?
                           cc0.getPackage() : "";
      String className = cc0.getClassName();
      StringBuilder sb = new StringBuilder(packageName.length() + className.length() + 8);
      if (isBold){
          sb.append(packageName);
          sb.append("\\B");
          sb.append(className);
          sb.append("\\\\B");
      } else {
          sb.append(packageName);
          sb.append(className);
      }
      return sb.toString();
    }
    
    private String _escapeString(String s) {
        // Angle brackets become HTML entities, e.g. <init> becomes &lt;init&gt;.
        String escString = s.replace("<", "&lt;");
        escString = escString.replace(">", "&gt;");
        return escString;
    }
    
    /**
     * Icons are loaded once per renderer instance at construction and shared by every cell it
     * paints.
     */
    private Icon _classIcon = OracleIcons.getIcon("class.png");
    private Icon _methodIcon = OracleIcons.getIcon("method.png");
    private Icon _threadIcon = OracleIcons.getIcon("debugger/thread.gif");
    private Icon _threadGroupIcon = OracleIcons.getIcon("debugger/threadgroup.gif");
    private Icon _objectIcon = OracleIcons.getIcon("object.png");
    private Icon _fwdRefIcon = OracleIcons.getIcon("to_ref.png");
    private Icon _bkwRefIcon = OracleIcons.getIcon("from_ref.png");
    private Icon _fwdDomDirRefIcon = OracleIcons.getIcon("to_direct_dom_ref.png");
    private Icon _bkwDomDirRefIcon = OracleIcons.getIcon("from_direct_dom_ref.png");
    private Icon _fwdDomInDirRefIcon = OracleIcons.getIcon("to_indirect_dom_ref.png");
    private Icon _bkwDomInDirRefIcon = OracleIcons.getIcon("from_indirect_dom_ref.png");
    
    /**
     * Four-slot layouts; the bold one puts \B before the second value and \\B after the third,
     * with a dot between those two and a space before the fourth.
     */
    public final static String FORMAT =      "%s%s.%s %s";
    public final static String BOLD_FORMAT = "%s\\B%s.%s\\\\B %s";
}
