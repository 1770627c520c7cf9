/*
 * Runs the stand-alone viewer's main on a time.ops session file written by SessionFiles and checks
 * the frame it opens: its title, its size, the column headers, the times in each row and the bar
 * percentages. The row, header and percent helpers and the method labels come from
 * ProfilerTablePanelTest. The time-stack column preferences are reset before and after the test,
 * so a sort column or order left by another test cannot change the headers. Every Swing read goes
 * through onEdt, which runs it on the event dispatch thread.
 */
package oracle.jdevimpl.profiler.ui;

import static oracle.jdevimpl.profiler.ui.ProfilerTablePanelTest.FILL;
import static oracle.jdevimpl.profiler.ui.ProfilerTablePanelTest.MAIN;
import static oracle.jdevimpl.profiler.ui.ProfilerTablePanelTest.RUN;
import static oracle.jdevimpl.profiler.ui.ProfilerTablePanelTest.headers;
import static oracle.jdevimpl.profiler.TestSupport.onEdt;
import static oracle.jdevimpl.profiler.ui.ProfilerTablePanelTest.percent;
import static oracle.jdevimpl.profiler.ui.ProfilerTablePanelTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTable;

import oracle.jdevimpl.profiler.SessionFiles;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The stand-alone viewer shows the Call Stacks view of use case 0 of a session file.
 */
public class ProfilerMainTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The frame that main opened, kept so that close can dispose it; it stays null if the test
     * failed before finding it.
     */
    private JFrame frame;

    @After
    public void close() throws Exception {
        if (frame != null)
            onEdt(() -> { frame.dispose(); return null; });
        // Resetting again keeps this test's column settings out of later tests.
        ProfilerTablePanelTest.resetPrefs();
    }

    @Test
    public void showsCallStacksOfUseCaseZero() throws Exception {
        // The reset must come before main, so the view starts sorted by CPU time with the default
        // column order.
        ProfilerTablePanelTest.resetPrefs();
        File file = SessionFiles.writeTimeOps(folder.getRoot());
        ProfilerMain.main(new String[] { file.getPath() });
        // main returns nothing pointing at its window, so the frame is found among all frames by
        // its title and visibility.
        frame = onEdt(() -> {
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && "Profiler".equals(f.getTitle()))
                    return (JFrame) f;
            return null;
        });
        assertNotNull(frame);
        assertEquals("750x450", frame.getWidth() + "x" + frame.getHeight());
        // The content pane's first component is the table panel that main built.
        ProfilerTablePanel panel = (ProfilerTablePanel) frame.getContentPane().getComponent(0);

        assertEquals("[CPU %, CPU (us), CPU Shallow (us), Blocked (us), Blocked Shallow (us), Wait (ms), "
                     + "Wait Shallow (us), Elapsed (ms), Elapsed Shallow (us)]", headers(panel).toString());
        // Expanding the first row lists the rows under the thread group.
        onEdt(() -> { panel.getTree().expandRow(0); return null; });
        // CPU, wait and elapsed times (ns) of each row: the thread takes its top method's times,
        // a method adds those of the methods it calls
        assertEquals("[ThreadGroup 1 main 650000 1050000 1300000, Thread 1 main 650000 1050000 1300000, "
                     + MAIN + " 650000 1050000 1300000, " + RUN + " 500000 125000 1000000, "
                     + FILL + " 50000 900000 100000]",
                     rows(panel, Column.CPU_TIME, Column.WAIT_TIME, Column.ELAPSED_TIME).toString());
        // the bar graph shows each row's share of the total CPU time
        JTable table = (JTable) panel.getStripeProvider();
        // The bars are shares of main's 650000 ns of CPU. For main, 650000/650000 gives 100%. For
        // run, 500000/650000 = 76.9 shows as 76%. For fill, 50000/650000 = 7.69 shows as 7%. The
        // shown value is cut down, not rounded.
        assertEquals("[100%, 76%, 7%]", onEdt(() -> Arrays.asList(percent(table, 2, 0), percent(table, 3, 0),
                                                              percent(table, 4, 0))).toString());
    }
}
