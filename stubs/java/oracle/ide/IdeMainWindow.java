// Stand-in for the host IDE API: the main frame (menubar, editor area, dock area, log area, status bar).
package oracle.ide;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;

import oracle.ide.controller.MenuManager;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.log.LogPage;
import oracle.ide.view.View;

public class IdeMainWindow extends JFrame {
    public static final String ACTION_CATEGORY_NAVIGATE = "Navigate";
    public static final String ACTION_CATEGORY_VIEW = "View";

    /** The view of the IDE itself, in the context of the active project. */
    private final View ideView = new View() {
        public Context getContext() {
            Context context = new Context();
            context.setProject(Ide.getActiveProject());
            context.setView(this);
            return context;
        }
    };

    IdeMainWindow() {
        super("IDE");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JMenuBar bar = new JMenuBar();
        for (String id : new String[] { "File", "View", "Run", "Tools" })
            bar.add(MenuManager.getJMenu(id));
        setJMenuBar(bar);
        JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                        EditorManager.getEditorManager().getEditorArea(),
                                        DockStation.getDockStation().getDockArea());
        top.setResizeWeight(0.75);
        top.setDividerLocation(820);
        JSplitPane all = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, LogPage.getLogArea());
        all.setResizeWeight(0.75);
        all.setDividerLocation(540);
        getContentPane().add(all, BorderLayout.CENTER);
        getContentPane().add(Ide.getStatusBar().getComponent(), BorderLayout.SOUTH);
        setSize(1100, 750);
    }

    /** The shown editor, else the IDE's own view. */
    public View getLastActiveView() {
        Editor editor = EditorManager.getEditorManager().getActiveEditor();
        return editor != null ? editor : ideView;
    }
}
