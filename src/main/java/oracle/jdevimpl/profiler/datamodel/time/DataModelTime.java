package oracle.jdevimpl.profiler.datamodel.time;

import java.io.IOException;
import java.util.Collection;

import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.datamodel.DataDictionary;
import oracle.jdevimpl.profiler.datamodel.DataLevel;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.MergedDictionary;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.util.IntHashMap;

/**
 * Time profiling data model.
 */

public class DataModelTime extends DataModel {
    /**
     * One item per level ID, accumulated across all time reports. The map is also the monitor
     * guarding callers, the diff fields, inTimeReportEvent and lastElapsed.
     */
    private IntHashMap<TimeLevelItem> raw = new IntHashMap<TimeLevelItem>();
    private IntHashMap<TimeLevelItem> rawDiff;
    private TimeCallers callers;
    private boolean diffPreviousUseCase;
    /**
     * True between BeginTimeReportEvent and EndTimeReportEvent; while set, callers is not rebuilt
     * from raw.
     */
    private boolean inTimeReportEvent;
    private TimeItemImpl current = null;
    private int useCaseOrdinal = 0;
    private long elapsedTime = 0;
    private long cpuTime = 0;
    private Dictionary dictionary;
    private int sessionID;
    private boolean showDiffLevels;
    private DataDictionary diffDictionary;
    private ProfilerSettings settings;
    private int maxStackDepth;
    /**
     * Elapsed value of the last elapsed event in the current report, reset to 0 when a report
     * begins.
     */
    private long lastElapsed;
    private DataModelProvider provider;
    
    /**
     * Create a time data model.
     */
    public DataModelTime(int sessionID, boolean diffPreviousUseCase, boolean showDiffLevels, 
                         Dictionary dictionary, ProfilerSettings settings, int maxStackDepth,
                         DataModelProvider provider) {
        this.dictionary = dictionary;
        this.diffPreviousUseCase = diffPreviousUseCase;
        this.showDiffLevels = showDiffLevels;
        this.sessionID = sessionID;
        this.settings = settings;
        this.maxStackDepth = maxStackDepth;
        this.provider = provider;
    }
    
    /**
     * Set diffPreviousUseCase flag.
     * @param diffPreviousUseCase New diffPreviousUseCase flag
     */
    public void setDiffPreviousUseCase(boolean diffPreviousUseCase) {
        synchronized (raw) {
            this.diffPreviousUseCase = diffPreviousUseCase;
            makeUseCaseCallers();
        }
    }
    
    /**
     * Call with raw held. During a report it only ensures some model exists, so readers keep the
     * previous callers or an empty one instead of partial data. The full rebuild happens at
     * EndTimeReportEvent.
     */
    private void makeUseCaseCallers() {
        if (inTimeReportEvent) {
            // a report is in progress, keep an empty model until it ends
            if (callers == null) {
                callers = new TimeCallers(dictionary, maxStackDepth);
            }
        }
        else {
            // build the model from the raw data
            if (diffDictionary != null) {
                callers = makeMergedCallers();
            }
            else {
                callers = makeCallers();
            }
        }
    }
    
    /**
     * {@inheritDoc}
     * @param useCaseDataClass Use case class
     * @return Use case data
     */
    @Override
    public TreeUseCaseData getTreeUseCaseData(Class useCaseDataClass) {
        TreeUseCaseData useCaseData = null;
        TimeCallers callers;
        synchronized (raw) {
            // Built lazily on first request. The reference is copied under the lock, so the use
            // case data below is made outside it from one model.
            if (this.callers == null) {
                makeUseCaseCallers();
            }
            callers = this.callers;
        }
        // Any other class gives null.
        if (useCaseDataClass == TimeStackUseCaseData.class) {
            useCaseData = new TimeStackUseCaseData(useCaseOrdinal, callers, elapsedTime, dictionary, settings, provider.getTimeStacksColumnModel(), provider);
        }
        else if (useCaseDataClass == TimeMethodUseCaseData.class) {
            useCaseData = new TimeMethodUseCaseData(useCaseOrdinal, callers, elapsedTime, dictionary, settings, provider.getTimeHotspotsColumnModel(), provider);
        }

        return useCaseData;
    }
    
    /**
     * Create a callers model based on the raw data in the current use case.
     */
    private TimeCallers makeCallers() {
        // Adds every raw item, then subtracts each diff item if a diff is set.
        TimeCallers callers = new TimeCallers(dictionary, maxStackDepth);
        Collection<TimeLevelItem> _items = raw.values();
        for (TimeLevelItem item: _items) {
            callers.addTimes(item);
        }
        if (rawDiff != null) {
            Collection<TimeLevelItem> _diffItems = rawDiff.values();
            for (TimeLevelItem item: _diffItems) {
                callers.subtractDiff(item);
            }
        }
        return callers;
    }
    
    /**
     * Create a callers model based on the raw data in the current use case,
     * using the merged diff dictionary.
     */
    private TimeCallers makeMergedCallers() {
        // diffDictionary must be a MergedDictionary here, or the cast fails. merge() has to run
        // before level IDs are mapped.
        MergedDictionary mergedDictionary = (MergedDictionary)diffDictionary;
        mergedDictionary.merge();
        TimeCallers callers = new TimeCallers(mergedDictionary, maxStackDepth);
        Collection<TimeLevelItem> _items = raw.values();
        for (TimeLevelItem item: _items) {
            // The copy shares the times array, so only its level ID is remapped and raw items keep
            // their IDs. Raw items map through the base side, diff items below through the other
            // side.
            TimeItemImpl copy = (TimeItemImpl)item.copy(mergedDictionary);
            copy.levelID = mergedDictionary.getBaseMergedLevel(copy.levelID).getLevelID();
            callers.addTimes(copy);
        }
        if (rawDiff != null) {
            Collection<TimeLevelItem> _diffItems = rawDiff.values();
            for (TimeLevelItem item: _diffItems) {
                TimeItemImpl copy = (TimeItemImpl)item.copy(mergedDictionary);
                copy.levelID = mergedDictionary.getOtherMergedLevel(copy.levelID).getLevelID();
                callers.subtractDiff(copy);
            }
        }
        return callers;
    }
    
    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData Event data
     */
    public void handleEvent(byte eventCode, Events.BeginUseCaseEvent eventData) throws IOException {
        // After this, item events need a TimeItemStartEvent first; until then current is null.
        current = null;
    }

    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData Event data 
     */
    public void handleEvent(byte eventCode, Events.EndUseCaseEvent eventData) throws IOException {
        
    }

    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData Event data 
     */
    public void handleEvent(byte eventCode, Events.BeginTimeReportEvent eventData) throws IOException {
        // Totals are summed over all reports.
        elapsedTime += eventData.totalElapsed;
        cpuTime += eventData.totalCPU;
        synchronized (raw) {
            lastElapsed = 0;
            inTimeReportEvent = true;
        }
    }
    
    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData Event data
     */
    public void handleEvent(byte eventCode, Events.EndTimeReportEvent eventData) throws IOException {
        synchronized (raw) {
            inTimeReportEvent = false;
            makeUseCaseCallers();
        }
    }
    
    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData Event data
     */
    public void handleEvent(byte eventCode, Events.TimeItemStartEvent eventData) throws IOException {
        synchronized (raw) {
            // A repeated start for the same level reuses the existing item and keeps adding to it.
            current = (TimeItemImpl)raw.get(eventData.levelID);
            if (current == null) {
                current = new TimeItemImpl(eventData.levelID, dictionary);
                raw.put(eventData.levelID, current);
            }
            // virtual elapsed time
            current.times[6] += lastElapsed;
            // Most metrics are written to a pair of slots: 0/1 time, 2/3 blocked, 4/5 total wait,
            // 6/7 elapsed, 8/9 io. Slot 10 holds the count.
            current.times[7] += lastElapsed;
        }
    }

    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData Event data
     */
    public void handleEvent(byte eventCode, Events.TimeItemCountEvent eventData) throws IOException {
        // Count, time, wait, elapsed and io events all apply to current, the item of the last
        // start event.
        current.times[10] += eventData.count;
    }

    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData Event data
     */
    public void handleEvent(byte eventCode, Events.TimeItemTimeEvent eventData) throws IOException {
        current.times[0] += eventData.time;
        current.times[1] += eventData.time;
    }
    
    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData Event data
     */
    public void handleEvent(byte eventCode, Events.TimeItemWaitTimeEvent eventData) throws IOException {
        current.times[2] += eventData.blocked;
        current.times[3] += eventData.blocked;
        current.times[4] += eventData.totalWait;
        current.times[5] += eventData.totalWait;
    }
    
    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData Event data
     */
    public void handleEvent(byte eventCode, Events.TimeItemElapsedTimeEvent eventData) throws IOException {
        // intercept elapsed time events, we need to subtract the internal value to make virtual elapsed times
        current.times[6] -= lastElapsed;
        current.times[7] -= lastElapsed;
        // Example: the previous elapsed was 50, so the item got +50 on start. Its own 80 arrives,
        // giving -50 then +80, for a net of 80, and lastElapsed becomes 80. An item with no
        // elapsed event keeps the +50.
        current.times[6] += eventData.elapsed;
        current.times[7] += eventData.elapsed;
        lastElapsed = eventData.elapsed;
    }

    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData Event data
     */
    public void handleEvent(byte eventCode, Events.TimeItemIoTimeEvent eventData) {
        current.times[8] += eventData.io;
        current.times[9] += eventData.io;
    }

    /**
     * {@inheritDoc}
     * @return True if no data
     */
    @Override
    public boolean isEmpty() {
        // time data is never empty
        return false;
    }
    
    /**
     * Get Raw data.
     * @return Raw data
     */
    public IntHashMap<TimeLevelItem> getRaw() {
        return raw;
    }
    
    /**
     * Set the raw data to subtract and rebuild the callers model.
     * @param rawDiff Raw data to subtract
     * @param diffDictionary The diff dictionary
     */
    public void setRawDiff(IntHashMap<TimeLevelItem> rawDiff, DataDictionary diffDictionary) {
        // Sets both diff inputs together, then rebuilds. With a null diffDictionary, rawDiff is
        // subtracted by plain level ID.
        synchronized (raw) {
            this.rawDiff = rawDiff;
            this.diffDictionary = diffDictionary;
            makeUseCaseCallers();
        }
    }
    
    /** 
     * Implementation of TimeLevelItem.
     */
    public static class TimeItemImpl implements TimeLevelItem {
        int levelID;
        /**
         * Slots are indexed by the event handlers above; copies share this array.
         */
        long[] times = new long[NUM_ELEMENTS];
        Dictionary dictionary;
        
        /**
         * Create time item.
         * @param levelID Level ID
         * @param dictionary Dictionary
         */
        public TimeItemImpl(int levelID, Dictionary dictionary) {
            this.levelID = levelID;
            this.dictionary = dictionary;
        }
        
        /**
         * Copy constructor.
         * @param other Other time item
         */
        public TimeItemImpl(TimeItemImpl other) {
            this.levelID = other.levelID;
            this.dictionary = other.dictionary;
            for (int i = 0; i < NUM_ELEMENTS; i++)
                this.times[i] = other.times[i];
        }
        
        /**
         * Copy this item for another dictionary; the times array is shared.
         * @param dictionary Dictionary
         */
        public TimeLevelItem copy(Dictionary dictionary) {
            TimeItemImpl copy = new TimeItemImpl(levelID, dictionary);
            // Shared, not copied: changes through either item show in both.
            copy.times = times;
            return copy;
        }
        
        /**
         * {@inheritDoc}
         * @return Times
         */
        public long[] getTimes() {
            return times;
        }
        
        /**
         * {@inheritDoc}
         * @return Level
         */
        public DataLevel getLevel() {
            // Resolved in this item's own dictionary, so a copy made for the merged dictionary
            // resolves through that one.
            return dictionary.getLevel(levelID);
        }
        
        /**
         * Get level ID.
         * @return Level ID
         */
        public int getLevelID() {
            return levelID;
        }
    }
}
