package oracle.jdevimpl.profiler.snapshot;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.ProfilerConstants;

/**
 * The heap snapshot preprocessor, run as a separate JVM: "Process in out" reads the heap dump
 * "in" (hprof format) and writes the snapshot "out" that RefDictionary reads, and beside it, with
 * the extension ".ops", the class and field names as Define events. It prints "status: text"
 * lines while it works and exits with 0, or with the error codes DataModelRefs knows: 1 input
 * not opened, 2 input not read (or not a heap dump), 3 output not opened, 4 output not written,
 * 5 out of memory, 6 stack overflow, 7 illegal arguments, 8 other errors.
 *
 * Snapshot IDs: classID 0 holds the root pseudo objects, 1 is java.lang.Class whose objects are
 * the class objects with the classID of their class as objectID, and the dump's classes follow
 * from 2, each superclass before its subclasses. Every other object has its node number plus 1
 * as objectID; the root pseudo objects come last, one per root kind. A heap snapshot of the
 * profiling agent carries the agent's class table (see HprofReader): its classes keep the
 * agent's classIDs, which the session already knows, so no ".ops" file is written for it. With
 * the agent's object IDs as well, every other object has its ID for the session as objectID, the
 * same in each snapshot of the session, and the root pseudo objects take the last IDs below
 * Integer.MAX_VALUE.
 */
public class Process {

    private static final HprofReader.Status STATUS = new HprofReader.Status() {
        public void status(String text) {
            System.out.println("status: " + text);
            System.out.flush();
        }
    };

    private final HprofReader h;
    private final HeapAnalysis a;
    /** ClassInfo index of each classID; -1 for classID 0. */
    private int[] indexById;
    /** The objectID of the first root pseudo object. */
    private final int firstRoot;

    Process(HprofReader h, HeapAnalysis a) {
        this.h = h;
        this.a = a;
        firstRoot = h.objectIds == null ? h.numObjects + 1 : Integer.MAX_VALUE - HprofReader.NUM_ROOT_KINDS;
    }

    public static void main(String[] args) {
        System.exit(run(args));
    }

    static int run(String[] args) {
        if (args.length != 2) {
            System.err.println("usage: Process <heap dump> <snapshot>");
            return 7;
        }
        DataOutputStream opd = null, ops = null;
        try {
            HprofReader reader;
            try {
                reader = new HprofReader(args[0], STATUS);
            } catch (IOException e) {
                return error(1, e);
            }
            try {
                opd = open(args[1]);
            } catch (IOException e) {
                return error(3, e);
            }
            try {
                reader.read();
            } catch (IOException e) {
                return error(2, e);
            }
            try {
                ops = reader.table == null ? open(replaceExtension(args[1], ".ops")) : null;
            } catch (IOException e) {
                return error(3, e);
            }
            HeapAnalysis analysis = new HeapAnalysis(reader);
            analysis.run(STATUS);
            try {
                Process process = new Process(reader, analysis);
                STATUS.status("Writing snapshot");
                process.writeSnapshot(opd);
                opd.close();
                if (ops != null) {
                    process.writeDictionary(ops);
                    ops.close();
                }
            } catch (IOException e) {
                return error(4, e);
            }
            STATUS.status("Snapshot done");
            return 0;
        } catch (OutOfMemoryError e) {
            return error(5, e);
        } catch (StackOverflowError e) {
            return error(6, e);
        } catch (Throwable t) {
            return error(8, t);
        } finally {
            close(opd);
            close(ops);
        }
    }

    private static int error(int code, Throwable t) {
        System.err.println("Heap snapshot preprocessor: " + t);
        return code;
    }

    private static DataOutputStream open(String path) throws IOException {
        return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path), 1 << 16));
    }

    private static void close(DataOutputStream out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            // already reported, or the output is complete
        }
    }

    /** The same rule as DataModelRefs uses to find the file: the last '.' starts the extension. */
    static String replaceExtension(String path, String extension) {
        int pos = path.lastIndexOf('.');
        return (pos < 0 ? path : path.substring(0, pos)) + extension;
    }

    /**
     * Gives the classIDs, each superclass first, java.lang.Class 1, unless the agent's table gave
     * them; returns the number of IDs, some of which may be unused.
     */
    private int assignClassIds() {
        int next = 2;
        for (int c : h.superFirst) {
            if (h.table == null) {
                h.classes.get(c).id = c == h.classClassIndex ? 1 : next++;
            }
            next = Math.max(next, h.classes.get(c).id + 1);
        }
        indexById = new int[next];
        Arrays.fill(indexById, -1);
        for (int c = 0; c < h.classes.size(); c++) {
            if (!h.classes.get(c).folded) {
                indexById[h.classes.get(c).id] = c;
            }
        }
        return next;
    }

    private int classId(int node) {
        if (node >= h.numObjects) {
            return 0;
        }
        return h.isClassObject(node) ? 1 : h.classes.get(h.nodeClass[node]).id;
    }

    private int objectId(int node) {
        if (h.isClassObject(node)) {
            return h.classes.get(h.nodeClass[node]).id;
        }
        if (node >= h.numObjects) {
            return firstRoot + node - h.numObjects;
        }
        return h.objectIds != null ? h.objectIds[node] : node + 1;
    }

    /**
     * Layout: magic, version 2, the class records, the object records in class record order, the
     * catalog of the class records, and the trailer: minus the catalog length, the length.
     */
    private void writeSnapshot(DataOutputStream out) throws IOException {
        int numIds = assignClassIds();
        // The used classIDs with the totals of their classes
        int[] ids = new int[numIds];
        int numUsed = 0;
        long[][] totals = new long[numIds][4];
        for (int id = 0; id < numIds; id++) {
            if (id == 0 || indexById[id] >= 0) {
                ids[numUsed++] = id;
            }
        }
        ids = Arrays.copyOf(ids, numUsed);
        for (int c = 0; c < h.classes.size(); c++) {
            long[] t = totals[h.classes.get(c).id];
            t[0] += a.classCount[c];
            t[1] += a.classSize[c];
            t[2] += a.classRetainedCount[c];
            t[3] += a.classRetainedSize[c];
        }
        // The objects of each classID, in objectID order
        int[] start = new int[numIds + 1];
        start[1] = HprofReader.NUM_ROOT_KINDS;
        for (int id = 1; id < numIds; id++) {
            if (indexById[id] >= 0 && h.classes.get(indexById[id]).node >= 0) {
                start[2]++;
            }
        }
        for (int v = 0; v < h.numObjects; v++) {
            if (!h.isClassObject(v)) {
                start[h.classes.get(h.nodeClass[v]).id + 1]++;
            }
        }
        for (int id = 0; id < numIds; id++) {
            start[id + 1] += start[id];
        }
        int[] members = new int[start[numIds]];
        int[] fill = start.clone();
        for (int r = h.numObjects; r < h.numObjects + HprofReader.NUM_ROOT_KINDS; r++) {
            members[fill[0]++] = r;
        }
        for (int id = 1; id < numIds; id++) {
            int node = indexById[id] < 0 ? -1 : h.classes.get(indexById[id]).node;
            if (node >= 0) {
                members[fill[1]++] = node;
            }
        }
        for (int v : inIdOrder()) {
            if (!h.isClassObject(v)) {
                members[fill[h.classes.get(h.nodeClass[v]).id]++] = v;
            }
        }

        out.write(ProfilerConstants.OPD_MAGIC);
        out.writeInt(2);
        long pos = 8;
        long objectPos = pos + 40L * ids.length + 12L * members.length;
        long[] classOffset = new long[numIds];
        for (int id : ids) {
            classOffset[id] = pos;
            out.writeInt(id);
            for (long t : totals[id]) {
                out.writeLong(t);
            }
            out.writeInt(start[id + 1] - start[id]);
            for (int i = start[id]; i < start[id + 1]; i++) {
                int v = members[i];
                out.writeInt(objectId(v));
                out.writeLong(objectPos);
                objectPos += 60 + 16L * (h.refStart[v + 1] - h.refStart[v])
                    + 8L * (a.backStart[v + 1] - a.backStart[v]) + 8L * (a.domStart[v + 1] - a.domStart[v]);
            }
            pos += 40 + 12L * (start[id + 1] - start[id]);
        }
        for (int v : members) {
            writeObject(out, v);
        }
        out.writeInt(0);
        out.writeInt(ids.length);
        for (int id : ids) {
            out.writeInt(id);
            out.writeLong(classOffset[id]);
        }
        out.writeInt(firstRoot);
        int catalogLength = 12 + 12 * ids.length;
        out.writeInt(-catalogLength);
        out.writeInt(catalogLength);
    }

    /** The nodes of the objects in objectID order, which the agent's IDs do not follow. */
    private int[] inIdOrder() {
        long[] keyed = new long[h.numObjects];
        for (int v = 0; v < keyed.length; v++) {
            keyed[v] = (long) objectId(v) << 32 | v;
        }
        Arrays.sort(keyed);
        int[] order = new int[keyed.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = (int) keyed[i];
        }
        return order;
    }

    private void writeObject(DataOutputStream out, int v) throws IOException {
        out.writeInt(classId(v));
        out.writeInt(objectId(v));
        out.writeInt(a.distance[v]);
        out.writeLong(v < h.numObjects ? h.size[v] : 0);
        out.writeLong(a.retainedCount[v]);
        out.writeLong(a.retainedSize[v]);
        out.writeInt(h.refStart[v + 1] - h.refStart[v]);
        for (int e = h.refStart[v]; e < h.refStart[v + 1]; e++) {
            int t = h.refTarget[e];
            out.writeInt(classId(t));
            out.writeInt(objectId(t));
            out.writeInt(h.refKind[e]);
            out.writeInt(h.refIndex[e]);
        }
        out.writeInt(a.backStart[v + 1] - a.backStart[v]);
        for (int b = a.backStart[v]; b < a.backStart[v + 1]; b++) {
            out.writeInt(classId(a.back[b]));
            out.writeInt(objectId(a.back[b]));
        }
        int d = a.idom[v];
        out.writeInt(d < 0 ? 0 : classId(d));
        out.writeInt(d < 0 ? 0 : objectId(d));
        out.writeInt(d < 0 ? 0 : a.via[v]);
        out.writeInt(a.domStart[v + 1] - a.domStart[v]);
        for (int i = a.domStart[v]; i < a.domStart[v + 1]; i++) {
            out.writeInt(classId(a.dominated[i]));
            out.writeInt(objectId(a.dominated[i]));
        }
    }

    /**
     * An OJPS file of Define events: each class (superclass first) with its loader, and its own
     * fields numbered as the references number them, instance fields before static ones.
     */
    private void writeDictionary(DataOutputStream out) throws IOException {
        out.writeBytes("OJPS");
        out.writeInt(4);
        Events.DefineClassEvent define = new Events.DefineClassEvent();
        Events.DefineClassNumFieldsEvent numFields = new Events.DefineClassNumFieldsEvent();
        Events.DefineClassFieldEvent field = new Events.DefineClassFieldEvent();
        for (int c : h.superFirst) {
            HprofReader.ClassInfo ci = h.classes.get(c);
            int loader = loaderOf(ci);
            define.set(ci.id, className(ci.name), "", ci.superIndex < 0 ? 0 : h.classes.get(ci.superIndex).id,
                       loader < 0 ? 0 : classId(loader), loader < 0 ? 0 : objectId(loader),
                       (byte) (ci.name.startsWith("[") ? 2 : 0));
            define.write(out);
            String[] names = ci.fieldOrder;
            if (names.length == 0) {
                continue;
            }
            numFields.set(ci.id, names.length);
            numFields.write(out);
            for (int i = 0; i < names.length; i++) {
                field.set(ci.id, i, names[i]);
                field.write(out);
            }
        }
    }

    private int loaderOf(HprofReader.ClassInfo ci) {
        for (int e = ci.node < 0 ? 0 : h.refStart[ci.node]; ci.node >= 0 && e < h.refStart[ci.node + 1]; e++) {
            if (h.refKind[e] == HprofReader.CLASS_LOADER) {
                return h.refTarget[e];
            }
        }
        return -1;
    }

    /** "java/lang/String" gives "java.lang.String", "[[I" gives "int[][]". */
    static String className(String name) {
        int dims = 0;
        while (dims < name.length() && name.charAt(dims) == '[') {
            dims++;
        }
        String base = name.substring(dims);
        if (dims > 0) {
            int primitive = base.length() == 1 ? "ZCFDBSIJ".indexOf(base.charAt(0)) : -1;
            if (primitive >= 0) {
                base = new String[] { "boolean", "char", "float", "double", "byte", "short", "int", "long" }[primitive];
            } else if (base.startsWith("L") && base.endsWith(";")) {
                base = base.substring(1, base.length() - 1);
            }
        }
        StringBuilder sb = new StringBuilder(base.replace('/', '.'));
        for (int i = 0; i < dims; i++) {
            sb.append("[]");
        }
        return sb.toString();
    }
}
