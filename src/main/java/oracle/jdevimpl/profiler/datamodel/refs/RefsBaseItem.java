/*
 * Serves as the shared row for reference-graph views, holding eight long values, a class id and
 * the dictionary. Subclasses supply only the name column object. getColumnObject maps columns onto
 * the values, and getFindString builds searchable text from the name column. Children come from a
 * LazyChildren source set through setLazyChildren; getChildren caches them, while
 * getChildrenUncached never does.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

import java.util.ArrayList;
import java.util.HashMap;

import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.ClassReferenceTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.ReferenceTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.RootReferenceTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;
import oracle.jdevimpl.profiler.datamodel.memory.LazyChildren;

/**
 * Base row for all refs types of rows.
 */
public abstract class RefsBaseItem implements Row,RefsItem{
  /**
   * Always length 8, in the slot order given by columnToData.
   */
  protected long[] data = new long[8];
  LazyChildren lazy;
  ArrayList<Row> children;
  int classID;
  Dictionary dictionary;
  /**
   * @param classID non-zero field if it is valid
   */
  public RefsBaseItem(int classID, Dictionary dictionary, long[] data){
    this.classID = classID;
    this.dictionary = dictionary;
    // Copies the caller's values instead of keeping their array; a longer source array would throw
    // ArrayIndexOutOfBoundsException, and a shorter one leaves the remaining slots at 0.
    for (int i=0; i < data.length; i++){
      this.data[i] = data[i];
    }
  }
  
  /**
   * Columns absent from this map read as ZERO.
   */
  static final HashMap<Column,Integer> columnToData = new HashMap<Column,Integer>();

  static { columnToData.put(Column.NUM, 0);}
  static { columnToData.put(Column.SIZE, 1);}
  static { columnToData.put(Column.DOMINATE_NUM, 2);}
  static { columnToData.put(Column.DOMINATE_SIZE, 3);}
  static { columnToData.put(Column.NUM_DIFF, 4);}
  static { columnToData.put(Column.SIZE_DIFF, 5);}
  static { columnToData.put(Column.DOMINATE_NUM_DIFF, 6);}
  static { columnToData.put(Column.DOMINATE_SIZE_DIFF, 7);}
  static final Long ZERO = new Long(0);
  
  public void setLazyChildren(LazyChildren lazy){
    this.lazy = lazy;
  }
  
  /* (non-Javadoc)
   * @see oracle.jdevimpl.profiler.datamodel.Row#getColumnObject(oracle.jdevimpl.profiler.datamodel.columns.Column)
   */
  public Object getColumnObject(Column column) {
    if (column == Column.NAME){
      return getNameColumnObject();
    }
    // For example, Column.DOMINATE_SIZE maps to 3, so data[3] is returned boxed as a Long.
    Integer index = columnToData.get(column);
    if (index == null){
      return ZERO;
    }
    return data[index.intValue()];
  }
  
  protected abstract Object getNameColumnObject();

  /* (non-Javadoc)
   * @see oracle.jdevimpl.profiler.datamodel.Row#getChildren()
   */
  public ArrayList<Row> getChildren() {
    // The first non-null list is kept, so later calls ignore the lazy source; a null result is
    // fetched again on the next call.
    if (children == null && lazy != null){
      children = lazy.getChildren(this);
    }
    if (children == null){
      return Row.NO_CHILDREN;
    }         
    return children;
  }

  /* (non-Javadoc)
   * @see oracle.jdevimpl.profiler.datamodel.Row#getChildrenUncached()
   */
  public ArrayList<Row> getChildrenUncached() {
    if (children != null){
      return new ArrayList<Row>(children);
    }
    ArrayList<Row> result = NO_CHILDREN;
    if (lazy != null){
      result = lazy.getChildren(this);
    }
    return result;
  }

  /* (non-Javadoc)
   * @see oracle.jdevimpl.profiler.datamodel.Row#getFindString()
   */
  public String getFindString() {
    Object columnObject = getNameColumnObject();
    StringBuilder sb = new StringBuilder();
    // Root references become a bundle label plus a name. Other references become the field name or
    // the formatted type and index, then "class " for class references, then package and class
    // name.
    if (columnObject instanceof ReferenceTreeColumn){
      ReferenceTreeColumn rtc = (ReferenceTreeColumn)columnObject;
      if (rtc instanceof RootReferenceTreeColumn){
        sb.append(Bundle.getString(46));
        sb.append(' ');
        sb.append(rtc.getName());
      }else{
        String fieldName = null;
        if (rtc.isField()){
          fieldName = rtc.getFieldName();
        }
        if (fieldName != null){
          sb.append(fieldName);
        }else{
          sb.append(RefTypes.format(rtc.getRefType(), rtc.getRefIndex()));
        }
        sb.append(' ');
        if (rtc.isClass() || rtc instanceof ClassReferenceTreeColumn){
          sb.append("class ");
        }
        sb.append(rtc.getPackage());
        sb.append(rtc.getClassName());
      }
      int ord = rtc.getOrdinal();
      // A nonzero ordinal such as 2 appends "(2)", telling apart classes that share a name.
      if (ord != 0){
        sb.append('(');
        sb.append(ord);
        sb.append(')');
      }
    }else{
      sb.append(((TreeColumn)columnObject).getName());
    }
    return sb.toString();
  }

  /* (non-Javadoc)
   * @see oracle.jdevimpl.profiler.datamodel.Row#isLeaf()
   */
  public boolean isLeaf() {
    // Asks the lazy source instead of fetching, so an unexpanded row need not load its children to
    // report leaf status.
    if (children == null && lazy != null){
      return lazy.isLeaf(this);
    }
    if (children != null){
      return children.isEmpty();
    }
    return true;
  }

  public long[] getData(){
    return data;
  }     

  public int getClassID(){
    return classID;
  }

  /**
   * @return true/false this is a non-primitive class
   */
  public boolean isNonPrimitive(){
    // classID 0 gives false without a dictionary lookup; array classes also give false.
    return classID != 0 && !dictionary.getClass(classID).isArray();
  }
}
