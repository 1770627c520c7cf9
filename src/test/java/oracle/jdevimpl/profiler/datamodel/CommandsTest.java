/*
 * Drives the use-case commands of a live profiler session over a pair of loopback sockets. connect
 * builds a DataModelProvider over an empty session file, links two Transport ends, and starts a
 * ReadLoop thread that passes events from the agent end to the provider and its dictionary. The
 * test plays the agent: send writes and flushes one event, and request decodes the next request
 * the provider sent into a short label. Commands run on the event dispatch thread through onEdt,
 * and notices lets the test wait for the provider's notifications in order. connect must run
 * before any command, send or request.
 */
package oracle.jdevimpl.profiler.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static oracle.jdevimpl.profiler.TestSupport.onEdt;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdeveloper.profiler.jvmti.Requests;
import oracle.jdeveloper.profiler.jvmti.Transport;
import oracle.jdevimpl.profiler.ProfilerGlobals;
import oracle.jdevimpl.profiler.TestSupport;
import oracle.jdevimpl.profiler.datamodel.time.TimeMethodUseCaseData;
import oracle.jdevimpl.profiler.io.FileSeriesEventSourceSink;
import oracle.jdevimpl.profiler.io.ReadLoop;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.ui.EditorCommands;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The use-case commands of a live session, against a test agent on the other end of a loopback
 * socket that reads the requests and sends the events.
 */
public class CommandsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The sink is built with this configuration, so filters set on it before connect are the ones
     * the provider sends.
     */
    private final ProfilerConfiguration config = new ProfilerConfiguration(HashStructure.newInstance());
    private final TestSupport.Notices notices = new TestSupport.Notices();
    private DataModelProvider provider;
    private EditorCommands commands;
    private Transport agent;
    private Socket agentSocket;

    @After
    public void close() {
        // agent is still null when a test failed before connect got that far.
        if (agent != null)
            agent.closeSocketConnection();
    }

    @Test
    public void useCaseSendsItsFiltersThenBeginsReportsAndEnds() throws Exception {
        config.setTimeMethodFilter("demo.*");
        config.setTimeStackFilter("demo.App.*");
        config.setIOMethodFilter("java.io.*");
        config.setTimeReportInterval(10);
        connect(0x01); // time

        onEdt(() -> commands.beginUseCase(0x01));
        // Each filter goes out before "begin", in this order: a kind byte, then the pattern as the
        // agent reads it, wrapped in parentheses.
        assertEquals("filter 2 (demo.*)", request());
        assertEquals("filter 1 (demo.App.*)", request());
        assertEquals("filter 4 (java.io.*)", request());
        assertEquals("begin 1", request());
        onEdt(() -> commands.beginUseCase(0x01)); // still beginning: ignored

        send(beginUseCase(0x01));
        assertEquals("report 1", request()); // the first report is asked for at once
        DataModel[] models = notices.next(DataModel[].class);
        send(new Events.BeginTimeReportEvent());
        send(new Events.EndTimeReportEvent());
        assertEquals("nothing", request(300)); // the next one waits until the model is built
        // Building the UI model of the time tree is what lets the provider ask for the next
        // report.
        provider.buildDataModel(DataModelProviderTest.treeUseCaseData(models, TimeMethodUseCaseData.class)
                                .getUIDataModel(true), true);
        assertEquals("report 1", request());

        onEdt(() -> commands.endUseCase());
        assertEquals("end", request());
        send(new Events.EndUseCaseEvent());
        // Waits for the String notice that follows the EndUseCaseEvent, so canBeginUseCase is
        // checked after the provider handled the end.
        notices.next(String.class);
        onEdt(() -> assertTrue(commands.canBeginUseCase()));
        assertEquals("nothing", request(300));
    }

    @Test
    public void useCaseBegunByTheAgentGetsTheFiltersAndDisconnectIsAcknowledged() throws Exception {
        config.setMemoryClassFilter("demo.Buffer");
        connect(0x02); // memory
        send(beginUseCase(0x02));
        // The agent began the use case itself, so the provider sends all three filters in reply;
        // the two time filters are empty and go out as "()".
        assertEquals("filter 2 ()", request());
        assertEquals("filter 1 ()", request());
        // "demo.Buffer" has no wildcard, so it goes out as "*demo.Buffer*", matching anywhere in a
        // class name.
        assertEquals("filter 3 (*demo.Buffer*)", request());

        onEdt(() -> commands.pause());
        assertEquals("suspend", request());
        // While suspended, neither ending the use case nor pausing again is allowed until resume.
        onEdt(() -> assertFalse(commands.canEndUseCase() || commands.canPause()));
        onEdt(() -> commands.resume());
        assertEquals("resume", request());
        onEdt(() -> assertTrue(commands.canEndUseCase()));

        send(new Events.DisconnectEvent());
        assertEquals("disconnect ack", request());
        assertEquals(CommandsListener.NORMAL_DISCONNECT, (int) notices.next(Integer.class));
        onEdt(() -> assertFalse(commands.canBeginUseCase() || commands.canTerminate()));
    }

    /** A live session as the profiler process makes it, connected to the test agent. */
    private void connect(int type) throws Exception {
        File file = folder.newFile();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // An empty session file lets the sink open a catalog that the live events then fill.
            FileSeriesEventSourceSink.initializeEmptyRandomFile(out);
        }
        FileSeriesEventSourceSink sink = new FileSeriesEventSourceSink(file.toURI().toURL(), true, config);
        provider = new DataModelProvider(sink, ProfilerGlobals.sessionID.incrementAndGet(), type,
                                         sink.getProfilerSettings(), true);
        commands = provider.getEditorCommands();
        commands.addListener(notices);
        Transport ide;
        // Port 0 lets the system pick a free loopback port; the server socket closes at the end of
        // the block, while the accepted socket stays open.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The IDE end connects on another thread because accept blocks this one until a client
            // arrives.
            CompletableFuture<Transport> connecting = CompletableFuture.supplyAsync(() -> {
                try {
                    Transport t = new Transport();
                    t.makeSocketConnection("localhost", server.getLocalPort(), "OJP", 4);
                    return t;
                } catch (IOException e) {
                    // The supplier cannot throw a checked exception, so the IOException is
                    // wrapped; get then rethrows it inside an ExecutionException.
                    throw new IllegalStateException(e);
                }
            });
            agentSocket = server.accept();
            agent = new Transport();
            agent.makeSocketConnection(agentSocket, "OJP", 4);
            // The connection must complete within 10 seconds, or get throws a TimeoutException and
            // the test fails.
            ide = connecting.get(10, TimeUnit.SECONDS);
        }
        provider.setRequests(new Requests(ide));
        // The provider and its dictionary both handle events from the IDE end, and the provider
        // also listens to the loop itself.
        ReadLoop loop = new ReadLoop(ide, new Events.SpecificHandlers[] { provider, provider.getDictionary() });
        loop.addEventReaderListener(provider);
        new Thread(loop).start();
    }

    private static Events.BeginUseCaseEvent beginUseCase(int flags) {
        Events.BeginUseCaseEvent begin = new Events.BeginUseCaseEvent();
        begin.set(0, System.currentTimeMillis(), (byte) flags);
        return begin;
    }

    private void send(Events.AllEvents event) throws IOException {
        event.write(agent);
        agent.flush();
    }

    private String request() throws IOException {
        return request(10000);
    }

    /** The next request the agent reads, or "nothing" when none comes in time. */
    private String request(int millis) throws IOException {
        // readByte throws SocketTimeoutException once millis pass without data, which request
        // turns into "nothing"; the default wait is 10 seconds.
        agentSocket.setSoTimeout(millis);
        try {
            int code = agent.readByte();
            switch (code) {
            // "begin" and "report" carry one byte and "filter" carries a byte and a UTF string;
            // they are read here so the next request starts at its own code.
            case 1:
                return "begin " + agent.readByte();
            case 2:
                return "end";
            case 3:
                return "report " + agent.readByte();
            case 4:
                return "filter " + agent.readByte() + " " + agent.readUTF();
            case 6:
                return "suspend";
            case 7:
                return "resume";
            case 11:
                return "disconnect ack";
            default:
                // Any other code comes back as "request N", so an unexpected request shows up in
                // the assertion message.
                return "request " + code;
            }
        } catch (SocketTimeoutException e) {
            return "nothing";
        }
    }
}
