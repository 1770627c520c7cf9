/*
 * Registers the dashboard editor with the IDE editor manager and, through its weight, picks which
 * elements it applies to. One shared instance is created when the class loads, and getInstance
 * returns it.
 */
package oracle.jdevimpl.profiler.ui.editors;

import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;
import oracle.javatools.icons.OracleIcons;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

public class TimeDashboardEditorAddin extends EditorAddin {
  static TimeDashboardEditorAddin instance = new TimeDashboardEditorAddin();

  public static TimeDashboardEditorAddin getInstance() {
    return instance;
  }

  public void initialize() {
    EditorManager editorManager = EditorManager.getEditorManager();
    editorManager.registerDynamic(this);
  }

  public Class getEditorClass() {
    return TimeDashboardEditor.class;
  }

  public MenuSpec getMenuSpecification() {
    return new MenuSpec(Bundle.getString(287),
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
   * Only profiler nodes that report a CPU dashboard get a weight, 0.48. Every other element gets
   * NaN, which this code returns wherever the editor does not apply.
   */
  public float getEditorWeight(Element element) {
    if (element instanceof ProfilerNode && 
        ((ProfilerNode)element).isCPUDashboard()) {
      return 0.48f;
    } else {
      return Float.NaN;
    }
  }
}
