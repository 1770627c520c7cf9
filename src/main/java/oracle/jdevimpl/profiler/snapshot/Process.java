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

    private final HprofReader reader;
    private final HeapAnalysis analysis;
    /** ClassInfo index of each classID; -1 for classID 0. */
    private int[] indexById;
    /** The objectID of the first root pseudo object. */
    private final int firstRoot;

    Process(HprofReader reader, HeapAnalysis analysis) {
        this.reader = reader;
        this.analysis = analysis;
        firstRoot = reader.objectIds == null ? reader.numObjects + 1 : Integer.MAX_VALUE - HprofReader.NUM_ROOT_KINDS;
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
        for (int c : reader.superFirst) {
            if (reader.table == null) {
                reader.classes.get(c).id = c == reader.classClassIndex ? 1 : next++;
            }
            next = Math.max(next, reader.classes.get(c).id + 1);
        }
        indexById = new int[next];
        Arrays.fill(indexById, -1);
        for (int c = 0; c < reader.classes.size(); c++) {
            if (!reader.classes.get(c).folded) {
                indexById[reader.classes.get(c).id] = c;
            }
        }
        return next;
    }

    private int classId(int node) {
        if (node >= reader.numObjects) {
            return 0;
        }
        return reader.isClassObject(node) ? 1 : reader.classes.get(reader.nodeClass[node]).id;
    }

    private int objectId(int node) {
        if (reader.isClassObject(node)) {
            return reader.classes.get(reader.nodeClass[node]).id;
        }
        if (node >= reader.numObjects) {
            return firstRoot + node - reader.numObjects;
        }
        return reader.objectIds != null ? reader.objectIds[node] : node + 1;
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
        for (int c = 0; c < reader.classes.size(); c++) {
            long[] t = totals[reader.classes.get(c).id];
            t[0] += analysis.classCount[c];
            t[1] += analysis.classSize[c];
            t[2] += analysis.classRetainedCount[c];
            t[3] += analysis.classRetainedSize[c];
        }
        // The objects of each classID, in objectID order
        int[] start = new int[numIds + 1];
        start[1] = HprofReader.NUM_ROOT_KINDS;
        for (int id = 1; id < numIds; id++) {
            if (indexById[id] >= 0 && reader.classes.get(indexById[id]).node >= 0) {
                start[2]++;
            }
        }
        for (int v = 0; v < reader.numObjects; v++) {
            if (!reader.isClassObject(v)) {
                start[reader.classes.get(reader.nodeClass[v]).id + 1]++;
            }
        }
        for (int id = 0; id < numIds; id++) {
            start[id + 1] += start[id];
        }
        int[] members = new int[start[numIds]];
        int[] fill = start.clone();
        for (int r = reader.numObjects; r < reader.numObjects + HprofReader.NUM_ROOT_KINDS; r++) {
            members[fill[0]++] = r;
        }
        for (int id = 1; id < numIds; id++) {
            int node = indexById[id] < 0 ? -1 : reader.classes.get(indexById[id]).node;
            if (node >= 0) {
                members[fill[1]++] = node;
            }
        }
        for (int v : inIdOrder()) {
            if (!reader.isClassObject(v)) {
                members[fill[reader.classes.get(reader.nodeClass[v]).id]++] = v;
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
                objectPos += 60 + 16L * (reader.refStart[v + 1] - reader.refStart[v])
                    + 8L * (analysis.backStart[v + 1] - analysis.backStart[v]) + 8L * (analysis.domStart[v + 1] - analysis.domStart[v]);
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
        long[] keyed = new long[reader.numObjects];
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
        out.writeInt(analysis.distance[v]);
        out.writeLong(v < reader.numObjects ? reader.size[v] : 0);
        out.writeLong(analysis.retainedCount[v]);
        out.writeLong(analysis.retainedSize[v]);
        out.writeInt(reader.refStart[v + 1] - reader.refStart[v]);
        for (int e = reader.refStart[v]; e < reader.refStart[v + 1]; e++) {
            int t = reader.refTarget[e];
            out.writeInt(classId(t));
            out.writeInt(objectId(t));
            out.writeInt(reader.refKind[e]);
            out.writeInt(reader.refIndex[e]);
        }
        out.writeInt(analysis.backStart[v + 1] - analysis.backStart[v]);
        for (int b = analysis.backStart[v]; b < analysis.backStart[v + 1]; b++) {
            out.writeInt(classId(analysis.back[b]));
            out.writeInt(objectId(analysis.back[b]));
        }
        int d = analysis.idom[v];
        out.writeInt(d < 0 ? 0 : classId(d));
        out.writeInt(d < 0 ? 0 : objectId(d));
        out.writeInt(d < 0 ? 0 : analysis.via[v]);
        out.writeInt(analysis.domStart[v + 1] - analysis.domStart[v]);
        for (int i = analysis.domStart[v]; i < analysis.domStart[v + 1]; i++) {
            out.writeInt(classId(analysis.dominated[i]));
            out.writeInt(objectId(analysis.dominated[i]));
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
        for (int c : reader.superFirst) {
            HprofReader.ClassInfo ci = reader.classes.get(c);
            int loader = loaderOf(ci);
            define.set(ci.id, className(ci.name), "", ci.superIndex < 0 ? 0 : reader.classes.get(ci.superIndex).id,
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
        for (int e = ci.node < 0 ? 0 : reader.refStart[ci.node]; ci.node >= 0 && e < reader.refStart[ci.node + 1]; e++) {
            if (reader.refKind[e] == HprofReader.CLASS_LOADER) {
                return reader.refTarget[e];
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
