package oracle.jdevimpl.profiler.ui.editors;

import oracle.ide.model.Element;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

public class TimeStacksEditorAddinMemorex extends TimeStacksEditorAddin {
  /**
   * Unlike the parent, this addin is restored at startup.
   */
  public boolean restoreAtStartup() {
    return true;
  }
  
  /**
   * This inverts the parent's process check, so each time node gets a weight from only one of the
   * two addins.
   */
  public float getEditorWeight(Element element) {
    if (element instanceof ProfilerNode && 
        ((ProfilerNode)element).isTime()) {
      if (((ProfilerNode)element).getProcess() != null) {
        // do not replace super.getEditorWeight for data from process, which adds on for all profiler nodes
        return Float.NaN;
      }
      return 0.49f;
    } else {
      return Float.NaN;
    }
  }
  
  public Object getAttribute(Object object) {
    return null;  // restorable
  }
}
