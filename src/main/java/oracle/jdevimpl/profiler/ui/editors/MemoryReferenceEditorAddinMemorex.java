/*
 * Takes the memory reference addin and inverts its process test. A memory-reference node gets 0.45
 * only when its process is null, and NaN when a process exists. This variant turns on restore at
 * startup and returns null for every attribute key.
 */
package oracle.jdevimpl.profiler.ui.editors;

import oracle.ide.model.Element;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

public class MemoryReferenceEditorAddinMemorex extends
		MemoryReferenceEditorAddin
{

  @Override
  public boolean restoreAtStartup()
  {
    return true;
  }

  @Override
  public float getEditorWeight(Element node)
  {
    if ((node instanceof ProfilerNode) && ((ProfilerNode)node).isMemoryReference()) {
        if (((ProfilerNode)node).getProcess() != null)
            return Float.NaN;
        else
            return 0.45f;
    }
    return Float.NaN;
  }
  
  @Override
  public Object getAttribute(Object key)
  {
    return null;
  }
  
}
