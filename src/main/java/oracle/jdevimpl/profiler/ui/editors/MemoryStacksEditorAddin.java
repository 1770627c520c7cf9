/*
 * Offers MemoryStacksEditor as an optional, non-default editor for profiler nodes that represent
 * memory profiling and are attached to a process. The IDE queries getEditorWeight per element, and
 * a NaN weight excludes the editor for that element. The editor is neither duplicated nor restored
 * at startup, and it reports that it cannot be restored from a URL.
 */
package oracle.jdevimpl.profiler.ui.editors;

import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;
import oracle.javatools.icons.OracleIcons;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

public class MemoryStacksEditorAddin extends EditorAddin
{
  /**
   * Created once when the class loads, so getInstance always hands back this object. That holds
   * even when a subclass instance is registered separately.
   */
  static MemoryStacksEditorAddin instance = new MemoryStacksEditorAddin();
  
  public static MemoryStacksEditorAddin getInstance()
  {
    return instance;
  }
  
  public void initialize()
  { 
    EditorManager editorManager = EditorManager.getEditorManager();
    // Registers with the editor manager at runtime, so the manager can ask this addin for weights
    // and menu entries.
    editorManager.registerDynamic(this);
   }
  
  public Class getEditorClass()
  {
    return MemoryStacksEditor.class;
  }

  public MenuSpec getMenuSpecification()
  {
    return new MenuSpec(Bundle.getString(291), OracleIcons.getIcon("profiler_memory_profile.png"));
  }
  
  public boolean isDefault()
  { 
    return false;
  }
  
  public boolean isDuplicable()
  { 
    return false;
  }

  public boolean restoreAtStartup()
  {
    return false;
  }
  
  /**
   * For example, a memory ProfilerNode with a live process gets 0.46. The same node with no
   * process, a non-memory node, or any other Element gets NaN.
   */
  public float getEditorWeight(Element element)
  {
    if (element instanceof ProfilerNode)
    {
      if (((ProfilerNode)element).isMemory())
      {
        if (((ProfilerNode)element).getProcess() == null)
        {
          return Float.NaN;
        }
        
        return .46f;
      }
    }
    return Float.NaN;
  }

  public Object getAttribute(Object key)
  {
    // Only this key is answered; every other key yields null.
    if (key.equals("restorable-from-url"))
    {
      return Boolean.FALSE;
    }
    return null;
  }

}
