/*
 * Tests that ProfilerHelper maps names from the profiler's views back to source. A binary class
 * name resolves to its SourceClass. A method name with erased, qualified parameter types resolves
 * to the declared SourceMethod. A method reference opens a code editor with the caret on that
 * method. Before each test a fresh project is built in a temporary folder, holding one file made
 * from SOURCE; after each test every open editor is closed.
 */
package oracle.jdevimpl.profiler.ui;

import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.jdevimpl.profiler.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class ProfilerHelperTest {
  /**
   * The text of p/Outer.java. The two run overloads differ only by parameter type, add takes a
   * generic and a nested type, and Inner has a constructor taking long.
   */
  private static final String SOURCE =
      "package p;\n" +
      "public class Outer {\n" +
      "  void run(int a) {}\n" +
      "  void run(String s) {}\n" +
      "  void add(java.util.List<String> l, Inner i) {}\n" +
      "  public static class Inner {\n" +
      "    Inner(long l) {}\n" +
      "  }\n" +
      "}\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private Context context;

  @Before
  public void makeProject() throws Exception {
    context = new Context();
    // TestSupport.project builds the project under the temporary root, with SOURCE stored as
    // p/Outer.java.
    context.setProject(TestSupport.project(tmp.getRoot(), "p/Outer.java", SOURCE));
  }

  @After
  public void closeEditors() {
    // jumpToSource leaves a code editor open, so without this step the next test's editor search
    // could find a stale one.
    EditorManager.getEditorManager().closeEditors(EditorManager.getEditorManager().getAllEditors());
  }

  @Test
  public void classesAreFoundByBinaryNameAndMethodsByQualifiedParameterTypes() {
    SourceClass inner = ProfilerHelper.getSourceClass(context, "p.Outer$Inner");
    assertEquals("Inner", inner.getName());
    // an anonymous class has no source class of its own: its outer class is used
    assertEquals("Outer", ProfilerHelper.getSourceClass(context, "p.Outer$1").getName());
    // An unknown class name must throw IllegalArgumentException; reaching fail means the lookup
    // returned normally.
    try {
      ProfilerHelper.getSourceClass(context, "p.Missing");
      fail();
    } catch (IllegalArgumentException expected) {
    }
    SourceClass outer = inner.getEnclosingClass();
    SourceMethod run = ProfilerHelper.findDeclaredMethod(outer, "run", new String[] { "java.lang.String" });
    // The found method starts where "void run(String" starts in SOURCE, so the String overload was
    // chosen and not the int one.
    assertEquals(SOURCE.indexOf("void run(String"), run.getStartOffset());
    // No run takes long, so the lookup yields null rather than the nearest overload.
    assertNull(ProfilerHelper.findDeclaredMethod(outer, "run", new String[] { "long" }));
    // the view's erased, binary parameter names
    SourceMethod add =
        ProfilerHelper.findDeclaredMethod(outer, "add", new String[] { "java.util.List", "p.Outer$Inner" });
    assertEquals(SOURCE.indexOf("void add"), add.getStartOffset());
    // A constructor is looked up under its class's simple name, here Inner taking long.
    assertTrue(ProfilerHelper.findDeclaredMethod(inner, "Inner", new String[] { "long" }).isConstructor());
  }

  @Test
  public void goToSourceOpensTheFileWithTheCaretOnTheMethodName() {
    ProfilerHelper.jumpToSource(context, "p.Outer", "run", new String[] { "java.lang.String" });
    CodeEditor editor = null;
    // The loop keeps the last CodeEditor among the open editors; after the After step, the one
    // jumpToSource opened is the only candidate.
    for (Editor e : EditorManager.getEditorManager().getAllEditors()) {
      if (e instanceof CodeEditor)
        editor = (CodeEditor)e;
    }
    assertNotNull(editor);
    assertEquals(3, editor.getCaretLine());
  }
}
