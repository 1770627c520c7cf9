/*
 * Holds one class record from a profiler Dictionary: its ID, name, superclass ID, loader,
 * interfaces and declared field names. The superclass is looked up in the dictionary by ID, and ID
 * 0 stands for OBJECT unless the class is an interface or OBJECT itself. A field index counts
 * across the superclass chain first, then the interfaces, then the class's own fields. Equality
 * uses the ID together with the dictionary. The three shared constants OBJECT, CLASS and
 * BASE_LOADER all have ID 0 and no dictionary.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.columns.ClassTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;

public class DataClass implements DataObject, ClassTreeColumn {

  int classID;
  String className;
  String fileName;
  int superclassID;
  int loaderClassID;
  int loaderID;
  /**
   * A value above 0 is appended in parentheses to the pretty name.
   */
  int duplicate;
  boolean isInterface;
  boolean isArray;
  boolean isStrongReferenceClass = true;
  /**
   * Cache flag for setStrongReference: once true, isStrongReferenceClass is returned without
   * walking the superclasses again.
   */
  boolean knowStrongReference;
  boolean showPackage = true;
  String prettyName;
  ArrayList<Integer> interfaces;
  String[] fields;
  Dictionary dictionary;

  public DataClass copy() {
    return copy(dictionary);
  }

  public int getClassID() {
    return classID;
  }

  /**
   * The copy does not carry duplicate, prettyName, showPackage or the strong-reference cache, so
   * those are rebuilt on demand. The interfaces list and fields array are shared with the original
   * rather than duplicated.
   */
  public DataClass copy(Dictionary dictionary) {
    DataClass copy = new DataClass(dictionary);
    copy.classID = classID;
    copy.className = className;
    copy.fileName = fileName;
    copy.superclassID = superclassID;
    copy.loaderClassID = loaderClassID;
    copy.loaderID = loaderID;
    copy.isInterface = isInterface;
    copy.isArray = isArray;
    copy.interfaces = interfaces;
    copy.fields = fields;
    return copy;
  }

  public static final DataClass OBJECT;

  static {
    OBJECT = new DataClass(null);

    OBJECT.classID = 0;
    OBJECT.className = "java.lang.Object";
    OBJECT.fileName = "";
    OBJECT.superclassID = 0;
    OBJECT.loaderClassID = 0;
    OBJECT.loaderID = 0;
    OBJECT.isInterface = false;
    OBJECT.isArray = false;
    OBJECT.isStrongReferenceClass = true;
  }

  public static final DataClass CLASS;

  static {
    CLASS = new DataClass(null);

    CLASS.classID = 0;
    CLASS.className = "java.lang.Class";
    CLASS.fileName = "";
    CLASS.superclassID = 0;
    CLASS.loaderClassID = 0;
    CLASS.loaderID = 0;
    CLASS.isInterface = false;
    CLASS.isArray = false;
    CLASS.isStrongReferenceClass = true;
  }

  public static final DataClass BASE_LOADER;

  static {
    BASE_LOADER = new DataClass(null);

    BASE_LOADER.classID = 0;
    BASE_LOADER.className = "java.lang.ClassLoader(base)";
    BASE_LOADER.fileName = "";
    BASE_LOADER.superclassID = 0;
    BASE_LOADER.loaderClassID = 0;
    BASE_LOADER.loaderID = 0;
    BASE_LOADER.isInterface = false;
    BASE_LOADER.isArray = false;
    BASE_LOADER.isStrongReferenceClass = true;
  }

  public DataClass(Dictionary dictionary) {
    this.dictionary = dictionary;
  }

  public DataClass getSuperclass() {
    if (superclassID == 0) {
      if (isInterface || this == OBJECT) {
        return null;
      } else {
        return OBJECT;
      }
    } else {
      return dictionary.getClass(superclassID);
    }
  }

  public String getName() {
    return className;
  }

  public String getFileName() {
    return fileName;
  }

  public boolean isInterface() {
    return isInterface;
  }

  public boolean isArray() {
    return isArray;
  }

  public DataClass getObjectClass() {
    return CLASS;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof DataClass)) {
      return false;
    }
    DataClass other = (DataClass) obj;
    // Classes with the same ID in different dictionaries are not equal.
    return this.classID == other.classID &&
        this.dictionary == other.dictionary;
  }

  public int hashCode() {
    return classID + (dictionary != null ? dictionary.hashCode() : 0);
  }

  /**
   * Orders by full name, then by dictionary hash in reverse, then by class ID in reverse. An
   * argument that is not a DataClass fails the cast.
   */
  public int compareTo(TreeColumn col) {
    DataClass other = (DataClass) col;
    int cmp = className.compareTo(other.className);
    if (cmp == 0) {
      cmp = (other.dictionary != null ? other.dictionary.hashCode() : 0) -
          (dictionary != null ? dictionary.hashCode() : 0);
      if (cmp == 0) {
        cmp = other.classID - classID;
      }
    }
    return cmp;
  }

  /**
   * The cached name is rebuilt whenever the requested showPackage differs from the last one used.
   * For example, "java.util.Map" with duplicate 2 and no package gives "Map(2)".
   */
  public String getPrettyName(boolean showPackage) {
    if (prettyName == null || showPackage != this.showPackage) {
      makePrettyName(showPackage);
    }
    return prettyName;
  }

  private void makePrettyName(boolean showPackage) {
    this.showPackage = showPackage;
    StringBuilder buf = new StringBuilder();
    if (showPackage) {
      buf.append(getName());
    } else {
      String name = getName();
      buf.append(name.substring(name.lastIndexOf('.') + 1));
    }
    if (duplicate > 0) {
      buf.append('(');
      buf.append(duplicate);
      buf.append(')');
    }
    prettyName = buf.toString();
  }

  /**
   * Returns whatever name is already cached, which may be the short form built by the other
   * overload.
   */
  public String getPrettyName() {
    if (prettyName == null) {
      prettyName = getName();
    }
    return prettyName;
  }

  /**
   * The trailing dot is kept, so "java.util.Map" gives "java.util.", and a name without a dot
   * gives an empty string.
   */
  public String getPackage() {
    return className.substring(0, className.lastIndexOf('.') + 1);
  }

  public String getClassName() {
    return className.substring(className.lastIndexOf('.') + 1);
  }

  public String getFieldName(int fieldIndex) {
    return getFieldName(fieldIndex, new int[1]);
  }

  public String getStaticFieldName(int fieldIndex) {
    return getFieldName(fieldIndex);
  }

  /**
   * num[0] carries the number of fields already counted in ancestors. For example, with no
   * interfaces, a superclass holding 2 fields and own fields [a, b], index 3 misses the
   * superclass, leaves num at 2, and then yields fields[1], which is "b".
   */
  private String getFieldName(int index, int[] num) {
    String name = null;
    int numFields = fields != null ? fields.length : 0;
    if (superclassID > 0) {
      name = dictionary.getClass(superclassID).getFieldName(index, num);
    }
    if (name == null && interfaces != null) {
      for (int i = 0; i < interfaces.size(); i++) {
        name = dictionary.getClass(interfaces.get(i)).
            getFieldName(index, num);
        if (name != null)
          break;
      }
    }
    if (name == null &&
        index >= num[0] && index < num[0] + numFields) {
      name = fields[index - num[0]];
    }
    num[0] += numFields;
    return name;
  }

  public boolean isNonPrimitive() {
    // Class ID 0 gives false. Otherwise the class is looked up again by its own ID and must not be
    // an array.
    return classID != 0 && !dictionary.getClass(classID).isArray();
  }

  public boolean isStrongReferenceClass() {
    return setStrongReference();
  }

  /**
   * Walks up the superclass chain. A class reaching java.lang.ref.Reference is not a
   * strong-reference class, and a chain ending at ID 0 is one. If a superclass lookup returns null
   * while the ID is nonzero, the answer stays uncached and is computed again on the next call.
   */
  boolean setStrongReference() {
    if (knowStrongReference) {
      return isStrongReferenceClass;
    }
    if ("java.lang.ref.Reference"
        .equals(className)) {
      isStrongReferenceClass = false;
      knowStrongReference = true;
    } else {
      DataClass superClass;
      if ((superClass = getSuperclass()) == null) {
        isStrongReferenceClass = true;
        knowStrongReference = superclassID == 0;
      } else {
        isStrongReferenceClass = superClass.setStrongReference();
        knowStrongReference = superClass.knowStrongReference;
      }
    }
    return isStrongReferenceClass;
  }
}
