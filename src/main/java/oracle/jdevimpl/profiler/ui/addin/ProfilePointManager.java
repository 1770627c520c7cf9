package oracle.jdevimpl.profiler.ui.addin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.ide.model.Project;
import oracle.javatools.editor.EditorProperties;
import oracle.javatools.editor.FileOverviewMargin;
import oracle.javatools.editor.gutter.GutterColumn;
import oracle.javatools.editor.gutter.GutterMark;
import oracle.javatools.editor.highlight.HighlightRegistry;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.parser.java.v2.model.JavaMember;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceName;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdevimpl.profiler.Bundle;

/**
 * This class manages ProfilePoint objects for the profiler.
 * It is identified by a private constructor and a singleton manager field.
 * <p>
 * This class handles the creation, removal, retrieval, enabling, and disabling
 * of ProfilePoint objects.  It also handles decorating editors with the
 * proper highlights and icons for bring attention to where profile points were
 * set.
 */
public final class ProfilePointManager {
  private static HighlightStyle _profileStyle;
  public static final String PROFILE_STYLE = "profileStyle";
  private static ProfilePointManager _singletonManager;

  private ArrayList<ProfilePoint> _pointList;
  
  // Property fired when a profile point is created or deleted.
  public static final String PROPERTY_PROFILE_POINTS_CHANGED = "propertyProfilePointsChanged";

  // Property fired when a profile point is enabled or disabled.
  public static final String PROPERTY_PROFILE_POINTS_ENABLED = "propertyProfilePointsEnabled";
  private PropertyChangeSupport _propSupport;
  private NodeListener nodeL = new NodeL();
  
  static {
    // The style must exist before the overview margin is given its mark colour.
    registerHighlights();
    FileOverviewMargin.setMarkColor("Profiler", _profileStyle);
  }

  /**
   * Creates the highlight style defining how editors mark the profile point.
   */
  public static void registerHighlights() {

    final EditorProperties properties = EditorProperties.getProperties();
    final HighlightRegistry registry = properties.getHighlightRegistry();
    
    String translatedName = Bundle.getString(680);
    _profileStyle = registry.createStyle(PROFILE_STYLE, translatedName, 20,
                                 Color.black, Color.ORANGE);
  }

  private ProfilePointManager() {
    _pointList = new ArrayList<ProfilePoint>();
    _propSupport = new PropertyChangeSupport(this);
    // Registered once, when the singleton is built, so renames and deletes of Java source files
    // reach the point list.
    Node.addNodeListenerForType(JavaSourceNode.class, nodeL);
  }

  public static ProfilePointManager getInstance(){
	  // Created on the first call, which also registers the node listener.
	  if (_singletonManager == null) {
		  _singletonManager = new ProfilePointManager();
	  }
	  return _singletonManager;
  }

  /**
   * Registers a particular Profile Point's listener.
   * @param l
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    _propSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    _propSupport.removePropertyChangeListener(l);
  }
  
  /**
   * Retrieves a copy of the list of all of the profile points in the project.
   * 
   * @return The profile points currently available.
   */
  public static ArrayList<ProfilePoint> getProfilePoints(){
    // Without a manager there are no points, and an empty list is returned without creating one.
    if (_singletonManager == null) return new ArrayList<ProfilePoint>();
    // The list is new but the points are the live ones, not clones.
    final ArrayList<ProfilePoint> clonedList = new ArrayList<ProfilePoint>();
    for(ProfilePoint pp:_singletonManager._pointList) {
      clonedList.add(pp);
    }
    return clonedList;
  }
  
  /**
   * Toggles a profile point at current caret location.
   * @param codeEditor
   */
  void togglePoint(final CodeEditor codeEditor) {
	  
    int line = codeEditor.getCaretLine();
    togglePoint(codeEditor, line);
  }
  
  /**
   * Toggles a profile point at the given line number.
   * @param codeEditor The current Editor
   * @param line The given line number
   */
  void togglePoint(final CodeEditor codeEditor, int line) {
	// Resolve the current line to a SourceClass or SourceMethod
	// in the model.
    
    final URL url = getURLFor(codeEditor);
    // Editors without a node URL cannot hold points.
    if (url == null) return;
    
    final NearestElement nearestElement = _getNearestElement(codeEditor, line);

    if (nearestElement != null) {
      // The point goes on the line of the element's name, not the caret line, so toggling anywhere
      // in a method hits the same point.
      line = nearestElement.line;

      // No point on that line means this toggle adds one; otherwise it removes it.
      if (getProfilePoint(url, line) == null) {
        final ProfilePoint pp = new ProfilePoint(codeEditor.getContext(), url, line, nearestElement.element);
        _createMark(codeEditor, line, pp);

        _pointList.add(pp);
        _propSupport.firePropertyChange(PROPERTY_PROFILE_POINTS_CHANGED, null, pp);
      }
      else {
        _removeMark(codeEditor, line);
        // Built only as the old value of the event; it equals the removed point because it has the
        // same URL and line.
        final ProfilePoint pp = new ProfilePoint(codeEditor.getContext(), url, line, nearestElement.element);
        
        _removeSourceElement(url, line);
        _propSupport.firePropertyChange(PROPERTY_PROFILE_POINTS_CHANGED, pp, null);
      }
    }
  }

  /**
   * Toggle the enable state between enable and disable for profile points at the
   * given line number in the current editor.
   * @param codeEditor
   * @param line
   */
  void toggleEnable(final CodeEditor codeEditor, int line) {
    
    final URL url = getURLFor(codeEditor);
	// Resolves to the element's line the same way togglePoint does, so the caret need not be on
	// the name line.
	final NearestElement ne = _getNearestElement(codeEditor, line);
    
    if (ne != null) {
      ProfilePoint pp = getProfilePoint(url, ne.line);
      if (pp != null) {
        toggleEnable(pp);
      }
    }
  }
  
  void toggleEnable(final ProfilePoint pp) {
	pp.setEnabled(!pp.isEnabled());
    final EditorManager editorManager = EditorManager.getEditorManager();    
    final List<Editor> openEditors = editorManager.getAllEditors();
    
    for (Editor editor : openEditors) {
      if (editor instanceof CodeEditor) {
        final GutterColumn column = ((CodeEditor)editor).getGutter().lookupGutterColumn("Profiler");
        if (column == null) continue;
        GutterMark[] marks = column.lookupGutterMarks(pp.getLine());

        for(GutterMark mark: marks) {
          // Order 2500 identifies profile marks, as set in _createMark; the user data is matched
          // by URL and line through equals.
          if (mark.getOrder() == 2500 && mark.getUserData().equals(pp)){
            mark.setIcon(pp.isEnabled() ? ProfileIcon.getIcon(ProfileIcon.STATE.ENABLED) : ProfileIcon.getIcon(ProfileIcon.STATE.DISABLED));
          }
        }
      }
    }
    _propSupport.firePropertyChange(PROPERTY_PROFILE_POINTS_ENABLED, pp, null);
  }

  /**
   * This method will walk down a SourceFile and call markElementAndChildren
   * on each child of the file.
   * @param sourceFile
   */
  void decorateEditor(final CodeEditor editor, final SourceFile sourceFile) {
    final String packageName = sourceFile.getPackageName();
    
    // Decorate the editor based on each profile point.
    for(final ProfilePoint pp : _pointList) {
      // Other packages are skipped before walking the file; files in the same package are told
      // apart by URL in isProfiling.
      if (!pp.getPackageName().equals(packageName)) continue;
      _markElementAndChildren(editor, sourceFile, pp);
    }
  }

  /**
   * This method will add editor decorations to a given element and within the
   * element and its children.  The method call is recursive.
   * @param editor
   * @param element
   * @param pp
   */
  private void _markElementAndChildren(final CodeEditor editor, final SourceElement element, final ProfilePoint pp) {
	final URL url = editor.getContext().getNode().getURL();
    for (final SourceElement child:element.getChildren()) {
      if (child instanceof JavaMember) {
        // The point is matched against the element's name line, where togglePoint put it, and
        // the mark is placed there.
        int line = editor.getLineFromOffset(child.getStartOffset());
        line = _getLineForSourceName(editor, line, child);
        
        // Check to see if a profile point applies
        // to the current child.
        if (pp.isProfiling(url, line)) {
          _createMark(editor,line,pp);
        }
      }

      // recursive call for MEMBER inner classes...
      _markElementAndChildren(editor, child, pp);
    }
  }

  /**
   * Retreives a ProfilePoint object if it exists.
   * @param line
   * @return
   */
  private ProfilePoint getProfilePoint(final URL url, final int line) {
    for(final ProfilePoint pp:_pointList) {
      // The primary reason that a profile point is
      // profiling is because line number and url matches.
      if (pp.isProfiling(url, line)) {
        return pp;
      }
    }
    return null;
  }

  /**
   * Remove a source element matching the url and line from the link
   * list.
   * 
   * @param line
   */
  private void _removeSourceElement(final URL url, final int line) {
    for(int i = 0; i < _pointList.size(); i++) {
      final ProfilePoint pp = _pointList.get(i);
      if (pp.isProfiling(url, line)) {
        // Only the first match is removed; togglePoint never adds a second point at the same URL
        // and line.
        _pointList.remove(pp);
        return;
      }
    }
  }
  /**
   * Remove a ProfilePoint from the editor and the editor model.
   * @param point
   */
  public void removeProfilePoint(ProfilePoint point) {

	  // Removes by equals, so any point with the same URL and line is removed, not just this
	  // instance.
	  _pointList.remove(point);

	  final EditorManager editorManager = EditorManager.getEditorManager();

	  // Remove the profile point marker from open editors.
	  final List<Editor> openEditors = editorManager.getAllEditors();
	  for (Editor editor:openEditors){
		  if (editor instanceof CodeEditor) {
			  CodeEditor cEditor = (CodeEditor)editor;
			  GutterColumn column = cEditor.getGutter().lookupGutterColumn("Profiler");
			  if (column == null) continue;
			  for(int i = 0; i < cEditor.getLineCount(); i++) {
				  GutterMark[] marks = column.lookupGutterMarks(i);
				  for (GutterMark mark:marks) {
					  // Marks are matched by URL and line through equals, not by identity.
					  if (mark.getUserData() instanceof ProfilePoint && point.equals(mark.getUserData())) {
						  column.removeGutterMark(mark);
					  }
				  }
			  }
		  }
	  }
	  _propSupport.firePropertyChange(PROPERTY_PROFILE_POINTS_CHANGED, point, null);
  }

  /**
   * This removes all profile points from the profile point model and from 
   * all open editors.
   */
  public void removeAllProfilePoints() {
	  _pointList.clear();

	  final EditorManager editorManager = EditorManager.getEditorManager();

	  // Remove the profile point marker from open editors.
	  final List<Editor> openEditors = editorManager.getAllEditors();
	  for (Editor editor:openEditors){
		  if (editor instanceof CodeEditor) {
			  final CodeEditor cEditor = (CodeEditor)editor;
			  final GutterColumn column = cEditor.getGutter().lookupGutterColumn("Profiler");
			  if (column != null) {
				  // Every mark in the Profiler column is removed, whatever its order.
				  column.removeAllGutterMarks();
			  }
		  }
	  }
	  // With both values null the event still fires; listeners must reread the point list.
	  _propSupport.firePropertyChange(PROPERTY_PROFILE_POINTS_CHANGED, null, null);
  }

  /** This sets all profile points in this project to either enable or disable.
   * 
   * Caution: Calling this method with a false will disable all profile points.
   * Calling this method with true will enable all profile points.
   *  
   * @param enable The new enable state.
   */
  public void setEnableAllProfilePoint(boolean enable) {
    for(ProfilePoint pp:_pointList) {
      pp.setEnabled(enable);
    }
    final EditorManager editorManager = EditorManager.getEditorManager();    
    final List<Editor> openEditors = editorManager.getAllEditors();

    // Update the profile point icons in each open editor.
    for (Editor editor:openEditors) {
      if (editor instanceof CodeEditor) {
        final CodeEditor cEditor = (CodeEditor)editor;
        final GutterColumn column = cEditor.getGutter().lookupGutterColumn("Profiler");
        if (column == null) continue;
        for(int i = 0; i < cEditor.getLineCount(); i++) {
          final GutterMark[] marks = column.lookupGutterMarks(i);
          for(GutterMark mark:marks) {
            if (mark.getUserData() instanceof ProfilePoint) {
              // All profile marks get the same icon, matching the state just set on every point.
              mark.setIcon(enable ? ProfileIcon.getIcon(ProfileIcon.STATE.ENABLED): ProfileIcon.getIcon(ProfileIcon.STATE.DISABLED));                     
            }
          }
        }
      }
    }
    // Null values: listeners must reread each point's state.
    _propSupport.firePropertyChange(PROPERTY_PROFILE_POINTS_ENABLED, null, null);
  }

  /**
   * Convenience method for getting the URL of the file open in a code editor. 
   * @param codeEditor
   * @return Returns URL object of the code editor.  Null if the editor,
   *         its context or its node is missing.
   */
  private URL getURLFor(final CodeEditor codeEditor) {
    if (codeEditor !=  null) {
      final Context context = codeEditor.getContext();
      if (context != null) {
        final Node  node = context.getNode();
        if (node != null) {
          return node.getURL();
        }
      }
    }
    return null;
  }

  /**
   * Adds a profile point's mark on a line in an editor and shows the
   * profiler window if it has not been shown yet.
   * @param codeEditor
   * @param line
   */
  private void _createMark(final CodeEditor codeEditor, final int line, final ProfilePoint pp) {
    final GutterColumn column = codeEditor.getGutter().lookupGutterColumn("Profiler");
    // Order 2500 is what _removeMark and toggleEnable look for to recognise profile marks.
    GutterMark gutterMark = column.addGutterMark(line,
        (pp.isEnabled() ?ProfileIcon.getIcon(ProfileIcon.STATE.ENABLED):ProfileIcon.getIcon(ProfileIcon.STATE.DISABLED)),
        _profileStyle,
        2500, 5);
    // The user data links the mark back to its point for equals matching.
    gutterMark.setUserData(pp);
    
    // The profiler window is shown when a mark is created while ProfilerPanel has not been shown.
    if (!ProfilerPanel.hasShown()) {
      DockStation.getDockStation().setDockableVisible("PROFILER_VIEW_TYPE.PROFILER_VIEW_ID", true);
    }
  }

  /**
   * Remove's a profile point's mark on a line in an editor.
   * @param codeEditor
   * @param line
   */
  private void _removeMark(final CodeEditor codeEditor, final int line) {
    
    final GutterColumn column = codeEditor.getGutter().lookupGutterColumn("Profiler");
    final GutterMark[] marks = column.lookupGutterMarks(line);
    for(GutterMark mark:marks) {
      if (mark.getOrder() == 2500) {
        column.removeGutterMark(mark);
      }
    }
  }


  /**
   * Find the nearest code element to the end of the given line of the editor.
   * A method is preferred; otherwise the enclosing class is used.
   * 
   * @param codeEditor
   * @return
   */
  private NearestElement _getNearestElement(CodeEditor codeEditor, int line) {

    // The end offset of the line lies inside a method whose header starts on that line, even when
    // the caret sits to the left of it.
    final int offset = codeEditor.getLineEndOffset(line);
    final Context context = codeEditor.getContext();
    final Node node = context.getNode();
    final URL url = node.getURL();
    final Project project = context.getProject();
    final JavaManager javaManager = JavaManager.getInstance(project);

    final SourceFile sourceFile = javaManager.getSourceFile(url);
    // A method is tried first; only when none encloses the offset is the enclosing class used.
    NearestElement nearestElement = _getNearestElement(codeEditor, sourceFile, offset, true);
    if (nearestElement == null) {
      nearestElement = _getNearestElement(codeEditor, sourceFile, offset, false);
    }
    return nearestElement;
  }

  /**
   * Returns the matching SourceClass or SourceMethod at the given editor offset.
   * @param editor Currently open editor
   * @param sourceElement A source element to start looking for matching names.
   * @param caretOffset Offset in Editor.
   * @param matchingMethod If true method returned if found.  Otherwise class is returned.
   * @return The element found with its line, or null
   */
  private NearestElement _getNearestElement(CodeEditor editor,
                                    SourceElement sourceElement,
                                    int caretOffset,
                                    boolean matchingMethod) {

    List<SourceElement> children = sourceElement.getChildren();
    for (SourceElement child:children) {
      
      // Both ends are inclusive: an offset exactly at a child's start or end counts as inside it.
      if (caretOffset < child.getStartOffset() || caretOffset > child.getEndOffset()) continue;// else continue down to the next child then...

      // The deepest match wins, so a method of an inner class beats the outer class.
      NearestElement method = _getNearestElement(editor, child, caretOffset, matchingMethod);
      if (method != null) {
        return method;
      }
      else { // if no inners were found that match, then whatever child encloses this code IS the nearest element.
        if ((matchingMethod && child instanceof SourceMethod) ||
            !matchingMethod && child instanceof SourceClass) {

          int line = editor.getLineFromOffset(child.getStartOffset());

          line = _getLineForSourceName(editor, line, child);
          return new NearestElement(child,line);
        }
        else {
          // An enclosing child of the wrong kind ends the search at this level; the remaining
          // siblings are not checked.
          break; // Jump out to the previous checked level.
        }
      }
    }
    return null;
  }

  /**
   * 
   * @param editor Open editor to get line information from.
   * @param line Line number to jump down to
   * @param element Element in file to look for its names SourceName element.
   * @return
   */
  private int _getLineForSourceName(CodeEditor editor, int line, final SourceElement element) {
    // Once we've found the matching element we resolve to
    // the specifics of the SourceElement types.
    for (Object nameChild:element.getChildren()) {
      if (nameChild instanceof SourceName) {
        // The first SourceName child gives the name's line; without one the given line is returned
        // unchanged.
        line = editor.getLineFromOffset(((SourceName)nameChild).getStartOffset());
        break;
      }

    } // end inner-for each
    return line;
  }

  /**
   * This Icon marks profile points in the editor gutter.
   */
  public static class ProfileIcon implements Icon {
    public enum STATE {ENABLED, DISABLED, DARKDISABLED};
    private STATE _state = STATE.ENABLED;
    
    private static Font _font = new Font("Courier New", Font.BOLD | Font.ITALIC, 12);
    
    /**
     * One shared instance per state; getIcon never creates a new icon.
     */
    private static Icon profileIcon = new ProfileIcon(STATE.ENABLED);
    private static Icon disabledProfileIcon = new ProfileIcon(STATE.DISABLED);
    private static Icon darkDisabledProfileIcon = new ProfileIcon(STATE.DARKDISABLED);
    
    private ProfileIcon(STATE state) {
      _state = state;
    }
    
    public static Icon getIcon(STATE state) {
      // Switching on a null state throws NullPointerException, so null is returned only if a new
      // state is added without a case.
      switch(state) {
      case ENABLED:
        return profileIcon;
      case DISABLED:
        return disabledProfileIcon;
      case DARKDISABLED:
        return darkDisabledProfileIcon;
      }
      return null;
    }
    
    public void paintIcon(Component c, Graphics g, int x, int y) {
      // The caller's font is saved here and restored at the end.
      Font f = g.getFont();
      g.setFont(_font);
      Graphics2D g2 = (Graphics2D)g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

      switch (_state) {
        case ENABLED:
          g.setColor(Color.ORANGE);
          break;
        case DISABLED:
          g.setColor(Color.LIGHT_GRAY);
          break;
        case DARKDISABLED:
          g.setColor(Color.LIGHT_GRAY.darker());
          break;
      }
      // A 12-pixel circle moved 2 down stays inside the 12 by 16 icon bounds.
      g.fillOval(x, y+2, 12, 12);
      switch (_state) {
        case ENABLED:
          g.setColor(Color.BLACK);
          break;
        case DISABLED:
          g.setColor(Color.DARK_GRAY);
          break;
        case DARKDISABLED:
          g.setColor(Color.DARK_GRAY);
          break;
      }
      g.drawString("P", x + 2, y + 12);

      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
      g.setFont(f);
    }

    public int getIconWidth() {
      return 12;
    }

    public int getIconHeight() {
      return 16;
    }
  }
  
  /**
   * This is a simple data structure for tracking the nearest element
   * at a particular location.
   *
   */
  private static class NearestElement {
    public final int line;
    public final SourceElement element;
    
    public NearestElement(SourceElement element, int line) {
      this.element = element;
      this.line = line;
    }
  }
  
  /**
   * Handles events on nodes to reset the class name of profile
   * points and clear the profile points that lose their file.
   *
   */
  private class NodeL extends NodeListener {

    public void nodeRenamed(NodeEvent e, URL oldURL, URL newURL) {
      for(ProfilePoint pp:_pointList) {
        // Points keep their line; only URL, package and matching class names move.
        if (pp.getURL().equals(oldURL)) {
          // The cast holds because the listener is registered only for JavaSourceNode.
          final JavaSourceNode jsNode = (JavaSourceNode)e.getNode();
          pp.move(newURL, jsNode.getPackage());
        }
      }
    }

    @Override
    public void nodeDeleted(NodeEvent e) {
      URL url = e.getNodeURL();
      // Collected first, because removeProfilePoint changes _pointList and would break the
      // iteration over it.
      List<ProfilePoint> deleteList = new ArrayList<ProfilePoint>();
      for(ProfilePoint pp:_pointList) {
        if (pp.getURL().equals(url)) {
          deleteList.add(pp);
        }
      }
      for(ProfilePoint pp:deleteList) {
        removeProfilePoint(pp);
      }
    }
  }
}
