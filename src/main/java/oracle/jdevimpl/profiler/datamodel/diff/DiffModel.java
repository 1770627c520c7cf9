/*
 * Supplies the selectable diff choices and the current one, and resolves each DiffReference to its
 * Diff kind and format arguments.
 */
package oracle.jdevimpl.profiler.datamodel.diff;

import java.util.List;

public interface DiffModel {
    public List<DiffReference> getDiffChoices();
    
    public DiffReference getCurrentDiff();
    
    public void setCurrentDiff(DiffReference currentDiff);
    
    public Object[] getFormatObjects(DiffReference reference);
    
    public Diff getDiff(DiffReference reference);
}
