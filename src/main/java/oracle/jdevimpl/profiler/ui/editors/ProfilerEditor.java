package oracle.jdevimpl.profiler.ui.editors;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenAbortedException;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.log.LogPage;
import oracle.ide.log.MessagePage;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFileSystem;
import oracle.ide.resource.IdeArb;
import oracle.ide.runner.RunLogPage;
import oracle.ide.view.View;
import oracle.ideimpl.editor.EditorCriteriaImpl;
import oracle.ideimpl.editor.EditorManagerImpl;
import oracle.ideimpl.editor.EditorPathImpl;
import oracle.ideimpl.runner.TerminateRunProcessButtons;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ProfilerGlobals;
import oracle.jdevimpl.profiler.ProfilerProcess;
import oracle.jdevimpl.profiler.datamodel.CommonDiffModel;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.DefaultCommandsListener;
import oracle.jdevimpl.profiler.datamodel.PropertyHandler;
import oracle.jdevimpl.profiler.datamodel.columns.MethodTreeColumn;
import oracle.jdevimpl.profiler.datamodel.diff.DiffHelper;
import oracle.jdevimpl.profiler.io.Catalog;
import oracle.jdevimpl.profiler.ui.EditorCommands;
import oracle.jdevimpl.profiler.ui.ProfilerTablePanel;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;
import oracle.jdevimpl.profiler.util.Misc;
import oracle.jdevimpl.runner.debug.DbgArb;
import oracle.jdevimpl.runner.debug.DebugWindowSettings;
import oracle.jdevimpl.runner.debug.SharedActions;

import sun.awt.AppContext;

/**
 * A base class for "tree and tables" profiler editors.
 *
 */

public abstract class ProfilerEditor extends Editor {

    // statics.

    private static IdeAction actionLogWindowResume;
    private static IdeAction actionLogWindowPause;
    private static IdeAction actionLogWindowGC;
    private static IdeAction actionLogWindowReset;

    /**
     * Every open profiler editor, added in open() and removed in close(). Entries always have a
     * non-null node, because open() sets the node before adding and close() removes before
     * clearing it.
     */
    private static ArrayList<ProfilerEditor> _allOpenEditors = new ArrayList();

    // non statics.

    private ProfilerNode _profilerNode;
    private boolean _showing;
    private boolean _isLogController;
    private DebugWindowSettings _dbgSettings;
    private StructureChangeListener _structureChangeListener;

    public ProfilerEditor() {
        super();
    }

    public void open() {
        Context context = getContext();
        Node node = context.getNode();
        // A non-profiler node aborts the open before the editor is registered anywhere.
        if (!(node instanceof ProfilerNode))
            throw new OpenAbortedException(Bundle.format(295,
                                                         node.getClass().getName()));
        _profilerNode = (ProfilerNode)node;

        // Make sure Catalog has been loaded.
        try {
            // An IOException is only printed, so the editor still opens even if the catalog failed
            // to load.
            _profilerNode.open();
        } catch (IOException e) {
            // Make stack trace visible in console.
            e.printStackTrace();
        }

        _profilerNode.getModelProvider().getEditorCommands().addListener(new DisconnectListener());

        // Counts are distinct sessions, not editors. Adding one editor raises the count by at most
        // one, so this fires only on a 1 to 2 change, when diffing first becomes possible.
        int oldNumProviders = _countOpenProviders(_allOpenEditors);
        _allOpenEditors.add(this);
        int newNumProviders = _countOpenProviders(_allOpenEditors);
        if (newNumProviders > oldNumProviders && oldNumProviders == 1)
            tellOtherDiffChanged(true);

        // Allow us to provide the comparison session for this diff.
        CommonDiffModel cdm = (CommonDiffModel)
              _profilerNode.getModelProvider().getDiffModel();
        // Lets the diff model ask this editor to pick the session to compare against.
        cdm.setDiffHelper(new DiffHelper() {
            public Result askForOtherDiff() {
                return _askForOtherDiff();
            }

        });

        // Inside Profiler Window, honor Debugger/Profiler setting for where
        // to put the resume/pause/etc. buttons: In log window, or on main
        // toolbar.
        ProfilerProcess process = _profilerNode.getProcess();
        if (process != null) {
            // Registers the process with the shared actions before the log window toolbar is
            // built.
            SharedActions sharedActions = SharedActions.getInstance();
            sharedActions.initialize();
            sharedActions.processStarted(process);

            // Setup happens once per process. A second editor on the same process skips it, so
            // buttons are not added twice and its _dbgSettings stays null.
            if (!process.haveLogPageToolbar()) {
                // First time in for this "process" object.
                makeLogWindowActions();

                process.makeLogPageToolbar();
                // Buttons are added only when a MessagePage exists to carry the wrapping
                // controller.
                if (attachController(process)) {
                    addNormalButtons(process);
                    enableCommandsForLogWindow(process);
                }
                // All log page toolbars use the same DebugWindowSettings,
                // so we can just look it up via DebugWindowSettings.getInstance()
                // Remember the instance so we can update properly.
                _dbgSettings = DebugWindowSettings.getInstance();

                // When the log window display settings change, so does this one.
                _structureChangeListener = new StructureChangeListener() {
                    public void structureValuesChanged(StructureChangeEvent e) {
                        // When the property changes, enable or disable the toolbar as needed.
                        ChangeInfo[] details = e.getChangeDetails();
                        for (ChangeInfo info : details) {
                            String local = info.getPropertyLocalName();
                            // Only the "actionButtonsOnToolbar" property matters; other property
                            // changes are ignored.
                            if ("actionButtonsOnToolbar".equals(local))
                                debugWindowSettingsChanged();
                        }
                    }

                };
                _dbgSettings.addStructureChangeListener(_structureChangeListener);

                // Initial enable or disable
                debugWindowSettingsChanged();
            }
        }
    }

    private void debugWindowSettingsChanged() {
        // Only called after _dbgSettings has been set in open().
        boolean isShowToolbarInLogWindow = _dbgSettings.isShowActionButtonsOnToolbar();
        if (_profilerNode != null) {
            ProfilerProcess process = _profilerNode.getProcess();
            if (process != null)
                process.updateToolbarVisibility(isShowToolbarInLogWindow);
        }
    }

    // If we find a MessagePage associated with the process, return it.
    private MessagePage getMessagePage(ProfilerProcess process) {
        LogPage logPage = process.getLogPage();
        if (logPage != null) {
            View view = logPage.getLogPageView();
            // The cast goes through Object so the instanceof test compiles whatever the static
            // relation between View and MessagePage.
            if ((Object)view instanceof MessagePage)
                return (MessagePage)(Object)view;
        }
        return null;
    }

    private boolean attachController(ProfilerProcess process) {
        MessagePage messagePage = getMessagePage(process);
        if (messagePage != null) {
            // Wraps the page's existing controller so profiler actions are tried first; close()
            // restores the original.
            messagePage.setController(new DelegatedController(messagePage.getController()));
            _isLogController = true;
        }
        return _isLogController;
    }

    private void detachController(ProfilerProcess process) {
        MessagePage messagePage = getMessagePage(process);
        // Unwraps only if our wrapper is still the page's controller.
        if (messagePage != null && messagePage.getController() instanceof DelegatedController)
            messagePage.setController(((DelegatedController)messagePage.getController()).base);
    }

    // The log window needs reset, resume, pause and gc. These actions are
    // found in SharedActions.
    private void addNormalButtons(ProfilerProcess process) {
        // Reset is shown as the terminate/run button built around the log window reset action.
        process.addProcessActionButtonToToolbar(TerminateRunProcessButtons.
                               getTerminateRunProcessButton(process, actionLogWindowReset));
        process.addProcessActionButtonToToolbar(actionLogWindowResume);
        process.addProcessActionButtonToToolbar(actionLogWindowPause);
        process.addProcessActionButtonToToolbar(actionLogWindowGC);
    }

    private void enableCommandsForLogWindow(ProfilerProcess process) {
        LogPage logPage = process.getLogPage();
        if (logPage instanceof RunLogPage) {
            Context context = logPage.getLogPageView().getContext();
            // Gives the new log window actions their initial name and enabled state from this
            // editor's controller.
            controller.update(actionLogWindowResume, context);
            controller.update(actionLogWindowPause, context);
            controller.update(actionLogWindowReset, context);
            controller.update(actionLogWindowGC, context);
        }
    }

    // The actions have names different from those for the main browser.
    //
    private void makeLogWindowActions() {
        SharedActions shared = SharedActions.getInstance();

        // Local copies give the log window actions their own names without renaming the main menu
        // actions.
        actionLogWindowResume = shared.getResumeAction().newLocalAction(null);
        actionLogWindowPause = shared.getSuspendAction().newLocalAction(null);
        actionLogWindowReset = shared.getTerminateAction().newLocalAction(null);
        actionLogWindowGC = shared.getGcAction().newLocalAction(null);
    }

    /**
     * Closes the first open editor whose node has the given URL.
     */
    public static void closeSameURL(URL url) {
        // Stops at the first match, so at most one editor closes per call even if several show the
        // same file.
        for (ProfilerEditor editor : _allOpenEditors) {
            if (!url.sameFile(editor._profilerNode.getURL()))
                continue;
            EditorManager editorMgr = EditorManager.getEditorManager();
            ArrayList closeThese = new ArrayList();
            closeThese.add(editor);
            editorMgr.closeEditors(closeThese);
            break;
        }
    }

    /**
     * Count the number of open profiler sessions whose first use case
     * has finished.
     */
    public static int getNumOpenProviders() {
        // Two editors on the same model provider count once.
        return _countOpenProviders(_allOpenEditors);
    }

    private static int _countOpenProviders(ArrayList<ProfilerEditor> openEditors) {
        HashSet<Session> sessions = _getOpenSessions(openEditors);
        return sessions.size();
    }

    // Ask the user for another session to diff this editor against.
    private DiffHelper.Result _askForOtherDiff() {
        // Filled in by OtherUseCaseDialog. It is read right after the dialog constructor returns.
        DiffHelper.Result result = new DiffHelper.Result();
        /////Make list of other open sessions.
        ArrayList<ProfilerEditor> otherSessions = new ArrayList<ProfilerEditor>();
        // Excludes editors on this same node and any session that is not comparable with it.
        for (ProfilerEditor aThis : _allOpenEditors) {
            if (aThis._profilerNode != _profilerNode &&
                aThis._profilerNode.isComparable(_profilerNode))
                otherSessions.add(aThis);
        }

        // Nothing comparable is open at all.
        if (otherSessions.size() == 0) {
            String msg = Bundle.format(296,
                                _profilerNode.isCpu() ? "CPU" : "reference snapshot");
            JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(getGUI()),
                                          msg, Bundle.getString(675),
                                          JOptionPane.ERROR_MESSAGE);
        } else if (!_haveUseCases(otherSessions)) {
            JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(getGUI()),
                                          Bundle.getString(297),
                                          Bundle.getString(675),
                                          JOptionPane.ERROR_MESSAGE);
        } else {
            // The HashSet collapses several editors on one provider into a single choice.
            HashSet<Session> providers = _getOpenSessions(otherSessions);
            Frame frame = JOptionPane.getFrameForComponent(getGUI());
            new OtherUseCaseDialog(frame, providers, result);
        }
        // No provider or a negative ordinal means nothing was chosen, and the caller gets null.
        if (result.provider == null || result.useCaseOrdinal < 0)
            return null;
        else
            return result;
    }

    // given open profiler editors, find the profiler sessions they represent.
    // key is the model provider.
    private static HashSet<Session> _getOpenSessions(ArrayList<ProfilerEditor> openEditors) {
        HashSet<Session> providers = new HashSet<Session>();
        for (ProfilerEditor pe : openEditors) {
            DataModelProvider provider = pe._profilerNode.getModelProvider();
            Catalog catalog = provider.getCatalog();
            // Only use case 0 is checked. A session with no use cases, or an unfinished first one,
            // is left out.
            if (catalog.getNumUseCases() > 0 && catalog.getUseCase(0).isFinished())
                providers.add(new Session(pe._profilerNode.getShortLabel(), provider));
        }
        return providers;
    }

    // Called when a profiler editor is shown (the user can "see" it) on
    // the screen.
    public void editorShown() {
        super.editorShown();
        _showing = true;
        // Show fatal error dialog only now.
        _showPendingFatalError(_profilerNode.getModelProvider().getPropertyHandler());
    }

    // A profiler editor is deactivated (not "shown"). For example, the
    // user tabbed away from this editor.
    public void editorHidden() {
        super.editorHidden();
        _showing = false;
    }

    /////////////////////////////////////////////////////////////////////////
    // ProfilerEditor API

    public ContextMenu getContextMenu() {
        Object gui = getGUI();
        // Returns null when the GUI is not a ProfilerTablePanel.
        if (gui instanceof ProfilerTablePanel) {
            return ((ProfilerTablePanel)gui).getContextMenu();
        } else {
            return null;
        }
    }

    public Toolbar getToolbar() {
        // Requires the GUI to be a ProfilerTablePanel.
        return ((ProfilerTablePanel)getGUI()).getToolbar();
    }

    // a session--a label and a model provider,
    static class Session {
        public Session(String label, DataModelProvider provider) {
            this.label = label;
            this.provider = provider;
        }
        /**
         * Equality is provider identity only. The label is ignored, so two editors of one provider
         * make one session.
         */
        public boolean equals(Object o) {
            if (!(o instanceof Session))
                return false;
            return ((Session)o).provider == provider;
        }

        public int hashCode() {
            return provider.hashCode();
        }

        public String label;
        public DataModelProvider provider;
    }

    // Is there at least one use case among these models?
    private boolean _haveUseCases(ArrayList<ProfilerEditor> openEditors) {
        for (ProfilerEditor pe : openEditors) {
            Catalog cat = pe._profilerNode.getModelProvider().getCatalog();
            // Uses the same finished-first-use-case test as _getOpenSessions.
            if (cat.getNumUseCases() > 0 && cat.getUseCase(0).isFinished())
                return true;
        }
        return false;
    }

    public static void openMethodEditor(Context context, MethodTreeColumn methodObj) {

        // Open a method tree for the clicked method, reusing an open
        // method hotspots editor for the same context if there is one.
        EditorManagerImpl emi = EditorManagerImpl.getInstance();

        Editor methodEditor = null;
        // If there's a method hotspots editor open, use it.
        for (ProfilerEditor editor : _allOpenEditors) {
            // An editor is reused only when its context equals the given one.
            if (editor instanceof TimeHotspotsEditor &&
                editor.getContext().equals(context)) {
                methodEditor = editor;
                break;
            }
        }
        // If there wasn't one, make one
        if (methodEditor == null) {
            OpenEditorOptions ops = new OpenEditorOptions(context, TimeHotspotsEditor.class);
            methodEditor = emi.openEditor(ops);
        }
        // openEditor may give null or another editor type; both are skipped.
        if (methodEditor != null && methodEditor instanceof TimeHotspotsEditor) {
            // jump to the matching entry.
            EditorPathImpl epi = new EditorPathImpl();
            // Brings the editor to the front before moving to the method.
            if (emi.searchEditor(epi, new EditorCriteriaImpl(methodEditor)))
                emi.activateEditor(epi);
            ((TimeHotspotsEditor)methodEditor).showScopedMethod(methodObj);
        }
    }

    // Children can use this to get at the profiler node.
    protected ProfilerNode getProfilerNode() {
        return _profilerNode;
    }

    /**
     * Model update messages are ignored.
     */
    public void update(Object model, UpdateMessage message) {
    }

    public void close() {
        // Mirrors open(). Removing one editor lowers the count by at most one, so this fires only
        // on 2 to 1. The remaining session is then told no other session is left. A drop from 1 to
        // 0 is not announced.
        int oldNumProviders = _countOpenProviders(_allOpenEditors);
        _allOpenEditors.remove(this);
        int newNumProviders = _countOpenProviders(_allOpenEditors);
        if (oldNumProviders != newNumProviders && newNumProviders == 1)
            tellOtherDiffChanged(false);

        super.close();
        // Release the message page context.
        ProfilerProcess process = _profilerNode.getProcess();
        if (process != null) {
            process.clearLogPageToolbar();
            process.terminate();
            process.disconnect();
            // Only an editor that wrapped the controller unwraps it.
            if (_isLogController)
                detachController(process);
        }
        // Only the editor that did the first-time setup for its process holds the settings and
        // listener.
        if (_dbgSettings != null) {
            // This editor unsubscribes to the display settings
            _dbgSettings.removeStructureChangeListener(_structureChangeListener);
            _dbgSettings = null;
            _structureChangeListener = null;
        }

        // A null node tells DisconnectListener that this editor is closed.
        _profilerNode = null;

        uglyHackToWorkAroandJGoodiesBug();
    }

    // JGoodies Looks keep an entry in the AppContext that leaks memory.
    // As a work-around, remove it.
    //
    private void uglyHackToWorkAroandJGoodiesBug() {
        try {
            // Looked up by name so there is no compile-time dependency. If the class is absent,
            // the trace is printed and nothing is removed.
            Class looksTreeUI = Class.forName("com.jgoodies.looks.plastic.PlasticTreeUI");
            Class[] declaredClasses = looksTreeUI.getDeclaredClasses();
            for (Class aDeclaredClass : declaredClasses) {
                // The AppContext entry is keyed by the nested class object itself; only the first
                // match is removed.
                if (aDeclaredClass.getName().endsWith("$DragRecognitionSupport")) {
                    AppContext.getAppContext().remove(aDeclaredClass);
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            // JGoodies Looks are not there; show stack trace.
            e.printStackTrace();
            return;
        }
    }

    // Tell all open sessions whether other sessions are available to diff against.
    private void tellOtherDiffChanged(boolean othersAvailable) {
        // Every open session is notified, including this editor's own.
        HashSet<Session> sessions = _getOpenSessions(_allOpenEditors);
        for (Session session : sessions)
            session.provider.otherDiffChanged(othersAvailable);
    }

    // For SAVE.
    private boolean isDirty() {
        return _profilerNode.getModelProvider().isDirty();
    }

    // For SAVE.
    private boolean isNew() {
        // An in-memory session counts as new. Save stays disabled for it, so it has to use the
        // other save command.
        return _profilerNode.isInMemory();
    }

    // For SAVE.
    private URL makeInitialURL() throws IOException {
        URL oldURL = _profilerNode.getURL();
        URL dir = URLFileSystem.getParent(oldURL);
        // Suggests the node's directory with ".opr" appended to the name from
        // Misc.getNameThatWorks. For example, a name of "run1" gives "run1.opr".
        String niceName = Misc.getNameThatWorks(oldURL) + ".opr";
        return new URL(dir, niceName);
    }

    // Handles the profiler's actions first, then delegates to the log
    // page's own controller.
    private class DelegatedController extends ProcessController {

        Controller base;

        public DelegatedController(Controller base) {
            this.base = base;
        }

        public boolean handleEvent(IdeAction action, Context context) {
            // The profiler handles the action first; the log page's own controller only sees what
            // it declines.
            if (super.handleEvent(action, context))
                return true;
            else
                return base.handleEvent(action, context);
        }

        public boolean update(IdeAction action, Context context) {
            // The flag is true only during the profiler's update, so log window actions get plain
            // names. finally resets it even if update throws, before base is asked.
            setLogWindowAction(true);
            try {
                if (super.update(action, context))
                    return true;
            } finally {
                setLogWindowAction(false);
            }
            return base.update(action, context);
        }

    }

    private class DisconnectListener extends DefaultCommandsListener {
        @Override
        public void inputTerminated(int reasonCode, Exception reason) {
            // The node is null once the editor has been closed.
            if (_profilerNode != null) {
                ProfilerProcess process = _profilerNode.getProcess();
                if (process != null) {
                    process.clearLogPageToolbar();
                    process.terminate();
                    process.disconnect();
                    // Enabled states change once the process is gone.
                    updateSharedActions();
                }
            }
        }

        // Refresh the enabled state of the shared debugger actions.
        private void updateSharedActions() {
            Context context = getContext();
            SharedActions sharedActions = SharedActions.getInstance();
            sharedActions.update(sharedActions.getGcAction(), context);
            sharedActions.update(sharedActions.getResumeAction(), context);
            sharedActions.update(sharedActions.getSuspendAction(), context);
            sharedActions.update(sharedActions.getTerminateAction(), context);
            sharedActions.update(sharedActions.getDetachAction(), context);
        }

        public void useCaseLabelChanged() {
            if (_profilerNode != null)
                _profilerNode.markDirty(true);
        }

        // The fatal error message is kept in the properties. It is shown
        // now if the editor is showing, otherwise from editorShown().
        public void fatalAgentError(String fatalMsg) {
            ProfilerGlobals.LOGGER.severe(fatalMsg);
            if (_profilerNode == null)
                return;
            // If multiple fatal errors occur, only show the first one:
            // user likely wants to see the root cause, i.e. the first error.
            PropertyHandler props = _profilerNode.getModelProvider().getPropertyHandler();

            // Only the first fatal error is kept. A second one is dropped while the first is
            // pending, and after one has been shown, all later ones are dropped.
            if (props.getBooleanProperty(FATAL_ERROR_REPORTED) == false &&
                props.getProperty(FATAL_ERROR_MESSAGE) == null) {
                props.setProperty(FATAL_ERROR_MESSAGE, fatalMsg);
                // When hidden, editorShown() displays it later.
                if (_showing)
                    _showPendingFatalError(props);
            }
        }
    }

    private void _showPendingFatalError(PropertyHandler props) {
        // Display a pending fatal error once.
        if (props.getProperty(FATAL_ERROR_MESSAGE) != null) {
            // Marking it reported before clearing the message stops later errors from being queued
            // again.
            _showFatalError(props.getProperty(FATAL_ERROR_MESSAGE));
            props.setProperty(FATAL_ERROR_REPORTED, true);
            props.setProperty(FATAL_ERROR_MESSAGE, null);
        }
    }

    // Fatal errors are only logged; nothing is displayed.
    private void _showFatalError(String fatalMsg) {
    }

    /**
     * One per editor; the log window wrapper extends the same class.
     */
    private ProcessController controller = new ProcessController();

    public Controller getController() {
        return controller;
    }

    private class ProcessController implements SharedActions.SharedActionController {

        // The commands are shared actions, which are IDE wide. Since
        // many processes can run at the same time, and each may have its
        // own log window, and the text in log window menus and tool bar
        // buttons must be appropriate for the log which they are
        // controlling, this machinery here needs to be able to detect
        // log-window use of the shared actions, which is different from
        // use of those same actions from the main menu.
        //
        // The values are set in the "DelegatedController" class above, which
        // is then attached to the MessagePage object for the ProfilerProcess
        // which IS the log window.
        //
        private boolean logWindowAction;

        public boolean handleEvent(IdeAction action, Context context) {
            int commandId = action.getCommandId();
            ProfilerProcess process = _profilerNode.getProcess();

            // Save commands work even with no process running.
            if (commandId == 12) {
                doSaveAs(context);
                return true;
            } else if (commandId == 11) {
                doSave();
                return true;
            } else if (process != null && process.canTerminate()) {

                EditorCommands commands =
                 _profilerNode.getModelProvider().getEditorCommands();

                try {
                    if (commandId == SharedActions.DEBUG_GC_CMD_ID) {
                        if (commands.canGarbageCollect())
                            commands.garbageCollect();
                        // Returns true even when the command is unavailable, so it does not fall
                        // through to the base controller.
                        return true;
                    } else if (commandId == SharedActions.DEBUG_PAUSE_CMD_ID) {
                        if (commands.canPause())
                            commands.pause();
                        return true;
                    } else if (commandId == SharedActions.DEBUG_RESUME_CMD_ID) {
                        if (commands.canResume())
                            commands.resume();
                        return true;
                    } else if (commandId == SharedActions.DEBUG_RESET_CMD_ID) {
                        // Terminate the process.
                        if (commands.canTerminate()) {
                            // The toolbar is cleared before ending the process, as in close().
                            process.clearLogPageToolbar();
                            commands.terminate();
                        }
                        return true;
                    } else if (commandId == SharedActions.DEBUG_DETACH_CMD_ID) {
                        if (commands.canDetach()) {
                            process.clearLogPageToolbar();
                            commands.detach();
                        }

                        return true;
                    }
                } catch (IOException e) {
                    // Make stack trace visible in console.
                    e.printStackTrace();
                }
            }
            return false;
        }

        public boolean update(IdeAction action, Context context) {
             EditorCommands commands =
             _profilerNode.getModelProvider().getEditorCommands();

            int commandId = action.getCommandId();
            ProfilerProcess process = _profilerNode.getProcess();

            if (commandId == 12) {
                action.setEnabled(true);
                return true;
            } else if (commandId == 11) {
                // Save is enabled only for a dirty session that already has a file.
                action.setEnabled(isDirty() && !isNew());
                return true;
            } else if (commandId == 48) {
                action.setEnabled(true);
                return true;
            } else if (process != null) {
                if (commandId == SharedActions.DEBUG_GC_CMD_ID) {
                    setActionName(action, DbgArb.getString(45));
                    action.setEnabled(commands.canGarbageCollect());
                    return true;
                } else if (commandId == SharedActions.DEBUG_PAUSE_CMD_ID) {
                    setActionName(action, DbgArb.getString(13));
                    action.setEnabled(commands.canPause());
                    return true;
                } else if (commandId == SharedActions.DEBUG_RESUME_CMD_ID) {
                    setActionName(action, DbgArb.getString(15));
                    action.setEnabled(commands.canResume());
                    return true;
                } else if (commandId == SharedActions.DEBUG_RESET_CMD_ID) {
                    setActionName(action, IdeArb.getString(151));
                    action.setEnabled(commands.canTerminate());
                    return true;
                } else if (commandId == SharedActions.DEBUG_DETACH_CMD_ID) {
                    setActionName(action, DbgArb.getString(17));
                    action.setEnabled(commands.canDetach());
                    return true;
                }
            }
            return false;
        }

        // For the resume, pause, etc menu items, put text of the actions for
        // the main browser so that the action name identifies which
        // process will be affected.
        //
        private void setActionName(IdeAction action, String baseActionName) {
            // Log window entries act on their own process, so they keep the bare name. Elsewhere
            // the session label is added through message 41.
            if (isLogWindowAction()) {
                action.setName(baseActionName);
            } else {
                String actionName =
                    Bundle.format(41,
                                  new String[]{baseActionName, _profilerNode.getShortLabel()});
                action.setName(actionName);
            }
        }

        protected void setLogWindowAction(boolean flag) {
            logWindowAction = flag;
        }

        protected boolean isLogWindowAction() {
            return logWindowAction;
        }
    }

    // The editor's own panel handles the scrolling.
    public Object getEditorAttribute(String name) {
        // These attributes replace the defaults the editor would otherwise get.
        if (name.equals("scrollable"))
            return false;
        if (name.equals("vertical_scrollbar_policy"))
            return 21;
        if (name.equals("horizontal_scrollbar_policy"))
            return 31;
        return super.getEditorAttribute(name);
    }

    ////// non-public part.

    private final static String FATAL_ERROR_REPORTED = "editorfatalreported";
    private final static String FATAL_ERROR_MESSAGE = "editorfatalmsg";


    private void doSave() {
        try {
            _profilerNode.save();
        } catch (IOException e) {
            // Make stack trace visible in console.
            e.printStackTrace();
            JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(getGUI()),
                                          e.getMessage(), Bundle.getString(607),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    private void doSaveAs(Context context) {
        // When the session cannot be saved, Save As silently does nothing.
        if (_profilerNode.canSaveSession()) {
            URL newURL = chooseFileName(context);
            if (newURL != null) {
                try {
                    _profilerNode.saveAs(newURL);
                } catch (IOException e) {
                    // Make stack trace visible in console.
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(getGUI()),
                                                  e.getMessage(), Bundle.getString(607),
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    private URL chooseFileName(Context context) {
        try {
            DefaultURLFilter filter = new DefaultURLFilter(Bundle.getString(619), ".opr");
            URL proposed = makeInitialURL();
            URLChooser urlChooser = DialogUtil.newURLChooser(context, proposed);
            urlChooser.setURLFilter(filter);
            if (urlChooser.showSaveDialog(Ide.getMainWindow(), Bundle.getString(620)) != JFileChooser.APPROVE_OPTION)
                return null;
            URL ret = urlChooser.getSelectedURL();

            // A chosen URL the filter rejects gets ".opr" appended, for example ".../run1" becomes
            // ".../run1.opr".
            if (!filter.accept(ret))
                ret = new URL(ret.toString() + ".opr");

            return ret;
        } catch (IOException e) {
            // Make stack trace visible in console.
            e.printStackTrace();
        }
        // Null on cancel or IOException; callers then save nothing.
        return null;
    }

}
