// Stand-in for the profiling agent: what it records in the JVM it runs in, and the dictionary of its IDs.
package oracle.jdevimpl.profiler.agent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;

import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.Wild;

/**
 * Records, during a use case, the CPU time of the application threads sampled from their stacks,
 * the calls of the instrumented methods and the objects allocated and freed by class, and turns
 * them into report events. Each report holds what was recorded since the previous one. Classes,
 * methods, call paths (levels) and threads get small IDs; their Define events are sent before the
 * report that first names them.
 */
final class Recorder {
    static final int TIME = 1, MEMORY = 2, COUNT = 0x10;

    /** The recorder the allocation events and the counted calls go to. */
    static volatile Recorder current;

    static native Object[] stacks(int depth);
    static native long[] stack(int skip, int depth);
    static native Object[] method(long method);
    static native String sourceFile(Class<?> k);
    static native void trackAllocations(int depth);
    static native void freed(long[] counts, long[] sizes);
    static native String[] fields(Class<?> k);
    static native long[] objectIDs();

    private static final String[] PRIMITIVES = { "byte", "char", "double", "float", "int", "long", "short", "boolean" };
    private static final Pattern HISTOGRAM_LINE = Pattern.compile("^\\s*\\d+:\\s+(\\d+)\\s+(\\d+)\\s+(\\S+)");

    final Set<Thread> agentThreads = ConcurrentHashMap.newKeySet();
    private final ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
    private final Instrumentation inst;
    volatile int depth = 1000, interval = 20;
    volatile boolean wait, elapsed, io;
    private volatile Wild stackFilter, methodFilter, ioFilter, classFilter;

    private final List<Events.AllEvents> pending = new ArrayList<>();
    private final Map<Class<?>, Integer> classIDs = new HashMap<>();
    private final List<String> classNames = new ArrayList<>();
    private final BitSet classOut = new BitSet();
    private final Map<ClassLoader, Integer> loaderIDs = new IdentityHashMap<>();
    /** The field names defined for each class ID. */
    private final Map<Integer, String[]> fieldNames = new HashMap<>();
    private final Map<Long, Integer> methodIDs = new HashMap<>();
    private final List<String> methodNames = new ArrayList<>();
    private final BitSet stackOut = new BitSet(), methodIn = new BitSet(), ioIn = new BitSet();
    private final Map<Long, Integer> levelIDs = new HashMap<>();
    private final Map<Thread, Integer> threadIDs = new WeakHashMap<>();
    private final Map<ThreadGroup, Integer> groupIDs = new WeakHashMap<>();
    private final Set<Long> traces = new HashSet<>();
    private int root, threads, groups;
    private boolean inIo;

    private volatile int flags;
    volatile boolean counting;
    private volatile boolean sampling, allocating;
    private Thread sampler;
    /** Per level: CPU ns, calls, blocked ns, waiting ns, elapsed ns, io ns. */
    private final Map<Integer, long[]> items = new HashMap<>();
    private final Map<Thread, Long> lastCpu = new HashMap<>();
    /** Per thread: the level it was running at when last seen runnable, which its CPU time goes to while it waits. */
    private final Map<Thread, Integer> running = new HashMap<>();
    private long cpu, lastReport, lastSample;
    /** Per (level << 32 | class): count, bytes. */
    private final Map<Long, long[]> allocations = new HashMap<>();
    private final Map<Integer, long[]> initial = new HashMap<>();
    private long allocatedCount, allocatedSize;

    Recorder(Instrumentation inst) {
        this.inst = inst;
        classIDs.put(Class.class, 1);
        classNames.add("UNKNOWN");
        classNames.add(Class.class.getName());
        methodNames.add("");
        current = this;
    }

    boolean isApplication(Thread t) {
        ThreadGroup group = t.getThreadGroup();
        return group != null && group.getParent() != null && !group.getName().equals("InnocuousThreadGroup")
                && !agentThreads.contains(t);
    }

    /** Starts recording for a use case with the given flags. */
    void begin(int flags) throws Exception {
        synchronized (this) {
            this.flags = flags;
            items.clear();
            allocations.clear();
            initial.clear();
            cpu = allocatedCount = allocatedSize = 0;
            lastReport = lastSample = System.nanoTime();
            lastCpu.clear();
            running.clear();
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (isApplication(t))
                    lastCpu.put(t, Math.max(0, threadBean.getThreadCpuTime(t.getId())));
        }
        if ((flags & MEMORY) != 0) {
            synchronized (this) {
                freed(new long[classNames.size()], new long[classNames.size()]);
                allocating = true;
            }
            trackAllocations(depth);
            census();
        }
        counting = (flags & COUNT) != 0;
        if ((flags & TIME) != 0) {
            sampling = true;
            sampler = new Thread(this::sample, "Profiler Agent Sampler");
            sampler.setDaemon(true);
            agentThreads.add(sampler);
            sampler.start();
        }
    }

    /** Stops recording; the final report follows. */
    void end() throws InterruptedException {
        sampling = false;
        if (sampler != null)
            sampler.join();
        sampler = null;
        counting = allocating = false;
        if ((flags & MEMORY) != 0)
            trackAllocations(0);
    }

    /**
     * The live objects by class at the start of the use case, from the class histogram. Its full GC
     * also makes the threads take new allocation buffers, where every allocation is seen.
     */
    private void census() throws Exception {
        Map<String, Class<?>> byName = new HashMap<>();
        for (Class<?> k : inst.getAllLoadedClasses())
            byName.putIfAbsent(k.getName(), k);
        String histogram = (String) ManagementFactory.getPlatformMBeanServer().invoke(
                new ObjectName("com.sun.management:type=DiagnosticCommand"), "gcClassHistogram",
                new Object[] { new String[0] }, new String[] { String[].class.getName() });
        synchronized (this) {
            for (String line : histogram.split("\n")) {
                Matcher m = HISTOGRAM_LINE.matcher(line);
                Class<?> k = m.find() ? byName.get(m.group(3)) : null;
                if (k != null && !classOut.get(classID(k))) {
                    long[] census = initial.computeIfAbsent(classID(k), id -> new long[2]);
                    census[0] += Long.parseLong(m.group(1));
                    census[1] += Long.parseLong(m.group(2));
                }
            }
        }
    }

    private void sample() {
        while (sampling) {
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
            Object[] all = stacks(depth);
            synchronized (this) {
                long now = System.nanoTime(), wall = now - lastSample;
                lastSample = now;
                for (int i = 0; all != null && i < all.length; i += 2) {
                    Thread t = (Thread) all[i];
                    if (!isApplication(t))
                        continue;
                    long time = threadBean.getThreadCpuTime(t.getId());
                    Long before = lastCpu.put(t, time);
                    long used = Math.max(0, time - (before == null ? 0 : before));
                    cpu += used;
                    int level = level((long[]) all[i + 1], true);
                    Thread.State state = t.getState();
                    if (state == Thread.State.RUNNABLE)
                        running.put(t, level);
                    int charged = running.getOrDefault(t, level);
                    if (charged != 0)
                        items.computeIfAbsent(charged, id -> new long[6])[0] += used;
                    if (level == 0)
                        continue;
                    long[] item = items.computeIfAbsent(level, id -> new long[6]);
                    item[2] += state == Thread.State.BLOCKED ? wall : 0;
                    item[3] += state == Thread.State.BLOCKED || state == Thread.State.WAITING
                            || state == Thread.State.TIMED_WAITING ? wall : 0;
                    item[4] += wall;
                    item[5] += inIo ? wall : 0;
                    trace(t);
                }
                lastCpu.keySet().removeIf(t -> !t.isAlive());
                running.keySet().removeIf(t -> !t.isAlive());
            }
        }
    }

    /**
     * Counts a call of the method on top of the frames if the method filter names it: a class loaded
     * while the filter changes may keep the calls of the filter before.
     */
    synchronized void count(long[] frames) {
        if (counting && frames.length > 0 && methodIn.get(methodID(frames[0]))) {
            int level = level(frames, false);
            if (level != 0) {
                items.computeIfAbsent(level, id -> new long[6])[1]++;
                trace(Thread.currentThread());
            }
        }
    }

    /** Defines, once, the stack trace of the thread and the root of the path level last found. */
    private void trace(Thread t) {
        if (traces.add((long) threadID(t) << 32 | root)) {
            Events.DefineStackTraceEvent trace = new Events.DefineStackTraceEvent();
            trace.set(traces.size(), threadID(t), root);
            pending.add(trace);
        }
    }

    /** Called by profiler16.so for every allocation; returns the tag for the free event, 0 for none. */
    static long allocated(Thread thread, Class<?> k, long size, long[] frames) {
        Recorder recorder = current;
        return recorder == null || !recorder.isApplication(thread) ? 0 : recorder.allocation(thread, k, size, frames);
    }

    private synchronized long allocation(Thread thread, Class<?> k, long size, long[] frames) {
        if (!allocating || classOut.get(classID(k)))
            return 0;
        int classID = classID(k);
        allocatedCount++;
        allocatedSize += size;
        int level = level(frames, false);
        if (level != 0) {
            long[] allocation = allocations.computeIfAbsent((long) level << 32 | classID, key -> new long[2]);
            allocation[0]++;
            allocation[1] += size;
            trace(thread);
        }
        return (long) classID << 40 | Math.min(size, 0xFFFFFFFFFFL);
    }

    /**
     * The events of a report of the given kinds: the new Define events, then a time report (time
     * and counts) and a memory report, with what was recorded since the previous report.
     */
    synchronized List<Events.AllEvents> report(int kinds) {
        List<Events.AllEvents> events = new ArrayList<>();
        kinds &= flags;
        if ((kinds & (TIME | COUNT)) != 0) {
            long now = System.nanoTime();
            Events.BeginTimeReportEvent begin = new Events.BeginTimeReportEvent();
            begin.totalElapsed = now - lastReport;
            begin.totalCPU = cpu;
            events.add(begin);
            lastReport = now;
            cpu = 0;
            for (Map.Entry<Integer, long[]> entry : items.entrySet()) {
                long[] item = entry.getValue();
                Events.TimeItemStartEvent start = new Events.TimeItemStartEvent();
                start.levelID = entry.getKey();
                events.add(start);
                if ((kinds & TIME) != 0) {
                    Events.TimeItemTimeEvent time = new Events.TimeItemTimeEvent();
                    time.time = item[0];
                    events.add(time);
                }
                if ((kinds & COUNT) != 0) {
                    Events.TimeItemCountEvent count = new Events.TimeItemCountEvent();
                    count.count = item[1];
                    events.add(count);
                }
                if ((kinds & TIME) != 0 && wait) {
                    Events.TimeItemWaitTimeEvent waited = new Events.TimeItemWaitTimeEvent();
                    waited.blocked = item[2];
                    waited.totalWait = item[3];
                    events.add(waited);
                }
                if ((kinds & TIME) != 0 && elapsed) {
                    Events.TimeItemElapsedTimeEvent elapsedTime = new Events.TimeItemElapsedTimeEvent();
                    elapsedTime.elapsed = item[4];
                    events.add(elapsedTime);
                }
                if ((kinds & TIME) != 0 && io) {
                    Events.TimeItemIoTimeEvent ioTime = new Events.TimeItemIoTimeEvent();
                    ioTime.io = item[5];
                    events.add(ioTime);
                }
            }
            items.clear();
            events.add(new Events.EndTimeReportEvent());
        }
        if ((kinds & MEMORY) != 0) {
            long[] freedCounts = new long[classNames.size()], freedSizes = new long[classNames.size()];
            freed(freedCounts, freedSizes);
            Events.BeginMemoryReportEvent begin = new Events.BeginMemoryReportEvent();
            begin.allocatedCount = allocatedCount;
            begin.allocatedSize = allocatedSize;
            events.add(begin);
            allocatedCount = allocatedSize = 0;
            for (Map.Entry<Integer, long[]> entry : initial.entrySet()) {
                Events.MemoryInitialEvent census = new Events.MemoryInitialEvent();
                census.classID = entry.getKey();
                census.initialCount = entry.getValue()[0];
                census.initialSize = entry.getValue()[1];
                events.add(census);
            }
            initial.clear();
            for (Map.Entry<Long, long[]> entry : allocations.entrySet()) {
                Events.MemoryAllocationEvent allocation = new Events.MemoryAllocationEvent();
                allocation.levelID = (int) (entry.getKey() >> 32);
                allocation.classID = (int) (long) entry.getKey();
                allocation.count = entry.getValue()[0];
                allocation.size = entry.getValue()[1];
                events.add(allocation);
            }
            allocations.clear();
            for (int classID = 0; classID < freedCounts.length; classID++) {
                if (freedCounts[classID] > 0) {
                    Events.MemoryFreedEvent free = new Events.MemoryFreedEvent();
                    free.classID = classID;
                    free.freedCount = freedCounts[classID];
                    free.freedSize = freedSizes[classID];
                    events.add(free);
                    begin.freedCount += free.freedCount;
                    begin.freedSize += free.freedSize;
                }
            }
            events.add(new Events.EndMemoryReportEvent());
        }
        events.addAll(0, pending);
        pending.clear();
        return events;
    }

    /** kind: 1 stack, 2 method, 3 memory class, 4 IO method; a filter of "()" takes every name. */
    synchronized void setFilter(int kind, String filter) {
        Wild wild = null;
        try {
            if (!filter.replaceAll("[(),\\s]", "").isEmpty())
                wild = new Wild(filter);
        } catch (Throwable e) {
            System.err.println("Profiler agent: filter " + filter + " ignored: " + e);
        }
        if (kind == 1)
            stackFilter = wild;
        else if (kind == 2)
            methodFilter = wild;
        else if (kind == 3)
            classFilter = wild;
        else if (kind == 4)
            ioFilter = wild;
        for (int id = 1; id < methodNames.size(); id++)
            matchMethod(id);
        for (int id = 1; id < classNames.size(); id++)
            classOut.set(id, !matches(classFilter, classNames.get(id)));
    }

    Wild methodFilter() {
        return methodFilter;
    }

    static boolean matches(Wild filter, String name) {
        if (filter == null)
            return true;
        synchronized (filter) {
            return filter.match(name);
        }
    }

    static boolean matchesMethod(Wild filter, String name) {
        int params = name.indexOf('(');
        String source = name.substring(0, params) + name.substring(params).replace('$', '.');
        return matches(filter, name) || !source.equals(name) && matches(filter, source);
    }

    private void matchMethod(int id) {
        String name = methodNames.get(id);
        stackOut.set(id, !matches(stackFilter, name));
        methodIn.set(id, matchesMethod(methodFilter, name));
        ioIn.set(id, ioFilter != null && matches(ioFilter, name));
    }

    /**
     * The level of the innermost frame (frames run innermost first) on the path of the frames the
     * stack filter keeps, or of the innermost frame alone when it keeps none. With needMethod, 0
     * unless a frame matches the method filter. Sets root and inIo.
     */
    private int level(long[] frames, boolean needMethod) {
        int level = 0;
        boolean method = !needMethod;
        inIo = false;
        for (int i = frames.length - 1; i >= 0; i--) {
            int id = methodID(frames[i]);
            if (id == 0)
                continue;
            method |= methodIn.get(id);
            inIo |= ioIn.get(id);
            if (!stackOut.get(id) || i == 0 && level == 0)
                level = levelID(level, id);
        }
        return method ? level : 0;
    }

    private int levelID(int caller, int methodID) {
        Integer id = levelIDs.get((long) caller << 32 | methodID);
        if (id == null) {
            id = levelIDs.size() + 1;
            levelIDs.put((long) caller << 32 | methodID, id);
            Events.DefineStackLevelEvent level = new Events.DefineStackLevelEvent();
            level.set(id, methodID, caller, 0);
            pending.add(level);
        }
        if (caller == 0)
            root = id;
        return id;
    }

    private int methodID(long method) {
        Integer id = methodIDs.get(method);
        if (id == null) {
            Object[] info = method(method);
            if (info == null)
                return 0;
            Class<?> k = (Class<?>) info[0];
            String name = (String) info[1], signature = (String) info[2];
            id = methodNames.size();
            methodNames.add(methodName(k.getName(), name, signature));
            methodIDs.put(method, id);
            matchMethod(id);
            Events.DefineMethodEvent define = new Events.DefineMethodEvent();
            define.set(id, classID(k), name, signature, info[3] == null ? "" : (String) info[3]);
            pending.add(define);
        }
        return id;
    }

    /**
     * The name filters match: pkg.Outer$Inner.method(int,java.lang.String[]), a constructor under its class name;
     * the method filter also matches it with its parameters' nested classes in source form: method(pkg.Outer.Inner).
     */
    static String methodName(String className, String name, String descriptor) {
        StringBuilder buf = new StringBuilder(className).append('.');
        buf.append(name.equals("<init>") ? className.substring(className.lastIndexOf('.') + 1) : name).append('(');
        for (int i = 1; descriptor.charAt(i) != ')'; i++) {
            int dimensions = 0;
            for (; descriptor.charAt(i) == '['; i++)
                dimensions++;
            if (buf.charAt(buf.length() - 1) != '(')
                buf.append(',');
            char c = descriptor.charAt(i);
            if (c == 'L') {
                int end = descriptor.indexOf(';', i);
                buf.append(descriptor.substring(i + 1, end).replace('/', '.'));
                i = end;
            } else {
                buf.append(PRIMITIVES["BCDFIJSZ".indexOf(c)]);
            }
            buf.append("[]".repeat(dimensions));
        }
        return buf.append(')').toString();
    }

    /**
     * After a heap dump: defines every loaded class and the primitive types, each superclass first,
     * with the names of their fields in the order JVMTI numbers them, and writes the record of the
     * otherwise unused hprof tag 0xFE that the preprocessor numbers the dump's classes by: for
     * each class its ID, its name as the dump writes it, and its field names.
     */
    synchronized void writeClassTable(DataOutputStream out) throws IOException {
        List<Class<?>> all = new ArrayList<>(List.<Class<?>>of(inst.getAllLoadedClasses()));
        all.addAll(List.of(boolean.class, char.class, float.class, double.class, byte.class, short.class, int.class,
                long.class, void.class));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream table = new DataOutputStream(bytes);
        table.writeInt(all.size());
        for (Class<?> k : all) {
            int id = classID(k);
            String[] names = fieldNames.get(id);
            if (names == null && fields(k) == null) {
                try {
                    k.getDeclaredFields(); // links the class, as JVMTI lists the fields of linked classes only
                } catch (Throwable e) {
                }
            }
            if (names == null && (names = fields(k)) != null) {
                fieldNames.put(id, names);
                Events.DefineClassNumFieldsEvent numFields = new Events.DefineClassNumFieldsEvent();
                numFields.set(id, names.length);
                pending.add(numFields);
                for (int i = 0; i < names.length; i++) {
                    Events.DefineClassFieldEvent field = new Events.DefineClassFieldEvent();
                    field.set(id, i, names[i]);
                    pending.add(field);
                }
            }
            String name = k.getName().replace('.', '/');
            int slash = name.lastIndexOf('/');
            table.writeInt(id);
            table.writeUTF(k.isHidden() ? name.substring(0, slash) + '+' + name.substring(slash + 1) : name);
            table.writeShort(names == null ? 0 : names.length);
            for (int i = 0; names != null && i < names.length; i++)
                table.writeUTF(names[i]);
        }
        out.writeByte(0xFE);
        out.writeInt(0);
        out.writeInt(bytes.size());
        bytes.writeTo(out);
    }

    private int classID(Class<?> k) {
        if (k == null)
            return 0;
        Integer id = classIDs.get(k);
        if (id == null) {
            id = classNames.size();
            classIDs.put(k, id);
            classNames.add(k.getTypeName());
            classOut.set(id, !matches(classFilter, k.getTypeName()));
            ClassLoader loader = k.getClassLoader();
            int superclassID = classID(k.getSuperclass());
            int loaderClassID = loader == null ? 0 : classID(loader.getClass());
            int loaderID = loader == null ? 0 : loaderIDs.computeIfAbsent(loader, l -> loaderIDs.size() + 1);
            String file = k.isArray() ? null : sourceFile(k);
            Events.DefineClassEvent define = new Events.DefineClassEvent();
            define.set(id, k.getTypeName(), file == null ? "" : file, superclassID, loaderClassID, loaderID,
                    (byte) ((k.isInterface() ? 1 : 0) | (k.isArray() ? 2 : 0)));
            pending.add(define);
        }
        return id;
    }

    private int threadID(Thread t) {
        Integer id = threadIDs.get(t);
        if (id == null) {
            ThreadGroup group = t.getThreadGroup();
            Integer groupID = group == null ? Integer.valueOf(0) : groupIDs.get(group);
            if (groupID == null) {
                groupID = ++groups;
                groupIDs.put(group, groupID);
                Events.DefineThreadGroupEvent define = new Events.DefineThreadGroupEvent();
                define.set(groupID, classID(group.getClass()), 0, group.getName());
                pending.add(define);
            }
            id = ++threads;
            threadIDs.put(t, id);
            Events.DefineThreadEvent define = new Events.DefineThreadEvent();
            define.set(id, classID(t.getClass()), groupID, t.getName());
            pending.add(define);
        }
        return id;
    }
}
