package oracle.jdevimpl.profiler.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.tools.attach.VirtualMachine;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdeveloper.profiler.jvmti.Requests;
import oracle.jdeveloper.profiler.jvmti.Transport;
import oracle.jdevimpl.profiler.TestSupport;

import org.junit.After;
import org.junit.Test;

/**
 * Profiles a child JVM through the stand-in agent (profiler16.so and profiler-agent.jar in the
 * directory of the ide.lib.dir property), with the profiler's own Transport, Requests and Events.
 */
public class AgentTest {
    private static final File LIB = new File(System.getProperty("ide.lib.dir", "target/lib"));

    /** The profiled program: computes in spin and allocates Blobs, which it drops soon after. */
    public static class Busy {
        public static void main(String[] args) {
            System.out.println("running");
            System.out.flush();
            List<Blob> kept = new ArrayList<>();
            for (long total = 0; ; total += spin()) {
                kept.add(new Blob(total));
                if (kept.size() > 100)
                    kept.clear();
            }
        }

        static long spin() {
            long sum = 0;
            for (int i = 0; i < 100_000; i++)
                sum += (long) i * i % 7;
            return sum;
        }
    }

    public static class Blob {
        final long value;

        Blob(long value) {
            this.value = value;
        }
    }

    private final int port = TestSupport.freePort();
    private final LinkedBlockingQueue<Events.AllEvents> events = new LinkedBlockingQueue<>();
    private final List<Events.AllEvents> seen = new ArrayList<>();
    private Process child;
    private Transport transport;
    private Requests requests;

    @After
    public void stop() {
        if (transport != null)
            transport.closeSocketConnection();
        if (child != null)
            child.destroyForcibly();
    }

    @Test
    public void timesTheBusyMethodOfALaunchedJvm() throws Exception {
        launch("t,depth=1000,startup=connect");
        profileTime();
    }

    @Test
    public void timesTheBusyMethodOfAnAttachedJvm() throws Exception {
        launch(null);
        assertEquals("running", new BufferedReader(new InputStreamReader(child.getInputStream())).readLine());
        VirtualMachine vm = VirtualMachine.attach(String.valueOf(child.pid()));
        try {
            vm.loadAgentPath(new File(LIB, "profiler16.so").getAbsolutePath(), options("t,depth=1000"));
        } finally {
            vm.detach();
        }
        profileTime();
    }

    @Test
    public void countsTheCallsOfTheFilteredMethod() throws Exception {
        launch("c,startup=connect");
        connect();
        requests.sendSetFilterRequest((byte) 2, "(*Busy.spin*)");
        runUseCase(0x10);
        Map<String, Long> counts = sum(Events.TimeItemCountEvent.class);
        assertTrue(counts.toString(), counts.getOrDefault("main<spin", 0L) > 0);
        assertEquals(counts.toString(), 1, counts.size());
        disconnect();
    }

    @Test
    public void recordsTheObjectsAllocatedAndFreed() throws Exception {
        launch("m,startup=connect");
        connect();
        requests.sendBeginUsecaseRequest((byte) 2);
        await(Events.BeginUseCaseEvent.class);
        Thread.sleep(500);
        requests.sendForceGcRequest(1);
        await(Events.ForceGcCompleteEvent.class);
        requests.sendEndUsecaseRequest();
        await(Events.EndUseCaseEvent.class);
        Integer blob = null;
        Map<Integer, String> levels = levels();
        long allocated = 0, freed = 0, initial = 0;
        for (Events.AllEvents event : seen) {
            if (event instanceof Events.DefineClassEvent && ((Events.DefineClassEvent) event).className.equals(Blob.class.getName()))
                blob = ((Events.DefineClassEvent) event).classID;
            if (event instanceof Events.MemoryAllocationEvent && blob != null
                    && ((Events.MemoryAllocationEvent) event).classID == blob) {
                assertEquals("main", levels.get(((Events.MemoryAllocationEvent) event).levelID));
                allocated += ((Events.MemoryAllocationEvent) event).count;
            }
            if (event instanceof Events.MemoryFreedEvent && blob != null && ((Events.MemoryFreedEvent) event).classID == blob)
                freed += ((Events.MemoryFreedEvent) event).freedCount;
            if (event instanceof Events.MemoryInitialEvent)
                initial += ((Events.MemoryInitialEvent) event).initialCount;
        }
        assertTrue(allocated + " " + freed + " " + initial, allocated > 0 && freed > 0 && initial > 0);
        disconnect();
    }

    private void profileTime() throws Exception {
        connect();
        requests.sendSetFilterRequest((byte) 2, "()");
        requests.sendSetFilterRequest((byte) 1, "()");
        requests.sendSetFilterRequest((byte) 4, "()");
        runUseCase(1);
        Map<String, Long> times = sum(Events.TimeItemTimeEvent.class);
        assertTrue(times.toString(), times.getOrDefault("main<spin", 0L) > 0);
        requests.sendForceGcRequest(2);
        await(Events.ForceGcCompleteEvent.class);
        disconnect();
    }

    private void launch(String enable) throws Exception {
        child = enable == null ? TestSupport.startBusy()
                : TestSupport.startBusy("-agentpath:" + new File(LIB, "profiler16.so").getAbsolutePath() + "=" + options(enable));
    }

    private String options(String enable) {
        return "port=" + port + ",jarpath=" + new File(LIB, "profiler-agent.jar").getAbsolutePath() + ",enable=" + enable;
    }

    private void connect() throws Exception {
        transport = new Transport();
        for (long until = System.currentTimeMillis() + 10000; ; Thread.sleep(100)) {
            try {
                transport.makeSocketConnection("localhost", port, "OJP", 4);
                break;
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > until)
                    throw e;
            }
        }
        requests = new Requests(transport);
        Events reader = new Events();
        reader.addEventHandler(new Events.Handler() {
            public void handleEvent(byte eventCode, Events.AllEvents eventData) {
                events.add(eventData);
            }
        });
        Thread thread = new Thread(() -> {
            try {
                reader.readUntilDisconnect(transport);
            } catch (IOException e) {
            }
        });
        thread.setDaemon(true);
        thread.start();
        await(Events.ConnectEvent.class);
    }

    private void runUseCase(int flags) throws Exception {
        requests.sendBeginUsecaseRequest((byte) flags);
        assertEquals(0, await(Events.BeginUseCaseEvent.class).number);
        Thread.sleep(1000);
        requests.sendEndUsecaseRequest();
        await(Events.EndUseCaseEvent.class);
    }

    private void disconnect() throws Exception {
        requests.sendDisconnectRequest();
        await(Events.DisconnectEvent.class);
        requests.sendDisconnectAckRequest();
    }

    private <T extends Events.AllEvents> T await(Class<T> type) throws InterruptedException {
        while (true) {
            Events.AllEvents event = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no " + type.getSimpleName(), event);
            seen.add(event);
            if (type.isInstance(event))
                return type.cast(event);
        }
    }

    /** The call path of each level ("main<spin"), checking that each is defined before use, callers first. */
    private Map<Integer, String> levels() {
        Map<Integer, String> methods = new HashMap<>(), levels = new HashMap<>();
        for (Events.AllEvents event : seen) {
            if (event instanceof Events.DefineMethodEvent)
                methods.put(((Events.DefineMethodEvent) event).methodID, ((Events.DefineMethodEvent) event).methodName);
            if (event instanceof Events.DefineStackLevelEvent) {
                Events.DefineStackLevelEvent level = (Events.DefineStackLevelEvent) event;
                String caller = level.callerID == 0 ? "" : levels.get(level.callerID) + "<";
                assertTrue(level.callerID < level.levelID && caller.indexOf("null") < 0);
                levels.put(level.levelID, caller + methods.get(level.methodID));
            }
            if (event instanceof Events.TimeItemStartEvent)
                assertNotNull(levels.get(((Events.TimeItemStartEvent) event).levelID));
        }
        return levels;
    }

    /** The values of the time items of the given kind by call path. */
    private Map<String, Long> sum(Class<? extends Events.AllEvents> kind) {
        Map<Integer, String> levels = levels();
        Map<String, Long> sums = new HashMap<>();
        String path = null;
        for (Events.AllEvents event : seen) {
            if (event instanceof Events.TimeItemStartEvent)
                path = levels.get(((Events.TimeItemStartEvent) event).levelID);
            if (kind.isInstance(event))
                sums.merge(path, event instanceof Events.TimeItemTimeEvent ? ((Events.TimeItemTimeEvent) event).time
                        : ((Events.TimeItemCountEvent) event).count, Long::sum);
        }
        return sums;
    }
}
