/*
 * Registers the profiler as an IDE addin and runs its start and attach commands. initialize
 * registers result editors, builds the Run menu actions, settings and profile point system, and
 * then subscribes this instance to IDE system and build notifications. Each command goes through
 * handleEvent to startProcess, which starts a ProfilerProcess for the observed project. Enabling
 * goes through update(IdeAction, Context), which asks canStartProcess about compiler state,
 * workspace, project and JDK. The static actions, _activeProject and currentProfilerType are state
 * shared by these paths, so createMenus must run before any command or update arrives.
 */
package oracle.jdevimpl.profiler;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeConstants;
import oracle.ide.IdeMainWindow;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.compiler.BuildSystemListener;
import oracle.ide.compiler.BuildSystemVetoException;
import oracle.ide.config.ClientSetting;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockingParam;
import oracle.ide.keyboard.KeyStrokeContextRegistry;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Observer;
import oracle.ide.model.Project;
import oracle.ide.model.Recognizer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.panels.Navigable;
import oracle.ide.runner.Runner;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.icons.OracleIcons;
import oracle.jdeveloper.JDeveloperMenuConstants;
import oracle.jdeveloper.compiler.UnifiedBuildSystem;
import oracle.jdeveloper.library.JDK;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdevimpl.profiler.settings.MemoryConfigurationPanel;
import oracle.jdevimpl.profiler.settings.ProfilerConfigurationPanel;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.settings.RemoteConfigurationPanel;
import oracle.jdevimpl.profiler.settings.TimeConfigurationPanel;
import oracle.jdevimpl.profiler.ui.addin.ProfilePointManager;
import oracle.jdevimpl.profiler.ui.addin.ProfilerDockableWindow;
import oracle.jdevimpl.profiler.ui.addin.ProfilerEditorPlugin;
import oracle.jdevimpl.profiler.ui.context.HprofLowPriorityRecognizer;
import oracle.jdevimpl.profiler.ui.context.HprofRecognizer;
import oracle.jdevimpl.profiler.ui.context.ProfileRecognizer;
import oracle.jdevimpl.profiler.ui.editors.CountHotspotsEditorAddin;
import oracle.jdevimpl.profiler.ui.editors.CountHotspotsEditorAddinMemorex;
import oracle.jdevimpl.profiler.ui.editors.CountStacksEditorAddin;
import oracle.jdevimpl.profiler.ui.editors.CountStacksEditorAddinMemorex;
import oracle.jdevimpl.profiler.ui.editors.MemoryHotspotsEditorAddin;
import oracle.jdevimpl.profiler.ui.editors.MemoryHotspotsEditorAddinMemorex;
import oracle.jdevimpl.profiler.ui.editors.MemoryReferenceEditorAddin;
import oracle.jdevimpl.profiler.ui.editors.MemoryReferenceEditorAddinMemorex;
import oracle.jdevimpl.profiler.ui.editors.MemoryStacksEditorAddin;
import oracle.jdevimpl.profiler.ui.editors.MemoryStacksEditorAddinMemorex;
import oracle.jdevimpl.profiler.ui.editors.TimeHotspotsEditorAddin;
import oracle.jdevimpl.profiler.ui.editors.TimeHotspotsEditorAddinMemorex;
import oracle.jdevimpl.profiler.ui.editors.TimeStacksEditorAddin;
import oracle.jdevimpl.profiler.ui.editors.TimeStacksEditorAddinMemorex;
import oracle.jdevimpl.runner.Helpers;

/**
 * One instance is the controller for all its start and attach actions, listens to its context
 * menu, observes the IDE system and the active project, and receives build notifications;
 * initialize also hands it to setProfiler.
 */
public class Profiler extends HotspotProfiler implements Controller, ContextMenuListener, Observer, Addin, BuildSystemListener {

    /**
     * Static and assigned in createMenus; handleEvent, update and updateStartAction use these
     * without null checks, so they need createMenus to have run first.
     */
    static IdeAction actionStart;
    static IdeAction actionStartEvent;
    static JMenuItem startEventMenu;
    static IdeAction actionStartTime;
    static JMenuItem startTimeMenu;
    static IdeAction actionStartMemory;
    static JMenuItem startMemoryMenu;
    static IdeAction actionAttachTime;
    static JMenuItem attachTimeMenu;
    static IdeAction actionAttachMemory;
    static JMenuItem attachMemoryMenu;
    static ContextMenu contextMenu;
    /**
     * The project this observer is attached to. It is set only in activeProjectChanged, so it
     * stays null until the first ACTIVE_PROJECT_CHANGED message, and until then canStartProcess
     * and startProcess act as if there were no project.
     */
    private Project _activeProject;

    /**
     * Result of getJavaVersion; canStartProcess refuses NOT_ALLOWED, but only for local run
     * configurations.
     */
    public static enum JavaVersion {
        JRE15, JRE16, NOT_ALLOWED
    }

    /**
     * Ids are found or created by name, so any code using the same name string gets the same id;
     * handleEvent and update compare against these.
     */
    private static final int PROFILE_START_CMD_ID = Ide.findOrCreateCmdID("HProfileStartCommand");
    private static final int PROFILE_START_TIME_CMD_ID = Ide.findOrCreateCmdID("HProfileStartTimeCommand");
    private static final int PROFILE_START_MEMORY_CMD_ID = Ide.findOrCreateCmdID("HProfileStartMemoryCommand");

    /**
     * The command id for toggling a profiling point.
     */
    public static final int PROFILE_TOGGLE_PROFILE_POINT = Ide.findOrCreateCmdID("profiler.toggleProfilePoint");

    /**
     * The command id for enabling a profiling point.
     */
    public static final int PROFILE_ENABLE_PROFILE_POINT = Ide.findOrCreateCmdID("profiler.enableProfilePoint");

    private static final int PROFILE_ATTACH_TIME_CMD_ID = Ide.findOrCreateCmdID("HProfileAttachTimeCommand");
    private static final int PROFILE_ATTACH_MEMORY_CMD_ID = Ide.findOrCreateCmdID("HProfileAttachMemoryCommand");
    private static int _runCount = 0;
    /**
     * Type used by the combined Start command: set to 1 by the time start and attach commands and
     * to 2 by the memory ones. The starting value 1 matches the "profiler_cpu_profile.png" icon
     * that createMenus gives actionStart.
     */
    private int currentProfilerType = 1;
    private boolean popupActive = false;
    /**
     * Key of the dock factory registered in _createProfilePointSystem; the show-window controller
     * there uses the same literal string.
     */
    public static final String VIEW_TYPE = "PROFILER_VIEW_TYPE";

    public void addInitialEvent(String string) {
    }

    /**
     * Each typed command stores its type, switches the Start icon to match, refreshes the labels
     * and starts at once, so a later combined Start repeats the last choice. The attach commands
     * store the same type as the matching start command but pass a different value to
     * startProcess. Unknown ids return false so that other controllers can handle them.
     */
    public boolean handleEvent(IdeAction action, Context context) {
        int cmdId = action.getCommandId();
        if (cmdId == PROFILE_START_CMD_ID) {
            // Uses the stored type only; after an attach-memory command this starts with 2, not
            // with the attach value.
            startProcess(currentProfilerType);
            return true;
        } else if (cmdId == PROFILE_START_TIME_CMD_ID) {
            currentProfilerType = 1;
            actionStart.putValue(Action.SMALL_ICON, OracleIcons.getIcon("profiler_cpu_profile.png"));
            updateStartAction();
            startProcess(1);
            return true;
        } else if (cmdId == PROFILE_START_MEMORY_CMD_ID) {
            currentProfilerType = 2;
            actionStart.putValue(Action.SMALL_ICON, OracleIcons.getIcon("profiler_memory_profile.png"));
            updateStartAction();
            startProcess(2);
            return true;
        } else if (cmdId == PROFILE_ATTACH_TIME_CMD_ID) {
            currentProfilerType = 1;
            actionStart.putValue(Action.SMALL_ICON, OracleIcons.getIcon("profiler_cpu_profile.png"));
            updateStartAction();
            startProcess(1073741825);
            return true;
        } else if (cmdId == PROFILE_ATTACH_MEMORY_CMD_ID) {
            currentProfilerType = 2;
            actionStart.putValue(Action.SMALL_ICON, OracleIcons.getIcon("profiler_memory_profile.png"));
            updateStartAction();
            startProcess(1073741826);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The combined Start command and the four typed start and attach commands are handled here.
     * Each gets enabled from canStartProcess, and the start labels are refreshed.
     */
    public boolean update(IdeAction action, Context context) {
        int cmdId = action.getCommandId();
        if ((cmdId == PROFILE_START_CMD_ID) || (cmdId == PROFILE_START_TIME_CMD_ID) || (cmdId == PROFILE_START_MEMORY_CMD_ID) || (cmdId == PROFILE_ATTACH_TIME_CMD_ID) || (cmdId == PROFILE_ATTACH_MEMORY_CMD_ID)) {
            action.setEnabled(canStartProcess());
            // Labels are refreshed on each update call, so they follow the active project and the
            // run-current-working-set option without a separate listener.
            updateStartAction();
            return true;
        }
        return false;
    }

    public void menuWillShow(ContextMenu popup) {
        Context context = popup.getContext();
        context.getView();
    }

    public void menuWillHide(ContextMenu popup) {
    }

    public boolean isPopupActive() {
        return popupActive;
    }

    public boolean handleDefaultAction(Context context) {
        return false;
    }

    /**
     * Detaching before attaching keeps this observer on at most one project; otherwise earlier
     * projects would go on sending PROPERTY_SET messages to update.
     */
    private void activeProjectChanged() {
        if (_activeProject != null) {
            _activeProject.detach(this);
        }
        _activeProject = Ide.getActiveProject();
        if (_activeProject != null) {
            _activeProject.attach(this);
        }
    }

    /**
     * Notifications may come from any thread; the work touches actions and menus, so it runs
     * directly on the Swing event thread or is queued there. System messages other than
     * ACTIVE_PROJECT_CHANGED and project messages other than PROPERTY_SET are ignored.
     */
    public void update(final Object observed, final UpdateMessage change) {
        Runnable runnable = new Runnable() {

            public void run() {
                int messageID = change.getMessageID();
                if (observed == Ide.getSystem()) {
                    if (messageID == IdeConstants.ACTIVE_PROJECT_CHANGED) {
                        activeProjectChanged();
                        updateStartMenu();
                    }
                } else {
                    if (observed instanceof Project) {
                        if (messageID == UpdateMessage.PROPERTY_SET) {
                            updateStartMenu();
                        }
                    }
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Order matters: createMenus must come before the enable calls below and before anything that
     * leads to update or handleEvent, and initializeCallbacks comes last, so IDE system and build
     * notifications arrive only once menus, settings and the profile point system exist.
     */
    public void initialize() {
        new TimeStacksEditorAddin().initialize();
        new TimeStacksEditorAddinMemorex().initialize();
        new TimeHotspotsEditorAddin().initialize();
        new TimeHotspotsEditorAddinMemorex().initialize();
        new CountStacksEditorAddin().initialize();
        new CountStacksEditorAddinMemorex().initialize();
        new CountHotspotsEditorAddin().initialize();
        new CountHotspotsEditorAddinMemorex().initialize();
        new MemoryStacksEditorAddin().initialize();
        new MemoryStacksEditorAddinMemorex().initialize();
        new MemoryHotspotsEditorAddin().initialize();
        new MemoryHotspotsEditorAddinMemorex().initialize();
        new MemoryReferenceEditorAddin().initialize();
        new MemoryReferenceEditorAddinMemorex().initialize();

        createMenus();
        // Both typed start actions begin disabled; update later enables them from canStartProcess.
        actionStartTime.setEnabled(false);
        actionStartMemory.setEnabled(false);
        initializeIDESettings();
        registerSettingsPanels();

        ProfilePointManager.registerHighlights();
        _createProfilePointSystem();
        setProfiler(this);
        initializeCallbacks();
    }

    /**
     * Subscribes to IDE system messages, which carry active-project changes, registers recognizers
     * for the opr, ops, hprof and jmap extensions plus a low-priority HprofRecognizer, and adds
     * this as a build listener.
     */
    private void initializeCallbacks() {
        Ide.getSystem().attach(this);
        Recognizer.registerRecognizer(new String[] { "opr", "ops" }, new ProfileRecognizer());
        Recognizer.registerRecognizer(new String[] { "hprof", "jmap" }, new HprofRecognizer());
        Recognizer.registerLowPriorityRecognizer(new HprofLowPriorityRecognizer());
        oracle.ide.compiler.Compiler.getCompiler().addBuildSystemListener(this);
    }

    /**
     * The refresh is queued on the event thread; while the compiler reports busy, canStartProcess
     * then disables the typed start actions.
     */
    public void buildWillStart(Context context) throws BuildSystemVetoException {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                updateProfileActions();
            }
        });
    }

    /**
     * A separate thread waits in UnifiedBuildSystem.join(0L) before queueing the refresh, so
     * neither the build caller nor the event thread blocks, and canStartProcess is rechecked only
     * after that wait. An interrupt simply ends the wait early.
     */
    public void buildFinished(int errorCount, int warningCount, int infoCount) throws BuildSystemVetoException {
        Thread waiter = new Thread("JProfilerWaitForCompiler") {

            public void run() {
                try {
                    UnifiedBuildSystem.getInstance().join(0L);
                } catch (InterruptedException e) {
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        updateProfileActions();
                    }
                });
            }
        };
        waiter.start();
    }

    public void cleanWillStart(Context context) throws BuildSystemVetoException {
    }

    public void cleanFinished(Context context) throws BuildSystemVetoException {
    }

    private IdeAction myGetAction(int id, String mnemonic) {
        IdeAction action = IdeAction.get(id, null, mnemonic);
        int mindex = mnemonic.indexOf("&");
        if (mindex != -1) {
            action.putValue(Action.MNEMONIC_KEY, new Integer(mnemonic.charAt(mindex + 1)));
        }
        return action;
    }

    /**
     * Creates the profiler actions, using the Run menu's text as their category, with this as
     * controller for the start and attach actions. Start time and start memory go into the Run
     * menu's profile section, and attach time and attach memory go into an attach submenu placed
     * in the same section.
     */
    private void createMenus() {
        Menubar menuMgr = Ide.getMenubar();
        JMenu runMenu = MenuManager.getJMenu("Run");
        String cat = runMenu.getText();

        // The Start action, which starts the last chosen profiler type
        actionStart = IdeAction.get(PROFILE_START_CMD_ID, null, Bundle.getString(27), cat, Bundle.getInteger(28), OracleIcons.getIcon("profiler_cpu_profile.png"), null, false);
        actionStart.addController(this);
        actionStart.putValue("NoCtxName", Bundle.getString(27));

        actionStartTime = IdeAction.get(PROFILE_START_TIME_CMD_ID, null, Bundle.getString(29), cat, Bundle.getInteger(31), OracleIcons.getIcon("profiler_cpu_profile.png"), null, false);
        actionStartTime.addController(this);
        actionStartTime.putValue("NoCtxName", Bundle.getString(29));
        // Weights order the items within SECTION_RUN_PROFILE.
        startTimeMenu = menuMgr.createMenuItem(actionStartTime, JDeveloperMenuConstants.WEIGHT_RUN_PROFILE_EXECUTION);
        menuMgr.add(startTimeMenu, runMenu, JDeveloperMenuConstants.SECTION_RUN_PROFILE);

        actionStartMemory = IdeAction.get(PROFILE_START_MEMORY_CMD_ID, null, Bundle.getString(34), cat, Bundle.getInteger(36), OracleIcons.getIcon("profiler_memory_profile.png"), null, false);
        actionStartMemory.addController(this);
        actionStartMemory.putValue("NoCtxName", Bundle.getString(34));
        startMemoryMenu = menuMgr.createMenuItem(actionStartMemory, JDeveloperMenuConstants.WEIGHT_RUN_PROFILE_MEMORY);
        menuMgr.add(startMemoryMenu, runMenu, JDeveloperMenuConstants.SECTION_RUN_PROFILE);

        String attachToRes = Bundle.getString(717);
        // The submenu label is the resource text with its mnemonic marker stripped, and the
        // mnemonic key code comes from that same marker.
        JMenu attachMenu = menuMgr.createSubMenu(StringUtils.stripMnemonic(attachToRes), StringUtils.getMnemonicKeyCode(attachToRes), JDeveloperMenuConstants.WEIGHT_RUN_PROFILE_LOAD);
        menuMgr.add(attachMenu, runMenu, JDeveloperMenuConstants.SECTION_RUN_PROFILE);

        actionAttachTime = IdeAction.get(PROFILE_ATTACH_TIME_CMD_ID, null, StringUtils.stripMnemonic(Bundle.getString(719)), cat, Integer.valueOf(StringUtils.getMnemonicKeyCode(Bundle.getString(719))), OracleIcons.getIcon("profiler_cpu_profile.png"), null, false);
        actionAttachTime.addController(this);
        actionAttachTime.putValue("NoCtxName", Bundle.getString(29));
        attachTimeMenu = menuMgr.createMenuItem(actionAttachTime, JDeveloperMenuConstants.WEIGHT_RUN_PROFILE_EXECUTION);
        menuMgr.add(attachTimeMenu, attachMenu);

        actionAttachMemory = IdeAction.get(PROFILE_ATTACH_MEMORY_CMD_ID, null, StringUtils.stripMnemonic(Bundle.getString(720)), cat, Integer.valueOf(StringUtils.getMnemonicKeyCode(Bundle.getString(720))), OracleIcons.getIcon("profiler_memory_profile.png"), null, false);
        actionAttachMemory.addController(this);
        actionAttachMemory.putValue("NoCtxName", Bundle.getString(34));
        attachMemoryMenu = menuMgr.createMenuItem(actionAttachMemory, JDeveloperMenuConstants.WEIGHT_RUN_PROFILE_EXECUTION);
        menuMgr.add(attachMemoryMenu, attachMenu);

        // The toggle and enable profile point actions are registered by id under the Navigate
        // category; no controller from this class is attached to them.
        IdeAction toggleProfilerAction = IdeAction.get(PROFILE_TOGGLE_PROFILE_POINT, null, Bundle.getString(681), IdeMainWindow.ACTION_CATEGORY_NAVIGATE, Bundle.getInteger(682), Bundle.getInstance(), null, null, false);
        toggleProfilerAction.putValue(Action.SMALL_ICON, ProfilePointManager.ProfileIcon.getIcon(ProfilePointManager.ProfileIcon.STATE.ENABLED));
        IdeAction.get(PROFILE_ENABLE_PROFILE_POINT, null, Bundle.getString(683), IdeMainWindow.ACTION_CATEGORY_NAVIGATE, Bundle.getInteger(684), Bundle.getInstance(), null, null, false);

        contextMenu = new ContextMenu();
        contextMenu.addContextMenuListener(this);
        KeyStrokeContextRegistry keyStrokeContextRegistry = Ide.getKeyStrokeContextRegistry();
        // The accelerator file is read as a resource through this class's class loader, so it must
        // be on that loader's path under this name.
        keyStrokeContextRegistry.addAcceleratorDefinitionFile(getClass().getClassLoader(), "oracle/jdevimpl/profiler/accelerators.xml");
    }

    /**
     * If getInstance returns null, a new ProfilerSettings is stored under the
     * HotspotProfilerSettings key of the oracle.jdeveloper client setting and looked up again; the
     * result is then used without a further null check.
     */
    private static void initializeIDESettings() {
        ProfilerSettings profilerSettings = ProfilerSettings.getInstance();
        if (profilerSettings == null) {
            ClientSetting clientSetting = ClientSetting.findOrCreate("oracle.jdeveloper");
            clientSetting.putData("HotspotProfilerSettings", new ProfilerSettings());
            profilerSettings = ProfilerSettings.getInstance();
        }
        profilerSettings.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent event) {
            }
        });
    }

    /**
     * Adds one parent settings page, with time, memory and remote child pages, to the Runner's run
     * configuration tool pages.
     */
    private static void registerSettingsPanels() {
        Navigable[] childNavigables = { new Navigable(Bundle.getString(277), TimeConfigurationPanel.class), new Navigable(Bundle.getString(282), MemoryConfigurationPanel.class), new Navigable(Bundle.getString(702), RemoteConfigurationPanel.class) };
        Navigable navigable = new Navigable(Bundle.getString(276), ProfilerConfigurationPanel.class, childNavigables);
        Runner.getRunner().addRunConfigurationToolNavigable(navigable);
    }

    /**
     * Reruns update for the time and memory start actions; the context comes from the last active
     * view, which must exist, although update itself does not read the context.
     */
    private void updateProfileActions() {
        Context context = Ide.getMainWindow().getLastActiveView().getContext();
        update(actionStartTime, context);
        update(actionStartMemory, context);
    }

    /**
     * Same as updateProfileActions, but only for the combined Start action.
     */
    private void updateStartMenu() {
        Context context = Ide.getMainWindow().getLastActiveView().getContext();
        update(actionStart, context);
    }

    /**
     * The time and memory labels are a resource string, chosen by the run-current-working-set
     * option, followed directly by the active project's short label; with a project labelled App
     * the result is that text plus App, and with no project only the resource text is used. The
     * other actions keep their labels.
     */
    private void updateStartAction() {
        boolean isUseCurrentWorkingSet = Runner.getRunner().getRunnerOptions().isRunCurrentWorkingSet();
        String projectShortLabel = "";
        if (_activeProject != null) {
            projectShortLabel = _activeProject.getShortLabel();
        }
        String startLabel = Bundle.getString((isUseCurrentWorkingSet) ? 30 : 29) + projectShortLabel;
        actionStartTime.putValue(Action.NAME, startLabel);
        startLabel = Bundle.getString((isUseCurrentWorkingSet) ? 35 : 34) + projectShortLabel;
        actionStartMemory.putValue(Action.NAME, startLabel);
    }

    /**
     * Returns false while the compiler is busy or when there is no active workspace or project.
     * For an open project with a run configuration that is not remote, it needs an active JDK, no
     * rc.usingOJVM(jdk), and a version that getJavaVersion accepts; a closed project, a missing
     * configuration or a remote one returns true. For example, a local JDK 1.6 gives true, a local
     * 1.7 gives false, and any remote configuration gives true.
     */
    private boolean canStartProcess() {
        if (oracle.ide.compiler.Compiler.getCompiler().isBusy(null)) {
            return false;
        } else if (!(Ide.getActiveWorkspace() == null || _activeProject == null)) {
            if (_activeProject.isOpen()) {
                RunConfiguration rc = RunConfiguration.getInstance(_activeProject);
                if (rc != null) {
                    if (!rc.isRemoteDebuggingProfiling()) { //check for non-ojvm and disallow unsupported JDK versions
                        JDK jdk = Helpers.getActiveJdkDefinition(_activeProject);
                        boolean ojvmRunConf = jdk != null ? rc.usingOJVM(jdk) : false;
                        return jdk != null && !ojvmRunConf && getJavaVersion(jdk) != JavaVersion.NOT_ALLOWED;
                    } // end of if (!rc.isRemoteDebuggingProfiling())
                } // end of if (rc != null)
            } // end of if (_activeProject.isOpen())
            return true;
        } else return false;
    }

    /**
     * Reads the first two version parts and accepts both numbering styles: 6 or 1.6 gives JRE16, 5
     * or 1.5 gives JRE15, and others such as 1.7 (parts "1" and "7") or 8 give NOT_ALLOWED. jdk
     * must not be null.
     */
    public static JavaVersion getJavaVersion(JDK jdk) {
        JavaVersion version = JavaVersion.NOT_ALLOWED;
        String part0 = jdk.getJavaVersion().getPart(0);
        String part1 = jdk.getJavaVersion().getPart(1);
        if ("6".equals(part0) || ("1".equals(part0) && "6".equals(part1))) {
            version = JavaVersion.JRE16;
        } else if ("5".equals(part0) || ("1".equals(part0) && "5".equals(part1))) {
            version = JavaVersion.JRE15;
        }
        return version;
    }

    /**
     * Starts again with the given type without changing currentProfilerType or the Start icon.
     */
    void reStartProcess(int proftype) {
        startProcess(proftype);
    }

    /**
     * Does nothing without an active workspace and project; otherwise each call creates and starts
     * a new ProfilerProcess for the observed project. canStartProcess is not called here.
     */
    private void startProcess(int proftype) {
        if (!(Ide.getActiveWorkspace() == null || _activeProject == null)) {
            ProfilerProcess profilerProcess = new ProfilerProcess(proftype, _activeProject);
            profilerProcess.start();
        }
    }

    /**
     * Adds a ProfilerEditorPlugin to code editors, registers a dock factory for the profiler
     * window under VIEW_TYPE, and adds a View menu action that shows and focuses that window.
     */
    private void _createProfilePointSystem() {
        CodeEditor.registerFactory(new EditorPluginsFactory() {

            // Called for each editor context; each call returns a fresh plugin in a one-element
            // list.
            public List createPlugins(Context ideContext) {
                EditorPlugin editorPlugin = new ProfilerEditorPlugin();
                return Collections.singletonList(editorPlugin);
            }
        });
        DockStation.getDockStation().registerDockableFactory(VIEW_TYPE, new DockableFactory() {
            // installs the Profiler docking window
            public void install() {
                DockingParam dockingParam = new DockingParam();
                dockingParam.setPosition(3);
                DockStation.getDockStation().dock(new ProfilerDockableWindow(), dockingParam);
            }
            // creates the Profiler dockable window

            public Dockable getDockable(ViewId viewId) {
                // Serves only the PROFILER_VIEW_ID view; other ids get null.
                if (viewId.getName().equals("PROFILER_VIEW_ID"))
                    return new ProfilerDockableWindow();
                return null;
            }
        });

        final IdeAction showProfileWindowAction = IdeAction.get(Ide.findOrCreateCmdID("profiler.showProfilerWindow"), null,
                                                                Bundle.getString(687),
                                                                IdeMainWindow.ACTION_CATEGORY_VIEW, Bundle.getInteger(688),
                                                                Bundle.getInstance(), null, null, true);
        // Handles only its own action, and its update returns false, so it takes no part in that
        // action's enabling.
        showProfileWindowAction.addController(new Controller() {

            public boolean handleEvent(IdeAction action, Context context) {
                if (action == showProfileWindowAction) {
                    // PROFILER_VIEW_TYPE, PROFILER_VIEW_ID are the view type and view id
                    // under which the profiler window is found
                    Dockable profileDockable =
                            DockStation.getDockStation().findDockable(new ViewId("PROFILER_VIEW_TYPE",
                                                                                 "PROFILER_VIEW_ID"));
                    // The found dockable is used without a null check, so the factory registered
                    // above must exist and these view strings must match it.
                    DockStation.getDockStation().setDockableVisible(profileDockable, true);
                    profileDockable.getHostedComponent().requestFocus();
                    return true;
                }
                return false;
            }

            public boolean update(IdeAction action, Context context) {
                return false;
            }
        });
        showProfileWindowAction.putValue(Action.SMALL_ICON, ProfilePointManager.ProfileIcon.getIcon(ProfilePointManager.ProfileIcon.STATE.ENABLED));
        Menubar ideMenuManager = Ide.getMenubar();
        JMenu viewMenu = MenuManager.getJMenu("View");
        JMenuItem showProfilerWindowItem = ideMenuManager.createMenuItem(showProfileWindowAction);
        ideMenuManager.add(showProfilerWindowItem, viewMenu, MenuConstants.SECTION_VIEW_ALPHABETIZED_VIEWS);
    }
}
