package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.ClassObjectTreeColumn;

/**
 * RefClassObjectItem represents a class object that is a direct reference
 * from a class.
 */
public class RefsClassObjectItem extends RefsObjectItem implements ClassObjectTreeColumn{
  /** when the the name class:object would be a duplicate push it to the end
   * If the value is zero then this class name is unique, if the value is
   * a positive integer then it distinguishes classes with the same name.
   */
  int ordinal;

  /**
   * @param classID
   * @param objectID
   */
  public RefsClassObjectItem(int classID, int objectID, int ordinal, Dictionary dictionary, long defaultData[]) {
    super(classID, objectID, dictionary, defaultData);
    // 0 means the class name is unique; a positive value numbers classes that share a name.
    this.ordinal = ordinal;
  }

  public int getKind() {
    // Row kind 1, as used by getKind across the refs rows.
    return 1;
  }

  /* (non-Javadoc)
   * @see oracle.jdevimpl.profiler.datamodel.columns.ClassObjectTreeColumn#getOrdinal()
   */
  public int getOrdinal() {
    return ordinal;
  }                        
}
