/*
 * Mirrors its parent's editor offer for memory profiler nodes that have no process, the opposite
 * case to the parent. Unlike the parent, it is restored at startup and reports no attributes.
 */
package oracle.jdevimpl.profiler.ui.editors;

import oracle.ide.model.Element;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

public class MemoryStacksEditorAddinMemorex extends MemoryStacksEditorAddin
{  
  public boolean restoreAtStartup()
  {
    return true;
  }

  public float getEditorWeight(Element element)
  {
    if (element instanceof ProfilerNode)
    {
      if (((ProfilerNode)element).isMemory())
      {
        // The check is inverted from the parent, so for any memory node at most one of the two
        // addins returns a weight.
        if (((ProfilerNode)element).getProcess() != null)
        {
          return Float.NaN;
        }
        
        return .46f;
      }
    }
    return Float.NaN;
  }

  /**
   * Returning null for every key means no restorable-from-url value of false is reported, unlike
   * the parent.
   */
  public Object getAttribute(Object key)
  {
    return null;
  }
}
