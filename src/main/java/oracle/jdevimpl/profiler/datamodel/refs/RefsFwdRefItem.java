package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.datamodel.Dictionary;

/**
 * An table item representing forward references.
 */
public class RefsFwdRefItem extends RefsReferenceItem {

  private int refClassID;
  
  /**
   * creates an instance
   * @param classID id of the <code>Class</code> of this object
   * @param objectID id of the object
   * @param refType the reference type
   * @param refIndex the reference index
   * @param refClassID id of the referencing class
   * @param dictionary not null
   * @param data as in <code>getData()</code>
   */
  public RefsFwdRefItem(int classID, int objectID,
      int refType, int refIndex, int refClassID, Dictionary dictionary, long[] data) {
    super(classID, objectID, refType, refIndex, dictionary, data);
    this.refClassID = refClassID;
  }
      
  @Override
  public boolean isForwardReference() {
    return true;
  }
  
  public int getKind() {
    return RefsItem.REF_FWD;
  }
  
  @Override
  protected int getRefClassID() {
       return refClassID;
  }
}
