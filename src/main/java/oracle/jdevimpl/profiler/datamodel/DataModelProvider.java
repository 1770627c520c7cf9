/*
 * Sits between the profiler agent's event stream, the on-disk session store and the editor UI.
 * Each decoded agent event goes to the builder of the use case being recorded (lastBuilder), to
 * the FileSeriesEventSourceSink that persists it and, for control events, to the inner Commands
 * state machine. Data models for the selected use case come from that live builder while it is
 * recording; otherwise the use case is read back through the sink, and the result is cached by
 * index. Diff choices are turned into raw baseline data attached to each served model, and
 * listener notifications are handed to Util.invokeLaterIfNeeded or the AWT event queue.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdeveloper.profiler.jvmti.Requests;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ProfilerGlobals;
import oracle.jdevimpl.profiler.datamodel.count.CountMethodColumnModel;
import oracle.jdevimpl.profiler.datamodel.count.CountStackColumnModel;
import oracle.jdevimpl.profiler.datamodel.count.LongCountArray;
import oracle.jdevimpl.profiler.datamodel.diff.Diff;
import oracle.jdevimpl.profiler.datamodel.diff.DiffModel;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryColumnModel;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryLevelColumnModel;
import oracle.jdevimpl.profiler.datamodel.refs.RefDictionary;
import oracle.jdevimpl.profiler.datamodel.refs.RefsColumnModel;
import oracle.jdevimpl.profiler.datamodel.time.DataModelTimeDashboard;
import oracle.jdevimpl.profiler.datamodel.time.TimeLevelItem;
import oracle.jdevimpl.profiler.datamodel.time.TimeStackColumnModel;
import oracle.jdevimpl.profiler.io.BufferedRandomAccessFile;
import oracle.jdevimpl.profiler.io.Catalog;
import oracle.jdevimpl.profiler.io.EventReaderListener;
import oracle.jdevimpl.profiler.io.FileSeriesEventSourceSink;
import oracle.jdevimpl.profiler.io.UseCase;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.ui.EditorCommands;
import oracle.jdevimpl.profiler.ui.Util;
import oracle.jdevimpl.profiler.ui.addin.ProfilePointManager;
import oracle.jdevimpl.profiler.ui.editors.ProfilerEditor;
import oracle.jdevimpl.profiler.util.IntHashMap;
import oracle.jdevimpl.profiler.util.MethodFilter;

/**
 * Plays several roles at once: handler for agent events, provider of the lazily built column
 * models, receiver of model build status, and listener on the ProfilerSettings it was given. The
 * inner Commands object carries the session state and sends all requests to the agent.
 */
public class DataModelProvider extends Events.SpecificHandlers implements EventReaderListener, ColumnModelProvider, ModelStatusListener, ChangeListener {

    /**
     * Copy-on-write, so the notification loops can walk a snapshot while listeners are added or
     * removed from another thread, without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<CommandsListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * addSettingsChangeListener keeps at most one listener per concrete class in this list.
     */
    private CopyOnWriteArrayList<SettingsChangeListener> settingsListeners = new CopyOnWriteArrayList<>();

    /**
     * Taken from the sink; when non-null it is placed first in every model array that
     * getDataModels(UseCaseModels) returns.
     */
    private DataModelTimeDashboard timeDashboardDataModel;

    private DataDictionary dictionary;

    private FileSeriesEventSourceSink eventSourceSink;

    private Catalog catalog;

    /**
     * Passed unchanged to every DataModelBuilder this provider creates.
     */
    private int sessionID;

    /**
     * Bit mask of the kinds of data this session holds. A zero constructor argument means it is
     * read from the saved catalog instead; allowCount and notifyDiffChanged test bits of it.
     */
    private int type;

    /**
     * The live models and their builder for the use case being recorded. Both are replaced
     * together under lastLock and are non-null only between a BeginUseCase and an EndUseCase
     * event.
     */
    private UseCaseModels last;
    private DataModelBuilder lastBuilder;
    private Object lastLock = new Object();

    private Commands commands;
    /**
     * Index into the catalog of the use case shown to listeners; -1 while none has been selected.
     */
    private int currentUseCase = -1;

    private ProfilerSettings settings;
    private CommonDiffModel diffModel;

    /**
     * Baseline data from the diff use case, filled by resolveDiff and pushed into each model by
     * getDataModels(UseCaseModels); null when there is no baseline.
     */
    private IntHashMap<TimeLevelItem> rawDiff;
    private LongCountArray rawCountDiff;
    private String diffSnapshotFilePath;
    private boolean diffTemporary;

    /**
     * The current diff selection; diffProvider and diffUseCase name the session and the use case
     * index it compares against, and diffLock is held while they are re-resolved.
     */
    private Diff diff;
    private DataModelProvider diffProvider;
    private DataDictionary diffDictionary;
    private int diffUseCase;
    private Object diffLock = new Object();

    /**
     * Each column model is created on first request by its getter and then reused; diffSelected
     * and snapshotCompareModeChanged tell them when their columns change.
     */
    private TimeStackColumnModel timeStackColumnModel;
    private TimeStackColumnModel timeHotspotColumnModel;
    private CountStackColumnModel countStackColumnModel;
    private CountMethodColumnModel countHotspotColumnModel;
    private MemoryColumnModel memoryColumnModel;
    private MemoryLevelColumnModel memoryLevelColumnModel;
    private RefsColumnModel refsColumnModel;

    private final static boolean TRACE_EVENTS = false;

    /**
     * A zero type marks a session opened from a saved file. The mask is then taken from the
     * catalog, and Commands starts in the DISCONNECTED state because there is no agent to talk to.
     */
    public DataModelProvider(final FileSeriesEventSourceSink eventSourceSink, int sessionID, int type, ProfilerSettings settings, boolean liveSession) {
        this.eventSourceSink = eventSourceSink;
        this.dictionary = eventSourceSink.getDictionary();
        this.timeDashboardDataModel = eventSourceSink.getTimeDashboardDataModel();
        this.catalog = eventSourceSink.getCatalog();
        this.sessionID = sessionID;
        this.settings = settings;
        this.liveSession = liveSession;

        boolean fromFile = false;
        if (type != 0) {
            this.type = type;
        } else {
            this.type = catalog.getTypes();
            fromFile = true;
        }
        this.commands = new Commands(type, fromFile);

        // The matching removeChangeListener call is in close, so each provider must be closed to
        // stop receiving settings changes.
        settings.addChangeListener(this);
    }

    /**
     * Key for refDictMap that matches on both the snapshot path and the dictionary. Both fields
     * must be non-null, because equals and hashCode dereference them.
     */
    private static class RefDictKey {
        String snapshotFilePath;
        Dictionary dictionary;

        public RefDictKey(String path, Dictionary dict) {
            this.snapshotFilePath = path;
            this.dictionary = dict;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof RefDictKey)) {
                return false;
            }
            RefDictKey other = (RefDictKey)obj;
            return snapshotFilePath.equals(other.snapshotFilePath) &&
                    dictionary.equals(other.dictionary);
        }

        public int hashCode() {
            return snapshotFilePath.hashCode() + dictionary.hashCode();
        }
    }

    /**
     * Weakly holds the RefDictionary so it can be collected when unused, but keeps its file, path
     * and temporary flag strongly. The file can then still be closed, reused or deleted after the
     * dictionary is gone.
     */
    private static class RefDict extends WeakReference<RefDictionary> {
        BufferedRandomAccessFile file;
        String snapshotFilePath;
        boolean temporary;

        public RefDict(RefDictionary dictionary, String snapshotFilePath, boolean temporary) {
            super(dictionary);
            this.file = dictionary.getFile();
            this.snapshotFilePath = snapshotFilePath;
            this.temporary = temporary;
        }
    }

    /**
     * One entry per snapshot path and dictionary pair; entries whose dictionary was collected are
     * swept by flushRefDictMap and closed by close.
     */
    private HashMap<RefDictKey, RefDict> refDictMap = new HashMap<>();

    /**
     * Returns the cached RefDictionary while it is still reachable. If it was collected, a new one
     * is opened on the file the entry still holds. If there was no entry at all, a new one is
     * opened from the path alone. A RefDict made in either branch replaces the map entry under the
     * same key, and the temporary flag of the latest call is the one recorded.
     */
    public RefDictionary getRefDictionary(String snapshotFilePath, Dictionary dictionary, boolean temporary) throws IOException {
        RefDictKey key = new RefDictKey(snapshotFilePath, dictionary);
        RefDict refDict = refDictMap.get(key);

        RefDictionary refDictionary;
        if (refDict == null || (refDictionary = refDict.get()) == null) {
            // open it
            if (refDict == null) {
                refDictionary = new RefDictionary(snapshotFilePath, dictionary);
            } else {
                // reuse the old file
                refDictionary = new RefDictionary(snapshotFilePath, refDict.file, dictionary);
            }
            refDict = new RefDict(refDictionary, snapshotFilePath, temporary);
            refDictMap.put(key, refDict);
        }
        // The sweep runs after the lookup; the dictionary about to be returned is held by a local
        // variable, so its own entry is never dropped here.
        flushRefDictMap();
        return refDictionary;
    }

    // close and drop the entries whose dictionaries have been collected
    private void flushRefDictMap() {
        // An explicit Iterator is used so that it.remove can delete entries during the walk.
        Iterator<Map.Entry<RefDictKey, RefDict>> it = refDictMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<RefDictKey, RefDict> entry = it.next();
            RefDict refDict = entry.getValue();
            if (refDict.get() == null) {
                closeReferenceFile(refDict);
                it.remove();
            }
        }
    }

    /**
     * Close errors are swallowed so that one bad file does not stop close from releasing the rest.
     * The snapshot file is removed only when it was registered as temporary.
     */
    private void closeReferenceFile(RefDict refDict) {
        try {
            refDict.file.close();
        } catch (IOException ioe) {
            // ignore
        }
        // clean up any temp file
        if (refDict.temporary) {
            // The path goes through File and URI to build the URL that URLFileSystem.delete takes;
            // a MalformedURLException leaves the file in place.
            File file = new File(refDict.snapshotFilePath);
            URI uri = file.toURI();
            try {
                URL url = uri.toURL();
                URLFileSystem.delete(url);
            } catch (MalformedURLException mue) {
                // ignore
            }
        }
    }

    private boolean liveSession;

    public boolean isLiveSession() {
        return liveSession;
    }

    /**
     * Both save checks simply ask the sink, which owns the stored data.
     */
    public boolean canSave() {
        return eventSourceSink.canSave();
    }

    public boolean canSaveDialog() {
        return eventSourceSink.canSaveDialog();
    }

    private String networkRefPath;

    public void setNetworkRefPath(String path) {
        networkRefPath = path;
    }

    public String getNetworkRefPath() {
        return networkRefPath;
    }

    private PropertyHandler propertyHandler;

    /**
     * Created on first use; the check and assignment are not synchronized.
     */
    public PropertyHandler getPropertyHandler() {
        if (propertyHandler == null) {
            propertyHandler = new PropertyHandler();
        }
        return propertyHandler;
    }

    public ProfilerSettings getProfilerSettings() {
        return settings;
    }

    public TimeStackColumnModel getTimeStacksColumnModel() {
        if (timeStackColumnModel == null) {
            timeStackColumnModel = new TimeStackColumnModel(this, false);
        }
        return timeStackColumnModel;
    }

    /**
     * Same class as the stack model; the true argument gives the hotspot variant.
     */
    public TimeStackColumnModel getTimeHotspotsColumnModel() {
        if (timeHotspotColumnModel == null) {
            timeHotspotColumnModel = new TimeStackColumnModel(this, true);
        }
        return timeHotspotColumnModel;
    }

    public CountStackColumnModel getCountStacksColumnModel() {
        if (countStackColumnModel == null) {
            countStackColumnModel = new CountStackColumnModel(this);
        }
        return countStackColumnModel;
    }

    public CountMethodColumnModel getCountHotspotsColumnModel() {
        if (countHotspotColumnModel == null) {
            countHotspotColumnModel = new CountMethodColumnModel(this);
        }
        return countHotspotColumnModel;
    }

    public MemoryColumnModel getMemoryColumnModel() {
        if (memoryColumnModel == null) {
            memoryColumnModel = new MemoryColumnModel(this);
        }
        return memoryColumnModel;
    }

    public RefsColumnModel getRefsColumnModel() {
        if (refsColumnModel == null) {
            refsColumnModel = new RefsColumnModel(this);
        }
        return refsColumnModel;
    }

    public MemoryLevelColumnModel getMemoryLevelColumnModel() {
        if (memoryLevelColumnModel == null) {
            memoryLevelColumnModel = new MemoryLevelColumnModel(this);
        }
        return memoryLevelColumnModel;
    }

    /**
     * Built on first use with the session's type mask; setUseCaseLabel calls this before touching
     * diffModel so the field is known to be set.
     */
    public DiffModel getDiffModel() {
        if (diffModel == null) {
            diffModel = new CommonDiffModel(this, type);
        }
        return diffModel;
    }

    /**
     * Gives each recorded use case a fresh UseCaseModels and builder. Setting both under lastLock
     * lets getDataModels see either both old values or both new ones.
     */
    private void makeLastBuilder() {
        synchronized (lastLock) {
            last = new UseCaseModels();
            lastBuilder = new DataModelBuilder(last, type, sessionID, dictionary, settings, getProfilerConfiguration(), this);
        }
    }

    /**
     * After this, getDataModels falls back to reading the just-ended use case through the sink.
     */
    private void clearLastBuilder() {
        synchronized (lastLock) {
            last = null;
            lastBuilder = null;
        }
    }

    /**
     * Tests bit 0x10 of the type mask; scheduleReport treats the same bit of the use case flags
     * like the time bit.
     */
    public boolean allowCount() {
        return (type & 0x10) != 0;
    }

    public void setRequests(Requests requests) {
        commands.setRequests(requests);
    }

    public Requests getRequests() {
        return commands.getRequests();
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public int getCurrentUseCase() {
        return currentUseCase;
    }

    public DataDictionary getDictionary() {
        return dictionary;
    }

    public ProfilerConfiguration getProfilerConfiguration() {
        return eventSourceSink.getProfilerConfiguration();
    }

    public EditorCommands getEditorCommands() {
        return commands;
    }

    /**
     * Reads the use case from storage and also stores the result in cacheUseCaseModels, so a later
     * resolveDiff can rebuild the cached array with new baselines without reading again.
     */
    private DataModel[] getDataModels(UseCase useCase) throws IOException {
        cacheUseCaseModels = readUseCase(useCase);
        return getDataModels(cacheUseCaseModels);
    }

    /**
     * A separate builder fills a new UseCaseModels as the sink replays the stored events of the
     * use case, so the live builder is untouched. resolveDiff calls this on diffProvider, which
     * may be another provider.
     */
    private UseCaseModels readUseCase(UseCase useCase) throws IOException {
        UseCaseModels models = new UseCaseModels();
        DataModelBuilder builder = new DataModelBuilder(models, type, sessionID, dictionary, settings, getProfilerConfiguration(), this);
        readDataModels(useCase, builder);
        return models;
    }

    public void injectDictionary(URL opsUrl) throws IOException {
        eventSourceSink.injectDictionary(opsUrl);
    }

    /**
     * Builds the array in a fixed order: dashboard, time, count, memory, then reference snapshot,
     * skipping absent models. Each model gets the diff baseline that is current at call time. For
     * example, a use case with only time and memory data, and a dashboard, gives three entries.
     */
    private DataModel[] getDataModels(UseCaseModels useCaseModels) {
        ArrayList<DataModel> list = new ArrayList<>();
        if (timeDashboardDataModel != null) {
            list.add(timeDashboardDataModel);
        }
        if (useCaseModels.timeDataModel != null) {
            list.add(useCaseModels.timeDataModel);
            useCaseModels.timeDataModel.setRawDiff(rawDiff, diffDictionary);
        }
        if (useCaseModels.countDataModel != null) {
            list.add(useCaseModels.countDataModel);
            useCaseModels.countDataModel.setRawDiff(rawCountDiff, diffDictionary);
        }
        if (useCaseModels.memoryDataModel != null) {
            list.add(useCaseModels.memoryDataModel);
        }
        if (useCaseModels.referenceSnapshotModel != null) {
            useCaseModels.referenceSnapshotModel.setDiffSnapshotFilePath(diffSnapshotFilePath, diffTemporary, diffDictionary);
            list.add(useCaseModels.referenceSnapshotModel);
        }
        return list.toArray(new DataModel[list.size()]);
    }

    /**
     * Only a PRECEDING_USECASE diff depends on which use case is selected, so only that kind is
     * recomputed when the selection moves. Other diff kinds keep their baseline.
     */
    private void checkDiffs() {
        if (diff != null) {
            if (diff == Diff.PRECEDING_USECASE) {
                synchronized (diffLock) {
                    rawDiff = null;
                    rawCountDiff = null;
                    diffSnapshotFilePath = null;
                    resolveDiff();
                }
            }
        }

    }

    /**
     * Callers hold diffLock and have cleared the old baselines. For PRECEDING_USECASE the baseline
     * index is one below the current one: with use case 3 selected it reads use case 2, and with
     * use case 0 selected the index is -1 and no baseline is loaded. A merged dictionary is built
     * only when the baseline comes from another provider, so ids from both sessions can be
     * resolved.
     */
    private void resolveDiff() {
        diffDictionary = null;
        if (diff == null || diff == Diff.NONE) {
            // no diff
        } else {
            if (diff == Diff.PRECEDING_USECASE) {
                diffProvider = this;
                diffUseCase = currentUseCase - 1;
            } else if (diff == Diff.SESSION_USECASE) {
                diffProvider = this;
            }
            // A negative index means there is nothing to compare against, so the raw baselines
            // stay null.
            if (diffUseCase >= 0) {
                try {
                    UseCase useCase = diffProvider.getCatalog().getUseCase(diffUseCase);
                    UseCaseModels useCases = diffProvider.readUseCase(useCase);
                    if (useCases.timeDataModel != null) {
                        rawDiff = useCases.timeDataModel.getRaw();
                        if (diffProvider != this) {
                            diffDictionary = new MergedDictionary(getDictionary(), diffProvider.getDictionary());
                        }
                    }
                    if (useCases.countDataModel != null) {
                        rawCountDiff = useCases.countDataModel.getRaw();
                        if (diffProvider != this) {
                            diffDictionary = new MergedDictionary(getDictionary(), diffProvider.getDictionary());
                        }
                    }
                    if (useCases.referenceSnapshotModel != null) {
                        diffSnapshotFilePath = useCase.snapshotFilePath;
                        diffTemporary = useCase.isSnapshotFileTemporary();
                        if (diffProvider != this) {
                            diffDictionary = new MergedDictionary(getDictionary(), diffProvider.getDictionary());
                        }
                    }
                } catch (IOException ioe) {
                    // A read failure is only printed; the baselines that were not set stay null
                    // and the models are served without a diff.
                    ioe.printStackTrace();
                }
            }
        }

        // update the cached data models
        if (cacheDataModelUseCase >= 0) {
            cacheDataModels = getDataModels(cacheUseCaseModels);
        }
    }

    private void readDataModels(UseCase useCase, DataModelBuilder builder) throws IOException {
        eventSourceSink.readUseCase(useCase, builder);
    }

    /**
     * Stops listening to settings, interrupts all managed threads, closes every reference file
     * even if its dictionary is still reachable, then asks the sink to delete its temporary files.
     */
    public void close() {
        settings.removeChangeListener(this);
        interruptManagedThreads();
        for (RefDict refDict : refDictMap.values()) {
            closeReferenceFile(refDict);
        }
        refDictMap.clear();

        // Delete temp files
        eventSourceSink.deleteTempFiles();
    }

    /**
     * A listener answers true when the settings change requires the models to be rebuilt.
     */
    public static interface SettingsChangeListener {
        public boolean rebuildModelForSettingChange(ProfilerSettings settings);
    }

    /**
     * Replaces any registered listener of the same concrete class, so re-registering from a newly
     * created view does not pile up stale listeners. Removing during the loop is allowed because
     * the copy-on-write list iterates over a snapshot.
     */
    public void addSettingsChangeListener(SettingsChangeListener listener) {
        Class newClass = listener.getClass();
        for (SettingsChangeListener curListener : settingsListeners) {
            if (curListener.getClass().equals(newClass)) {
                settingsListeners.remove(curListener);
            }
        }
        settingsListeners.add(listener);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Only events from this provider's own settings object are forwarded.
        if (e.getSource() == settings) {
            forwardChangeEvent();
        }
    }

    /**
     * The non-short-circuiting |= makes every listener see the change even after one has already
     * asked for a rebuild. One DATA_MODIFIED notification is sent if any of them did.
     */
    private void forwardChangeEvent() {
        boolean rebuild = false;
        for (SettingsChangeListener listener : settingsListeners) {
            rebuild |= listener.rebuildModelForSettingChange(settings);
        }
        if (rebuild) {
            notifyDataModified();
        }
    }

    /**
     * The weak reference lets finished threads be collected instead of being kept by the list. The
     * runnable class allows interruptManagedThreads(Class) to target one kind of work.
     */
    private static class ManagedThread {
        WeakReference<Thread> threadRef;
        Class runnableClass;

        public ManagedThread(Thread thread, Class runnableClass) {
            this.threadRef = new WeakReference<>(thread);
            this.runnableClass = runnableClass;
        }
    }

    private ArrayList<ManagedThread> managedThreads = new ArrayList<>();

    /**
     * The thread is returned unstarted. Its priority is halfway between the caller's and 1, which
     * is Thread.MIN_PRIORITY: a caller at 5 gives (1 + 5) / 2 = 3, and a caller at 10 gives 5.
     * Dead entries are pruned before the new one is added, so the list does not grow without
     * bound.
     */
    public Thread getManagedThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        int parentPriority = Thread.currentThread().getPriority();
        thread.setPriority((1 + parentPriority)/2);
        removeDeadThreads();
        managedThreads.add(new ManagedThread(thread, runnable.getClass()));
        return thread;
    }

    private void removeDeadThreads() {
        // Walking backwards keeps the remaining indices valid while entries are removed.
        for (int i = managedThreads.size() - 1; i >= 0; i--) {
            if (managedThreads.get(i).threadRef.get() == null) {
                managedThreads.remove(i);
            }
        }
    }

    /**
     * Used only by close; threads that are already gone are skipped.
     */
    private void interruptManagedThreads() {
        removeDeadThreads();
        for (ManagedThread managedThread : managedThreads) {
            Thread thread = managedThread.threadRef.get();
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    /**
     * Interrupts only live threads whose runnable was of exactly this class; subclasses do not
     * match because Class.equals is used.
     */
    public void interruptManagedThreads(Class runnableClass) {
        removeDeadThreads();
        for (ManagedThread managedThread : managedThreads) {
            if (runnableClass.equals(managedThread.runnableClass)) {
                Thread thread = managedThread.threadRef.get();
                if (thread != null) {
                    thread.interrupt();
                }
            }
        }
    }

    /**
     * One record per asynchronous build; finished is read and written under buildLock so
     * buildDataModel can wait for it.
     */
    private static class BuildThread {
        public Thread thread;
        public boolean finished;
    }

    /**
     * Runs one asynchronous build. The finally block marks the build finished and wakes waiters
     * even when ensureChildren throws, so a later buildDataModel for the same class never waits
     * forever.
     */
    private class RunBuilder implements Runnable {

        TreeDataModel model;
        BuildThread buildThread;

        public RunBuilder(TreeDataModel model, BuildThread buildThread) {
            this.model = model;
            this.buildThread = buildThread;
        }

        public void run() {
            try {
                model.ensureChildren();
                notifyModelBuilt(model);
                // Asks Commands to schedule the next live report once this one has been built,
                // which keeps requests from outrunning the builds.
                commands.requestReport();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                synchronized (buildLock) {
                    buildThread.finished = true;
                    buildLock.notifyAll();
                }
            }
        }
    }

    /**
     * Keyed by model class, so at most one asynchronous build per model class is tracked; a new
     * build replaces the old record.
     */
    private HashMap<Class, BuildThread> modelThreads = new HashMap<>();
    /**
     * Only ever incremented, so each builder thread name carries a distinct number.
     */
    private int ascendingThreadNum = 1;
    private Object buildLock = new Object();

    /**
     * Selectors for notifyUseCaseChanged, which maps each one to a CommandsListener method; values
     * must stay distinct.
     */
    private static final int CHANGED = 0;
    private static final int BEGIN = 1;
    private static final int DATA_ADDED = 2;
    private static final int END = 3;
    private static final int DATA_MODEL_ADDED = 4;
    private static final int DIFF_CHANGED = 5;
    private static final int COLUMNS_CHANGED = 6;
    private static final int USE_CASE_LABEL_CHANGED = 7;
    private static final int DIFF_CHOICES_CHANGED = 8;
    private static final int DATA_MODIFIED = 9;

    /**
     * The synchronous path builds on the calling thread and skips the modelBuilt notification. The
     * asynchronous path first interrupts any earlier build of the same model class and waits for
     * it to finish, so two builds of one class never run at once. It then starts a new thread at
     * the same reduced priority as getManagedThread.
     */
    public void buildDataModel(TreeDataModel model, boolean buildSynchronous) {
        if (buildSynchronous) {
            model.ensureChildren();
            commands.requestReport();
        } else {

            // kill any previous thread for this model
            BuildThread oldThread = modelThreads.get(model.getClass());
            if (oldThread != null) {
                synchronized (buildLock) {
                    oldThread.thread.interrupt();
                    try {
                        // wait until the previous build has finished
                        while (!oldThread.finished) {
                            // Waiting in a loop covers spurious wakeups and notifications meant
                            // for a build of another class. If this thread is itself interrupted,
                            // the wait ends and the new build starts anyway.
                            buildLock.wait();
                        }
                    } catch (InterruptedException ie) {
                        // forget about it and proceed
                    }
                }
            }

            BuildThread newThread = new BuildThread();
            RunBuilder runBuilder = new RunBuilder(model, newThread);
            String className = model.getClass().getName();
            int dot = className.lastIndexOf('.');
            // Uses the simple class name after the last dot; for a class x.y.Foo and counter 3 the
            // name is "ProfilerBuilder 3Foo".
            String name = "ProfilerBuilder " + ascendingThreadNum++ + className.substring(dot + 1);
            Thread thread = new Thread(runBuilder, name);
            newThread.thread = thread;
            modelThreads.put(model.getClass(), newThread);
            int parentPriority = Thread.currentThread().getPriority();
            thread.setPriority((parentPriority + 1) / 2);
            thread.start();
        }
    }

    /**
     * Logs at FINER with a time stamp of hours, minutes, seconds and milliseconds; 14:05:09.123
     * gives "1405.09.123" followed by the message.
     */
    private synchronized void traceEvent(String msg) {
        Date date = new Date(System.currentTimeMillis());
        ProfilerGlobals.LOGGER.finer(String.format("%1$tH%1$tM.%1$tS.%1$tL %2$s", date, msg));
    }


    private void notifyModelBuilt(final TreeDataModel model) {
        notifyCommandsListeners(new CommandsNotifier() {
            public void notify(CommandsListener listener) {
                listener.modelBuilt(model);
            }
        });
    }

    private interface CommandsNotifier {
        void notify(CommandsListener listener);
    }

    /**
     * Each listener call is guarded so that one throwing listener does not keep the others from
     * being notified.
     */
    private void notifyCommandsListeners(final CommandsNotifier notifier) {
        Util.invokeLaterIfNeeded(new Runnable() {
            public void run() {
                for (CommandsListener listener : listeners) {
                    try {
                        notifier.notify(listener);
                    } catch (Exception e) {
                        // don't let listener errors prevent other listeners from getting notified
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * Sends DATA_MODIFIED for the selected use case; nothing is sent while no use case is
     * selected.
     */
    public void notifyDataModified() {
        if (currentUseCase >= 0) {
            notifyUseCaseChanged(catalog.getUseCase(currentUseCase), null, DATA_MODIFIED);
        }
    }

    /**
     * Maps the selector to one CommandsListener method; an unknown selector calls nothing.
     * DATA_MODEL_ADDED reads models[0], so callers must pass a non-empty array for it, while the
     * other selectors accept null models and, for several, a null use case.
     */
    public void notifyUseCaseChanged(final UseCase current, final DataModel[] models, final int what) {
        Util.invokeLaterIfNeeded(new Runnable() {
            public void run() {
                for (CommandsListener listener : listeners) {
                    try {
                        switch (what) {
                        case CHANGED:
                            listener.useCaseChanged(current, models);
                            break;
                        case BEGIN:
                            listener.useCaseBegin(current);
                            break;
                        case DATA_ADDED:
                            listener.dataAdded(current);
                            break;
                        case END:
                            listener.useCaseEnd();
                            break;
                        case DATA_MODEL_ADDED:
                            listener.dataModelAdded(current, models[0]);
                            break;
                        case DIFF_CHANGED:
                            listener.diffChanged(current, models);
                            break;
                        case COLUMNS_CHANGED:
                            listener.columnsChanged();
                            break;
                        case USE_CASE_LABEL_CHANGED:
                            listener.useCaseLabelChanged();
                            break;
                        case DIFF_CHOICES_CHANGED:
                            listener.diffChoicesChanged();
                            break;
                        case DATA_MODIFIED:
                            listener.dataModified();
                            break;
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread; agentFatalError reaches it through EventQueue.invokeLater, so in
     * that path listeners run on the AWT event thread.
     */
    public void notifyAgentFatalError(String message) {
        for (CommandsListener listener : listeners) {
            try {
                listener.fatalAgentError(message);
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    @Override
    public void exceptionThrown(Exception e) {
        disconnectEventReceived(e);
    }

    @Override
    public void disconnectEventReceived() {
    }

    /**
     * A null exception gives reason 0, the reason a normal Disconnect event produces.
     */
    private void disconnectEventReceived(Exception e) {
        notifyInputTerminated((e == null) ? 0 : 1, e);
    }


    private void disconnectEventReceived(int reason, IOException e) {
        notifyInputTerminated(reason, e);
    }

    /**
     * Reason 1 is logged at FINER before listeners are told. Commands moves to DISCONNECTED before
     * any listener runs, so listeners already see the final state. Listener exceptions are
     * ignored.
     */
    public void notifyInputTerminated(final int reason, final Exception e) {
        if (reason == 1) {
            ProfilerGlobals.LOGGER.log(Level.FINER, Bundle.getString(665), e);
        }
        Util.invokeLaterIfNeeded(new Runnable() {
            public void run() {
                commands.inputTerminated();
                for (CommandsListener listener : listeners) {
                    try {
                        listener.inputTerminated(reason, e);
                    } catch (Exception x) {
                        // ignore
                    }
                }
            }
        });
    }

    /**
     * Report and data handlers feed the live builder first and then the sink. They rely on
     * lastBuilder, which is only set between BeginUseCase and EndUseCase events, so they expect a
     * use case to be open.
     */
    public void handleEvent(byte eventCode, Events.BeginMemoryReportEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
        // Commands cancels any pending report request when a report starts arriving.
        commands.handleEvent(eventCode, eventData);
    }

    public void handleEvent(byte eventCode, Events.EndMemoryReportEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
        commands.handleEvent(eventCode, eventData);
        // The report belongs to the most recent use case, which is the last one in the catalog; 2
        // is DATA_ADDED.
        UseCase useCase = catalog.getUseCase(catalog.getNumUseCases() - 1);
        notifyUseCaseChanged(useCase, null, 2);
    }

    public void handleEvent(byte eventCode, Events.MemoryAllocationEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
    }

    public void handleEvent(byte eventCode, Events.MemoryFreedEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
    }

    public void handleEvent(byte eventCode, Events.MemoryInitialEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
    }

    public void handleEvent(byte eventCode, Events.BeginTimeReportEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
        commands.handleEvent(eventCode, eventData);
    }

    /**
     * The builder and the sink get the event before listeners are told, so data read on DATA_ADDED
     * already includes this report. Commands marks a report as pending.
     */
    public void handleEvent(byte eventCode, Events.EndTimeReportEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
        commands.handleEvent(eventCode, eventData);
        UseCase useCase = catalog.getUseCase(catalog.getNumUseCases() - 1);
        // let the UI know that new report data has been added
        notifyUseCaseChanged(useCase, null, 2);
    }

    public void handleEvent(byte eventCode, Events.TimeItemStartEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
    }

    public void handleEvent(byte eventCode, Events.TimeItemTimeEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
    }

    public void handleEvent(byte eventCode, Events.TimeItemCountEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
    }

    public void handleEvent(byte eventCode, Events.TimeItemWaitTimeEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
    }

    @Override
    public void handleEvent(byte eventCode, Events.TimeItemWaitDetailEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
    }

    public void handleEvent(byte eventCode, Events.TimeItemElapsedTimeEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
    }

    public void handleEvent(byte eventCode, Events.TimeItemIoTimeEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
    }


    /**
     * Agent lifecycle events carry no model data, so only Commands handles them.
     */
    public void handleEvent(byte eventCode, Events.AgentDiedEvent eventData) throws IOException {
        commands.handleEvent(eventCode, eventData);
    }

    @Override
    public void handleEvent(byte eventCode, Events.DisconnectEvent eventData) throws IOException {
        commands.handleEvent(eventCode, eventData);
    }

    public void handleEvent(byte eventCode, Events.ReportErrorEvent eventData) throws IOException {
        commands.handleEvent(eventCode, eventData);
    }

    public void handleEvent(byte eventCode, Events.ObjectReferenceEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
    }

    public void handleEvent(byte eventCode, Events.BeginReferenceSnapshotEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);
    }

    /**
     * A finished reference snapshot is announced like a finished report, with DATA_ADDED (2) for
     * the last use case.
     */
    public void handleEvent(byte eventCode, Events.EndReferenceSnapshotEvent eventData) throws IOException {
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);

        UseCase useCase = catalog.getUseCase(catalog.getNumUseCases() - 1);
        notifyUseCaseChanged(useCase, null, 2);
    }

    /**
     * The builder is created before anything sees the event, so it records the use case from its
     * first event. The sink handles the event next, and that is what adds the use case to the
     * catalog.
     */
    @Override
    public void handleEvent(byte eventCode, Events.BeginUseCaseEvent eventData) throws IOException {
        makeLastBuilder();
        lastBuilder.handleEvent(eventCode, eventData);
        eventSourceSink.handleEvent(eventCode, eventData);

        commands.handleEvent(eventCode, eventData);
        // Index of the new use case, fixed now; the catalog may already hold more use cases by the
        // time the posted task runs.
        final int useCase = catalog.getNumUseCases() - 1;

        // Notify after the events for the new use case have been handled,
        // so that the new use case is present in the catalog.
        Util.invokeLaterIfNeeded(new Runnable() {
            public void run() {
                try {
                    notifyUseCaseChanged(catalog.getLastUseCase(), null, BEGIN);
                    // Selects the new use case; setUseCase ignores the call when that index is
                    // already current.
                    commands.setUseCase(useCase, true);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        });

    }

    /**
     * Filter events only go to the sink; the live builder does not use them.
     */
    public void handleEvent(byte eventCode, Events.ReportFilterEvent eventData) throws IOException {
        eventSourceSink.handleEvent(eventCode, eventData);
    }

    /**
     * Unlike the other handlers, the sink sees this event before the builder. The builder is then
     * dropped, so later getDataModels calls for this use case read it back through the sink.
     */
    @Override
    public void handleEvent(byte eventCode, Events.EndUseCaseEvent eventData) throws IOException {
        eventSourceSink.handleEvent(eventCode, eventData);
        lastBuilder.handleEvent(eventCode, eventData);
        clearLastBuilder();

        commands.handleEvent(eventCode, eventData);
        notifyUseCaseChanged(null, null, END);
    }

    public void handleEvent(byte eventCode, Events.ForceGcCompleteEvent eventData) throws IOException {
        commands.handleEvent(eventCode, eventData);
    }

    /**
     * Package-private entry from the diff UI. The old baselines are cleared and the new selection
     * is resolved under diffLock, so resolveDiff never mixes two selections.
     */
    void diffSelected(Diff diff, DataModelProvider provider, int useCaseOrdinal) {
        Diff wasDiff;
        synchronized (diffLock) {
            wasDiff = this.diff;
            int wasOrdinal = diffUseCase;
            rawDiff = null;
            rawCountDiff = null;
            diffSnapshotFilePath = null;
            this.diff = diff;
            diffProvider = provider;
            diffUseCase = useCaseOrdinal;
            resolveDiff();
        }
        // optimization - repaint hierarchical models when needed
        if ((wasDiff == null || wasDiff == Diff.NONE) && diff != Diff.NONE ||
                wasDiff != null && wasDiff != Diff.NONE && diff == Diff.NONE ||
                wasDiff == Diff.OTHER_USECASE && diff != Diff.OTHER_USECASE ||
                wasDiff != null && wasDiff != Diff.OTHER_USECASE && diff == Diff.OTHER_USECASE) {
            getTimeStacksColumnModel().columnsChanged();
            getTimeHotspotsColumnModel().columnsChanged();
            getCountStacksColumnModel().columnsChanged();
            getCountHotspotsColumnModel().columnsChanged();
            getRefsColumnModel().columnsChanged();
            notifyUseCaseChanged(null, null, COLUMNS_CHANGED);
        }
        // Always sent, even when the columns stay the same, so views redraw with the new baseline
        // values.
        notifyDiffChanged();
    }

    /**
     * Re-sends the current state so views revert whatever the diff chooser showed.
     */
    void diffSelectionCanceled() {
        notifyDiffChanged();
    }

    /**
     * cacheDataModelUseCase is the index the cached array belongs to; -1 forces the next
     * getDataModels call to rebuild.
     */
    private UseCaseModels cacheUseCaseModels;
    private DataModel[] cacheDataModels;

    private int cacheDataModelUseCase = -1;
    /**
     * Shared empty result for the case where no use case is selected.
     */
    private final DataModel[] NO_DATA_MODELS = new DataModel[0];

    /**
     * Results are cached per use case index. While the last use case is still being recorded
     * (lastBuilder non-null), its live in-memory models are used. Any other index is read back
     * through the sink. The cache index is updated only after a successful read.
     */
    private DataModel[] getDataModels() throws IOException {
        if (currentUseCase >= 0) {
            if (currentUseCase == cacheDataModelUseCase) {
                return cacheDataModels;
            }
            UseCaseModels wasLast = null;
            // Only the reference is copied under lastLock; the models are built outside the lock,
            // so event handling is not blocked while the array is assembled.
            synchronized (lastLock) {
                if ((catalog.getNumUseCases() - 1 == currentUseCase) && (lastBuilder != null)) {
                    wasLast = last;
                }
            }
            if (wasLast != null) {
                cacheUseCaseModels = wasLast;
                cacheDataModels = getDataModels(wasLast);
            } else {
                cacheDataModels = getDataModels(catalog.getUseCase(currentUseCase));
            }
            cacheDataModelUseCase = currentUseCase;
            return cacheDataModels;
        }
        return NO_DATA_MODELS;
    }

    /**
     * When the type mask has bit 0x01 or 0x10 set, the cache is invalidated so the time and count
     * models are rebuilt or re-read with the new baselines. Otherwise the cached array, refreshed
     * by resolveDiff, is sent as is.
     */
    private void notifyDiffChanged() {
        try {
            if ((type & 0x11) != 0) {
                cacheDataModelUseCase = -1;
            }

            int num = catalog.getNumUseCases();
            // Sends DIFF_CHANGED only when the catalog has use cases and one is selected.
            if (num > 0 && currentUseCase >= 0) {
                notifyUseCaseChanged(catalog.getUseCase(currentUseCase), getDataModels(), DIFF_CHANGED);
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Stores the mode in the settings first, so the refs column model reads the new mode when its
     * columns are rebuilt.
     */
    public void snapshotCompareModeChanged(ProfilerSettings.SnapshotCompareMode mode) {
        settings.setSnapshotCompareMode(mode);
        // cause the column model to be recreated
        getRefsColumnModel().columnsChanged();
        notifyUseCaseChanged(null, null, COLUMNS_CHANGED);
    }

    /**
     * Static, so one report Timer thread is shared by all providers; timerUsers counts the
     * setRequests calls not yet matched by clearRequests.
     */
    private static int timerUsers = 0;

    private static Timer timer;
    private static String TIMER_THREAD_NAME = "ProfilerReportTimer";

    private final static boolean TRACE_STATE = true;

    /**
     * Session states of Commands; stringState is indexed by these values, so the two must stay in
     * the same order.
     */
    private static final int DISCONNECTED = 0;
    private static final int NO_USE_CASE = 1;
    private static final int BEGINNING_USE_CASE = 2;
    private static final int IN_USE_CASE = 3;
    private static final int ENDING_USE_CASE = 4;
    private static final int PAUSED = 5;

    private static final String[] stringState = {
            "DISCONNECTED",
            "NO_USE_CASE",
            "BEGINNING_USE_CASE",
            "IN_USE_CASE",
            "ENDING_USE_CASE",
            "PAUSED"
    };

    /**
     * Session state machine and the editor's command surface. It decides which actions are allowed
     * in the current state, sends the matching requests to the agent, and paces live report
     * requests with the shared timer.
     */
    private class Commands extends Events.SpecificHandlers implements EditorCommands,
            PropertyChangeListener {
        /**
         * A session read from a file starts DISCONNECTED instead, as set in the constructor.
         */
        int sessionState = NO_USE_CASE;
        /**
         * The state before pause, restored by resume; commonUseCaseEnd also reads it to tell
         * whether a pause happened inside a use case.
         */
        int savedSessionState;

        /**
         * Use case flags that beginUseCase accepts.
         */
        int validFlags;

        /**
         * Flags reported by the agent for the active use case; scheduleReport uses them to pick
         * the interval setting.
         */
        byte useCaseFlags;

        TimerTask reportTask = null;

        boolean abnormalDisconnect = false;

        /**
         * Every transition is logged through traceEvent with both state names.
         */
        private void setState(int newState) {
            int saveState = sessionState;
            sessionState = newState;
            traceEvent("Session state from " + stringState[saveState] + " to " + stringState[sessionState]);
        }

        private void inputTerminated() {
            commonUseCaseEnd(DISCONNECTED);
        }

        Requests requests;

        /**
         * A listener already in the list is not added twice.
         */
        public void addListener(CommandsListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(CommandsListener listener) {
            listeners.remove(listener);
        }

        /**
         * If the catalog has use cases but none is selected, use case 0 is selected and all
         * listeners are notified. Otherwise only the new listener is told, directly on the calling
         * thread, about the current use case.
         */
        public void addListenerAndForceUseCaseChanged(CommandsListener listener) throws IOException {
            addListener(listener);
            int num = catalog.getNumUseCases();
            if (num > 0) {
                if (currentUseCase < 0) {
                    setUseCase(0);
                } else {
                    listener.useCaseChanged(catalog.getUseCase(currentUseCase), getDataModels());
                }
            }
        }

        public Commands(int type, boolean fromFile) {
            validFlags = type;
            this.fromFile = fromFile;
            if (fromFile) {
                sessionState = DISCONNECTED;
            }

        }

        /**
         * Guards reportTask, reportPending, requests and the shared timer and its user count.
         */
        Object reportLock = new Object();
        boolean reportPending; // report accumulated but not yet requested
        /**
         * The shared timer is created by the first provider to get requests, and every call counts
         * as one more user.
         */
        public void setRequests(Requests requests) {
            synchronized (reportLock) {
                cancelReportTask();
                this.requests = requests;
                if (timer == null) {
                    timer = new Timer(TIMER_THREAD_NAME);
                }
                timerUsers++;
            }
        }

        public Requests getRequests() {
            return requests;
        }

        /**
         * The last user cancels and drops the shared timer. With two providers attached the count
         * goes 2 to 1 on the first clear and the timer is cancelled on the second. The count never
         * goes below zero.
         */
        public void clearRequests() {
            synchronized (reportLock) {
                cancelReportTask();
                requests = null;
                if (timerUsers == 1) {
                    timer.cancel();
                    timer = null;
                }
                if (timerUsers > 0) {
                    timerUsers--;
                }
            }
        }

        public int getValidUseCaseFlags() {
            return validFlags;
        }

        /**
         * A use case can start only when the agent is connected and idle; a pause blocks it.
         */
        public boolean canBeginUseCase() {
            return sessionState == NO_USE_CASE;
        }

        /**
         * Flags outside validFlags are rejected: with validFlags 0x3, flags 0x10 gives 0x10 & ~0x3
         * != 0 and an IllegalArgumentException. Filters go out before the begin request so the
         * agent applies them from the first event. The state becomes 2 (BEGINNING_USE_CASE), which
         * tells the BeginUseCase handler not to send them again.
         */
        public void beginUseCase(int flags) throws IOException {
            if (canBeginUseCase()) {
                if ((flags & ~validFlags) != 0) {
                    throw new IllegalArgumentException();
                }
                setFilters(flags);
                setState(2);
                requests.sendBeginUsecaseRequest((byte)flags);
            }
        }

        public void endAndBeginUseCase() throws IOException {
        }

        /**
         * Builds a comma-separated option string. With bit 1 set, sampling and counting on,
         * interval 10, wait off, elapsed on and io off, and bit 2 set with alloc and refs on, it
         * gives "time=sample,count,interval=10,wait=n,elapsed=y,io=n,mem=alloc,refs=mark". An
         * empty string is not sent.
         */
        private void setOptions(int flags) throws IOException {
            if (flags != 0) {
                StringBuilder options = new StringBuilder();
                if ((flags & 1) != 0) {
                    boolean sample = getProfilerConfiguration().getTimeSample();
                    boolean count = getProfilerConfiguration().getTimeCollectMethodCallCount();
                    if (sample || count) {
                        options.append("time=");
                        if (sample) {
                            options.append("sample");
                        }
                        if (count) {
                            if (sample) {
                                options.append(',');
                            }
                            options.append("count");
                        }
                    }
                    // Interval, wait, elapsed and io options are only added when sampling is on;
                    // counting alone gives just "time=count".
                    if (sample) {
                        int interval = getProfilerConfiguration().getTimeSampleInterval();
                        options.append(",interval=").append(interval);
                        if (getProfilerConfiguration().getTimeCollectBlockedWait()) {
                            options.append(",wait=y");
                        } else {
                            options.append(",wait=n");
                        }
                        if (getProfilerConfiguration().getTimeCollectElapsed()) {
                            options.append(",elapsed=y");
                        } else {
                            options.append(",elapsed=n");
                        }
                        if (getProfilerConfiguration().getTimeCollectIO()) {
                            options.append(",io=y");
                        } else {
                            options.append(",io=n");
                        }
                    }
                }
                if ((flags & 2) != 0) {
                    boolean alloc = getProfilerConfiguration().getMemoryAllocFree();
                    boolean refs = getProfilerConfiguration().getMemoryEnableReference();
                    if (alloc) {
                        if (options.length() > 0) {
                            options.append(',');
                        }
                        options.append("mem=alloc");
                    }
                    if (refs) {
                        if (options.length() > 0) {
                            options.append(',');
                        }
                        options.append("refs=mark");
                    }
                }
                if (options.length() > 0) {
                    requests.sendConfigureRequest(options.toString());
                }
            }
        }

        /**
         * Method and stack filters are always sent; the IO filter is added for flag bit 1 and the
         * memory filter for bit 2. It also registers for profile point changes, and
         * commonUseCaseEnd removes that registration.
         */
        private void setFilters(int flags) throws IOException {
            setMethodFilter();
            setStackFilter();
            ProfilePointManager.getInstance().addPropertyChangeListener(this);

            if ((flags & 1) != 0) {
                setIOMethodFilter();
            }
            if ((flags & 2) != 0) {
                setMemFilter();
            }
        }

        /**
         * The normalized filter is wrapped in parentheses and sent with filter kind 1; the other
         * filter senders follow the same pattern with their own kind bytes.
         */
        private void setStackFilter() throws IOException {
            String filter = getProfilerConfiguration().getTimeStackFilter();
            StringBuilder buf = new StringBuilder();
            buf.append('(').
                    append(MethodFilter.normalizeFilter(filter)).
                    append(')');
            requests.sendSetFilterRequest((byte) 1, buf.toString());
        }

        private void setMemFilter() throws IOException {
            String filter = getProfilerConfiguration().getMemoryClassFilter();
            StringBuilder buf = new StringBuilder();
            buf.append('(').
                    append(MethodFilter.normalizeFilter(filter)).
                    append(')');
            requests.sendSetFilterRequest((byte) 3, buf.toString());
        }

        /**
         * MethodFilter writes the method filter into the buffer between the parentheses, taking it
         * from the profiler configuration.
         */
        private void setMethodFilter() throws IOException {
            StringBuilder filter = new StringBuilder();
            filter.append('(');
            MethodFilter.getMethodFilter(getProfilerConfiguration(), filter);
            filter.append(')');
            String methodFilter = filter.toString();
            requests.sendSetFilterRequest((byte) 2, methodFilter);
        }

        private void setIOMethodFilter() throws IOException {
            StringBuilder buf;
            String filter = getProfilerConfiguration().getIOMethodFilter();
            buf = new StringBuilder();
            buf.append('(').
                    append(MethodFilter.normalizeFilter(filter)).
                    append(')');
            requests.sendSetFilterRequest((byte) 4, buf.toString());
        }

        public void propertyChange(PropertyChangeEvent evt) {
        }

        public boolean isUseCaseActive() {
            return sessionState == IN_USE_CASE;
        }

        /**
         * Returns false, sending nothing, when a forced GC is not allowed right now. A count
         * outside 1 to 100 is rejected. The in-progress flag blocks further requests until the
         * ForceGcComplete event clears it.
         */
        public boolean forceGc(int numberOfTimes) throws IOException {
            if (canForceGc()) {
                if (numberOfTimes < 1 || numberOfTimes > 100) {
                    throw new IllegalArgumentException();
                }
                forceGcInProgress = true;
                requests.sendForceGcRequest(numberOfTimes);
                return true;
            }
            return false;
        }

        /**
         * Volatile because it is set on the caller's thread and cleared by the event handler on
         * another thread.
         */
        private volatile boolean forceGcInProgress;

        public boolean canForceGc() {
            return canPause() && !forceGcInProgress;
        }

        private boolean userRequestedStartReporting;

        /**
         * Makes later schedules count as reporting even when live results are switched off, and
         * asks for a report at once.
         */
        public void startReporting() {
            userRequestedStartReporting = true;
            scheduleReport(true);
        }

        /**
         * Fires on the shared timer thread. The use case state is checked when the task runs, so a
         * task that fires after the use case ended sends nothing.
         */
        private class ReportRequester extends TimerTask {
            byte flags;

            public ReportRequester(byte flags) {
                this.flags = flags;
            }

            public void run() {
                if (isUseCaseActive()) {
                    try {
                        requests.sendReportRequest(flags);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        /**
         * The state changes to ENDING_USE_CASE before the request goes out, so canBeginUseCase and
         * canEndUseCase stay false until the agent's EndUseCase event arrives.
         */
        public void endUseCase() throws IOException {
            if (canEndUseCase()) {
                commonUseCaseEnd(ENDING_USE_CASE);
                cancelReportTask();
                requests.sendEndUsecaseRequest();
            }
        }


        public void cancelReportTask() {
            synchronized (reportLock) {
                if (reportTask != null) {
                    reportTask.cancel();
                    reportTask = null;
                }
            }
        }

        boolean fromFile = false;

        /**
         * Part of the report cycle: a ReportRequester sends a request, Begin*Report cancels the
         * task, End*Report sets reportPending, and after the model has been built this method
         * schedules the next request. No report since the last schedule means nothing new is
         * scheduled.
         */
        private void requestReport() {
            synchronized (reportLock) {
                if (reportPending) {
                    scheduleReport(false);
                }
            }
        }

        /**
         * Time flags (bit 1 or 0x10) take precedence over the memory flag, so a use case with both
         * uses the time interval. The first report is due at once and later ones after the
         * configured interval: with live results on and a time interval of 2000, the delays are 0,
         * then 2000 milliseconds. Nothing is scheduled while reporting is off or after
         * clearRequests has dropped the timer.
         */
        private void scheduleReport(boolean firstReport) {
            boolean isReporting = false;
            long interval = Long.MAX_VALUE;
            if (((useCaseFlags & 1) != 0) || ((useCaseFlags & 0x10) != 0)) {
                isReporting = userRequestedStartReporting | getProfilerConfiguration().getShowLiveResults();
                if (isReporting) {
                    // the first report is requested immediately
                    interval = firstReport ? 0 : getProfilerConfiguration().getTimeReportInterval();
                }
            } else if ((useCaseFlags & 2) != 0) {
                isReporting = userRequestedStartReporting | getProfilerConfiguration().getShowLiveResultsMemory();
                if (isReporting) {
                    interval = firstReport ? 0 : getProfilerConfiguration().getMemoryReportInterval();
                }
            }
            if (isReporting) {
                synchronized (reportLock) {
                    reportPending = false;
                    if (timer != null) {
                        cancelReportTask();
                        timer.schedule(reportTask = new ReportRequester(useCaseFlags),
                                interval);
                    }
                }
            }
        }

        public boolean canEndUseCase() {
            return isUseCaseActive();
        }

        /**
         * With no use case selected (-1) these checks still allow moving to the first use case;
         * canSetFirstUseCase is false only when 0 is already selected.
         */
        public boolean canSetFirstUseCase() {
            return catalog.getNumUseCases() > 0 && currentUseCase != 0;
        }

        public boolean canSetLastUseCase() {
            return catalog.getNumUseCases() > 0 && currentUseCase < catalog.getNumUseCases() - 1;
        }

        /**
         * With nothing selected and one use case in the catalog, -1 + 1 = 0 < 1, so moving forward
         * is allowed and selects use case 0.
         */
        public boolean canSetNextUseCase() {
            return catalog.getNumUseCases() > currentUseCase + 1;
        }

        public boolean canSetPreviousUseCase() {
            return currentUseCase > 0;
        }

        public void setFirstUseCase() throws IOException {
            if (canSetFirstUseCase()) {
                setUseCase(0);
            }
        }

        public void setNextUseCase() throws IOException {
            if (canSetNextUseCase()) {
                setUseCase(currentUseCase + 1);
            }
        }

        public void setUseCase(int index) throws IOException {
            setUseCase(index, true);
        }

        /**
         * Out-of-range indices and the current index are ignored. currentUseCase must be set
         * before checkDiffs, whose PRECEDING_USECASE baseline is computed from it, and before
         * getDataModels, which reads that index.
         */
        private void setUseCase(int index, boolean notify) throws IOException {
            int num = catalog.getNumUseCases();
            if (index >= 0 && index < num && index != currentUseCase) {
                UseCase useCase = catalog.getUseCase(index);
                currentUseCase = index;
                checkDiffs();
                DataModel[] dataModels = getDataModels();
                if (notify) {
                    notifyUseCaseChanged(useCase, dataModels, CHANGED);
                }
            }
        }

        public void setPreviousUseCase() throws IOException {
            if (canSetPreviousUseCase()) {
                setUseCase(currentUseCase - 1);
            }
        }

        public void setLastUseCase() throws IOException {
            if (canSetLastUseCase()) {
                setUseCase(catalog.getNumUseCases() - 1);
            }
        }

        /**
         * One label per catalog entry, in catalog order, so list positions match use case indices.
         */
        public ArrayList<String> getUseCaseLabels() {
            Catalog catalog = getCatalog();
            int num = catalog.getNumUseCases();
            ArrayList<String> list = new ArrayList<>(num);
            for (int i = 0; i < num; i++) {
                UseCase useCase = catalog.getUseCase(i);
                list.add(Util.getLabel(useCase));
            }
            return list;
        }

        /**
         * Nothing is notified when setName returns false. Otherwise the diff model is refreshed
         * first so it shows the new label, and then listeners are told.
         */
        public void setUseCaseLabel(String label, int index) {
            Catalog catalog = getCatalog();
            UseCase useCase = catalog.getUseCase(index);
            if (useCase.setName(label)) {
                // let the CommonDiffModel get the label from the use case
                getDiffModel();
                diffModel.useCaseNameChanged();
                notifyUseCaseChanged(null, null, USE_CASE_LABEL_CHANGED);
            }
        }

        /**
         * Allowed only in the two stable connected states; BEGINNING, ENDING, PAUSED and
         * DISCONNECTED all refuse. Force GC and garbage collection use the same test.
         */
        public boolean canPause() {
            return sessionState == NO_USE_CASE || isUseCaseActive();
        }

        /**
         * The current state is kept so that resume returns to idle or to the running use case.
         */
        public void pause() throws IOException {
            if (!canPause()) {
                return;
            }
            savedSessionState = sessionState;
            setState(PAUSED);
            requests.sendSuspendRequest();
        }

        public boolean canResume() {
            return sessionState == PAUSED;
        }

        public void resume() throws IOException {
            if (!canResume()) {
                return;
            }
            setState(savedSessionState);
            requests.sendResumeRequest();
        }

        /**
         * Terminate and detach share both the condition and the request; the state only changes
         * when the agent's Disconnect event comes back.
         */
        public boolean canTerminate() {
            return canPause() || sessionState == PAUSED;
        }

        public boolean canDetach() {
            return canPause() || sessionState == PAUSED;
        }

        /**
         * The profile point listener is removed when leaving IN_USE_CASE, including from a pause
         * taken during it.
         */
        private void commonUseCaseEnd(int newState) {
            if (isUseCaseActive() || (sessionState == PAUSED && savedSessionState == IN_USE_CASE)) {
                ProfilePointManager.getInstance().removePropertyChangeListener(this);
            }
            setState(newState);

        }

        public void terminate() throws IOException {
            if (!canTerminate()) {
                return;
            }
            requests.sendDisconnectRequest();
        }

        public void detach() throws IOException {
            if (!canDetach()) {
                return;
            }
            requests.sendDisconnectRequest();
        }

        public boolean canGarbageCollect() {
            return canPause();
        }

        public void garbageCollect() throws IOException {
            if (!canGarbageCollect()) {
                return;
            }
            requests.sendGcRequest();
        }

        public void handleEvent(byte eventCode, Events.BeginUseCaseEvent eventData) throws IOException {
            // The state change and filter setup run later on the AWT event thread, keeping all
            // sessionState updates from agent events on one thread.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    useCaseFlags = eventData.flags;
                    int saveState = sessionState;
                    setState(IN_USE_CASE);
                    // Any state other than BEGINNING_USE_CASE means the agent started this use
                    // case without beginUseCase, so the filters were never sent.
                    if (saveState != BEGINNING_USE_CASE) {
                        // Need filters to be up-to-date before the use case events arrive.
                        // If this use case originated in the UI, then this has already been done
                        try {
                            setFilters(eventData.flags);
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                    // Each use case starts with the user's start-reporting request cleared, and
                    // its first report is due at once if live results are on.
                    userRequestedStartReporting = false;
                    scheduleReport(true);
                }
            });
        }

        public void handleEvent(byte eventCode, Events.EndUseCaseEvent eventData) throws IOException {
            // Cancelled at once on the reading thread, before the posted state change, so no
            // report request fires for a use case that has ended.
            cancelReportTask();
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    commonUseCaseEnd(NO_USE_CASE);
                }

            });
        }

        public void handleEvent(byte eventCode, Events.BeginMemoryReportEvent eventData) throws IOException {
            cancelReportTask();
        }

        /**
         * Only marks the report as received; the next request is scheduled by requestReport after
         * the model has been built.
         */
        public void handleEvent(byte eventCode, Events.EndMemoryReportEvent eventData) throws IOException {
            synchronized (reportLock) {
                reportPending = true;
            }
        }

        public void handleEvent(byte eventCode, Events.BeginTimeReportEvent eventData) throws IOException {
            cancelReportTask();
        }

        public void handleEvent(byte eventCode, Events.EndTimeReportEvent eventData) throws IOException {
            synchronized (reportLock) {
                reportPending = true;
            }
        }

        @Override
        public void handleEvent(byte eventCode, Events.DisconnectEvent eventData) throws IOException {
            // Reason 0 is an orderly disconnect; an AgentDied event below uses reason 1.
            disconnect(0);
        }

        public void handleEvent(byte eventCode, Events.AgentDiedEvent eventData) throws IOException {
            disconnect(1);
        }

        public void handleEvent(byte eventCode, Events.ReportErrorEvent eventData) throws IOException {
            agentFatalError(eventData.message);
        }

        /**
         * Clears the flag before notifying, so canForceGc is already true when listeners react.
         */
        public void handleEvent(byte eventCode, Events.ForceGcCompleteEvent eventData) {
            forceGcInProgress = false;
            notifyCommandsListeners(new CommandsNotifier() {
                public void notify(CommandsListener listener) {
                    listener.forceGcComplete();
                }
            });
        }

        /**
         * Order matters: stop the report timer, leave the use case state, acknowledge the
         * disconnect while requests is still set, then release the shared timer and clear
         * requests, and finally tell listeners.
         */
        private void disconnect(final int reason) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    cancelReportTask();
                    commonUseCaseEnd(DISCONNECTED);
                    try {
                        requests.sendDisconnectAckRequest();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    clearRequests();
                    disconnectEventReceived(reason, null);
                }
            });
        }

        /**
         * Posted so the listeners are called on the AWT event thread.
         */
        private void agentFatalError(final String message) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    notifyAgentFatalError(message);
                }
            });
        }

    }

    public void saveAs(URL url) throws IOException {
        eventSourceSink.saveAs(url);
    }

    /**
     * Only the catalog's dirty flag is consulted.
     */
    public boolean isDirty() {
        if (catalog.isDirty()) {
            return true;
        }
        return false;
    }

    /**
     * The argument is not used; every call sends DIFF_CHOICES_CHANGED so the diff chooser
     * refreshes its list.
     */
    public void otherDiffChanged(boolean othersAvailable) {
        notifyUseCaseChanged(null, null, DIFF_CHOICES_CHANGED);
    }

    boolean isOtherSession() {
        // True when more than one profiler editor has a provider open, counting this one.
        return ProfilerEditor.getNumOpenProviders() > 1;
    }

    /**
     * Build status calls come from whichever thread builds the model and are handed to
     * CommandsListenerSender.sendOnEventThread with the listener list; the two methods below do
     * the same.
     */
    public void beginPreprocessModel(final Class treeDataModelClass, final boolean reportPercentage, final boolean reportText) {
        CommandsListenerSender.sendOnEventThread(listeners, new CommandsListenerSender() {
            @Override
            public void sendToListener(CommandsListener listener) {
                listener.beginPreprocessModel(treeDataModelClass, reportPercentage, reportText);
            }
        });
    }

    public void preprocessModelStatus(final Class treeDataModelClass, final boolean reportPercentage, final boolean reportText, final float percentComplete, final String message) {
        CommandsListenerSender.sendOnEventThread(listeners, new CommandsListenerSender() {
            @Override
            public void sendToListener(CommandsListener listener) {
                listener.preprocessModelStatus(treeDataModelClass, reportPercentage, reportText, percentComplete, message);
            }
        });
    }

    public void endPreprocessModel(final Class treeDataModelClass) {
        CommandsListenerSender.sendOnEventThread(listeners, new CommandsListenerSender() {
            @Override
            public void sendToListener(CommandsListener listener) {
                listener.endPreprocessModel(treeDataModelClass);
            }
        });
    }


}
