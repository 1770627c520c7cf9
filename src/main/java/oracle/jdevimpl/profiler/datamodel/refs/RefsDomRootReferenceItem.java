/*
 * Root reference row in the dominator view: it keeps the root labelling of RefsRootReferenceItem,
 * always reports itself as a dominator and returns the direct-reference flag given to its
 * constructor.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.datamodel.Dictionary;

public class RefsDomRootReferenceItem extends RefsRootReferenceItem {
  
  private boolean isDirect;
  
  public RefsDomRootReferenceItem (int classID, int objectID,
    int refType, int refIndex, boolean isDirect, Dictionary dictionary, long[] data,
    int rootRefType, int rootRefIndex) {
    super(classID, objectID, refType, refIndex, dictionary, data, rootRefType, rootRefIndex);
    this.isDirect = isDirect;
  }
  
  @Override
  public boolean isDominator() {
    return true;
  }
  
  @Override
  public boolean isDirectReference() {
    return isDirect;
  }
}
