package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.datamodel.Dictionary;

/**
 * RefsBkwRefItem represents a backward reference from some item. It can be a class,
 * a class object or a reference. 
 */
public class RefsBkwRefItem extends RefsReferenceItem{

  /**
   * @param classID
   * @param objectID
   * @param refType
   * @param refIndex
   */
  public RefsBkwRefItem(int classID, int objectID, int refType, int refIndex, Dictionary dictionary, long[] data) {
    super(classID, objectID, refType,refIndex, dictionary, data);
  }

  /**
   * Always false, which separates it from the forward reference rows.
   */
  public boolean isForwardReference(){
    return false;
  }

  public int getKind() {
    // Row kind 4; RefsClassItem uses 0 and RefsClassObjectItem uses 1.
    return 4;
  }

}
