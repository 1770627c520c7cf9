/*
 * Tests the heap-snapshot preprocessor Process of this package against a dump of a known object
 * graph. A child JVM holds three Items that share one Shared, keeps a weak reference to that
 * Shared and a stack-local Local, then dumps its heap once for every test. Each test runs Process
 * as a child JVM or in process through Process.run. The output is read back with RefDictionary and
 * a DataDictionary, filled either from the .ops file the preprocessor writes or from a class table
 * the test builds. Shared helpers find class IDs, static field references, single references and
 * dominator chains.
 */
package oracle.jdevimpl.profiler.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.management.ManagementFactory;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;

import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.datamodel.DataDictionary;
import oracle.jdevimpl.profiler.datamodel.refs.BackRef;
import oracle.jdevimpl.profiler.datamodel.refs.DomRef;
import oracle.jdevimpl.profiler.datamodel.refs.ForwardRef;
import oracle.jdevimpl.profiler.datamodel.refs.RefDictionary;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Inside this package the simple name Process means the preprocessor, so the JDK process type has
 * to be written as java.lang.Process.
 */
public class ProcessTest {

    /** Run in a child JVM: holds a graph built on purpose and dumps its heap to args[0]. */
    public static class Holder {
        /**
         * Static, so the dump reaches the Items through a static field of Holder's class object,
         * which is what staticField looks up.
         */
        static final ArrayList<Item> LIST = new ArrayList<Item>();
        static WeakReference<Shared> weak;

        /**
         * Builds the graph, makes a Local, dumps only live objects, then fences the Local so it is
         * still on the stack during the dump.
         */
        public static void main(String[] args) throws Exception {
            build();
            Local local = new Local();
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(args[0], true);
            // Without this fence the JIT could treat local as dead and collect it before the live
            // dump, and the stack-root checks would find no Local.
            Reference.reachabilityFence(local);
        }

        /**
         * Kept in its own method so that after it returns the Shared is held only by the three
         * Items and the weak reference, not by any stack local.
         */
        static void build() {
            Shared shared = new Shared();
            for (int i = 0; i < 3; i++) {
                LIST.add(new Item(shared));
            }
            weak = new WeakReference<Shared>(shared);
        }
    }

    /**
     * The test finds the reference from an Item to the Shared by this field's name, child.
     */
    static class Item {
        final Shared child;

        Item(Shared child) {
            this.child = child;
        }
    }

    static class Shared {
        final byte[] payload = new byte[1000];
    }

    /**
     * Has no fields and serves only as a stack-held object. The class-table test leaves it out of
     * the table on purpose.
     */
    static class Local {
    }

    /**
     * A class rule, so the one dump made in makeDump is shared by all tests. Tests that alter it
     * work on copies with other names.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static File dir, dump;

    @BeforeClass
    public static void makeDump() throws Exception {
        dir = folder.getRoot();
        dump = new File(dir, "heap.hprof");
        assertEquals(0, java(Holder.class.getName(), dump.getPath()).waitFor());
    }

    /**
     * Uses the same java.home and class path, so the child can load the test classes. stderr is
     * merged into stdout, so callers read a single stream.
     */
    private static java.lang.Process java(String... args) throws Exception {
        ArrayList<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        for (String arg : args) {
            cmd.add(arg);
        }
        return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }

    /** The preprocessor run as DataModelRefs runs it, then read back as the References view does. */
    @Test
    public void snapshotOfHeapDump() throws Exception {
        // The test expects the preprocessor to write snapshot-0-1.ops next to the .tmp path it is
        // given.
        String out = new File(dir, "snapshot-0-1.tmp").getPath();
        java.lang.Process run = java(Process.class.getName(), dump.getPath(), out);
        // All output is read before waitFor, so a full pipe cannot stall the child. The output
        // becomes the assertion message.
        String output = new String(run.getInputStream().readAllBytes());
        assertEquals(output, 0, run.waitFor());
        assertTrue(output, output.startsWith("status: "));

        DataDictionary dictionary = new DataDictionary();
        DataInputStream ops = new DataInputStream(new BufferedInputStream(
            new FileInputStream(new File(dir, "snapshot-0-1.ops"))));
        // The .ops file starts with the four bytes OJPS and then the int 4, before any events.
        byte[] magic = new byte[4];
        ops.readFully(magic);
        assertEquals("OJPS", new String(magic));
        assertEquals(4, ops.readInt());
        // Replaying the events defines the classes and their field names in the dictionary, which
        // the name lookups below need.
        Events events = new Events();
        events.addEventHandler(dictionary);
        events.readFully(ops);
        ops.close();
        RefDictionary refs = new RefDictionary(out, dictionary);

        int item = classId(refs, dictionary, Item.class.getName());
        int shared = classId(refs, dictionary, Shared.class.getName());
        int holder = classId(refs, dictionary, Holder.class.getName());
        assertEquals(3, refs.getNumObjects(item));
        assertEquals(1, refs.getNumObjects(shared));
        assertEquals(3, refs.getClassData(item)[0]);

        // The list and the weak reference, through the static fields of Holder's class object
        ForwardRef list = staticField(refs, dictionary, holder, "LIST");
        // The dictionary gives the list's class as java.util.ArrayList, so the static field LIST
        // resolved to the list itself and not to some other object.
        ForwardRef weak = staticField(refs, dictionary, holder, "weak");
        assertEquals("java.util.ArrayList", dictionary.getClass(list.classID).getName());

        // Each item holds the shared child in its field "child"; the weak reference in "referent"
        int sharedObject = refs.getObjects(shared)[0];
        // For each of the three Items, the reference to the single Shared must have refType 2,
        // name the field child, and have the list somewhere on the Item's dominator chain.
        for (int object : refs.getObjects(item)) {
            ForwardRef child = find(refs.getReferences(item, object), shared, sharedObject);
            assertEquals(2, child.refType);
            assertEquals("child", dictionary.getClass(item).getFieldName(child.refIndex));
            assertTrue(dominatedBy(refs, item, object, list));
        }
        ForwardRef referent = find(refs.getReferences(weak.classID, weak.objectID), shared, sharedObject);
        assertEquals("referent", dictionary.getClass(weak.classID).getFieldName(referent.refIndex));
        // The referent of the weak reference must not count as strong, so it cannot give the weak
        // reference a path that dominates the Shared.
        assertFalse(refs.isStrongReference(weak.classID, referent.refType, referent.refIndex));

        // The list, not one holder or the weak reference, dominates the shared child
        DomRef dominator = refs.getDominator(shared, sharedObject);
        // Three Items share the Shared, so none of them alone can be its immediate dominator.
        assertNotEquals(item, dominator.classID);
        assertTrue(dominatedBy(refs, shared, sharedObject, list));
        assertTrue(refs.getData(list.classID, list.objectID)[2] >= 7);

        // A path back to a GC root, one step nearer at each back reference
        int classID = shared, objectID = sharedObject;
        // Walks toward a root by taking, at each step, any back reference exactly one step nearer.
        // For example, from distance 4 it moves to 3, 2 and 1, then stops with the node at
        // distance 1. A missing step fails the assertion.
        int distance = refs.getDistanceFromRoot(classID, objectID);
        while (distance > 1) {
            boolean stepped = false;
            for (BackRef b : refs.getBackReferences(classID, objectID)) {
                if (refs.getDistanceFromRoot(b.classID, b.objectID) == distance - 1) {
                    classID = b.classID;
                    objectID = b.objectID;
                    stepped = true;
                    break;
                }
            }
            assertTrue(stepped);
            distance--;
        }
        // The node at distance 1 belongs to class ID 0. The helpers treat such entries as GC roots
        // and pass their objectID to getRootReferenceType.
        assertEquals(0, classID);
        assertTrue(refs.getRootReferenceType(objectID) >= 21);

        // The local variable of the dumping thread is a stack root
        int local = classId(refs, dictionary, Local.class.getName());
        // Relies on the first back reference of the only Local being its root.
        BackRef root = refs.getBackReferences(local, refs.getObjects(local)[0])[0];
        assertEquals(0, root.classID);
        // 24 is the root type this test and the root helper take for a stack root.
        assertEquals(24, refs.getRootReferenceType(root.objectID));
        refs.close();
    }

    /**
     * A heap snapshot of the agent: the dump with the agent's class table after it. Its classes keep
     * the agent's IDs and field numbers (here each class's own fields in the reverse order of the
     * dump); a class the table lacks counts as its superclass.
     */
    @Test
    public void snapshotWithTheAgentsClassTable() throws Exception {
        // Parses the same dump in process; the lambda discards its progress text.
        HprofReader dumped = new HprofReader(dump.getPath(), text -> { });
        dumped.read();
        DataDictionary dictionary = new DataDictionary();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream table = new DataOutputStream(bytes);
        // The count is one less than the dump's classes because exactly the Local class is skipped
        // below.
        table.writeInt(dumped.classes.size() - 1);
        // superFirst order defines each superclass in the dictionary before its subclasses.
        for (int c : dumped.superFirst) {
            HprofReader.ClassInfo ci = dumped.classes.get(c);
            if (Process.className(ci.name).equals(Local.class.getName())) {
                continue;
            }
            // java.lang.Class gets ID 1, the class whose objects staticField searches. Every other
            // class gets 1000 plus its index, so index 7 becomes 1007.
            int id = c == dumped.classClassIndex ? 1 : 1000 + c;
            String[] fields = new String[ci.fieldNames.length + ci.staticNames.length];
            // Instance fields come first in reverse, then statics in reverse. With fields a, b and
            // statics s, t this gives b, a, t, s.
            for (int f = 0; f < fields.length; f++) {
                fields[f] = f < ci.fieldNames.length ? ci.fieldNames[ci.fieldNames.length - 1 - f]
                    : ci.staticNames[fields.length - 1 - f];
            }
            // Each table entry is the ID, the raw dump name, the field count and then the names
            // written in the loop below.
            table.writeInt(id);
            table.writeUTF(ci.name);
            table.writeShort(fields.length);
            Events.DefineClassEvent define = new Events.DefineClassEvent();
            // The superclass uses the same 1000-plus scheme, or 0 when there is none. Names
            // starting with [ get kind 2.
            define.set(id, Process.className(ci.name), "", ci.superIndex < 0 ? 0 : 1000 + ci.superIndex, 0, 0,
                       (byte) (ci.name.startsWith("[") ? 2 : 0));
            dictionary.handleEvent((byte) 0, define);
            Events.DefineClassNumFieldsEvent numFields = new Events.DefineClassNumFieldsEvent();
            numFields.set(id, fields.length);
            dictionary.handleEvent((byte) 0, numFields);
            for (int f = 0; f < fields.length; f++) {
                table.writeUTF(fields[f]);
                Events.DefineClassFieldEvent field = new Events.DefineClassFieldEvent();
                field.set(id, f, fields[f]);
                dictionary.handleEvent((byte) 0, field);
            }
        }
        File opi = new File(dir, "heap.opi");
        Files.copy(dump.toPath(), opi.toPath());
        // Opening in append mode places the class-table record after the copied dump: the tag
        // byte, an int 0, the payload length and then the payload.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(opi, true))) {
            out.writeByte(HprofReader.CLASS_TABLE);
            out.writeInt(0);
            out.writeInt(bytes.size());
            bytes.writeTo(out);
        }
        String out = new File(dir, "snapshot-1-1.tmp").getPath();
        assertEquals(0, Process.run(new String[] { opi.getPath(), out }));
        // With a class table in the input, the preprocessor writes no .ops file, so the dictionary
        // built above has to serve instead.
        assertFalse(new File(dir, "snapshot-1-1.ops").exists());
        RefDictionary refs = new RefDictionary(out, dictionary);

        int item = classId(refs, dictionary, Item.class.getName());
        int shared = classId(refs, dictionary, Shared.class.getName());
        int holder = classId(refs, dictionary, Holder.class.getName());
        // IDs of at least 1000 show that the table's IDs were used, not IDs the preprocessor
        // assigned itself.
        assertTrue(item >= 1000 && shared >= 1000);
        assertEquals(3, refs.getNumObjects(item));
        ForwardRef list = staticField(refs, dictionary, holder, "LIST");
        ForwardRef weak = staticField(refs, dictionary, holder, "weak");
        assertEquals("java.util.ArrayList", dictionary.getClass(list.classID).getName());
        int sharedObject = refs.getObjects(shared)[0];
        ForwardRef child = find(refs.getReferences(item, refs.getObjects(item)[0]), shared, sharedObject);
        assertEquals("child", dictionary.getClass(item).getFieldName(child.refIndex));
        ForwardRef referent = find(refs.getReferences(weak.classID, weak.objectID), shared, sharedObject);
        assertFalse(refs.isStrongReference(weak.classID, referent.refType, referent.refIndex));
        assertTrue(dominatedBy(refs, shared, sharedObject, list));
        // The local object is an instance of its superclass, java.lang.Object
        int object = classId(refs, dictionary, Object.class.getName());
        assertEquals(0, root(refs, object).classID);
        refs.close();
    }

    /** The stack root among the back references of an object of the class. */
    private static BackRef root(RefDictionary refs, int classID) throws Exception {
        for (int object : refs.getObjects(classID)) {
            for (BackRef b : refs.getBackReferences(classID, object)) {
                if (b.classID == 0 && refs.getRootReferenceType(b.objectID) == 24) {
                    return b;
                }
            }
        }
        throw new AssertionError("no stack root");
    }

    @Test
    public void missingInput() {
        // A missing input file must make run return 1.
        assertEquals(1, Process.run(new String[] { new File(dir, "none.hprof").getPath(), new File(dir, "x.tmp").getPath() }));
    }

    @Test
    public void truncatedDump() throws Exception {
        File cut = new File(dir, "cut.hprof");
        Files.copy(dump.toPath(), cut.toPath());
        try (RandomAccessFile file = new RandomAccessFile(cut, "rw")) {
            // Cutting the copy to half its length leaves the dump incomplete, for which run must
            // return 2.
            file.setLength(file.length() / 2);
        }
        assertEquals(2, Process.run(new String[] { cut.getPath(), new File(dir, "cut.tmp").getPath() }));
    }

    /**
     * Linear search by class name over the classes the snapshot holds. It fails the test when the
     * name is absent.
     */
    private static int classId(RefDictionary refs, DataDictionary dictionary, String name) {
        for (int id : refs.getClasses()) {
            if (name.equals(dictionary.getClass(id).getName())) {
                return id;
            }
        }
        throw new AssertionError("no class " + name);
    }

    private static ForwardRef staticField(RefDictionary refs, DataDictionary dictionary, int classID, String name)
        throws Exception {
        // Static fields are searched among the references of object classID of class 1, keeping
        // those of refType 8 whose refIndex names the field.
        for (ForwardRef ref : refs.getReferences(1, classID)) {
            if (ref.refType == 8 && name.equals(dictionary.getClass(classID).getStaticFieldName(ref.refIndex))) {
                return ref;
            }
        }
        throw new AssertionError("no static field " + name);
    }

    private static ForwardRef find(ForwardRef[] refs, int classID, int objectID) {
        for (ForwardRef ref : refs) {
            if (ref.classID == classID && ref.objectID == objectID) {
                return ref;
            }
        }
        throw new AssertionError("no reference to " + classID + "," + objectID);
    }

    private static boolean dominatedBy(RefDictionary refs, int classID, int objectID, ForwardRef dominator)
        throws Exception {
        // Follows immediate dominators until getDominator returns null. It is true only when both
        // IDs of some link match.
        for (DomRef d = refs.getDominator(classID, objectID); d != null; d = refs.getDominator(d.classID, d.objectID)) {
            if (d.classID == dominator.classID && d.objectID == dominator.objectID) {
                return true;
            }
        }
        return false;
    }
}
