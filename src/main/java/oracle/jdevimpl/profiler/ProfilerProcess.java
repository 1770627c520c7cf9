/*
 * Runs a Java target under the profiler in one of three modes, chosen by flag bits in the profile
 * type. It can launch a local JVM with the native agent on its command line, load the agent into a
 * running local JVM through the Attach API, or connect to an agent already running in a remote
 * JVM. startTarget picks the mode. startProfiler then creates a temporary event file and a data
 * model provider, connects the socket transport, starts a thread whose read loop feeds agent
 * events into the model, and opens an editor on a new profiler node. Agent options are built as
 * one comma-separated string from the project's ProfilerConfiguration and the profile bits. A
 * static Config holds the remote choice, host and port, shared by every instance.
 */
package oracle.jdevimpl.profiler;

import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;
import com.sun.tools.attach.spi.AttachProvider;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.IdeUtil;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.icons.OracleIcons;
import oracle.jdeveloper.library.JDK;
import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdeveloper.profiler.jvmti.Requests;
import oracle.jdeveloper.profiler.jvmti.Transport;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.JStarterFactory;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.refs.DataModelRefs;
import oracle.jdevimpl.profiler.io.FileSeriesEventSourceSink;
import oracle.jdevimpl.profiler.io.ReadLoop;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.ui.context.OPRProfilerNode;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;
import oracle.jdevimpl.profiler.ui.editors.ProfilerEditor;
import oracle.jdevimpl.profiler.util.MethodFilter;
import oracle.jdevimpl.profiler.util.Misc;
import oracle.jdevimpl.runner.Helpers;

/**
 * A run process that launches a JVM with the profiler agent, attaches the
 * agent to a running local JVM or connects to a remote agent, and feeds the
 * agent's events into the profiler data model.
 */

public final class ProfilerProcess
        extends JRunProcess {


    
    /**
     * Bit set of what to profile: CPU_TYPE 0x01 for time, MEM_TYPE 0x02, 8 for memory refs and
     * 0x10 for call count, plus the ATTACH_TYPE and REMOTE_TYPE flags. The setters and
     * fillInProfilerType change it while startTarget runs, so the mode can switch part way
     * through.
     */
    private int profileType;
    Project activeProject;
    boolean processIsActive;
    /**
     * Endpoint the transport connects to. localport is also sent to the agent as its port option,
     * so both ends use the same number.
     */
    private String host;
    private int localport;


    /**
     * Set by canRunJava from the JDK of a local run; getAgentLibName chooses the library name from
     * it.
     */
    private Profiler.JavaVersion javaVersion =
        Profiler.JavaVersion.NOT_ALLOWED;

    private ProfilerNode profilerNode;

    private DataModelProvider modelProvider;

    private URL tmpUrl;
    private FileSeriesEventSourceSink seriesReader;


    private Transport transport;
    private ProfilerConfiguration profilerConfiguration;

    private Toolbar logPageToolbar;
    private boolean logPageToolbarSet;

    private HelpInfo helpInfo;

    /**
     * Id of the local JVM chosen in promptForAttach; loadAgent passes it to VirtualMachine.attach.
     */
    private String pid;

    /* Attach and remote settings shared by all profiler processes:
     * whether the session is remote, and the remote host and port.
     */
    private static class Config {
        public boolean isRemote;
        public int port;
        public String host;
    }

    /**
     * Static, so it is shared by all processes. It stays null until the first getConfiguration
     * call creates it. startTarget calls getConfiguration before it reads this field.
     */
    private static Config localConfig;


    /* Keeps the shared local configuration in step with the remote
     * settings of the ProfilerConfiguration.
     */
    private static class ConfigListener extends StructureChangeListener {
        /**
         * Only the first change that touches one of the three remote properties is used. All three
         * values are then reread from that change's parent structure, so changing just the port
         * still refreshes the host and the remote flag. The listener is registered only after
         * localConfig exists, so the field is not null here.
         */
        public void structureValuesChanged(StructureChangeEvent e) {
            HashSet<String> set = new HashSet<String>();
            set.add("isRemote");
            set.add("remoteHost");
            set.add("remotePort");
            ChangeInfo[] info = e.getChangeDetails();
            HashStructure hash = null;

            for (ChangeInfo change : info) {
                if (set.contains(change.getPropertyName())) {
                    hash = change.getParentAsHashStructure();
                    break;
                }
            }
            if (hash != null) {
                localConfig.isRemote = hash.getBoolean("isRemote");
                localConfig.port = hash.getInt("remotePort");
                localConfig.host = hash.getString("remoteHost");
            }
        }
    }

    /**
     * Creates a process for the given profile type and context.
     * @param profileType
     * @param context
     */
    public ProfilerProcess(int profileType, Context context) {
        super(context);
        this.profileType = profileType;
        this.activeProject = context.getProject();
    }

    /**
     * Creates a process with the profile type and project of a previous one.
     * @param proc previous process to build the new one from
     */
    public ProfilerProcess(ProfilerProcess proc) {
        // Copies only the profile type and the project from the earlier process; the base class
        // gets no context from this constructor.
        super();
        this.profileType = proc.profileType;
        this.activeProject = proc.activeProject;
    }

    /**
     * Creates a process for the given context with the profile type and
     * project of a previous one.
     * @param context
     * @param proc previous process to build the new one from
     */
    public ProfilerProcess(Context context, ProfilerProcess proc) {
        super(context);
        this.profileType = proc.profileType;
        this.activeProject = proc.activeProject;
    }

    ProfilerProcess(int profileType, Project activeProject) {
        this.profileType = profileType;
        this.activeProject = activeProject;
    }

    /**
     * @return the starter factory
     */
    protected Class getStarterFactorySubClass() {
        return JStarterFactory.class;
    }

    /**
     * Only a locally launched process needs a target and a starter.
     * @param starterFactorySubClass
     */
    @Override
    protected void determineTargetAndStarter(Class starterFactorySubClass) {
        // Remote and attach sessions launch no JVM of their own, so the base class is not asked to
        // find a target or a starter for them.
        if (!isRemoteProfiling() && !isAttach())
            super.determineTargetAndStarter(starterFactorySubClass);
    }

    @SuppressWarnings("unchecked")
    public boolean canRun(String runType, Object cookie, Node node, List errors) {
        // Only Java runs can be profiled. Database, XSLT and XQuery runs add a message naming the
        // node and return false; any other run type returns false with no message.
        if ("Java".equals(runType)) {
            return canRunJava(node, errors);
        }
        if ("Database".equals(runType)) {
            errors.add(Bundle.format(592, node.getShortLabel()));
            return false;
        }
        if ("XSLT".equals(runType)) {
            errors.add(Bundle.format(593, node.getShortLabel()));
            return false;
        }
        if ("XQuery".equals(runType)) {
            errors.add(Bundle.format(594, node.getShortLabel()));
            return false;
        }
        return false;
    }

    /**
     * @return whether this process connects to an agent in a remote JVM
     */
    public boolean isRemoteProfiling() {
        return ((profileType & ProfilerProcess.REMOTE_TYPE) != 0);
    }

    private void setRemoteProfiling(boolean remote) {
        if (remote)
            profileType |= ProfilerProcess.REMOTE_TYPE;
        else
            profileType &= ~ProfilerProcess.REMOTE_TYPE;
    }

    public boolean isAttach() {
        return ((profileType & ProfilerProcess.ATTACH_TYPE) != 0);
    }

    /**
     * Static form for code that has only the int, such as the static getAgentOptions.
     */
    static public boolean isAttach(int profileType) {
        return ((profileType & ProfilerProcess.ATTACH_TYPE) != 0);
    }

    private void setAttach(boolean attach) {
        if (attach)
            profileType |= ProfilerProcess.ATTACH_TYPE;
        else
            profileType &= ~ProfilerProcess.ATTACH_TYPE;
    }


    @Override
    protected boolean startTarget() {
        // Must come first: getConfiguration creates localConfig the first time, and the next lines
        // read localConfig.
        profilerConfiguration =
                this.getConfiguration();
        // Narrows the profiling bits to what the configuration actually collects, before the mode
        // is chosen and before agent options are built from the bits.
        fillInProfilerType();

        host = localConfig.host;
        localport = localConfig.port;

        // Attach path. When the shared settings say remote and the attach dialog is turned off,
        // the process switches to remote and falls through to startProfiler with no prompt.
        // Otherwise loadAgent prompts and may itself switch to remote. If the process is still
        // attach after that, it connects to localhost at once, bypassing both the local launch and
        // the isStartOnly check.
        if (isAttach()) {
            boolean showDialog = true;
            if (localConfig.isRemote) {
                if (!profilerConfiguration.isShowAttachDialog()) {
                    // Connect to the remote agent without asking
                    setRemoteProfiling(true);
                    setAttach(false);
                    showDialog = false;
                }
            }
            if (showDialog && isAttach()) {
                if (!loadAgent())
                    return false;

                if (isAttach()) {
                    host = "localhost";
                    return startProfiler();
                }
            }
        }

        // Reached for a local launch, and for an attach turned into a remote connection, which
        // skips this block. localport is picked before super.startTarget because
        // getFirstJavaCommandOptions reads it when building the agent path option.
        if (!isRemoteProfiling()) { // Launch a local JVM with the agent
            host = "localhost";
            localport = Helpers.getLocalPort();
            if (!super.startTarget())
                return false;
        }
        // A start-only run launches the JVM but never connects the profiler.
        if (!isStartOnly())
            if (!startProfiler())
                return false;

        return true;
    }

    /**
     * Asks for the JVM to attach to and, for a local attach, loads the agent
     * into it.
     * @return false if cancelled or the agent could not be loaded
     */
    private boolean loadAgent() {
        if (!promptForAttach())
            return false;
        // The attach and remote flags follow the dialog's result as stored in localConfig. For
        // example, choosing a remote host turns ATTACH_TYPE off and REMOTE_TYPE on, and no agent
        // is loaded here.
        setAttach(!localConfig.isRemote);
        setRemoteProfiling(localConfig.isRemote);
        if (isAttach()) {
            // Fresh port for the agent to listen on. getAgentOptions embeds it in the options and
            // startProfiler later connects to it.
            localport = Helpers.getLocalPort();
            String path = "";
            try {
                // The profiler16 library is used for every attach, whatever javaVersion holds.
                path = getAgent16Path();
                ProfilerConfiguration config = getConfiguration();
                // Turning the startup use case off while the options are built drops the
                // startup=connect sub-options and the method, stack, IO and memory filters that
                // depend on it, unless the API option brings them back. The finally block restores
                // the setting even when loading throws.
                boolean beginUseCaseOnStartup = config.getTimeStartupUsecase();
                // Build the agent options without the startup use case
                config.setTimeStartupUsecase(false);
                try {
                    loadAgentInTargetJVM(path, getAgentOptions(), pid);
                } finally {
                    config.setTimeStartupUsecase(beginUseCaseOnStartup);
                }
            } catch (AttachNotSupportedException e) {
                System.out.println("Attach not supported in target JVM");
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (AgentLoadException e) {
                System.out.println("Profiler agent failed to load " + path);
                return false;
            } catch (AgentInitializationException e) {
                System.out.println("Profiler agent failed during initialization");
                return false;
            }
        }
        return true;
    }

    /**
     * @return the leading digits of the runtime name of this JVM, or "?"
     */
    private String getMyPid() {
        // Takes the leading digits of the runtime name. For example, "4242@host" gives "4242". A
        // name that does not start with a digit gives "?", which matches no numeric JVM id in
        // promptForAttach.
        String name = ManagementFactory.getRuntimeMXBean().getName();
        int index;
        for (index = 0; index < name.length(); index++) {
            char c = name.charAt(index);
            if (c < '0' || c > '9')
                break;
        }
        return index > 0 ? name.substring(0, index) : "?";
    }

    private DynamicAttachState allowDynamicAttach() {
        // time, memory, memory refs and call count bits
        int care = 27;
        switch (profileType & care) {
        case 0:
        case 1:
        case 8:
            return DynamicAttachState.ATTACH_ALLOWED;
        case 2:
        case 10:
            return DynamicAttachState.ATTACH_NOT_ALLOWED_NEWGC;
        case 16:
        case 17:
            return DynamicAttachState.ATTACH_NOT_ALLOWED_COUNT;
        default:
            throw new IllegalStateException();
        }
    }

    /**
     * Lists the local JVMs other than this one and, unless the dialog is
     * turned off, asks for the JVM to attach to or the remote host and port.
     * @return false if the dialog was cancelled
     */
    private boolean promptForAttach() {
        ProfilerConfiguration configuration = getConfiguration();
        // One-element arrays act as in/out parameters. They are seeded with the current port,
        // remote flag, host and dialog setting, and AttachDialog writes the user's choices back
        // into them.
        String[] selectedPid = new String[1];
        int[] selectedPort = new int[1];
        boolean[] isRemote = new boolean[1];
        String[] selectedHost = new String[1];
        boolean[] showDialog = new boolean[1];
        selectedPort[0] = localport;
        isRemote[0] = localConfig.isRemote;
        selectedHost[0] = host;
        showDialog[0] = configuration.isShowAttachDialog();
        String myPid = getMyPid();
        ArrayList<String> jvmList = new ArrayList<String>();
        ArrayList<String> pidList = new ArrayList<String>();
        List<AttachProvider> providers = AttachProvider.providers();
        for (AttachProvider provider : providers) {
            List<VirtualMachineDescriptor> descriptors = provider.listVirtualMachines();
            for (VirtualMachineDescriptor descriptor : descriptors) {
                String jvmName = descriptor.displayName();
                String jvmPid = descriptor.id();
                // The IDE's own JVM is left out of the list of attach targets.
                if (!jvmPid.equals(myPid)) {
                    jvmList.add(jvmName);
                    pidList.add(jvmPid);
                }
            }
        }
        String[] jvms = jvmList.toArray(new String[jvmList.size()]);
        String[] pids = pidList.toArray(new String[pidList.size()]);
        DynamicAttachState allowDynamic = allowDynamicAttach();
        // The dialog is skipped only when it is turned off and there is nothing to choose: either
        // the session is remote, keeping the stored host and port, or exactly one other JVM exists
        // and attach is allowed. With the dialog off but two JVMs listed, the dialog is still
        // shown.
        if (!configuration.isShowAttachDialog()
                && (localConfig.isRemote
                        || (pids.length == 1 && allowDynamic == DynamicAttachState.ATTACH_ALLOWED))) {
            // Nothing to choose, go on without the dialog
            if (!localConfig.isRemote)
                this.pid = pids[0];
            return true;
        }
        String typeString;
        // The label uses resource 720 when neither the time bit nor the call count bit is set, and
        // 719 otherwise.
        if ((profileType & ProfilerProcess.CPU_TYPE) == 0 && (profileType & 0x10) == 0)
            typeString = StringUtils.stripMnemonic(Bundle.getString(720));
        else
            typeString = StringUtils.stripMnemonic(Bundle.getString(719));
        if (AttachDialog.showAttachDialog(Bundle.format(718, typeString), selectedPort, isRemote,
                selectedHost, showDialog, jvms, pids, selectedPid, allowDynamicAttach())) {
            // The choice is written back to the shared localConfig, so the next process and
            // startTarget see it. For a remote choice the host and port are stored there as well.
            localConfig.isRemote = isRemote[0];
            if (localConfig.isRemote) {
                localport = selectedPort[0];
                host = selectedHost[0];
                localConfig.host = host;
                localConfig.port = localport;
            } else {
                this.pid = selectedPid[0];
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean compile() {
        // Only remote sessions skip compiling; attach sessions still compile.
        if (isRemoteProfiling())
            return true;
        return super.compile();
    }

    private void handleConnectionError(Exception e) {
        // A failed local-launch connection is only logged. For attach and remote sessions a dialog
        // shows the host and port that could not be reached.
        if (!isRemoteProfiling() && !isAttach()) {
            ProfilerGlobals.LOGGER.severe("Local connection on port " + localport + " failed");
            e.printStackTrace();
        } else {
            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                    Bundle.format(603, host, Integer.valueOf(localport)),
                    Bundle.getString(604), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Starts a new session: connects to the agent, then creates the profiler
     * node and opens its editor.
     * @return false if the connection failed
     */
    private boolean startProfiler() {
        // The session id is incremented before anything else because the temp file name, the model
        // provider and the reader thread factory all read it. That way every part of one session
        // carries the same number.
        ProfilerGlobals.sessionID.incrementAndGet();
        try {
            createModelProvider();
            // A null provider means the temp event file could not be created.
            if (modelProvider == null)
                return false;
            startThread();
        } catch (ConnectException e) {
            handleConnectionError(e);
            return false;
        } catch (UnknownHostException e) {
            handleConnectionError(e);
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The node and editor are made only after the transport is connected and the reader thread
        // is running.
        createProfilerNode();
        // Closes any editor already open on the same node URL before a new one opens, so a rerun
        // on the project replaces the old view.
        closeEditorSameProject();
        openEditors();
        // Only remote and attach sessions are marked started here, matching terminate, which marks
        // only those sessions finished.
        if (isRemoteProfiling() || isAttach())
            super.started();
        return true;
    }

    /*
     * Attaches to the JVM with the given id and loads the agent into it.
     */
    private void loadAgentInTargetJVM(String agentPath, String options,
            String pid)
    throws AttachNotSupportedException, IOException, AgentLoadException,
            AgentInitializationException {
        // detach runs in finally, so the attach connection is released whether or not loading the
        // agent succeeds.
        VirtualMachine vm = VirtualMachine.attach(pid);
        try {
            vm.loadAgentPath(agentPath, options);
        } finally {
            vm.detach();
        }

    }

    /**
     * Timing for startThread: up to 15 s of connection attempts, 500 ms apart, with retry messages
     * once 5 s have passed.
     */
    private static final long CONNECTION_WAIT = 15000; // milliseconds to wait
                                                       // for agent to appear
    private static final long INCREMENTAL_WAIT = 500; // incremental wait
    private static final long NOTIFY_WAIT = 5000; // milliseconds before
                                                  // notifying we're waiting
    public static final int CPU_TYPE = 0x01;
    public static final int MEM_TYPE = 0x02;

    // Flags in the profile type beside the profiling kinds
    public static final int ATTACH_TYPE = 0x40000000; // Attach to existing
                                                      // local JVM
    public static final int REMOTE_TYPE = 0x20000000; // Connect to an agent in
                                                      // a remote JVM

    private static final String PROFILER_BUTTON_GROUP = "profilerButtons";
    private boolean toolbarInitialized;

    private static final boolean DEBUG_ATTACH = false;

 
    /**
     * Connects to the agent, retrying a local connection for a while, and
     * starts the thread that reads its events.
     * @throws IOException if unable to connect to the agent
     */
    private void startThread() throws IOException {
        // Retry loop. A remote session gives up on the first ConnectException. Local and attach
        // sessions keep trying, because the agent may not be listening yet. For example, an agent
        // that starts listening 7 s in is reached after about 14 failed attempts, with messages
        // printed from the 5 s mark on. Any other IOException ends the loop at once.
        transport = new Transport();
        long startTime = System.currentTimeMillis();
        long until = startTime + CONNECTION_WAIT;
        long notify = startTime + NOTIFY_WAIT;
        while (true) {
            try {
                this.transport.makeSocketConnection(host, localport,
                        "OJP", 4);
                break;
            } catch (ConnectException e) {
                // did not work, try again
                if (isRemoteProfiling()) {
                    System.out.println(Bundle.getString(725));
                    throw e;
                }
                long currentTime = System.currentTimeMillis();

                if (currentTime > until) {
                    System.out.println(Bundle.getString(724));
                    throw e;
                }
                if (currentTime >= notify)
                    System.out.println("Profiler retrying connection after "
                            + ((currentTime - startTime) / 1000)
                            + " seconds");
                try {
                    Thread.sleep(INCREMENTAL_WAIT);
                } catch (InterruptedException x) {
                }
            }
        }
       
        Requests requests = new Requests(transport);

        // The model gets the request channel before the reader thread starts, so events handled by
        // the model can already send requests back to the agent.
        modelProvider.setRequests(requests);
        // The read loop passes each event to the model provider and to its dictionary, and also
        // reports reader events to the provider as a listener.
        ReadLoop runnable = new ReadLoop(this.transport, new Events.SpecificHandlers[] {
            modelProvider, modelProvider.getDictionary() });
        runnable.addEventReaderListener(modelProvider);
        Thread t = new ProfilerThreadFactory(ProfilerGlobals.sessionID.get()).newThread(runnable);
        t.start();
    }

    /**
     * Creates the profiler node of the running session next to the project.
     */
    private void createProfilerNode() {
        URL url = activeProject.getURL();
        // The node URL is resolved against the project URL, so it names a sibling entry with a
        // ".running_profiler" suffix. On a MalformedURLException, profilerNode stays unset.
        final String name = Misc.getNameThatWorks(url) + ".running_profiler";
        try {
            URL newUrl = new URL(url, name);
            profilerNode = new OPRProfilerNode(newUrl, profileType,
                    this, modelProvider, url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void closeEditorSameProject() {
        ProfilerEditor.closeSameURL(profilerNode.getURL());
    }

    /**
     * Opens the profiler editor on the profiler node.
     */
    private void openEditors() {
        final EditorManager editorManager =
                        EditorManager.getEditorManager();
        final OpenEditorOptions editorOptions = new OpenEditorOptions();
        // A copy of the process context with the node swapped for the profiler node, so the editor
        // opens on the session rather than on the run target.
        final Context editorContext = new Context(getContext());

        editorContext.setNode(profilerNode);
        editorOptions.setContext(editorContext);
        editorOptions.setFlags(5);
        editorManager.openEditor(editorOptions);
        // Called after openEditor, on the node that was just opened.
        profilerNode.pretendToBeOpen();
    }

    /**
     * Creates the temporary event file and the data model provider for it.
     */
    private void createModelProvider() {
        try {
            tmpUrl = initializeTmpFile();
            // The sink reads and writes the temp file, and the provider is built on it with the
            // current session id and profile type.
            seriesReader = new FileSeriesEventSourceSink(tmpUrl, true, profilerConfiguration);
            seriesReader.setProfilerSettings(ProfilerSettings.getInstance());
            modelProvider = new DataModelProvider(seriesReader, 
                ProfilerGlobals.sessionID.get()
                    , profileType, seriesReader.getProfilerSettings(), true);
                // The remote reference path is used only when one is set and memory snapshots are
                // not kept locally.
                String networkRefPath = profilerConfiguration.getMemoryRefRemotePath();
                if (
                        networkRefPath.length() > 0 && !profilerConfiguration.getMemorySnapshotLocal()) {
                    modelProvider.setNetworkRefPath(networkRefPath);
                }
        } catch (IOException e) {
            // On an IOException the provider is left null, and startProfiler treats that as
            // failure.
            modelProvider = null;
            e.printStackTrace();
        }
    }

    private URL initializeTmpFile() throws IOException {
        // The name prefix carries the session id; session 3 gives "Session3Profile". The stream is
        // closed in finally even when initialization fails.
        final String tmpName = "Session" + ProfilerGlobals.sessionID.get()
                    + "Profile";
            final URL tmp =
                    URLFileSystem.createTempFile(tmpName, null, null); 
            final DataOutputStream out =
                    new DataOutputStream(new BufferedOutputStream(
                            URLFileSystem.openOutputStream(tmp)));
            try {
                FileSeriesEventSourceSink.initializeEmptyRandomFile(out);
            } finally{
                out.close();
            }
        return tmp;
    }

    private boolean canRunJava(Node node, List errors) {
        // A remote JVM is always allowed; a local one must not be OJVM
        // and must have a supported Java version.

        if (!isRemoteProfiling()) {
            // The JDK checks apply only to local JVMs. The same message 595 is used for both a
            // rejected OJVM and an unsupported Java version.
            JDK jdk = this.getJdkDefinition();
            if (runConfiguration.usingOJVM(jdk)) {
                errors.add(Bundle.format(595, node.getShortLabel()));
                return false;
            }
            // Saved for getAgentLibName, which picks profiler16 or profiler15 from it.
            this.javaVersion = Profiler.getJavaVersion(jdk);
            if (this.javaVersion == Profiler.JavaVersion.NOT_ALLOWED) {
                errors.add(Bundle.format(595, node.getShortLabel()));
                return false;
            }
        }
        return true;
    }

    public void disconnect() {
        // The null check and the reset make repeated calls harmless.
        if (transport != null) {
            transport.closeSocketConnection();
        }
        transport = null;
    }

    public boolean canTerminate() {
        return true;
    }

    /**
     * Remote and attached sessions have no launched process of their own, so
     * they are marked finished here.
     */
    @Override
    public void terminate() {
        super.terminate();
        // Remote and attach sessions have no launched process to end, so they are marked finished
        // here. The hasFinished check keeps them from being marked twice.
        if ((isRemoteProfiling() || isAttach()) && !hasFinished()) {
            finished();
        }
    }

    public String getProcessLabelPrefix() {
        if (labelPrefixOverride != null)
            return labelPrefixOverride;
        // The switch matches the whole profileType, flags included. Only a single profiling bit
        // gets a specific label; a combination such as 0x11, or any attach or remote session,
        // falls to the default.
        switch (profileType) {
        case ProfilerProcess.CPU_TYPE:
        case 0x10: // call count
            return Bundle.getString(274);
        case ProfilerProcess.MEM_TYPE:
        case 8: // memory refs
            return Bundle.getString(273);
        default:
            return Bundle.getString(275);
        }
    }

    /**
     * Return the icon to display for this process.
     * @return the icon for the profile type, or null
     */
    public Icon getIcon() {
        if (iconOverride != null)
            return iconOverride;
        // Like the label, only a type with a single profiling bit gets an icon; every other value
        // returns null.
        switch (profileType) {

        case ProfilerProcess.CPU_TYPE:
        case 0x10: // call count
            return OracleIcons.getIcon("profiler_cpu_profile.png");
        case ProfilerProcess.MEM_TYPE:
        case 8: // memory refs
            return OracleIcons.getIcon("profiler_memory_profile.png");
        default:
            return null;
        }
    }

    public Object getValue(String runType, Object cookie, String key) {
        // Only Java runs receive the agent option, as the first JVM command options.
        if ("Java".equals(runType) && "FirstJavaCommandOptions".equals(key))
            return getFirstJavaCommandOptions();
        return null;
    }

    private String getAgentLibName() {
        StringBuilder name = new StringBuilder();

        // Anything other than JRE16, including NOT_ALLOWED, gives profiler15.
        if (javaVersion == Profiler.JavaVersion.JRE16)
            name.append("profiler16"); // NOT_I18N
        else
            name.append("profiler15"); // NOT_I18N
        return getAgentLibExtension(name);
    }

    private static String getAgentLibExtension(StringBuilder name) {
        String os = System.getProperty("os.name");

        // A name starting with "Windows" gets ".dll"; every other OS gets ".so".
        if (os.startsWith("Windows")) {
            name.append(".dll"); // NOT_I18N
        } else {
            name.append(".so"); // NOT_I18N
        }

        return name.toString();
    }

    private static String getAgent16Name() {
        StringBuilder name = new StringBuilder("profiler16"); // NOT_I18N
        return getAgentLibExtension(name);
    }

    private String getAgent16Path() {
        String libpath = Ide.getLibDirectory();
        String libname = getAgent16Name();

        // Adds a separator only when the lib directory lacks a trailing one.
        if (!libpath.endsWith(File.separator))
            return libpath + File.separatorChar + libname;

        return libpath + libname;
    }

    public static String getAgentPathOption(ProfilerConfiguration config, int profileType, int localport) {
        StringBuilder options = new StringBuilder();

        String libpath = Ide.getLibDirectory();
        String libname = getAgent16Name();

        // The whole option is wrapped in double quotes, giving a form like "-agentpath:<lib
        // dir>profiler16.so=port=...". The agent options follow the equals sign.
        options.append("\"-agentpath:"); // NOT_I18N
        options.append(libpath);
        options.append(libname);
        options.append("=");
        getAgentOptions(libpath, options, config, profileType,
                localport);

        options.append('"');
        return options.toString();
    }

    private String[] getFirstJavaCommandOptions() {
        return IdeUtil.convertStringToStringArray(
                getAgentPathOption(this.getConfiguration(), profileType, localport),
                true, true);
    }

    /**
     * Instance form used by loadAgent. It produces the same option text as getAgentPathOption,
     * without the -agentpath prefix and quotes.
     */
    private String getAgentOptions() {
        StringBuilder options = new StringBuilder();
        String libpath = Ide.getLibDirectory();
        getAgentOptions(libpath, options, 
           getConfiguration(), profileType, localport);
        return options.toString();
    }

    /**
     * Appends the agent options for the given profile type.
     * @param libpath directory of the agent jar
     * @param options to append the options to
     * @param config
     * @param profileType
     * @param localport port the agent listens on
     */
    private static void getAgentOptions(String libpath, StringBuilder options,
            ProfilerConfiguration config, int profileType,
            int localport) {
        String refPath = config.getMemoryRefPath();

        // The bit changes below alter only this method's copy of profileType, not the field. For
        // an attach, memory is swapped for refs and call count for time. For example, 0x40000002
        // becomes 0x4000000A and gives enable=r, and 0x40000010 becomes 0x40000001 and gives
        // enable=t.
        if (ProfilerProcess.isAttach(profileType)) {

            if ((profileType & ProfilerProcess.MEM_TYPE) != 0) {
                // Disable real memory, enable ref instead
                profileType &= ~ProfilerProcess.MEM_TYPE;
                profileType |= 8;

                // With no configured ref path, a temp ".opi" file is created for the refs. If that
                // fails, refPath stays empty and no refpath option is written.
                if ((refPath == null) || (refPath.length() == 0)) {
                    try {
                        final URL url =
                            URLFileSystem.createTempFile("profiler", ".opi", null); // NOT_I18N
                        if (url != null) {
                            refPath = DataModelRefs.urlToFilePath(url);
                        }
                    } catch (IOException e) {
                    }
                }
            }
            if ((profileType & 0x10) != 0) {
                // Disable call count, enable time instead
                profileType &= ~0x10;
                profileType |= ProfilerProcess.CPU_TYPE;
            }
        }
        options.append("port="); // NOT_I18N
        options.append(localport);
        // The password option is added only when the trimmed password is not empty.
        final String password = config.getRemotePassword().trim();

        if (password.length() > 0) {
            options.append(",password="); // NOT_I18N
            options.append(password);
        }
        options.append(",jarpath=").append(libpath).append("profiler-agent.jar"); // NOT_I18N

        // The flag bits count here too, so an attach with no profiling bits still enters this
        // block.
        if (profileType != 0) {
            // The two lengths let ",enable=" be removed when no letter follows it. For example, an
            // attach with only the flag bit set, and API off, appends nothing after "enable=", so
            // the builder is cut back to startLength.
            final int startLength = options.length();
            options.append(",enable="); // NOT_I18N
            final int enableLength = options.length();
            if ((profileType & ProfilerProcess.CPU_TYPE) != 0) {
                options.append('t'); // Time
            }
            if ((profileType & 0x10) != 0) {
                options.append('c'); // coUnt
            }
            if ((profileType & ProfilerProcess.MEM_TYPE) != 0) {
                options.append('m'); // Memory
            }
            if ((profileType & 8) != 0) {
                options.append('r'); // memory Refs (rather than objalloc)
            }
            if (config.getUseAPI()) {
                options.append('a');
            }
            if (options.length() == enableLength) {
                // There was nothing after "enable=", so elide "enable="
                options.setLength(startLength);
            }
            // The ref path matters only when the refs bit is set.
            boolean hasRefPath = (profileType & 8) != 0;

            if (hasRefPath) {
                if (refPath.length() > 0) {
                    options.append(",refpath="); // NOT_I18N
                    options.append(refPath);
                }
            }
        }
        if ((profileType & ProfilerProcess.CPU_TYPE) != 0) { // Timing
            options.append(",depth=") // NOT_I18N
                    .append(config.getTimeStackDepth());
        }
        // The startup sub-options are written only when the startup use case or the API option is
        // on; otherwise only ",startup=connect" is added. Each sub-option also needs its profiling
        // bit. Example: time bit with sampling, startup connect and use case on gives
        // ",startup=connect,time".
        if (config.getStartupConnect()) {
            options.append(",startup=connect"); // NOT_I18N
            if (config.getTimeStartupUsecase() || config.getUseAPI()) {

                if (config.getUseAPI()) {
                    options.append(",api");  // NOT_I18N
                }
           
                if ((profileType & ProfilerProcess.CPU_TYPE) != 0) { // Timing
                    if (config.getTimeSample()) {
                        options.append(",time"); // NOT_I18N
                    }
                }
                if ((profileType & 0x10) != 0) {
                    if (config.getTimeCollectMethodCallCount()) {
                        options.append(",count"); // NOT_I18N
                    }
                }
                if ((profileType & ProfilerProcess.MEM_TYPE) != 0) {

                    if (config.getMemoryAllocFree()) {
                        options.append(",mem"); // NOT_I18N
                    }
                }
                if ((profileType & 8) != 0) {

                    options.append(",refs"); // NOT_I18N
                }
            }
        }
        // Call count has no sub-options, so only time and memory (or refs) add more options here.
        if ((profileType & ProfilerProcess.CPU_TYPE) != 0) { // Timing
            appendTimeOptions(config, options);
        }
        // The call count has no sub-options.
        if (((profileType & ProfilerProcess.MEM_TYPE) != 0)
                || ((profileType & 8) != 0)) {

            appendMemoryOptions(config, options);

        }

        appendGlobalOptions(config, options, profileType);
    }

    private static void appendTimeOptions(ProfilerConfiguration config, StringBuilder options) {
        // Each time sub-option needs sampling on. The IO method filter is further limited to the
        // same startup-use-case-or-API condition used for the memory and global filters.
        if (config.getTimeSample()) {
            if (config.getTimeCollectBlockedWait()) {
                options.append(",wait=y");
            }
            if (config.getTimeCollectElapsed()) {
                options.append(",elapsed=y");
            }
            if (config.getTimeCollectIO()) {
                options.append(",io=y");

                if (config.getTimeStartupUsecase()
                        || (config.getStartupConnect() && config.getUseAPI())) {
                    addFilter(config.getIOMethodFilter(),
                            "iomethodfilter", options);
                }
            }
        }
    }

    private static void addFilter(String filter,String option, StringBuilder options) {
        // An empty normalized filter adds nothing. Otherwise the result looks like
        // ",iomethodfilter=(normalized text)".
        String normal = MethodFilter.normalizeFilter(filter);
        if (normal.length() > 0) {
            options.append(",").append(option).append("=(").append(normal).append(')');
        }       
    }

    private static void appendGlobalOptions(ProfilerConfiguration config,
            StringBuilder options, int profileType) {
        // Method and stack filters are sent only when the startup use case is on, or when startup
        // connect and the API option are both on.
        if (config.getTimeStartupUsecase()
                || (config.getStartupConnect() && config.getUseAPI())) {
            StringBuilder buf = new StringBuilder();
            MethodFilter.getMethodFilter(config, buf);
            String filter = buf.toString();
            if (filter.length() > 0)
                options.append(",methodfilter=(").append(filter)
                        .append(')');
            addFilter(config.getTimeStackFilter(), "stackfilter", options);
        }
                
    }

    /**
     * Add any environment params like java library path.
     * @param options to add params to.
     */
    public void appendEnvironmentParams(final StringBuilder options) {
        String libpath = Ide.getLibDirectory();
        // The leading space separates this from whatever the builder already holds.
        options.append(" -Djava.library.path="); // NOT_I18N
        options.append(libpath);
    }

    private static void appendMemoryOptions(ProfilerConfiguration config,
            StringBuilder options) {
        // Gated by the same startup-use-case-or-API condition as the other filters.
        if (config.getTimeStartupUsecase()
                || (config.getStartupConnect() && config.getUseAPI())) {
             addFilter(config.getMemoryClassFilter(),
                     "memfilter", options);           
        }
    }
  
    
    /**
         * Returns the profiler configuration of the project, and on first use
         * initializes the shared remote settings from it.
         * @return the profiler configuration
         */
    ProfilerConfiguration getConfiguration(){
            // The field is refreshed from the project on every call. localConfig, being static, is
            // filled only once, from whichever project calls first, and the listener is attached
            // only to that project's configuration.
            this.profilerConfiguration =
                ProfilerConfiguration.getInstance(this.getJProject());
            if (localConfig == null) {
                localConfig = new Config();
                localConfig.host = profilerConfiguration.getRemoteHost();
                localConfig.port = profilerConfiguration.getRemotePort();
                localConfig.isRemote = profilerConfiguration.isRemote();
                profilerConfiguration.addStructureChangeListener
                    (new ConfigListener());
            }
            return this.profilerConfiguration;
        }

    public String getExtraOptions() {
        return null;
    }

    /*
     * Adjusts the profile type bits to what the configuration collects.
     */
    private void fillInProfilerType() {
        // For example, with time requested but sampling off and call count collection on, 0x01
        // becomes 0x10. With memory requested, allocation tracking off and references on, 0x02
        // becomes 0x08.
        if ((profileType & ProfilerProcess.CPU_TYPE) != 0) {
            if (!profilerConfiguration.getTimeSample()) {
                profileType &= ~ProfilerProcess.CPU_TYPE;
            }
            if (profilerConfiguration.getTimeCollectMethodCallCount()) {
                profileType |= 0x10;
            }
        }
        if ((profileType & ProfilerProcess.MEM_TYPE) != 0) {
            if (!profilerConfiguration.getMemoryAllocFree()) {
                profileType &= ~ProfilerProcess.MEM_TYPE;
            }
            if (profilerConfiguration.getMemoryEnableReference()) {
                profileType |= 8;
            }
        }

    }

    /**
     * @return true if the log page toolbar is set up
     */
    public boolean haveLogPageToolbar() {
        return toolbarInitialized;
    }

    /**
     * The flag is set after the toolbar is shown; haveLogPageToolbar reports it.
     */
    public void makeLogPageToolbar() {
        this.showLogPageToolbar(true);
        toolbarInitialized = true;
    }

    public void clearLogPageToolbar() {
        this.clearProcessActionButtonsFromToolbar();
        toolbarInitialized = false;
    }

    public void addProcessActionButtonToToolbar(JComponent actionButton) {
        this.addProcessActionButtonToToolbar(actionButton, null);
    }

    public void addProcessActionButtonToToolbar(IdeAction action) {
        // IdeAction buttons join the profiler group, so updateToolbarVisibility shows or hides
        // them together. The JComponent overload adds its button with no group.
        this.addProcessActionButtonToToolbar(action, PROFILER_BUTTON_GROUP);
    }

    public void updateToolbarVisibility(boolean show) {
        this.showProcessActionButtonsOnToolbar(PROFILER_BUTTON_GROUP, show);
    }

    public HelpInfo getHelpInfo() {
        // Created on first request and reused afterwards.
        if ( helpInfo == null )
            helpInfo = new HelpInfo( "f1_log_profilerprocess_html" );
        return helpInfo;
    }

}
