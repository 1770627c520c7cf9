package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.columns.MethodTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;

/**
 * Encapsulates information about a single method in a call stack.
 * The method is identified by its ID and its signature.
 * Formatted names are cached to avoid rebuilding the same strings.
 *
 */

public class DataMethod implements DataObject, MethodTreeColumn {

  /**
   * The ID of the method
   */
  public int methodID;

  /**
   *  The ID of the method's class
   */
  public int classID;

  /**
   *  Method name
   */
  String methodName;

  /**
   *  Internal Method signature
   */
  String signature;

  /**
   * Internal GENERIC signature
   */
  String generic;

  /**
   *  The print name of the method
   */
  private String prettyName;

  /**
   * The fully qualified print name of the method
   */
  private String prettyFullName;

  /**
   * Display settings the cached prettyName was built with. They start true, so the no-argument
   * getPrettyName() first builds a name with package, class and signature.
   */
  private boolean nameClass = true;
  private boolean namePackage = true;
  private boolean nameSignature = true;

  /**
   *  This method's dictionary
   */
  public Dictionary dictionary;

  /**
   *  The formatted signature
   */
  private String prettySignature;

  private static final int PACK = 1;

  private static final int SIG = 2;
  
  /**
   * Creates a new DataMethod object. The object is maintained by the contained dictionary
   * <code>dictionary</code>.
   *
   * @param methodID The ID of the method.
   * @param classID The ID of the method's class.
   * @param methodName The name of the method
   * @param signature The signature of the method
   * @param generic The generic signature of the method
   * @param dictionary The dictionary in which this method is kept.
   */

  public DataMethod(int methodID, int classID, String methodName, String signature, String generic, Dictionary dictionary) {

    this.methodID = methodID;
    this.classID = classID;
    this.methodName = methodName;
    this.signature = signature;
    this.generic = generic;
    this.dictionary = dictionary;
  }

  /**
   * Reuses the cached name only when all three settings match the last build. Otherwise it stores
   * the new settings and rebuilds. Later calls to getPrettyName() then follow these settings too.
   */
  public String getPrettyName(boolean showPackage, boolean showClass, boolean showSignature) {

    if ((prettyName != null) && (showClass == nameClass && showPackage == namePackage && showSignature == nameSignature))
      return prettyName;

    nameClass = showClass;
    namePackage = showPackage;
    nameSignature = showSignature;

    return makePrettyName();
  }

  private String makePrettyName() {

    // A null className makes makePretty leave out the class prefix.
    String className = nameClass ? getObjectClass().getName() : null;

    // Drops the package, e.g. "a.b.Foo" gives "Foo". With no dot, lastIndexOf is -1 and the whole
    // name is kept.
    if ( nameClass && !namePackage )
      className = className.substring(className.lastIndexOf('.') + 1);

    // Without a class prefix, a constructor is shown under the simple class name.
    String name = (className == null && "<init>".equals(methodName)) ? getClassName() : methodName;

    prettyName = makePretty(className, name, nameSignature ? signature : null);

    return prettyName;
  }

  /**
   * Returns a printable name of the method, formatted according to the
   * current package, class and signature display settings
   * (e.g. java.lang.Class.myFinalize(Object,int,float,String))
   *
   * @return A printable name of the method
   */

  public String getPrettyName() {

    if (prettyName == null)
      makePrettyName();

    return prettyName;
  }

  public String getPrettyFullName() {

    if (prettyFullName == null)

      prettyFullName = makePretty(getObjectClass().getName(), methodName,
          signature);

    return prettyFullName;
  }

  /**
   * className may be null only when methodName is not "<init>", because the constructor branch
   * reads className. A null signature leaves out the parameter list.
   */
  public static String makePretty(String className, String methodName,
      String signature) {

    StringBuffer buf = new StringBuffer();

    if (className != null) {
      buf.append(className);
      buf.append('.');
    }

    // Example: className "a.b.Foo" with "<init>" gives "a.b.Foo.Foo".
    if ("<init>".equals(methodName)) {
      // constructors are shown under the simple class name

      int dot = className.lastIndexOf('.');
      buf.append(className.substring(dot + 1));

    } else {
      buf.append(methodName);
    }

    if (signature != null)
      makePrettySignature(signature, buf);

    return buf.toString();
  }
  
  /**
   * Length 10, the index just past the "java.lang." prefix.
   */
  private static final int JAVA_LANG_LEN = "java.lang.".length();

  /**
   * Parses one type descriptor starting at pos and appends its source form. It returns the index
   * just past that descriptor. Example: "[[I" appends "int[][]" and returns pos + 3. A descriptor
   * cut short runs past the string end and throws.
   */
  public static int makePrettyClass(String signature, int pos, StringBuffer buf) {

    int dimension = 0;
    char c;

    for (c = signature.charAt(pos++); c == '['; c = signature.charAt(pos++))
      dimension++;

    switch (c) {

    case 'I':
      buf.append("int");
      break;

    case 'F':
      buf.append("float");
      break;

    case 'D':
      buf.append("double");
      break;

    case 'V':
      buf.append("void");
      break;

    case 'B':
      buf.append("byte");
      break;

    case 'C':
      buf.append("char");
      break;

    case 'S':
      buf.append("short");
      break;

    case 'Z':
      buf.append("boolean");
      break;

    case 'J':
      buf.append("long");
      break;

    case 'L':
      StringBuffer tmp = new StringBuffer();

      for (c = signature.charAt(pos++); c != ';'; c = signature.charAt(pos++))
        if (c == '/')
          tmp.append('.');
        else
          tmp.append(c);

      String name = tmp.toString();
      // Only types directly in java.lang lose the prefix. "java.lang.String" becomes "String", but
      // "java.lang.reflect.Method" is kept whole.
      if ( name.startsWith("java.lang.") && name.indexOf('.', JAVA_LANG_LEN) < 0 )
        buf.append(name.substring(JAVA_LANG_LEN)); 
      else
        buf.append(name);
      break;
    }

    while (dimension-- > 0)
      buf.append("[]");

    return pos;
  }

  /**
   * Expects a method descriptor with '(' at index 0, so parsing starts at 1. Example:
   * "(I[Ljava/lang/String;)V" gives "(int,String[])void". The return type follows ')' with no
   * separator.
   */
  public static void makePrettySignature(String signature, StringBuffer buf) {

    buf.append('(');

    int pos = 1;
    int nargs = 0;

    while (signature.charAt(pos) != ')') {

      // A comma goes before every argument except the first.
      if (nargs++ > 0)
        buf.append(',');

      pos = makePrettyClass(signature, pos, buf);
    }

    buf.append(')');

    pos++;
    makePrettyClass(signature, pos, buf);

  }

  /**
   * Returns the method's class.
   *
   * @return the method's class
   */

  public DataClass getObjectClass() {
    return dictionary.getClass(classID);
  }

  public String getMethodName() {
    return methodName;
  }

  public String getInternalSignature() {
    return signature;
  }

  public String getGeneric() {
    return generic;
  }

  public String getName() {
    return getPrettyFullName();
  }

  /**
   * The other column must be a DataMethod. Ordering uses the current display settings, so it can
   * change when those settings change.
   */
  public int compareTo(TreeColumn other) {
    DataMethod otherMethod = (DataMethod) other;
    int cmp = getPrettyName().compareTo(otherMethod.getPrettyName());

    // Equal display names are told apart by methodID, so distinct overloads never compare as
    // equal.
    if (cmp == 0)
      cmp = methodID - otherMethod.methodID;

    return cmp;
  }

  public String getPackage() {
    DataClass dataClass = dictionary.getClass(classID);
    String className = dataClass.getName();
    // Math.max turns a class with no package into "" instead of calling substring(0, -1).
    return className.substring(0, Math.max(className.lastIndexOf('.'), 0));
  }

  public String getClassName() {
    DataClass dataClass = dictionary.getClass(classID);
    String className = dataClass.getName();
    return className.substring(className.lastIndexOf('.') + 1);
  }

  /**
   * Built once and cached, e.g. "(int)void" for "(I)V".
   */
  public String getSignature() {
    
    if ( prettySignature == null ) {
      StringBuffer buf = new StringBuffer();
      makePrettySignature(signature, buf);
      prettySignature = buf.toString();
    }

    return prettySignature;
  }

  /**
   * Text after the last ')': "(int)void" gives "void".
   */
  public String getReturnType() {
    String sig = getSignature();
    return sig.substring(sig.lastIndexOf(')') + 1);
  }

  /**
   * Text up to and including the last ')': "(int)void" gives "(int)".
   */
  public String getArgumentList() {
    String sig = getSignature();
    return sig.substring(0, sig.lastIndexOf(')') + 1);
  }

  /**
   * The copy starts with empty name caches. They are rebuilt on demand against the new dictionary.
   */
  DataMethod copy(DataDictionary dictionary) {
    DataMethod copy =
      new DataMethod(methodID, classID, methodName, signature, generic, dictionary);
    return copy;
  }

  /**
   * arrayCount is a one-element array so that the '[' count collected by the caller is used and
   * reset here. Example: count 2 with "int" adds "int[][]".
   */
  private void addType(String type, int[] arrayCount, ArrayList<String> list)
  {
    if ( arrayCount[0] > 0 ) {
      StringBuilder sb = new StringBuilder();
      sb.append(type);
      for(int i = 0; i < arrayCount[0]; i++)
        sb.append("[]");
      arrayCount[0] = 0;
      list.add(sb.toString());
    }
    else
      list.add(type);
  }

  /**
   * Lists parameter types only, with fully qualified names and no java.lang shortening. "()V"
   * gives an empty array.
   */
  public String [] getArgumentTypes() {

    ArrayList<String> list = new ArrayList<String>();

    // pending array dimensions, shared with addType
    int [] arrayCount = new int[1];

    for(int i = 1, n = signature.length();i < n; ) {

      char c;

      switch (c = signature.charAt(i++)) {

      case 'I': addType("int", arrayCount, list); break;

      case 'F': addType("float", arrayCount, list); break;

      case 'D': addType("double", arrayCount, list); break;

      case 'V': addType("void", arrayCount, list); break;

      case 'B': addType("byte", arrayCount, list); break;

      case 'C': addType("char", arrayCount, list); break;

      case 'S': addType("short", arrayCount, list); break;

      case 'Z': addType("boolean", arrayCount, list); break;

      case 'J': addType("long", arrayCount, list); break;

      case 'L':
        StringBuffer tmp = new StringBuffer();

        for (c = signature.charAt(i++); c != ';'; c = signature.charAt(i++))
          if (c == '/')
            tmp.append('.');
          else
            tmp.append(c);

        addType(tmp.toString(), arrayCount, list);
        break;
        
      case '[':
        arrayCount[0]++;
        break;
      }
      
      // ')' matches no case; stopping here keeps the return type out of the list.
      if ( c == ')' )
        break;
    }
    
    return list.toArray(new String[list.size()]);
  }
}
