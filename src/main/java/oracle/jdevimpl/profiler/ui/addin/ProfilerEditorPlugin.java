package oracle.jdevimpl.profiler.ui.addin;

import java.net.URL;

import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.javatools.editor.gutter.GutterColumn;
import oracle.javatools.editor.gutter.GutterMark;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.Profiler;

/**
 * The profiler's plug-in of one Java code editor. It adds the "Profiler" gutter column, where a
 * click toggles the profile point of that line, marks the points already set in the file, and
 * handles Toggle Profile Point and Enable Profile Point (whose actions Profiler creates without a
 * controller) from the editor's controller and context menu.
 */
public final class ProfilerEditorPlugin extends EditorPlugin implements Controller, ContextMenuListener {
  private CodeEditor _editor;
  private JMenuItem _toggleItem;
  private JMenuItem _enableItem;

  public ProfilerEditorPlugin() {
  }

  public void install(final CodeEditor editor) {
    _editor = editor;
    final URL url = editor.getContext().getNode().getURL();
    // Profile points name methods and classes, so only Java files get the column.
    if (url == null || !url.getPath().endsWith(".java")) return;

    final GutterColumn column = editor.getGutter().addGutterColumn("Profiler");
    column.addClickListener(line -> ProfilePointManager.getInstance().togglePoint(editor, line));
    editor.getContextMenu().addContextMenuListener(this);

    final SourceFile sourceFile = JavaManager.getInstance(editor.getContext().getProject()).getSourceFile(url);
    if (sourceFile != null) {
      ProfilePointManager.getInstance().decorateEditor(editor, sourceFile);
    }
  }

  public boolean handleEvent(IdeAction action, Context context) {
    if (action.getCommandId() == Profiler.PROFILE_TOGGLE_PROFILE_POINT) {
      ProfilePointManager.getInstance().togglePoint(_editor);
      return true;
    }
    if (action.getCommandId() == Profiler.PROFILE_ENABLE_PROFILE_POINT) {
      ProfilePointManager.getInstance().toggleEnable(_editor, _editor.getCaretLine());
      return true;
    }
    return false;
  }

  /**
   * The enable action reads "Disable Profile Point" while the point at the caret is enabled.
   */
  public boolean update(IdeAction action, Context context) {
    if (action.getCommandId() == Profiler.PROFILE_TOGGLE_PROFILE_POINT) {
      action.setEnabled(true);
      return true;
    }
    if (action.getCommandId() == Profiler.PROFILE_ENABLE_PROFILE_POINT) {
      final ProfilePoint pp = _getPointAtCaret();
      action.setName(Bundle.getString(pp != null && pp.isEnabled() ? 685 : 683));
      action.setEnabled(pp != null);
      return true;
    }
    return false;
  }

  public void menuWillShow(ContextMenu contextMenu) {
    if (_toggleItem == null) {
      _toggleItem = new JMenuItem(Bundle.getString(681), ProfilePointManager.ProfileIcon.getIcon(ProfilePointManager.ProfileIcon.STATE.ENABLED));
      _toggleItem.setMnemonic(Bundle.getInteger(682));
      _toggleItem.addActionListener(e -> ProfilePointManager.getInstance().togglePoint(_editor));
      _enableItem = new JMenuItem();
      _enableItem.addActionListener(e -> ProfilePointManager.getInstance().toggleEnable(_editor, _editor.getCaretLine()));
    }
    final ProfilePoint pp = _getPointAtCaret();
    final boolean enabled = pp != null && pp.isEnabled();
    _enableItem.setText(StringUtils.stripMnemonic(Bundle.getString(enabled ? 685 : 683)));
    _enableItem.setMnemonic(Bundle.getInteger(enabled ? 686 : 684));
    _enableItem.setEnabled(pp != null);
    contextMenu.add(_toggleItem, 5.0F);
    contextMenu.add(_enableItem, 5.0F);
  }

  public void menuWillHide(ContextMenu contextMenu) {
  }

  public boolean handleDefaultAction(Context context) {
    return false;
  }

  /**
   * The point whose mark is nearest above or on the caret line, which is the point of the method
   * or class the caret is in unless the caret is past that element's end.
   */
  private ProfilePoint _getPointAtCaret() {
    final GutterColumn column = _editor.getGutter().lookupGutterColumn("Profiler");
    if (column == null) return null;
    for (int line = _editor.getCaretLine(); line >= 0; line--) {
      for (GutterMark mark : column.lookupGutterMarks(line)) {
        if (mark.getUserData() instanceof ProfilePoint) {
          return (ProfilePoint)mark.getUserData();
        }
      }
    }
    return null;
  }
}
