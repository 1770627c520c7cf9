/*
 * Covers FileSeriesEventSourceSink and the save path of DataModelProvider: reading the
 * SessionFiles sample series as one catalog, saving it to one file or onto itself, and refusing
 * files that are not sessions, are cut short or have an unknown version. Files are written by
 * SessionFiles or by file, which puts a four-byte magic and an int version before the given
 * events; open builds a sink with a fresh configuration. recorder turns the memory use case events
 * into "code" or "code value" strings, so a use case read back compares as one list. dump runs
 * DumpFile in this JVM with System.out captured.
 */
package oracle.jdevimpl.profiler.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.SessionFiles;
import oracle.jdevimpl.profiler.TestSupport;
import oracle.jdevimpl.profiler.cmdline.DumpFile;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.datamodel.count.CountMethodUseCaseData;
import oracle.jdevimpl.profiler.datamodel.time.TimeMethodUseCaseData;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opening, saving and refusing session files.
 */
public class FileSeriesEventSourceSinkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sequentialSeriesReadsAsOneSession() throws Exception {
        FileSeriesEventSourceSink sink = open(SessionFiles.writeSampleOps(folder.getRoot()));
        Catalog catalog = sink.getCatalog();
        assertEquals(3, catalog.getNumUseCases());
        // Worked example: the three use cases give types 0x1, 0x10 and 0x2, and their OR is 0x13,
        // the value the saved copy must keep.
        assertEquals(0x1 | 0x10 | 0x2, catalog.getTypes());
        assertFalse(catalog.isDirty());
        // the memory use case is in sample_2.ops: read from its position through its end
        List<String> events = new ArrayList<String>();
        sink.readUseCase(catalog.getUseCase(2), recorder(events));
        // Reading starts at the use case's position and stops after its end event. The
        // BeginUseCase entry carries its number 2, and the allocation entry carries its count.
        assertEquals("[23 2, 35, 39, 37 " + SessionFiles.ALLOCATED + ", 38, 36, 24]", events.toString());
    }

    @Test
    public void saveAsWritesRandomFileWithTheLabels() throws Exception {
        File dir = folder.getRoot();
        DataModelProvider provider = SessionFiles.open(SessionFiles.writeSampleOps(dir));
        // Relabelling a use case marks the session dirty; saveAs clears the flag again.
        provider.getEditorCommands().setUseCaseLabel("warm-up", 1);
        assertTrue(provider.isDirty());
        File opr = new File(dir, "saved.opr");
        provider.saveAs(opr.toURI().toURL());
        assertFalse(provider.isDirty());

        DataModelProvider saved = SessionFiles.open(opr);
        Catalog catalog = saved.getCatalog();
        assertEquals(3, catalog.getNumUseCases());
        assertEquals(0x13, catalog.getTypes());
        assertEquals("warm-up", catalog.getUseCase(1).getName());
        assertFalse(saved.isDirty());
        TreeUseCaseData time = data(SessionFiles.selectUseCase(saved, 0), TimeMethodUseCaseData.class);
        assertEquals(1000000, time.getUIDataModel(true).getTotal());
        TreeUseCaseData count = data(SessionFiles.selectUseCase(saved, 1), CountMethodUseCaseData.class);
        assertEquals(1, count.getUseCaseOrdinal());
        assertEquals(SessionFiles.COUNTS[0] + SessionFiles.COUNTS[1] + SessionFiles.COUNTS[2],
                     count.getUIDataModel(true).getTotal());

        // Save, as the node does it: onto the file itself
        saved.getEditorCommands().setUseCaseLabel("first", 0);
        assertTrue(saved.isDirty());
        // Saving onto the file that is open must keep both labels, the new one and the one already
        // saved.
        saved.saveAs(opr.toURI().toURL());
        catalog = SessionFiles.open(opr).getCatalog();
        assertEquals("first", catalog.getUseCase(0).getName());
        assertEquals("warm-up", catalog.getUseCase(1).getName());

        String dump = dump(opr);
        // The dump starts with the magic and the version, and ends with the configuration event.
        assertTrue(dump, dump.startsWith("OJPR" + System.lineSeparator() + "Version 4"));
        assertTrue(dump, dump.contains("MemoryAllocationEvent (37) levelID=3 classID=4 count=7 size=700"));
        assertTrue(dump, dump.contains("className=" + SessionFiles.BUFFER));
        assertTrue(dump, dump.trim().endsWith("BeginConfigurationEvent (32) keys=[] values=[]"));
    }

    @Test
    public void saveOfASequentialSeriesOntoItselfKeepsTheSession() throws Exception {
        File ops = SessionFiles.writeSampleOps(folder.getRoot());
        DataModelProvider provider = SessionFiles.open(ops);
        provider.getEditorCommands().setUseCaseLabel("warm-up", 1);
        provider.saveAs(ops.toURI().toURL());
        assertSavedSample(ops);
    }

    @Test
    public void saveOfARandomSeriesOfTwoFilesOntoItselfKeepsTheSession() throws Exception {
        File dir = folder.getRoot();
        File opr = new File(dir, "saved.opr");
        SessionFiles.open(SessionFiles.writeSampleOps(dir)).saveAs(opr.toURI().toURL());
        // a session of two files, as a large one is saved: the events go on in saved_1.opr
        int split = (int) open(opr).getCatalog().getUseCase(1).position;
        byte[] bytes = Files.readAllBytes(opr.toPath());
        Files.write(opr.toPath(), Arrays.copyOf(bytes, split));
        Files.write(new File(dir, "saved_1.opr").toPath(), Arrays.copyOfRange(bytes, split, bytes.length));

        DataModelProvider provider = SessionFiles.open(opr);
        provider.getEditorCommands().setUseCaseLabel("warm-up", 1);
        provider.saveAs(opr.toURI().toURL());
        assertSavedSample(opr);
        // and saved again from the same session
        provider.getEditorCommands().setUseCaseLabel("first", 0);
        // A second save from the same provider must still read back whole after the first save
        // replaced its files.
        provider.saveAs(opr.toURI().toURL());
        assertEquals("first", SessionFiles.open(opr).getCatalog().getUseCase(0).getName());
        assertSavedSample(opr);
    }

    /** The sample, saved with use case 1 labelled "warm-up", reads back with its times and memory events. */
    private static void assertSavedSample(File file) throws Exception {
        DataModelProvider saved = SessionFiles.open(file);
        assertEquals(3, saved.getCatalog().getNumUseCases());
        assertEquals("warm-up", saved.getCatalog().getUseCase(1).getName());
        TreeUseCaseData time = data(SessionFiles.selectUseCase(saved, 0), TimeMethodUseCaseData.class);
        assertEquals(1000000, time.getUIDataModel(true).getTotal());
        FileSeriesEventSourceSink sink = open(file);
        List<String> events = new ArrayList<String>();
        sink.readUseCase(sink.getCatalog().getUseCase(2), recorder(events));
        assertEquals("[23 2, 35, 39, 37 " + SessionFiles.ALLOCATED + ", 38, 36, 24]", events.toString());
    }

    @Test
    public void filesWithoutProfilerDataAreRefused() throws Exception {
        File text = folder.newFile("text.ops");
        java.nio.file.Files.write(text.toPath(), "hello, world".getBytes());
        assertOpenFails(text, Bundle.getString(255));
        // a random file with no room for a catalog in its last file
        File noCatalog = file("nocatalog.opr", "OJPR", 4);
        folder.newFile("nocatalog_1.opr");
        assertOpenFails(noCatalog, Bundle.getString(256));
        // a random file whose end is no catalog trailer
        assertOpenFails(file("notrailer.opr", "OJPR", 4), Bundle.getString(257));
    }

    @Test
    public void truncatedUseCaseIsAnImproperFile() throws Exception {
        Events.BeginUseCaseEvent begin = new Events.BeginUseCaseEvent();
        // The use case has no EndUseCaseEvent, so the catalog marks it unfinished and reading it
        // fails with message 259.
        begin.set(0, 1, (byte) 1);
        FileSeriesEventSourceSink sink = open(file("cut.ops", "OJPS", 4, begin, new Events.BeginTimeReportEvent(),
                                                   new Events.EndTimeReportEvent()));
        UseCase useCase = sink.getCatalog().getUseCase(0);
        assertFalse(useCase.isFinished());
        try {
            sink.readUseCase(useCase, new Events.SpecificHandlers());
            fail();
        } catch (IOException e) {
            assertEquals(Bundle.getString(259), e.getMessage());
        }
    }

    @Test
    public void unknownVersionIsReportedAndRefused() throws Exception {
        // The version message is shown in a dialog, which cannot open without a display.
        Assume.assumeFalse("the message is a dialog", GraphicsEnvironment.isHeadless());
        final String[] shown = new String[1];
        // The handler records the title and message of the dialog and disposes it, so the open
        // call can go on to throw.
        TestSupport.answerDialog(dialog -> {
            shown[0] = dialog.getTitle() + ": " + optionPane(dialog).getMessage();
            dialog.dispose();
        });
        assertOpenFails(file("future.ops", "OJPS", 5), Bundle.format(474, 5));
        assertEquals(Bundle.getString(475) + ": " + Bundle.format(474, 5), shown[0]);
    }

    /**
     * Searches the dialog's components depth first and returns the first JOptionPane found, or
     * null when there is none.
     */
    private static JOptionPane optionPane(Component component) {
        if (component instanceof JOptionPane)
            return (JOptionPane) component;
        if (component instanceof Container)
            for (Component child : ((Container) component).getComponents()) {
                JOptionPane pane = optionPane(child);
                if (pane != null)
                    return pane;
            }
        return null;
    }

    private static FileSeriesEventSourceSink open(File file) throws IOException {
        return new FileSeriesEventSourceSink(file.toURI().toURL(), false,
                                             new ProfilerConfiguration(HashStructure.newInstance()));
    }

    private static void assertOpenFails(File file, String message) throws Exception {
        try {
            open(file);
            fail(file.getName());
        } catch (IOException e) {
            assertEquals(message, e.getMessage());
        }
    }

    private File file(String name, String magic, int version, Events.AllEvents... events) throws IOException {
        File file = new File(folder.getRoot(), name);
        // With no events, the file holds only the magic and the version.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeBytes(magic);
        out.writeInt(version);
        for (Events.AllEvents event : events)
            event.write(out);
        out.close();
        return file;
    }

    private static Events.SpecificHandlers recorder(final List<String> events) {
        return new Events.SpecificHandlers() {
            // Each handler adds the byte code it is given, plus the use-case number or allocation
            // count, which keeps the order of events.
            public void handleEvent(byte code, Events.BeginUseCaseEvent event) { events.add(code + " " + event.number); }
            public void handleEvent(byte code, Events.BeginMemoryReportEvent event) { events.add("" + code); }
            public void handleEvent(byte code, Events.MemoryInitialEvent event) { events.add("" + code); }
            public void handleEvent(byte code, Events.MemoryAllocationEvent event) { events.add(code + " " + event.count); }
            public void handleEvent(byte code, Events.MemoryFreedEvent event) { events.add("" + code); }
            public void handleEvent(byte code, Events.EndMemoryReportEvent event) { events.add("" + code); }
            public void handleEvent(byte code, Events.EndUseCaseEvent event) { events.add("" + code); }
        };
    }

    private static TreeUseCaseData data(DataModel[] models, Class useCaseDataClass) {
        for (DataModel model : models)
            if (model.getTreeUseCaseData(useCaseDataClass) != null)
                return model.getTreeUseCaseData(useCaseDataClass);
        throw new AssertionError(useCaseDataClass);
    }

    /**
     * DumpFile exits the JVM on errors, so this runs it in-process only on files it can dump.
     * System.out is restored in finally, even when main throws.
     */
    private static String dump(File file) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            DumpFile.main(new String[] { file.getPath() });
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }
}
