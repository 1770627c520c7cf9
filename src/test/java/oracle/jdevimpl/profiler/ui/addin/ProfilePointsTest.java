/*
 * Checks profile points set from the code editor's gutter. A toggle inside a method records the
 * method's declaration line, nested class names, name and parameter types, and puts a mark in the
 * Profiler gutter column. The points outlive a closed editor, the Profile Points window lists
 * them, and MethodFilter turns enabled points into a filter string. ProfilePointManager is a
 * shared instance whose points persist across tests, so each test starts with a fresh project and
 * open editor and ends by removing every point and closing every editor.
 */
package oracle.jdevimpl.profiler.ui.addin;

import java.awt.Component;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;

import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.NodeFactory;
import oracle.javatools.data.HashStructure;
import oracle.javatools.editor.gutter.GutterColumn;
import oracle.javatools.editor.gutter.GutterMark;
import oracle.jdevimpl.profiler.TestSupport;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.util.MethodFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class ProfilePointsTest {
  /**
   * The trailing numbers count source lines from zero, the same numbering that togglePoint and the
   * gutter marks use.
   */
  private static final String SOURCE =
      "package p;\n" +                                       // 0
      "import java.util.List;\n" +                           // 1
      "public class Outer {\n" +                             // 2
      "  @Deprecated\n" +                                    // 3
      "  public Outer(int n) {\n" +                          // 4
      "  }\n" +                                              // 5
      "  static class Inner<T> {\n" +                        // 6
      "    void run(int a, String s, List<String> l) {\n" +  // 7
      "      a++;\n" +                                       // 8
      "    }\n" +                                            // 9
      "  }\n" +                                              // 10
      "}\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private CodeEditor editor;
  private final ProfilePointManager manager = ProfilePointManager.getInstance();

  @BeforeClass
  public static void addPluginToCodeEditors() {
    // Registered once for the class, so every code editor opened later carries
    // ProfilerEditorPlugin and its Profiler gutter column.
    CodeEditor.registerFactory(context -> Collections.singletonList(new ProfilerEditorPlugin()));
  }

  @Before
  public void openEditor() throws Exception {
    Context context = new Context();
    context.setProject(TestSupport.project(tmp.getRoot(), "p/Outer.java", SOURCE));
    // The node's URL points at the copy of the file under src in the temporary root.
    context.setNode(NodeFactory.findOrCreate(new File(tmp.getRoot(), "src/p/Outer.java").toURI().toURL()));
    editor = (CodeEditor)EditorManager.getEditorManager().openEditor(new OpenEditorOptions(context, CodeEditor.class));
  }

  @After
  public void clearPoints() {
    manager.removeAllProfilePoints();
    EditorManager.getEditorManager().closeEditors(EditorManager.getEditorManager().getAllEditors());
  }

  @Test
  public void aToggleInsideAMethodMarksItsNameLineAndASecondToggleRemovesIt() {
    manager.togglePoint(editor, 8);
    List<ProfilePoint> points = ProfilePointManager.getProfilePoints();
    assertEquals(1, points.size());
    ProfilePoint pp = points.get(0);
    assertEquals(7, pp.getLine());
    assertArrayEquals(new String[] { "Outer", "Inner" }, pp.getClassNames());
    assertEquals("run", pp.getMethodName());
    // Parameter types are stored fully qualified, and List<String> is stored without its type
    // argument.
    assertArrayEquals(new String[] { "int", "java.lang.String", "java.util.List" }, pp.getParamTypes());
    GutterColumn column = editor.getGutter().lookupGutterColumn("Profiler");
    GutterMark[] marks = column.lookupGutterMarks(7);
    assertEquals(1, marks.length);
    assertSame(pp, marks[0].getUserData());

    manager.togglePoint(editor, 7);
    assertTrue(ProfilePointManager.getProfilePoints().isEmpty());
    assertEquals(0, column.lookupGutterMarks(7).length);
  }

  @Test
  public void aReopenedFileMarksThePointOfAnAnnotatedMember() throws Exception {
    manager.togglePoint(editor, 3);
    EditorManager.getEditorManager().closeEditors(EditorManager.getEditorManager().getAllEditors());
    openEditor();
    // one mark per profiler plug-in that the open editor has
    GutterMark[] marks = editor.getGutter().lookupGutterColumn("Profiler").lookupGutterMarks(4);
    assertTrue(marks.length > 0);
    assertSame(ProfilePointManager.getProfilePoints().get(0), marks[0].getUserData());
  }

  @Test
  public void theProfilePointsWindowListsAPointWithSimpleParameterTypeNames() {
    manager.togglePoint(editor, 8);
    ProfilerPanel panel = new ProfilerPanel();
    panel.rebuildList();
    JList list = TestSupport.find(panel, JList.class, null);
    Component row = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0,
                                                                         false, false);
    // The class path is joined with dots, and parameters are shown by simple type names.
    assertEquals("p.Outer.Inner.run (int, String, List)", ((JLabel)row).getText());
  }

  @Test
  public void theMethodFilterNamesEnabledMethodsAndClassesWithoutGenerics() {
    manager.togglePoint(editor, 8);
    manager.togglePoint(editor, 2);
    manager.togglePoint(editor, 3);
    ProfilerConfiguration config = new ProfilerConfiguration(HashStructure.newInstance());
    StringBuilder filter = new StringBuilder();
    MethodFilter.getMethodFilter(config, filter);
    // Inner is written with $, the type parameter is dropped, method entries end in *, and the
    // entries appear in the order the points were toggled.
    assertEquals("p.Outer$Inner.run(int,java.lang.String,java.util.List)*,p.Outer.*,p.Outer.Outer(int)*",
                 filter.toString());

    manager.toggleEnable(editor, 8);
    assertFalse(ProfilePointManager.getProfilePoints().get(0).isEnabled());
    assertSame(ProfilePointManager.ProfileIcon.getIcon(ProfilePointManager.ProfileIcon.STATE.DISABLED),
               editor.getGutter().lookupGutterColumn("Profiler").lookupGutterMarks(7)[0].getIcon());
    filter.setLength(0);
    MethodFilter.getMethodFilter(config, filter);
    // The disabled run point drops out of the filter, and the other two entries remain.
    assertEquals("p.Outer.*,p.Outer.Outer(int)*", filter.toString());
  }
}
