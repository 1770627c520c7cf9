/*
 * Registers the hotspots editor with the IDE editor manager and decides for each element whether
 * it applies. Only time-profiling nodes that have a process get a weight, so nodes without one are
 * left to the subclass.
 */
package oracle.jdevimpl.profiler.ui.editors;

import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;
import oracle.javatools.icons.OracleIcons;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

public class TimeHotspotsEditorAddin extends EditorAddin {

  public void initialize() {
    EditorManager editorManager = EditorManager.getEditorManager();
    editorManager.registerDynamic(this);
  }

  public Class getEditorClass() {
    return TimeHotspotsEditor.class;
  }

  public MenuSpec getMenuSpecification() {
    return new MenuSpec(Bundle.getString(289),
                        OracleIcons.getIcon("profiler_cpu_profile.png"));
  }

  public boolean isDefault() {
    return false;
  }

  public boolean isDuplicable() {
    return false;
  }

  public boolean restoreAtStartup() {
    return false;
  }

  /**
   * For example, a time node with a process gives 0.5, a time node without a process (history
   * export data) gives NaN, and any element that is not a time node gives NaN.
   */
  public float getEditorWeight(Element element) {
    if (element instanceof ProfilerNode && 
        ((ProfilerNode)element).isTime()) {
      if (((ProfilerNode)element).getProcess() == null) {
        // do not display for history export data
        // override weight for TimeHotspotsEditorAddinMemorex subclass
        return Float.NaN;
      }
      return 0.5f;
    } else {
      return Float.NaN;
    }
  }

  public Object getAttribute(Object object) {
    // Only the restorable-from-url key is answered, with FALSE, and any other key returns null.
    // The argument must be non-null because equals is called on it.
    if (object.equals("restorable-from-url")) { // NOT NLS
      return Boolean.FALSE;
    } else {
      return null;
    }
  }

}
