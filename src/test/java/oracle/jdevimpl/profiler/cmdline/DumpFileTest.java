/*
 * Checks the command-line dump of a session file by writing small files with a DataOutputStream
 * and running DumpFile on them in a child JVM. Each file holds the four-byte "OJPR" magic, an int
 * version, then events written through their own write methods. dumpFile keeps the child's merged
 * output in the output field and returns its exit code, so a test calls it before reading output.
 * The tests pin the text layout: the magic, then "Version 4", then event lines, and exit code 1
 * with a message when the argument or the file is missing.
 */
package oracle.jdevimpl.profiler.cmdline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import oracle.jdeveloper.profiler.jvmti.Events;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DumpFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Text of the last dumpFile run; each assertion passes it as its message, so a failure shows
     * the whole dump.
     */
    private String output;

    /** Runs DumpFile in its own JVM, as it ends with System.exit on errors; returns the exit code. */
    private int dumpFile(String... args) throws Exception {
        // Four fixed slots hold the java launcher, "-cp", the class path and the main class; the
        // caller's arguments are copied after them from index 4.
        String[] command = new String[4 + args.length];
        // The child uses the same Java installation and class path as the test run, so DumpFile
        // and the event classes resolve in it.
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = DumpFile.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        // Standard error is merged into standard output, so messages such as "File not found" land
        // in output too.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the child cannot block on a full pipe
        // while the test waits for it.
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor();
    }

    @Test
    public void dumpsThroughConfiguration() throws Exception {
        File file = folder.newFile("session.opr");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("OJPR");
            out.writeInt(4);
            Events.BeginUseCaseEvent begin = new Events.BeginUseCaseEvent();
            begin.set(0, 1000L, (byte) 1);
            Events.TimeItemStartEvent item = new Events.TimeItemStartEvent();
            item.levelID = 1;
            Events.TimeItemTimeEvent time = new Events.TimeItemTimeEvent();
            time.time = 5000;
            Events.EndUseCaseEvent end = new Events.EndUseCaseEvent();
            end.set(2000L);
            Events.DefineClassEvent defineClass = new Events.DefineClassEvent();
            defineClass.set(2, "java.lang.String", "String.java", 0, 0, 0, (byte) 0);
            for (Events.AllEvents event : new Events.AllEvents[] { begin, new Events.BeginTimeReportEvent(),
                    item, time, new Events.EndTimeReportEvent(), end, new Events.BeginDashboardEvent(),
                    new Events.BeginDictionaryEvent(), defineClass, new Events.BeginConfigurationEvent(),
                    new Events.BeginCatalogEvent() }) {
                event.write(out);
            }
        }
        assertEquals(output, 0, dumpFile(file.getPath()));
        String[] lines = output.split("\\R");
        // Two prolog lines and ten event lines through BeginConfigurationEvent make 12; the
        // trailing BeginCatalogEvent adds no line.
        assertEquals(output, 12, lines.length);
        assertEquals("OJPR", lines[0]);
        assertEquals("Version 4", lines[1]);
        assertTrue(lines[2], lines[2].startsWith("BeginUseCaseEvent"));
        assertTrue(lines[5], lines[5].contains("time=5000"));
        assertTrue(lines[10], lines[10].contains("java.lang.String"));
        assertTrue(lines[11], lines[11].startsWith("BeginConfigurationEvent"));
    }

    @Test
    public void headerOnlyFileDumpsItsProlog() throws Exception {
        File file = folder.newFile("empty.opr");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("OJPR");
            out.writeInt(4);
        }
        assertEquals(output, 0, dumpFile(file.getPath()));
        // Splitting on \R and joining with "\n" makes the check hold whatever line separator the
        // child prints.
        assertEquals("OJPR\nVersion 4", String.join("\n", output.split("\\R")));
    }

    @Test
    public void usageAndMissingFile() throws Exception {
        // With no arguments the child prints its usage and exits with 1.
        assertEquals(1, dumpFile());
        assertTrue(output, output.startsWith("Usage:"));
        assertEquals(1, dumpFile(new File(folder.getRoot(), "none.opr").getPath()));
        assertTrue(output, output.startsWith("File not found"));
    }
}
