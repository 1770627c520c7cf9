package oracle.jdevimpl.profiler.snapshot;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a heap dump in the JDK's hprof binary format ("JAVA PROFILE 1.0.x") into int and long
 * arrays. Every class object, instance and array becomes a node numbered in file order; the seven
 * root kinds become the pseudo nodes numObjects..numObjects+6. The references of each node are
 * the edges refStart[node]..refStart[node+1]-1 with their JVMTI kind and index. The first pass
 * numbers the objects and collects names and class dumps, the second reads the references.
 * <p>
 * A heap snapshot of the profiling agent is such a dump followed by a record of the tag
 * CLASS_TABLE that gives for each class its name (as the dump writes it), the agent's class ID
 * and the names of its fields in the agent's order. The classes then take the agent's IDs, and
 * the fields are numbered as the agent numbers them: the fields of the superclasses first, then
 * the class's own in the order of the table. A class the table lacks takes the ID of its
 * superclass and adds no fields; a field the table lacks gets the index -1. A record of the tag
 * OBJECT_IDS gives the agent's ID for the session of each object of the heap, by its identifier
 * in the dump; the objects born after the record have none and are left out.
 */
final class HprofReader {

    /** Reference kinds, JVMTI numbering. */
    static final byte CLASS = 1, FIELD = 2, ARRAY_ELEMENT = 3, CLASS_LOADER = 4, SIGNERS = 5,
        PROTECTION_DOMAIN = 6, STATIC_FIELD = 8, CONSTANT_POOL = 9, SUPERCLASS = 10;
    /** Root kinds minus 21: JNI global, system class, monitor, stack local, JNI local, thread, other. */
    static final int NUM_ROOT_KINDS = 7;
    private static final int JNI_GLOBAL = 0, SYSTEM_CLASS = 1, MONITOR = 2, STACK_LOCAL = 3,
        JNI_LOCAL = 4, THREAD = 5, OTHER = 6;
    private static final int OBJECT_TYPE = 2;
    /** Top-level tag of the agent's class table, one hprof does not use. */
    static final int CLASS_TABLE = 0xFE;
    /** Top-level tag of the agent's object IDs: pairs of longs, the identifier and the ID. */
    static final int OBJECT_IDS = 0xFD;

    /** A class of the dump. Own fields are the instance fields, then the static ones. */
    static final class ClassInfo {
        long objectId;
        /** Node of the class object, -1 for a primitive array class the dump does not hold. */
        int node = -1;
        String name;
        int superIndex = -1;
        /** The classID written to the snapshot. */
        int id;
        /** Set when the class takes the ID of its superclass, as the agent's table lacks it. */
        boolean folded;
        long superId, loaderId, signersId, domainId;
        int[] poolIndex = new int[0];
        long[] poolIds = new long[0];
        String[] staticNames;
        long[] staticIds;
        String[] fieldNames;
        byte[] fieldTypes;
        /** Own index of each instance field, then of each static field, in the order of the dump; -1 for none. */
        int[] fieldSlot;
        /** The own field names by own index. */
        String[] fieldOrder;
        /** Index of the first own field in the numbering across the class hierarchy. */
        int fieldBase;
        boolean isReference;
        int recordLength;
        long shallowSize;
    }

    int idSize;
    final ArrayList<ClassInfo> classes = new ArrayList<ClassInfo>();
    int numObjects;
    /** Class index of each node; a class object holds the index of the class it stands for. */
    int[] nodeClass;
    long[] size;
    int[] refStart, refTarget, refIndex;
    byte[] refKind;
    int numRefs;
    int classClassIndex;
    /** Class indexes, each superclass before its subclasses. */
    final ArrayList<Integer> superFirst = new ArrayList<Integer>();
    /** The agent's class table by class name, or null for a dump without one. */
    HashMap<String, ArrayDeque<Object[]>> table;
    /** The agent's ID of each node, or null for a dump without the agent's object IDs. */
    int[] objectIds;

    private final String path;
    private final long length;
    private final HashMap<Long, String> strings = new HashMap<Long, String>();
    private final HashMap<Long, Long> classNameIds = new HashMap<Long, Long>();
    private final HashMap<Long, String> primitiveNames = new HashMap<Long, String>();
    private final LongIntMap nodes = new LongIntMap();
    /** The agent's object IDs by identifier, or null for a dump without them. */
    private LongIntMap agentIds;
    private final LongIntMap classByObject = new LongIntMap();
    private final int[] primitiveArrayClass = new int[12];
    private final Status status;
    private Input in;
    private int pass;
    private int nextNode;
    private int nextClass;
    private int objectClassId;
    private long nextReport;
    private int[][] roots = new int[NUM_ROOT_KINDS][16];
    private int[][] rootIndexes = new int[NUM_ROOT_KINDS][16];
    private int[] numRoots = new int[NUM_ROOT_KINDS];
    private byte[] rootMask;

    interface Status {
        void status(String text);
    }

    HprofReader(String path, Status status) throws IOException {
        this.path = path;
        this.status = status;
        in = new Input(new FileInputStream(path));
        length = in.file.getChannel().size();
    }

    boolean isClassObject(int node) {
        return node < numObjects && classes.get(nodeClass[node]).node == node;
    }

    void read() throws IOException {
        for (pass = 1; pass <= 2; pass++) {
            if (pass == 2) {
                in.close();
                in = new Input(new FileInputStream(path));
                beginPass2();
            }
            readFile();
        }
        in.close();
        finishRoots();
    }

    private void readFile() throws IOException {
        readHeader();
        nextReport = 0;
        while (in.pos < length) {
            progress();
            int tag = in.u1();
            in.u4();
            long len = in.u4() & 0xffffffffL;
            if (tag == 0x01 && pass == 1) {
                long id = in.id();
                byte[] b = new byte[(int) (len - idSize)];
                in.bytes(b);
                strings.put(id, new String(b, StandardCharsets.UTF_8));
            } else if (tag == 0x02 && pass == 1) {
                in.u4();
                long classId = in.id();
                in.u4();
                classNameIds.put(classId, in.id());
            } else if (tag == CLASS_TABLE && pass == 1) {
                readClassTable(len);
            } else if (tag == OBJECT_IDS && pass == 1) {
                agentIds = new LongIntMap();
                for (long n = len / 16; n > 0; n--) {
                    agentIds.put(in.u8(), (int) in.u8());
                }
            } else if (tag == 0x0C || tag == 0x1C) {
                readHeapDump(in.pos + len);
            } else {
                in.skip(len);
            }
        }
        if (in.pos != length) {
            throw new EOFException("Heap dump truncated");
        }
    }

    /** Entries of {Integer id, String[] fields}, in table order for classes of the same name. */
    private void readClassTable(long len) throws IOException {
        byte[] b = new byte[(int) len];
        in.bytes(b);
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(b));
        table = new HashMap<String, ArrayDeque<Object[]>>();
        for (int n = d.readInt(); n > 0; n--) {
            Integer id = d.readInt();
            String name = d.readUTF();
            String[] fields = new String[d.readUnsignedShort()];
            for (int f = 0; f < fields.length; f++) {
                fields[f] = d.readUTF();
            }
            ArrayDeque<Object[]> entries = table.get(name);
            if (entries == null) {
                entries = new ArrayDeque<Object[]>();
                table.put(name, entries);
            }
            entries.add(new Object[] { id, fields });
        }
    }

    /** Reports each tenth of the file read. */
    private void progress() {
        if (in.pos >= nextReport) {
            long tenth = in.pos * 10 / length;
            nextReport = ((tenth + 1) * length + 9) / 10;
            status.status("Reading heap dump, pass " + pass + " of 2: " + tenth * 10 + "%");
        }
    }

    private void readHeader() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.u1(); c != 0 && sb.length() < 32; c = in.u1()) {
            sb.append((char) c);
        }
        if (!sb.toString().startsWith("JAVA PROFILE 1.0")) {
            throw new IOException("Not an hprof heap dump");
        }
        idSize = in.u4();
        if (idSize != 4 && idSize != 8) {
            throw new IOException("Unsupported identifier size " + idSize);
        }
        in.idSize = idSize;
        in.skip(8);
    }

    private void readHeapDump(long end) throws IOException {
        while (in.pos < end) {
            progress();
            int tag = in.u1();
            switch (tag) {
            case 0xFF: root(OTHER, in.id(), 0); break;
            case 0x01: root(JNI_GLOBAL, in.id(), 0); in.id(); break;
            case 0x02: root(JNI_LOCAL, in.id(), in.u4()); in.u4(); break;
            case 0x03: root(STACK_LOCAL, in.id(), in.u4()); in.u4(); break;
            case 0x04: root(JNI_LOCAL, in.id(), in.u4()); break;
            case 0x05: root(SYSTEM_CLASS, in.id(), 0); break;
            case 0x06: root(THREAD, in.id(), in.u4()); break;
            case 0x07: root(MONITOR, in.id(), 0); break;
            case 0x08: root(THREAD, in.id(), in.u4()); in.u4(); break;
            case 0x20: classDump(); break;
            case 0x21: instanceDump(); break;
            case 0x22: objectArrayDump(); break;
            case 0x23: primitiveArrayDump(); break;
            default: throw new IOException("Unknown heap dump record " + tag + " at " + (in.pos - 1));
            }
        }
        if (in.pos != end) {
            throw new IOException("Heap dump segment overrun at " + in.pos);
        }
    }

    private void classDump() throws IOException {
        if (pass == 2) {
            ClassInfo c = classes.get(nextClass);
            int node = newNode(c.objectId, nextClass++);
            in.skip(c.recordLength);
            size[node] = c.shallowSize;
            addRef(c.superId, SUPERCLASS, 0);
            addRef(c.loaderId, CLASS_LOADER, 0);
            addRef(c.signersId, SIGNERS, 0);
            addRef(c.domainId, PROTECTION_DOMAIN, 0);
            for (int i = 0; i < c.poolIds.length; i++) {
                addRef(c.poolIds[i], CONSTANT_POOL, c.poolIndex[i]);
            }
            for (int i = 0; i < c.staticIds.length; i++) {
                addRef(c.staticIds[i], STATIC_FIELD, fieldIndex(c, c.fieldNames.length + i));
            }
            return;
        }
        long start = in.pos;
        ClassInfo c = new ClassInfo();
        c.objectId = in.id();
        classByObject.put(c.objectId, classes.size());
        c.node = newNode(c.objectId, classes.size());
        classes.add(c);
        in.u4();
        c.superId = in.id();
        c.loaderId = in.id();
        c.signersId = in.id();
        c.domainId = in.id();
        in.id();
        in.id();
        in.u4();
        int n = in.u2();
        ArrayList<Integer> poolIndex = new ArrayList<Integer>();
        ArrayList<Long> poolIds = new ArrayList<Long>();
        for (int i = 0; i < n; i++) {
            int index = in.u2();
            int type = in.u1();
            if (type == OBJECT_TYPE) {
                poolIndex.add(index);
                poolIds.add(in.id());
            } else {
                in.skip(typeSize(type));
            }
        }
        n = in.u2();
        ArrayList<String> staticNames = new ArrayList<String>();
        ArrayList<Long> staticIds = new ArrayList<Long>();
        long staticBytes = 0;
        for (int i = 0; i < n; i++) {
            String name = strings.get(in.id());
            int type = in.u1();
            staticBytes += typeSize(type);
            long value = 0;
            if (type == OBJECT_TYPE) {
                value = in.id();
            } else {
                in.skip(typeSize(type));
            }
            // Pseudo fields such as <resolved_references> hold what the constant pool refers to
            if (name != null && name.startsWith("<")) {
                poolIndex.add(0);
                poolIds.add(value);
            } else {
                staticNames.add(name);
                staticIds.add(value);
            }
        }
        c.poolIndex = new int[poolIds.size()];
        c.poolIds = new long[poolIds.size()];
        for (int i = 0; i < c.poolIds.length; i++) {
            c.poolIndex[i] = poolIndex.get(i);
            c.poolIds[i] = poolIds.get(i);
        }
        c.staticNames = staticNames.toArray(new String[staticNames.size()]);
        c.staticIds = new long[staticIds.size()];
        for (int i = 0; i < c.staticIds.length; i++) {
            c.staticIds[i] = staticIds.get(i);
        }
        n = in.u2();
        c.fieldNames = new String[n];
        c.fieldTypes = new byte[n];
        for (int i = 0; i < n; i++) {
            c.fieldNames[i] = strings.get(in.id());
            c.fieldTypes[i] = (byte) in.u1();
        }
        c.recordLength = (int) (in.pos - start);
        c.shallowSize = align(2 * idSize + staticBytes);
    }

    private void instanceDump() throws IOException {
        long id = in.id();
        in.u4();
        long classId = in.id();
        long n = in.u4() & 0xffffffffL;
        if (skip(id)) {
            in.skip(n);
            return;
        }
        int cls = classIndex(classId);
        ClassInfo c = classes.get(cls);
        if (cls == classClassIndex) {
            // A class object dumped as an instance, such as int.class, is a class of its own
            String name = primitiveNames.get(id);
            cls = newClass(name != null ? name : "class@" + Long.toHexString(id));
            superFirst.add(cls);
            if (table != null) {
                numberFields(classes.get(cls), classes.get(c.superIndex));
            }
        }
        int node = newNode(id, cls);
        size[node] = align(2 * idSize + n);
        if (c != classes.get(cls)) {
            classes.get(cls).node = node;
        } else {
            addRef(classId, CLASS, 0);
        }
        long end = in.pos + n;
        for (ClassInfo k = c; k != null; k = k.superIndex < 0 ? null : classes.get(k.superIndex)) {
            for (int i = 0; i < k.fieldTypes.length; i++) {
                if (k.fieldTypes[i] == OBJECT_TYPE) {
                    addRef(in.id(), FIELD, fieldIndex(k, i));
                } else {
                    in.skip(typeSize(k.fieldTypes[i]));
                }
            }
        }
        if (in.pos > end) {
            throw new IOException("Instance " + id + " longer than its class");
        }
        in.skip(end - in.pos);
    }

    private void objectArrayDump() throws IOException {
        long id = in.id();
        in.u4();
        int count = in.u4();
        long classId = in.id();
        if (skip(id)) {
            in.skip((long) count * idSize);
            return;
        }
        int node = newNode(id, classIndex(classId));
        size[node] = align(2 * idSize + 4 + (long) count * idSize);
        addRef(classId, CLASS, 0);
        for (int i = 0; i < count; i++) {
            addRef(in.id(), ARRAY_ELEMENT, i);
        }
    }

    private void primitiveArrayDump() throws IOException {
        long id = in.id();
        in.u4();
        int count = in.u4();
        int type = in.u1();
        long bytes = (long) count * typeSize(type);
        if (!skip(id)) {
            ClassInfo c = classes.get(primitiveArrayClass[type]);
            int node = newNode(id, primitiveArrayClass[type]);
            size[node] = align(2 * idSize + 4 + bytes);
            if (c.node >= 0) {
                addRef(c.objectId, CLASS, 0);
            }
        }
        in.skip(bytes);
    }

    /** Pass 1 numbers the object and skips its record; pass 2 skips the objects left out. */
    private boolean skip(long id) {
        if (pass == 1) {
            newNode(id, -1);
        }
        return pass == 1 || nodes.get(id) < 0;
    }

    /**
     * Pass 1 numbers the node; pass 2 meets the nodes in the same order and starts its
     * references.
     */
    private int newNode(long id, int cls) {
        int node = nextNode++;
        if (pass == 1) {
            nodes.put(id, node);
        } else {
            nodeClass[node] = cls;
            refStart[node] = numRefs;
            if (objectIds != null) {
                objectIds[node] = agentIds.get(id);
            }
        }
        return node;
    }

    /**
     * Leaves out the objects the agent gave no ID, but not the class objects: numbers the others
     * in file order and maps the rest to -1, so that pass 2 skips them and no reference leads to
     * them.
     */
    private void keepAgentObjects() {
        int[] number = new int[numObjects];
        for (int i = 0; i < nodes.keys.length; i++) {
            long id = nodes.keys[i];
            if (id != 0 && (agentIds.get(id) >= 0 || classByObject.get(id) >= 0)) {
                number[nodes.values[i]] = 1;
            }
        }
        int kept = 0;
        for (int v = 0; v < numObjects; v++) {
            number[v] = number[v] == 0 ? -1 : kept++;
        }
        for (int i = 0; i < nodes.keys.length; i++) {
            if (nodes.keys[i] != 0) {
                nodes.values[i] = number[nodes.values[i]];
            }
        }
        numObjects = kept;
        objectIds = new int[kept];
    }

    private void root(int kind, long id, int index) {
        if (pass == 1) {
            return;
        }
        int node = nodes.get(id);
        if (node < 0 || (rootMask[node] & (1 << kind)) != 0) {
            return;
        }
        rootMask[node] |= 1 << kind;
        if (numRoots[kind] == roots[kind].length) {
            roots[kind] = Arrays.copyOf(roots[kind], numRoots[kind] * 2);
            rootIndexes[kind] = Arrays.copyOf(rootIndexes[kind], numRoots[kind] * 2);
        }
        roots[kind][numRoots[kind]] = node;
        rootIndexes[kind][numRoots[kind]++] = index;
    }

    /** Adds a reference from the current node; null and unknown objects are left out. */
    private void addRef(long id, byte kind, int index) {
        int target = id == 0 ? -1 : nodes.get(id);
        if (target < 0) {
            return;
        }
        if (numRefs == refTarget.length) {
            int n = numRefs * 2;
            refTarget = Arrays.copyOf(refTarget, n);
            refIndex = Arrays.copyOf(refIndex, n);
            refKind = Arrays.copyOf(refKind, n);
        }
        refTarget[numRefs] = target;
        refIndex[numRefs] = index;
        refKind[numRefs++] = kind;
    }

    private int classIndex(long classId) throws IOException {
        int cls = classByObject.get(classId);
        if (cls < 0) {
            throw new IOException("Unknown class " + classId);
        }
        return cls;
    }

    /** The index of the class's own field of the given own index, over the class hierarchy. */
    private static int fieldIndex(ClassInfo c, int own) {
        return c.fieldSlot[own] < 0 ? -1 : c.fieldBase + c.fieldSlot[own];
    }

    /** Names the classes, links them to their superclasses and sizes the arrays of pass 2. */
    private void beginPass2() throws IOException {
        numObjects = nextNode;
        nextNode = 0;
        if (agentIds != null) {
            keepAgentObjects();
        }
        HashMap<String, Integer> byName = new HashMap<String, Integer>();
        for (int i = 0; i < classes.size(); i++) {
            ClassInfo c = classes.get(i);
            Long nameId = classNameIds.get(c.objectId);
            String name = nameId == null ? null : strings.get(nameId);
            c.name = name == null ? "class@" + Long.toHexString(c.objectId) : name;
            byName.put(c.name, i);
            c.superIndex = c.superId == 0 ? -1 : classByObject.get(c.superId);
        }
        // The class objects of the primitive types are the TYPE fields of the wrapper classes
        String[] wrappers = { "Boolean", "boolean", "Character", "char", "Float", "float", "Double", "double",
            "Byte", "byte", "Short", "short", "Integer", "int", "Long", "long", "Void", "void" };
        for (int w = 0; w < wrappers.length; w += 2) {
            Integer wrapper = byName.get("java/lang/" + wrappers[w]);
            int type = wrapper == null ? -1 : Arrays.asList(classes.get(wrapper).staticNames).indexOf("TYPE");
            if (type >= 0) {
                primitiveNames.put(classes.get(wrapper).staticIds[type], wrappers[w + 1]);
            }
        }
        String codes = "ZCFDBSIJ";
        for (int type = 4; type <= 11; type++) {
            String name = "[" + codes.charAt(type - 4);
            Integer cls = byName.get(name);
            if (cls == null) {
                cls = newClass(name);
            }
            primitiveArrayClass[type] = cls;
        }
        int[] total = new int[classes.size()];
        Arrays.fill(total, -1);
        for (int i = 0; i < classes.size(); i++) {
            linkClass(i, total);
        }
        Integer cls = byName.get("java/lang/Class");
        if (cls == null) {
            throw new IOException("No class dump of java.lang.Class");
        }
        classClassIndex = cls;
        strings.clear();
        classNameIds.clear();
        int n = numObjects + NUM_ROOT_KINDS;
        nodeClass = new int[n];
        size = new long[n];
        refStart = new int[n + 1];
        refTarget = new int[Math.max(16, numObjects * 2)];
        refIndex = new int[refTarget.length];
        refKind = new byte[refTarget.length];
        rootMask = new byte[numObjects];
    }

    /** A class the dump has no class dump for, with no fields. */
    private int newClass(String name) {
        ClassInfo c = new ClassInfo();
        c.name = name;
        c.fieldNames = new String[0];
        c.fieldTypes = new byte[0];
        c.fieldSlot = new int[0];
        c.fieldOrder = new String[0];
        c.staticNames = new String[0];
        c.staticIds = new long[0];
        classes.add(c);
        return classes.size() - 1;
    }

    /**
     * Numbers the fields across the hierarchy, superclass fields first, and marks the subclasses
     * of java.lang.ref.Reference; the superclasses are handled first and listed so in superFirst.
     */
    private void linkClass(int i, int[] total) throws IOException {
        ArrayList<Integer> chain = new ArrayList<Integer>();
        for (int k = i; k >= 0 && total[k] < 0; k = classes.get(k).superIndex) {
            chain.add(k);
            if (chain.size() > classes.size()) {
                throw new IOException("Superclass cycle at " + classes.get(i).name);
            }
        }
        for (int j = chain.size() - 1; j >= 0; j--) {
            ClassInfo c = classes.get(chain.get(j));
            ClassInfo s = c.superIndex < 0 ? null : classes.get(c.superIndex);
            boolean reference = "java/lang/ref/Reference".equals(c.name);
            c.isReference = reference || (s != null && s.isReference);
            numberFields(c, s);
            total[chain.get(j)] = c.fieldBase + c.fieldOrder.length;
            superFirst.add(chain.get(j));
        }
    }

    /**
     * Numbers the own fields after those of the superclass, by the agent's table if there is one,
     * else the instance fields, then the static ones. The referent of java.lang.ref.Reference
     * comes first: it is the reference with index 0 (RefDictionary.isReferent).
     */
    private void numberFields(ClassInfo c, ClassInfo s) {
        c.fieldBase = s == null ? 0 : s.fieldBase + s.fieldOrder.length;
        int n = c.fieldNames.length;
        String[] own = Arrays.copyOf(c.fieldNames, n + c.staticNames.length);
        System.arraycopy(c.staticNames, 0, own, n, c.staticNames.length);
        c.fieldOrder = own.clone();
        int referent = "java/lang/ref/Reference".equals(c.name) ? Arrays.asList(c.fieldNames).indexOf("referent") : -1;
        if (referent > 0) {
            System.arraycopy(own, 0, c.fieldOrder, 1, referent);
            c.fieldOrder[0] = own[referent];
        }
        if (table != null) {
            ArrayDeque<Object[]> entries = table.get(c.name);
            Object[] entry = entries == null ? null : entries.poll();
            c.folded = entry == null;
            c.id = entry != null ? (Integer) entry[0] : s != null ? s.id : objectClassId;
            c.fieldOrder = entry != null ? (String[]) entry[1] : new String[0];
            if ("java/lang/Object".equals(c.name)) {
                objectClassId = c.id;
            }
        }
        List<String> order = Arrays.asList(c.fieldOrder);
        c.fieldSlot = new int[own.length];
        for (int f = 0; f < own.length; f++) {
            c.fieldSlot[f] = order.indexOf(own[f]);
        }
    }

    /** Class index of the objects of a node's class, java.lang.Class for class objects. */
    int classOf(int node) {
        return isClassObject(node) ? classClassIndex : nodeClass[node];
    }

    /** Puts the root references behind those of the objects, one pseudo node per root kind. */
    private void finishRoots() {
        for (int kind = 0; kind < NUM_ROOT_KINDS; kind++) {
            int node = numObjects + kind;
            refStart[node] = numRefs;
            for (int i = 0; i < numRoots[kind]; i++) {
                if (numRefs == refTarget.length) {
                    int n = numRefs * 2 + 16;
                    refTarget = Arrays.copyOf(refTarget, n);
                    refIndex = Arrays.copyOf(refIndex, n);
                    refKind = Arrays.copyOf(refKind, n);
                }
                refTarget[numRefs] = roots[kind][i];
                refIndex[numRefs] = rootIndexes[kind][i];
                refKind[numRefs++] = (byte) (21 + kind);
            }
        }
        refStart[numObjects + NUM_ROOT_KINDS] = numRefs;
        roots = null;
        rootIndexes = null;
        rootMask = null;
    }

    private int typeSize(int type) throws IOException {
        switch (type) {
        case OBJECT_TYPE: return idSize;
        case 4: case 8: return 1;
        case 5: case 9: return 2;
        case 6: case 10: return 4;
        case 7: case 11: return 8;
        default: throw new IOException("Unknown basic type " + type);
        }
    }

    /** Estimated object size: a header of two identifiers, then the data, rounded up to 8. */
    private static long align(long bytes) {
        return (bytes + 7) & ~7L;
    }

    /** Buffered big-endian input that counts its position. */
    private static final class Input {
        final FileInputStream file;
        final byte[] buf = new byte[1 << 16];
        int p, n;
        long pos;
        int idSize = 4;

        Input(FileInputStream file) {
            this.file = file;
        }

        int u1() throws IOException {
            if (p == n) {
                n = file.read(buf);
                p = 0;
                if (n <= 0) {
                    n = 0;
                    throw new EOFException("Heap dump truncated");
                }
            }
            pos++;
            return buf[p++] & 0xff;
        }

        int u2() throws IOException {
            return (u1() << 8) | u1();
        }

        int u4() throws IOException {
            return (u2() << 16) | u2();
        }

        long id() throws IOException {
            return idSize == 4 ? u4() & 0xffffffffL : u8();
        }

        long u8() throws IOException {
            return ((long) u4() << 32) | (u4() & 0xffffffffL);
        }

        void bytes(byte[] b) throws IOException {
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) u1();
            }
        }

        void skip(long count) throws IOException {
            long inBuffer = Math.min(count, n - p);
            p += (int) inBuffer;
            pos += count;
            if (count > inBuffer) {
                FileChannel channel = file.getChannel();
                channel.position(channel.position() + count - inBuffer);
            }
        }

        void close() throws IOException {
            file.close();
        }
    }

    /** Open-addressing map from a non-zero identifier to an int; get gives -1 when absent. */
    private static final class LongIntMap {
        long[] keys = new long[1 << 10];
        int[] values = new int[1 << 10];
        int count;

        int get(long key) {
            int mask = keys.length - 1;
            for (int i = hash(key) & mask; ; i = (i + 1) & mask) {
                if (keys[i] == key) {
                    return values[i];
                }
                if (keys[i] == 0) {
                    return -1;
                }
            }
        }

        void put(long key, int value) {
            if (4 * (count + 1) > 3 * keys.length) {
                long[] oldKeys = keys;
                int[] oldValues = values;
                keys = new long[oldKeys.length * 2];
                values = new int[keys.length];
                count = 0;
                for (int i = 0; i < oldKeys.length; i++) {
                    if (oldKeys[i] != 0) {
                        put(oldKeys[i], oldValues[i]);
                    }
                }
            }
            int mask = keys.length - 1;
            int i = hash(key) & mask;
            while (keys[i] != 0 && keys[i] != key) {
                i = (i + 1) & mask;
            }
            if (keys[i] == 0) {
                count++;
            }
            keys[i] = key;
            values[i] = value;
        }

        private static int hash(long key) {
            return (int) ((key * 0x9E3779B97F4A7C15L) >>> 32);
        }
    }
}
