/*
 * Abstract base for profiler data models that take events through the inherited handlers and tell
 * registered listeners when their contents change.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.util.concurrent.CopyOnWriteArrayList;

import oracle.jdeveloper.profiler.jvmti.Events;

public abstract class DataModel extends Events.SpecificHandlers
{
  private CopyOnWriteArrayList<DataModelChangeListener> listeners = new CopyOnWriteArrayList<DataModelChangeListener>();
  
  public abstract boolean isEmpty();
  
  public abstract TreeUseCaseData getTreeUseCaseData(Class useCaseDataClass);
  
  public void addChangeListener(DataModelChangeListener listener) {
    listeners.add(listener);
  }
  
  public void removeChangeListener(DataModelChangeListener listener) {
    listeners.remove(listener);
  }
  
  /**
   * The copy-on-write list lets a listener add or remove listeners during this loop without
   * breaking the iteration.
   */
  protected void notifyChange() {
    for(DataModelChangeListener listener : listeners) {
      listener.dataModelChanged(this);
    }  
  }
}
