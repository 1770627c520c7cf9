/*
 * Records where a profile point sits in a Java source file: its URL and line, plus the package,
 * class names, method name and qualified parameter types of the element it marks. The public
 * constructor fills these from a parser SourceMethod or SourceClass; for any other element those
 * four fields stay null. Equality and hashing use only URL and line, so two points on the same
 * line of the same file are equal whatever element they name. After a file rename, move updates
 * the package, URL and matching class names; clone gives the copy its own class-name list.
 */
package oracle.jdevimpl.profiler.ui.addin;

import java.net.URL;
import java.util.ArrayList;

import oracle.ide.Context;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFileSystemHelper;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceMethod;

public final class ProfilePoint implements Cloneable {
  private String       _methodName;
  private String       _packageName;
  /**
   * Ordered outermost first; a method in Inner nested in Outer gives [Outer, Inner].
   */
  private ArrayList<String>       _classNames;
  private String[]     _paramTypes;
  private URL          _url;
  private Context     _context;
  private int          _line;

  // The following fields are not final.
  private boolean      _isEnabled = true;
  private boolean      _isConstructor = false;
  /**
   * True when the element's class or any class enclosing it is anonymous.
   */
  private boolean      _isAnonymous;

  /**
   * Gives the fallback copy in clone a fresh empty list; clone then sets every field.
   */
  private ProfilePoint() {
    _classNames = new ArrayList<String>();
  }

  public ProfilePoint(Context context, final URL url, final int line, final SourceElement element) {
    _classNames = new ArrayList<String>();
    _url = url;
    _line = line;
    _context = context;
    if (element instanceof  SourceMethod) {
      final SourceMethod sMethod = (SourceMethod)element;
      _methodName = sMethod.getName();
      _isConstructor = sMethod.isConstructor();

      // Load the SourceClass tree into the list of class names, outermost first.
      SourceClass sClass = sMethod.getEnclosingClass();
      // The package is read from the method's direct enclosing class before the loop walks
      // outward.
      _packageName = sClass.getPackageName();
      while (sClass != null) {
        // Inserting at index 0 while walking outward reverses the walk: Inner is visited first,
        // then Outer, and the list ends as [Outer, Inner].
        _classNames.add(0, sClass.getName());
        // Once any level is anonymous the flag stays true for the rest of the walk.
        if (!_isAnonymous) {
          _isAnonymous = sClass.isAnonymous();
        }
        sClass = sClass.getEnclosingClass();
      }

      // Load in the types of the method parameters into a String[].
      final JavaType[] types = sMethod.getParameterTypes();
      _paramTypes = new String[types.length];
      for (int i = 0; i < types.length; i++) {
        _paramTypes[i] = types[i].getQualifiedName();
      }
    }
    else if (element instanceof SourceClass) {
      SourceClass sClass = (SourceClass)element;
      _isAnonymous = sClass.isAnonymous();
      _packageName = sClass.getPackageName();

      // Load the SourceClass tree into the list of class names, outermost first.
      while (sClass != null) {
        _classNames.add(0, sClass.getName());
        if (!_isAnonymous) {
          _isAnonymous = sClass.isAnonymous();
        }
        sClass = sClass.getEnclosingClass();
      }
      // A class-level point gets an empty method name and an empty parameter array, so neither
      // getter returns null for it.
      _methodName = "";
      _paramTypes = new String[0];
    }
  }

  public Context getContext() {
    return _context;
  }
  
  public int getLine() {
    return _line;
  }
  
  public void setLine(int line) {
	  _line = line;
  }

  public URL getURL() {
    return _url;
  }
  
  /**
   * Entries equal to the old file name are replaced by the new name, and other names such as
   * nested classes are kept; the package and URL are always replaced.
   */
  void move(final URL url, final String packageName) {
	  final URLFileSystemHelper newUrlHelper = URLFileSystem.findHelper(url);
	  final URLFileSystemHelper oldUrlHelper = URLFileSystem.findHelper(_url);
	  final String newName = newUrlHelper.getName(url);
	  final String oldName = oldUrlHelper.getName(_url);
	  if (!newName.equals(oldName)) {
		  final ArrayList<String> newClassNames = new ArrayList<String>(_classNames.size());
		  for(String className:_classNames) {
			  if (className.equals(oldName)) {
				  newClassNames.add(newName);
			  }
			  else {
				  newClassNames.add(className);
			  }
		  }
		  _classNames = newClassNames;
	  }
	  _packageName = packageName;
	  _url = url;
  }

  public boolean isConstructor() {
    return _isConstructor;
  }

  public boolean isAnonymous() {
    return _isAnonymous;
  }

  public String getPackageName() {
    return _packageName;
  }

  public String[] getClassNames() {
    // Returns a new array, so callers cannot change the stored list.
    return _classNames.toArray(new String[_classNames.size()]);
  }

  public String getMethodName() {
    return _methodName;
  }

  public String[] getParamTypes() {
    // Copies the array so callers cannot change the stored types.
    final String[] retParams = new String[_paramTypes.length];
    System.arraycopy(_paramTypes, 0, retParams, 0, _paramTypes.length);
    return retParams;
  }

  public ProfilePoint clone() {
    ProfilePoint pp;
    try {
      pp = (ProfilePoint)super.clone();
    }
    catch (CloneNotSupportedException cse) {
      pp = new ProfilePoint();
    }
    pp._isEnabled = _isEnabled;
    pp._line = _line;
    pp._packageName = _packageName;
    // super.clone() shares the list, so the copy needs its own.
    pp._classNames = new ArrayList<String>();
    for(final String className:_classNames) {
      pp._classNames.add(className);
    }
    pp._methodName = _methodName;
    // The parameter array stays shared with the original; this class assigns it only in the
    // constructor, and getParamTypes returns copies.
    pp._paramTypes = _paramTypes;
    pp._context = _context;
    pp._isConstructor = _isConstructor;
    pp._url = _url;
    pp._isAnonymous = _isAnonymous;
    return pp;
  }

  public boolean isEnabled() {
    return _isEnabled;
  }

  void setEnabled(boolean enable) {
    _isEnabled = enable;
  }

  public boolean equals(Object o) {
    boolean isEqual = false;
    if (o instanceof ProfilePoint) {
      final ProfilePoint pp = (ProfilePoint)o;
      // Delegates to isProfiling, so equal means the same URL and line, whatever element each
      // point names.
      isEqual = pp.isProfiling(_url,_line);
    }
    return isEqual;
  }

  public boolean isProfiling(final URL url, final int line) {
	// The primary reason that a profile point is
    // tracking is because the line number and url matches.
    return (line == _line && url.equals(_url));
  }

  public int hashCode() {
    return (_url.toString() + _line).hashCode();
  }
}
