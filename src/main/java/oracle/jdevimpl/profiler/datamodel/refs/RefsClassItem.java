package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.datamodel.Dictionary;

/**
 * A class defined in this snapshot.
 */
public class RefsClassItem extends RefsBaseItem{

  /** The classIDs of the classes combined into this item */
  int [] sameClasses;

  /**
   * @param classID this is field is the uniqque classID
   * @param dictionary points at the dictionary for this datamodel
   */
  public RefsClassItem(int classID, Dictionary dictionary, long defaultData[]) {
    super(classID, dictionary, defaultData);
    sameClasses = new int[1];
    sameClasses[0] = classID;
  }

  /**
   * Add this class has synomym with the other classID
   * @param classID
   */
  public void addSynonymClass(int classID, long otherClassIDData[]){
    // Only the item's own classID is ignored. Another classID passed twice is appended twice and
    // its data summed twice.
    if (classID != sameClasses[0]){
      int temp[] = new int[sameClasses.length + 1];
      System.arraycopy(sameClasses, 0, temp, 0, sameClasses.length);
      temp[sameClasses.length] = classID;
      sameClasses = temp;
      // Totals are summed slot by slot into this item; an array longer than 8 throws.
      for (int i=0; i < otherClassIDData.length; i++){
        data[i] += otherClassIDData[i]; 
      }
    }
  }

  /* (non-Javadoc)
   * @see oracle.jdevimpl.profiler.datamodel.refs.RefsBaseItem#getNameColumnObject()
   */
  protected Object getNameColumnObject() {
    return dictionary.getClass(classID);
  }
    
    
  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    // Equality and hash use only the primary classID, not the merged synonyms.
    if (!(obj instanceof RefsClassItem)){
      return false;
    }
    RefsClassItem other = (RefsClassItem) obj;
    return this.classID == other.classID;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    return classID;
  }

  public int getKind() {
    return 0;
  }
  
  /**
   * @return an array of synonym classes
   * @see #addSynonymClass(int, long[])
   */
  public int[] getClasses(){
    return sameClasses;
  }
}
