// Stand-in for the profiling agent: the Java part that profiler16.so starts; it serves the profiler on the port option.
package oracle.jdevimpl.profiler.agent;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdeveloper.profiler.jvmti.Transport;
import oracle.jdevimpl.profiler.Wild;

/**
 * Listens on the loopback port of the port option, answers the handshake and then the requests
 * of the profiler, one connection at a time. Options: port, jarpath, enable (t time, c call
 * count, m memory, r heap snapshot), depth, startup=connect (on load, the application waits for
 * the connection), time, count, mem, refs (a use case begun at the connection), refpath (the heap
 * snapshot file), wait=y, elapsed=y, io=y, methodfilter, stackfilter, iomethodfilter, memfilter.
 */
public final class Agent {
    private static final int REFS = 8;

    private final Map<String, String> options;
    private final Recorder recorder;
    private final Calls calls;
    private final ServerSocket server;
    private final CountDownLatch connected = new CountDownLatch(1);
    private final List<Thread> suspended = new ArrayList<>();
    private Transport transport;
    private CountDownLatch acknowledged;
    private boolean disconnecting, active;
    private int useCases, flags;

    public static void premain(String args, Instrumentation inst) throws Exception {
        Agent agent = new Agent(args, inst);
        if ("connect".equals(agent.options.get("startup")))
            agent.connected.await();
    }

    public static void agentmain(String args, Instrumentation inst) throws Exception {
        new Agent(args, inst);
    }

    private Agent(String args, Instrumentation inst) throws IOException {
        options = parse(args);
        String enable = options.getOrDefault("enable", "");
        recorder = new Recorder(inst);
        configure(options);
        for (String filter : new String[] { "stackfilter", "methodfilter", "memfilter", "iomethodfilter" })
            if (options.containsKey(filter))
                recorder.setFilter(filter.startsWith("stack") ? 1 : filter.startsWith("method") ? 2
                        : filter.startsWith("mem") ? 3 : 4, options.get(filter));
        if (enable.indexOf('c') >= 0) {
            // Calls uses the JDK's own ASM, which java.base exports to nobody
            inst.redefineModule(Object.class.getModule(), Set.of(), Map.of("jdk.internal.org.objectweb.asm",
                    Set.of(Agent.class.getModule())), Map.of(), Set.of(), Map.of());
            calls = new Calls(inst, recorder);
        } else {
            calls = null;
        }
        server = new ServerSocket(Integer.parseInt(options.get("port")), 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "Profiler Agent");
        thread.setDaemon(true);
        recorder.agentThreads.add(thread);
        thread.start();
        Thread exit = new Thread(this::exit, "Profiler Agent Exit");
        recorder.agentThreads.add(exit);
        Runtime.getRuntime().addShutdownHook(exit);
    }

    /** key=value pairs (or bare keys) separated by commas outside parentheses. */
    private static Map<String, String> parse(String args) {
        Map<String, String> map = new HashMap<>();
        int level = 0, start = 0;
        for (int i = 0; i <= args.length(); i++) {
            char c = i < args.length() ? args.charAt(i) : ',';
            level += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ',' && level == 0) {
                String item = args.substring(start, i);
                int equals = item.indexOf('=');
                if (!item.isEmpty())
                    map.put(equals < 0 ? item : item.substring(0, equals), equals < 0 ? "" : item.substring(equals + 1));
                start = i + 1;
            }
        }
        return map;
    }

    private void configure(Map<String, String> settings) {
        recorder.depth = Integer.parseInt(settings.getOrDefault("depth", String.valueOf(recorder.depth)));
        recorder.interval = Integer.parseInt(settings.getOrDefault("interval", String.valueOf(recorder.interval)));
        recorder.wait = "y".equals(settings.getOrDefault("wait", recorder.wait ? "y" : "n"));
        recorder.elapsed = "y".equals(settings.getOrDefault("elapsed", recorder.elapsed ? "y" : "n"));
        recorder.io = "y".equals(settings.getOrDefault("io", recorder.io ? "y" : "n"));
    }

    private void serve() {
        while (true) {
            Transport connection = new Transport();
            try {
                Socket socket = server.accept();
                connection.makeSocketConnection(socket, "OJP", 4);
            } catch (IOException e) {
                continue;
            }
            synchronized (this) {
                transport = connection;
                acknowledged = new CountDownLatch(1);
                disconnecting = false;
                useCases = 0;
            }
            try {
                Events.ConnectEvent connect = new Events.ConnectEvent();
                connect.connectMillis = System.currentTimeMillis();
                send(List.of(connect));
                if (connected.getCount() > 0)
                    begin((options.containsKey("time") ? Recorder.TIME : 0)
                            | (options.containsKey("count") ? Recorder.COUNT : 0)
                            | (options.containsKey("mem") ? Recorder.MEMORY : 0)
                            | (options.containsKey("refs") ? REFS : 0));
                connected.countDown();
                while (request(connection)) {
                }
            } catch (IOException e) {
                // the profiler closed the connection
            } catch (Exception e) {
                e.printStackTrace();
                Events.ReportErrorEvent error = new Events.ReportErrorEvent();
                error.message = e.toString();
                try {
                    send(List.of(error, new Events.AgentDiedEvent()));
                } catch (IOException x) {
                }
            }
            connection.closeSocketConnection();
            try {
                synchronized (this) {
                    transport = null;
                    end(false);
                    resume();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Reads and answers one request; false after the acknowledgement of the disconnect. */
    private boolean request(Transport in) throws Exception {
        byte request = in.readByte();
        switch (request) {
        case 1:
            begin(in.readByte() & 0xFF);
            break;
        case 2:
            end(true);
            break;
        case 3:
            int kinds = in.readByte();
            synchronized (this) {
                if (active)
                    send(recorder.report(kinds));
            }
            break;
        case 4:
            byte kind = in.readByte();
            String filter = in.readUTF();
            Wild before = recorder.methodFilter();
            recorder.setFilter(kind, filter);
            if (kind == 2 && calls != null)
                calls.filterChanged(before, recorder.methodFilter());
            break;
        case 5:
            configure(parse(in.readUTF()));
            break;
        case 6:
            suspend();
            break;
        case 7:
            resume();
            break;
        case 8:
            System.gc();
            break;
        case 9:
            for (int times = in.readInt(); times > 0; times--)
                System.gc();
            send(List.of(new Events.ForceGcCompleteEvent()));
            break;
        case 10:
            disconnect();
            break;
        case 11:
            acknowledged.countDown();
            return false;
        default:
            throw new IOException("Unknown request " + request);
        }
        return true;
    }

    private synchronized void send(List<Events.AllEvents> events) throws IOException {
        if (transport != null) {
            for (Events.AllEvents event : events)
                event.write(transport);
            transport.flush();
        }
    }

    private synchronized void begin(int useCaseFlags) throws Exception {
        if (active || useCaseFlags == 0)
            return;
        active = true;
        flags = useCaseFlags;
        recorder.begin(flags);
        Events.BeginUseCaseEvent begin = new Events.BeginUseCaseEvent();
        begin.set(useCases++, System.currentTimeMillis(), (byte) flags);
        send(List.of(begin));
    }

    /** Ends the use case with a final report and, for heap references, a heap snapshot. */
    private synchronized void end(boolean report) throws Exception {
        if (!active)
            return;
        active = false;
        recorder.end();
        List<Events.AllEvents> events = new ArrayList<>(recorder.report(flags));
        String path = options.get("refpath");
        if ((flags & REFS) != 0 && path != null) {
            Events.BeginReferenceSnapshotEvent begin = new Events.BeginReferenceSnapshotEvent();
            begin.set(useCases - 1, path);
            events.add(begin);
            Events.EndReferenceSnapshotEvent end = new Events.EndReferenceSnapshotEvent();
            end.set(useCases - 1, (byte) (report && dumpHeap(path) ? 1 : 0));
            events.addAll(recorder.report(0));
            events.add(end);
        }
        Events.EndUseCaseEvent end = new Events.EndUseCaseEvent();
        end.set(System.currentTimeMillis());
        events.add(end);
        if (report)
            send(events);
    }

    /**
     * Writes a heap dump (HPROF format) to the path, followed by the class table that gives the
     * dump's classes the IDs of this agent and by the record of the otherwise unused hprof tag
     * 0xFD: the address and the ID for the session of each object in the heap, in longs. The
     * objects are dumped where the record found them: after a GC, and with none between the
     * record and the dump, which is tried again after one; after five tries the dump goes without
     * the record.
     */
    private boolean dumpHeap(String path) {
        File hprof = new File(path + ".hprof");
        try {
            long[] ids = null;
            for (int tries = 0; ids == null && tries < 5; tries++) {
                System.gc();
                long collections = collections();
                ids = Recorder.objectIDs();
                dumpHeap(hprof, false);
                if (collections() != collections)
                    ids = null;
            }
            if (ids == null)
                dumpHeap(hprof, true);
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(hprof, true)))) {
                recorder.writeClassTable(out);
                if (ids != null) {
                    out.writeByte(0xFD);
                    out.writeInt(0);
                    out.writeInt(8 * ids.length);
                    for (long value : ids)
                        out.writeLong(value);
                }
            }
            Files.move(hprof.toPath(), Path.of(path), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void dumpHeap(File hprof, boolean live) throws IOException {
        hprof.delete();
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(hprof.getPath(), live);
    }

    private static long collections() {
        long count = 0;
        for (GarbageCollectorMXBean collector : ManagementFactory.getGarbageCollectorMXBeans())
            count += collector.getCollectionCount();
        return count;
    }

    private synchronized void disconnect() throws Exception {
        if (disconnecting)
            return;
        disconnecting = true;
        end(true);
        resume();
        Events.DisconnectEvent disconnect = new Events.DisconnectEvent();
        disconnect.disconnectMillis = System.currentTimeMillis();
        send(List.of(disconnect));
    }

    /** At VM exit, ends the session as a disconnect does and waits a little for the acknowledgement. */
    private void exit() {
        CountDownLatch ack;
        try {
            synchronized (this) {
                if (transport == null)
                    return;
                ack = acknowledged;
                disconnect();
            }
            ack.await(2, TimeUnit.SECONDS);
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("removal")
    private synchronized void suspend() {
        synchronized (recorder) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (recorder.isApplication(thread) && !suspended.contains(thread)) {
                    thread.suspend();
                    suspended.add(thread);
                }
            }
        }
    }

    @SuppressWarnings("removal")
    private synchronized void resume() {
        for (Thread thread : suspended)
            thread.resume();
        suspended.clear();
    }
}
