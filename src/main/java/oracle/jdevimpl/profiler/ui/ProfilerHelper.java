package oracle.jdevimpl.profiler.ui;

import java.net.URL;
import java.util.Collection;

import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.OffsetNavigationPoint;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.TextNode;
import oracle.ide.navigation.NavigationManager;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceName;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdevimpl.java.Context2ParserHelper;
import oracle.jdevimpl.profiler.ProfilerGlobals;

/**
 * This class provides static methods for profiler routines.
 *
 */
public final class ProfilerHelper{
  /**
   * Call this to open a source URL at given line number.
   * @param context The context of the current app
   * @param className The className of the class to open
   * @param methodName If non-null, open to the method
   * @param paramTypes The parameter types to locate a declared method
   */
  public static void jumpToSource(final Context context,
                                  final String className,
                                  final String methodName,
                                  final String[] paramTypes){
    // A class that cannot be resolved raises IllegalArgumentException rather than doing nothing.
    SourceClass sourceClass = getSourceClass(context, className);
    if (sourceClass == null)
      throw new IllegalArgumentException("Cannot find class: " + className);
    URL classURL = getURLForClass(sourceClass);
    CodeEditor codeEditor = openEditorToURL(context, classURL);
    // A null or empty method name selects the class declaration. A method that is not found leaves
    // the editor open without moving the caret.
    if (methodName == null || methodName.equals("")) {
      positionCaretToElement(codeEditor, sourceClass);
    } else {
      SourceMethod sourceMethod = findDeclaredMethod(sourceClass, methodName, paramTypes);
      if (sourceMethod != null) {
        positionCaretToElement(codeEditor, sourceMethod);
      }
    }
  }

  /**
   * Call this to open a source URL at given source element location.
   * @param context The context of the current app
   * @param srcElement The SourceElement to jump to
   */
  public static void jumpToSource(final Context context,
                                  final SourceElement srcElement) {
    // Only classes and methods are handled. A method opens the file of its enclosing class. Other
    // elements, or null, do nothing.
    SourceClass sClass = null;
    
    if (srcElement instanceof SourceClass)
      sClass = (SourceClass) srcElement;
    else if (srcElement instanceof SourceMethod)
      sClass = ((SourceMethod)srcElement).getEnclosingClass();
    if (sClass != null) {
      URL classURL = getURLForClass(sClass);
      CodeEditor codeEditor = openEditorToURL(context, classURL);
      if (sClass != null)
        positionCaretToElement(codeEditor, srcElement);
    }
  }
  
  /**
   * Opens an editor window to the line of a file.
   * @param context The context of the current app
   * @param url The url containing the file to navigate to
   * @param line The line number to position the caret to
   */
  public static void jumpToSource(final Context context,
                                  final URL url,
                                  final int line) {
    CodeEditor codeEditor = openEditorToURL(context, url);
    // The line is passed straight to the editor with no range check here.
    int offset = codeEditor.getLineStartOffset(line);
    codeEditor.setCaretPosition(offset);
  }
  
  /**
   * Returns a SourceClass for the specified class name. May throw an
   * IllegalArgumentException if no such class exists.
   * @param context The context of the current app
   * @param className The className of the SourceClass to retrieve
   * @return The SourceClass for the specified class
   */
  public static SourceClass getSourceClass(final Context context,
                                           final String className) {
    SourceClass sourceClass;
    Project project = Context2ParserHelper.getProject(context);
    JavaManager javaManager = JavaManager.getJavaManager(project);
    try {
      // A binary name such as "a.Outer$Inner" is looked up as "a.Outer.Inner".
      String dotClassName = className.replace('$', '.');
      JavaClass jClass = javaManager.getClass(dotClassName);
      // No inner class found -- try outer class
      if (jClass == null) {
        // Falls back to the text before the first '$', so "a.Outer$In$Deep" opens "a.Outer".
        int i = className.indexOf('$');
        if (i > -1) {
          String outerClassName = className.substring(0, i);
          jClass = javaManager.getClass(outerClassName);
        }
      }
      if (jClass == null)
        throw new IllegalArgumentException("Cannot find class: " + className);
      sourceClass = (SourceClass)jClass.getSourceElement();
    }
    catch (NullPointerException npe) {
      throw new IllegalArgumentException("Cannot find class: " + className);
    }
    return sourceClass;
  }
  
  /**
   * Returns the URL for the specified SourceClass.
   */
  public static URL getURLForClass(SourceClass sourceClass){
    SourceFile sourceFile = sourceClass.getOwningSourceFile();
    return sourceFile.getURL();
  }
  
  /**
   * Opens a code editor at the specified URL or gets the current editor if it
   * is already open. This method may throw an IllegalArgumentException if
   * the specified URL cannot be opened.
   * @param context The context of the current application.
   * @param url The location to open
   */
  public static CodeEditor openEditorToURL(final Context context,
                                           final URL url){
    try {
      Project project = Context2ParserHelper.getProject(context);
      TextNode textNode = (TextNode)NodeFactory.findOrCreate(url);
      EditorManager editorManager = EditorManager.getEditorManager();
      Context newContext = Context.newIdeContext(textNode);
      JavaManager.getJavaManager(project);
      // The new editor context uses the project that defines the URL, which may differ from the
      // caller's project.
      Project definingProject = JavaManager.getDefiningProject(context, url);
      newContext.setProject(definingProject);
      OpenEditorOptions openEditorOptions = new OpenEditorOptions(newContext, CodeEditor.class);
      return (CodeEditor)editorManager.openEditor(openEditorOptions);
    }
    catch (IllegalAccessException e) {
      throw new IllegalArgumentException("Cannot open URL: " + url);
    }
    catch (InstantiationException e) {
      throw new IllegalArgumentException("Cannot open URL: " + url);
    }
  }

  /**
   * Returns the SourceMethod that can be found in the declared methods of a
   * SourceClass.
   * @param sourceClass The class to find the method in
   * @param methodName The method to match
   * @param parameters An array of parameter types to match
   * @return The matching SourceMethod or null if none exists
   */
  public static SourceMethod findDeclaredMethod(final SourceClass sourceClass,
                                                final String methodName,
                                                final String[] parameters) {
    if (sourceClass == null)
      return null;

    // Methods are searched before constructors, and the first match wins. Elements that are not
    // SourceMethod instances are skipped. A constructor matches only if methodName equals its
    // getName().
    Collection<JavaMethod> methods = sourceClass.getDeclaredMethods();
    for (JavaMethod method : methods) {
      if (!(method instanceof SourceMethod))
        continue;
      if (_getSourceMethod((SourceMethod)method, methodName, parameters)) {
        return (SourceMethod)method;
      }
    }

    Collection<?> constructors = sourceClass.getDeclaredConstructors();
    for (Object method : constructors) {
      if (!(method instanceof SourceMethod))
        continue;
      if (_getSourceMethod((SourceMethod)method, methodName, parameters)) {
        return (SourceMethod)method;
      }
    }

    ProfilerGlobals.LOGGER.fine("ProfilerHelper.positionCaretToMethod TODO: cannot find method: " +
                                sourceClass.getName() + "." + methodName);
    return null;
  }

  /**
   * True only when the name matches and the qualified parameter types match in count and order.
   * For example, "foo" with {"java.lang.String", "int"} matches foo(String s, int n), and the
   * binary name "a.B$C" matches a parameter of type a.B.C. parameters must be non-null once the
   * name matches.
   */
  private static boolean _getSourceMethod(final SourceMethod method,
                                          final String methodName,
                                          final String[] parameters) {
    if (method.getName().equals(methodName)) {
      JavaType[] paramTypes = method.getParameterTypes();
      if (parameters.length != paramTypes.length)
        return false;
      for (int i = 0; i < paramTypes.length; i++) {
        if (!paramTypes[i].getQualifiedName().equals(parameters[i].replace('$', '.'))) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Selects from the element's name, or from the element start if it has no SourceName child, to
   * the element end. A navigation failure is printed, and the caret is still moved in the finally
   * block.
   */
  private static void positionCaretToElement(final CodeEditor codeEditor,
                                             final SourceElement sourceElement){
    int startOffset = sourceElement.getStartOffset();
    for (Object nameChild : sourceElement.getChildren()) {
      if (nameChild instanceof SourceName) {
        startOffset = ((SourceName)nameChild).getStartOffset();
        break;
      }
    }
    int endOffset = sourceElement.getEndOffset();

    NavigationManager mgr = NavigationManager.getNavigationManager();
    OffsetNavigationPoint point =
      new OffsetNavigationPoint(codeEditor.getContext(), startOffset, endOffset -
                                startOffset);
    try {
      if (mgr != null)
        mgr.navigateTo(point);
      else
        point.navigate();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      codeEditor.setCaretPosition(startOffset);
    }
  }
}
