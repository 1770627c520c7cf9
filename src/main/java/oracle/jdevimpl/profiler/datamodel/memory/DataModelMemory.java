/*
 * Collects memory profiling events into raw per-level and per-class counter maps, then publishes
 * snapshots of them for views. Allocation, free and initial events update the raw maps directly;
 * an end-of-report event copies them into fresh levels and classes maps plus a shared
 * MemorySharedUseCaseData, all replaced together under the raw lock. getTreeUseCaseData reads
 * those three references under the same lock and wraps them in a use-case data object, while a
 * begin-use-case event drops the snapshot and resets the report totals.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.io.IOException;

import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.datamodel.DataDictionary;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.util.IntHashMap;
import oracle.jdevimpl.profiler.util.IntMap;
import oracle.jdevimpl.profiler.util.SegIntHashMap;

public class DataModelMemory extends DataModel {
    /**
     * Live counters keyed by level id and class id, updated by the event handlers; views see only
     * the copies made from them.
     */
    private SegIntHashMap<MemoryLevelImpl> rawLevel = new SegIntHashMap<MemoryLevelImpl>();
    private SegIntHashMap<MemoryLevelImpl> rawLevelDiff;
    private IntHashMap<MemoryClassImpl> rawClass = new IntHashMap<MemoryClassImpl>();
    private IntHashMap<MemoryClassImpl> rawClassDiff;
    private boolean diffPreviousUseCase;
    
    /**
     * Lock object guarding the levels, classes and shared references and every call of
     * copyLevelsAndClasses.
     */
    private Object raw = new Object();
    
    /**
     * Published snapshot; null until first built, and levels and classes become null again each
     * time a use case begins.
     */
    private SegIntHashMap<MemoryLevelImpl> levels = null;
    private IntHashMap<MemoryClassImpl> classes = null;
    private MemorySharedUseCaseData shared = null;
    
    private int useCaseOrdinal = 0;
    
    private Dictionary dictionary;
    
    private long totalAllocatedCount = 0;
    private long totalAllocatedSize = 0;
    private long totalFreedCount = 0;
    private long totalFreedSize = 0;
    private long totalInitialCount = 0;
    private long totalInitialSize = 0;
    private int sessionID;
    private boolean showDiffLevels;
    private DataDictionary diffDictionary;
    private ProfilerSettings settings;
    private int maxStackDepth;
    private DataModelProvider provider;
    
    public DataModelMemory(int sessionID, boolean diffPreviousUseCase,
                           boolean showDiffLevels, Dictionary dictionary,
                           ProfilerSettings settings, int maxStackDepth,
                           DataModelProvider provider) {
        super();
        this.dictionary = dictionary;
        this.diffPreviousUseCase = diffPreviousUseCase;
        this.showDiffLevels = showDiffLevels;
        this.sessionID = sessionID;
        this.settings = settings;
        this.maxStackDepth = maxStackDepth;
        this.provider = provider;
    }
    
    private void clearTotals() {
        totalAllocatedCount = 0;
        totalAllocatedSize = 0;
        totalFreedCount = 0;
        totalFreedSize = 0;
        totalInitialCount = 0;
        totalInitialSize = 0;
    }
    
    /**
     * Rebuilds the snapshot at once so views pick up the change without waiting for the next
     * report.
     */
    public void setDiffPreviousUseCase(boolean diffPreviousUseCase) {
        synchronized (raw) {
            this.diffPreviousUseCase = diffPreviousUseCase;
            copyLevelsAndClasses();
        }
    }
    
    public TreeUseCaseData getTreeUseCaseData(Class useCaseDataClass) {
        TreeUseCaseData useCaseData = null;
        SegIntHashMap<MemoryLevelImpl> levels = null;
        IntHashMap<MemoryClassImpl> classes = null;
        MemorySharedUseCaseData shared = null;
        // The references are read under one lock so they come from the same snapshot.
        synchronized (raw) {
            levels = this.levels;
            classes = this.classes;
            shared = this.shared;
        }
        // Before any snapshot exists, or after a use case begins, empty maps are substituted so
        // the returned data shows nothing instead of failing.
        if (levels == null) {
            // No data copied yet: use empty maps so callers get no NPE
            levels = new SegIntHashMap<MemoryLevelImpl>();
            classes = new IntHashMap<MemoryClassImpl>();
            shared = new MemorySharedUseCaseData(levels, dictionary);
        }
        // Level views get only the shared level data; class views also get the class map. Any
        // other requested class yields null.
        if (useCaseDataClass == MemoryLevelUseCaseData.class) {
            useCaseData =
                new MemoryLevelUseCaseData(this.useCaseOrdinal, shared,
                                           dictionary, settings,
                                           provider.getMemoryLevelColumnModel(),
                                           provider);
        } else if (useCaseDataClass == MemoryUseCaseData.class) {
            useCaseData =
                new MemoryUseCaseData(this.useCaseOrdinal, shared, classes,
                                      dictionary, settings,
                                      provider.getMemoryColumnModel(), provider);
        }
        return useCaseData;
    }
    
    /**
     * Callers must hold raw, and every caller here does. New maps are built rather than cleared,
     * so maps already handed out through getTreeUseCaseData are not changed by a rebuild.
     */
    private void copyLevelsAndClasses() {
        levels = new SegIntHashMap<MemoryLevelImpl>();
        classes = new IntHashMap<MemoryClassImpl>();
        // A non-null diff dictionary selects the merged path instead of a plain copy.
        if (diffDictionary != null) {
            makeMergedData(levels, classes);
        } else {
            makeData(levels, classes);
        }
        shared = new MemorySharedUseCaseData(levels, dictionary);
    }
    
    /**
     * Fills the given maps with each raw entry's copy(dictionary) result under the same key; for
     * classes this duplicates the counter array, detaching it from later events.
     */
    private void makeData(SegIntHashMap<MemoryLevelImpl> levels,
                          IntHashMap<MemoryClassImpl> classes) {
        for (IntMap.Entry<MemoryLevelImpl> levelEntry : rawLevel.entrySet()) {
            levels.put(levelEntry.getKey(), (MemoryLevelImpl)levelEntry.getValue().copy(dictionary));
        }
        for (IntMap.Entry<MemoryClassImpl> classEntry : rawClass.entrySet()) {
            classes.put(classEntry.getKey(), (MemoryClassImpl)classEntry.getValue().copy(dictionary));
        }
    }
    
    private void makeMergedData(SegIntHashMap<MemoryLevelImpl> levels,
                                IntHashMap<MemoryClassImpl> classes) {
        
    }
    
    public void handleEvent(byte eventCode, Events.BeginUseCaseEvent eventData)
    throws IOException {
        synchronized (raw) {
            // Only the snapshot is dropped; the raw maps keep their counters.
            levels = null;
            classes = null;
        }
        this.useCaseOrdinal = eventData.number;
        clearTotals();
    }
    
    public void handleEvent(byte eventCode, Events.EndUseCaseEvent eventData)
    throws IOException {
    }
    
    public void handleEvent(byte eventCode, Events.BeginMemoryReportEvent eventData)
    throws IOException {
        // Report totals accumulate across reports until the next use case begins.
        totalAllocatedCount += eventData.allocatedCount;
        totalAllocatedSize += eventData.allocatedSize;
        totalFreedCount += eventData.freedCount;
        totalFreedSize += eventData.freedSize;
    }
    
    public void handleEvent(byte eventCode, Events.EndMemoryReportEvent eventData)
    throws IOException {
        synchronized (raw) {
            copyLevelsAndClasses();
        }
    }
    
    public void handleEvent(byte eventCode, Events.MemoryAllocationEvent eventData)
    throws IOException {
        // A level seen for the first time is created and registered before its counts are added.
        MemoryLevelImpl levelItem = rawLevel.get(eventData.levelID);
        if (levelItem == null) {
            levelItem = new MemoryLevelImpl(eventData.levelID, dictionary);
            rawLevel.put(eventData.levelID, levelItem);
        }
        // The four level slot updates are made together while holding the level item's monitor:
        // the count goes to slots 0 and 1 and the size to slots 2 and 3.
        synchronized (levelItem) {
            levelItem.addMemory(0, eventData.count);
            levelItem.addMemory(1, eventData.count);
            levelItem.addMemory(2, eventData.size);
            levelItem.addMemory(3, eventData.size);
        }
        levelItem.addClassData(eventData.classID, eventData.count, eventData.size);
        
        MemoryClassImpl classItem = rawClass.get(eventData.classID);
        if (classItem == null) {
            classItem = new MemoryClassImpl(eventData.classID, dictionary);
            rawClass.put(eventData.classID, classItem);
        }
        // For a class, the count goes to slots 0, 8 and 10 and the size to 2, 9 and 11; frees
        // later reduce slots 8 to 11, while initial events raise only 8 and 9. For example initial
        // 5, allocated 3, freed 1 leaves slot 8 at 7 and slot 10 at 2.
        classItem.addMemory(0, eventData.count);
        classItem.addMemory(2, eventData.size);
        classItem.addMemory(8, eventData.count);
        classItem.addMemory(9, eventData.size);
        classItem.addMemory(10, eventData.count);
        classItem.addMemory(11, eventData.size);
    }
    
    public void handleEvent(byte eventCode, Events.MemoryFreedEvent eventData)
    throws IOException {
        MemoryClassImpl classItem = rawClass.get(eventData.classID);
        // A free for a class with no entry yet creates one, so its slots 8 to 11 go negative.
        if (classItem == null) {
            classItem = new MemoryClassImpl(eventData.classID, dictionary);
            rawClass.put(eventData.classID, classItem);
        }
        classItem.addMemory(4, eventData.freedCount);
        classItem.addMemory(5, eventData.freedSize);
        classItem.subtractMemory(8, eventData.freedCount);
        classItem.subtractMemory(9, eventData.freedSize);
        classItem.subtractMemory(10, eventData.freedCount);
        classItem.subtractMemory(11, eventData.freedSize);
    }
    
    public void handleEvent(byte eventCode, Events.MemoryInitialEvent eventData)
    throws IOException {
        MemoryClassImpl classItem = rawClass.get(eventData.classID);
        if (classItem == null) {
            classItem = new MemoryClassImpl(eventData.classID, dictionary);
            rawClass.put(eventData.classID, classItem);
        }
        // Initial counts also feed the running initial totals, which clearTotals resets.
        classItem.addMemory(6, eventData.initialCount);
        classItem.addMemory(7, eventData.initialSize);
        classItem.addMemory(8, eventData.initialCount);
        classItem.addMemory(9, eventData.initialSize);
        totalInitialCount += eventData.initialCount;
        totalInitialSize += eventData.initialSize;
    }
    
    @Override
    public boolean isEmpty() {
        return false;
    }
    
    /**
     * Both diff maps are stored and the snapshot rebuilt within one hold of raw.
     */
    public void setRawDiff(SegIntHashMap<MemoryLevelImpl> rawLevelDiff, IntHashMap<MemoryClassImpl> rawClassDiff) {
        synchronized (raw) {
            this.rawLevelDiff = rawLevelDiff;
            this.rawClassDiff = rawClassDiff;
            copyLevelsAndClasses();
        }
    }

    /**
     * Not locked and does not rebuild the snapshot; the new dictionary takes effect at the next
     * copyLevelsAndClasses.
     */
    public void setDiffDictionary(DataDictionary diffDictionary) {
        this.diffDictionary = diffDictionary;
    }
}
