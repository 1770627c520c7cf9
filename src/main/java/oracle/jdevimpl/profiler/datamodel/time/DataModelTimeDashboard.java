/*
 * Collects dashboard events (connect, disconnect, CPU and thread states, use case markers) into a
 * list of time series and replays them to visitors. A connect or begin-use-case event closes the
 * current series, tells listeners it ended, opens a new Series, and then announces begin and
 * added. Other events go to the open series; only CPU events create one when none exists. visit
 * takes a copy of the series list under lock and replays each recent series by decoding its bytes
 * through a VisitorHandler that keeps only events later than the cutoff.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.datamodel.DataDictionary;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.datamodel.timeseries.DashboardListener;
import oracle.jdevimpl.profiler.datamodel.timeseries.TimeSeries;
import oracle.jdevimpl.profiler.datamodel.timeseries.TimeSeriesItemFactory;
import oracle.jdevimpl.profiler.datamodel.timeseries.TimeSeriesItemVisitor;

/**
 * Holds no tree data: isEmpty always returns false and getTreeUseCaseData returns null, so callers
 * see its data only through visit and listeners.
 */
public class DataModelTimeDashboard extends DataModel {

    public DataModelTimeDashboard(DataDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * after must not be null. A series is skipped when its last time is not strictly later than
     * the cutoff.
     */
    public void visit(TimeSeriesItemVisitor visitor, Date after) {
        long afterTime = after.getTime();
        ArrayList<Series> snapshot;
        synchronized (lock) {
            // Copies the list so a series opened during the replay neither changes the loop nor
            // waits on the lock.
            snapshot = new ArrayList<Series>(seriesList);
        }
        for (Series timeSeries : snapshot) {
            if (afterTime < timeSeries.getLast()) {
                timeSeries.visit(visitor, after);
            }
        }
    }
    
    /**
     * Called when a new time series is expected.
     */
    private void newTimeSeries() {
        // Closing freezes the old series' bytes before listeners hear NOTIFY_END, which passes a
        // null date.
        if (currentSeries != null) {
            currentSeries.close();
            notify(currentSeries, null, NOTIFY_END);
        }
        // Only seriesList is guarded by lock; currentSeries is set and read by the event handlers
        // without it.
        currentSeries = new Series(dictionary);
        synchronized (lock) {
            seriesList.add(currentSeries);
        }
    }
    
    /**
     * Fire an event.
     * @param series Time series
     * @param after Milliseconds (if needed)
     * @param what Event identifier
     */
    private void notify(TimeSeries series, Date after, int what) {
        // listeners is copy-on-write, so this loop walks a snapshot: a listener added during
        // notification is not called this round. Codes other than the three constants do nothing.
        for (DashboardListener listener : listeners) {
            switch (what) {
                case NOTIFY_END:
                    listener.endTimeSeries(series);
                    break;
                case NOTIFY_BEGIN:
                    listener.beginTimeSeries(series);
                    break;
                case NOTIFY_ADDED:
                    listener.addedItem(series, after);
                    break;
            }
        }
    }
    
    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData Begin use case event
     */
    @Override
    public void handleEvent(byte eventCode, Events.BeginUseCaseEvent eventData) throws IOException {
        // The event is handed to the new series before NOTIFY_BEGIN and NOTIFY_ADDED fire, and
        // both use the event's own millis.
        newTimeSeries();
        currentSeries.handleEvent(eventCode, eventData);
        notify(currentSeries, new Date(eventData.millis), NOTIFY_BEGIN);
        notify(currentSeries, new Date(eventData.millis), NOTIFY_ADDED);
    }
    
    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData Connect event
     */
    @Override
    public void handleEvent(byte eventCode, Events.ConnectEvent eventData) throws IOException {
        // Same sequence as a begin use case, stamped with connectMillis.
        newTimeSeries();
        currentSeries.handleEvent(eventCode, eventData);
        notify(currentSeries, new Date(eventData.connectMillis), NOTIFY_BEGIN);
        notify(currentSeries, new Date(eventData.connectMillis), NOTIFY_ADDED);
    }
    
    /**
     * {@inheritDoc}
     * @param eventCode Event code
     * @param eventData CPU event
     */
    @Override
    public void handleEvent(byte eventCode, Events.CpuStateEvent eventData) throws IOException {
        // CPU samples arriving before any connect or begin event open a series instead of being
        // dropped.
        if (currentSeries == null) {
            newTimeSeries();
        }
        currentSeries.handleEvent(eventCode, eventData);
    }
    
    @Override
    public void handleEvent(byte eventCode, Events.DashboardBeginUseCase eventData) throws IOException {
        // With no open series, this and the following event kinds are discarded.
        if (currentSeries != null) {
            currentSeries.handleEvent(eventCode, eventData);
        }
    }

    @Override
    public void handleEvent(byte eventCode, Events.DashboardEndUseCase eventData) throws IOException {
        if (currentSeries != null) {
            currentSeries.handleEvent(eventCode, eventData);
        }
    }

    @Override
    public void handleEvent(byte eventCode, Events.DisconnectEvent eventData) throws IOException {
        if (currentSeries != null) {
            currentSeries.handleEvent(eventCode, eventData);
        }
    }

    @Override
    public void handleEvent(byte eventCode, Events.EndUseCaseEvent eventData) throws IOException {
        // The end of a use case is neither forwarded to the series nor closes it; the series stays
        // open until the next connect or begin use case.
        super.handleEvent(eventCode, eventData);
    }

    @Override
    public void handleEvent(byte eventCode, Events.ThreadStateEvent eventData) throws IOException {
        if (currentSeries != null) {
            currentSeries.handleEvent(eventCode, eventData);
        }
    }
    
    /**
     * Write data.
     * @param output Output stream
     */
    public void write(DataOutput output) {
    }
    
    /**
     * Read data.
     * @param input Input stream
     */
    public void read(DataInput input) {
        
    }
    
    /**
     * {@inheritDoc}
     * @param useCaseClass Use case class
     * @return Use case data
     */
    @Override
    public TreeUseCaseData getTreeUseCaseData(Class useCaseClass) {
        return null;
    }

    /**
     * Change the diff use case; does nothing here.
     * @param base Base model
     * @param baseDictionary base dictionary
     */
    public void changeDiffUseCase(DataModel base, Dictionary baseDictionary) {

    }
    
    /**
     * One recording: events go to an in-memory stream while it is open, and close() then fixes the
     * bytes in data. close and visit lock on the Series itself.
     */
    private class Series extends Events.SpecificHandlers implements TimeSeries {
                
        /**
         * Constructor.
         * @param dictionary Dictionary
         */
        public Series(DataDictionary dictionary) {
            this.dictionary = dictionary;
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
        }
        
        /**
         * Close the time series.
         * Writing is done to a ByteArrayOutputStream.
         * This is copied to a byte array on close.
         */
        public void close() {
            // Sharing this monitor with visit means a replay sees either the live buffer or the
            // final array, never a half-closed state. An IOException from close is printed, and
            // the bytes are still captured.
            synchronized (this) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // A non-null data is what visit uses to tell a closed series from an open one.
                data = bytes.toByteArray();
                bytes = null;
                out = null;
            }
        }
       
        /**
         * {@inheritDoc}
         * @return First time
         */
        public Date getFirstTime() {
            return new Date(first);
        }
        
        /**
         * {@inheritDoc}
         * @return Last time
         */
        public Date getLastTime() {
            return new Date(last);
        }
        
        /**
         * Raw millis, so the outer visit can compare times without creating a Date.
         */
        public long getLast() {
            return last;
        }
        
        /**
         * {@inheritDoc}
         * @param visitor Visitor
         * @param after All times must be <code>after</code> this time
         */
        public void visit(TimeSeriesItemVisitor visitor, Date after) {
           // The byte array is taken under the lock, but decoding runs outside it, so recording
           // can continue during a long replay.
           long afterTime = after.getTime();
            byte[] array;
            synchronized (this) {
                if (data != null) {
                    array = data;
                }
                else {
                    try {
                        // Flushes before copying so that every byte written through out is in the
                        // buffer that is copied.
                        out.flush();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    array = bytes.toByteArray();
                }
            }
            // endVisiting is still called when decoding fails, because readFully's IOException is
            // caught and printed.
            visitor.beginVisiting(this);
            // read all
            Events events = new Events();
            // A fresh Events reader per visit, with only the filtering handler attached.
            events.addEventHandler(new VisitorHandler(visitor, dictionary, afterTime));
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(array));
            try {
                events.readFully(in);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            visitor.endVisiting(this);
        }
       
        /**
         * Ignored.
         * @param listener Dashboard listener
         */
        public void addListener(DashboardListener listener) {

        }

        /**
         * {@inheritDoc}
         * @param eventCode Event code
         * @param eventData Begin use case event
         */
        @Override
        public void handleEvent(byte eventCode, Events.BeginUseCaseEvent eventData) throws IOException {
            // This override and the ones below only defer to Events.SpecificHandlers.
            super.handleEvent(eventCode, eventData);
        }
        
        /**
         * {@inheritDoc}
         * @param eventCode Event code
         * @param eventData Connect event
         */
        @Override
        public void handleEvent(byte eventCode, Events.ConnectEvent eventData) throws IOException {
            super.handleEvent(eventCode, eventData);
        }
        
        /**
         * {@inheritDoc}
         * @param eventCode Event code
         * @param eventData CPU event
         */
        @Override
        public void handleEvent(byte eventCode, Events.CpuStateEvent eventData) throws IOException {
            super.handleEvent(eventCode, eventData);
        }
        
        @Override
        public void handleEvent(byte eventCode, Events.DashboardBeginUseCase eventData) throws IOException {
            super.handleEvent(eventCode, eventData);
        }

        @Override
        public void handleEvent(byte eventCode, Events.DashboardEndUseCase eventData) throws IOException {
            super.handleEvent(eventCode, eventData);
        }

        @Override
        public void handleEvent(byte eventCode, Events.DisconnectEvent eventData) throws IOException {
            super.handleEvent(eventCode, eventData);
        }

        @Override
        public void handleEvent(byte eventCode, Events.EndUseCaseEvent eventData) throws IOException {
            super.handleEvent(eventCode, eventData);
        }

        @Override
        public void handleEvent(byte eventCode, Events.ThreadStateEvent eventData) throws IOException {
            super.handleEvent(eventCode, eventData);
        }

        /**
         * Null while the series is open; set once by close().
         */
        private byte[] data;
        private ByteArrayOutputStream bytes;
        private DataOutputStream out;
        /**
         * Millis read by getFirstTime, getLastTime and getLast; the outer visit compares against
         * last.
         */
        private long first;
        private long last;
        private DataDictionary dictionary;
    }
    
    /**
     * Turns decoded events into TimeSeriesItemFactory items for the visitor. BeginUseCaseEvent and
     * EndUseCaseEvent are not overridden here; use case markers are replayed from the dashboard
     * events.
     */
    private class VisitorHandler extends Events.SpecificHandlers {
        private TimeSeriesItemVisitor visitor;
        private DataDictionary dictionary;
        private long afterTime;
       
        /**
         * Constructor.
         * @param visitor Visitor
         * @param dictionary Dictionary
         * @param afterTime All times must be after this time
         */
        public VisitorHandler(TimeSeriesItemVisitor visitor, DataDictionary dictionary, long afterTime) {
            this.visitor = visitor;
            this.dictionary = dictionary;
            this.afterTime = afterTime;
        }
        
        /**
         * {@inheritDoc}
         * @param eventCode Event code
         * @param eventData Connect event
         */
        @Override
        public void handleEvent(byte eventCode, Events.ConnectEvent eventData) throws IOException {
            // The check is strict: with afterTime 1000, an event at 1000 is skipped and one at
            // 1001 is visited.
            if (afterTime < eventData.connectMillis) {
                TimeSeriesItemFactory.getConnect(eventData.connectMillis).visit(visitor);
            }
        }
        
        /**
         * {@inheritDoc}
         * @param eventCode Event code
         * @param eventData Disconnect event
         */
        @Override
        public void handleEvent(byte eventCode, Events.DisconnectEvent eventData) throws IOException {
            if (afterTime < eventData.disconnectMillis) {
                TimeSeriesItemFactory.getDisconnect(eventData.disconnectMillis).visit(visitor);
            }
        }
        
        @Override
        public void handleEvent(byte eventCode, Events.ThreadStateEvent eventData) throws IOException {
            if (afterTime < eventData.millis) {
                // The thread ID is resolved through the dictionary at replay time, not when the
                // event was recorded.
                TimeSeriesItemFactory.getThreadState(eventData.millis, dictionary.getThread(eventData.threadID), eventData.state).visit(visitor);
            }
        }
        
        /**
         * {@inheritDoc}
         * @param eventCode Event code
         * @param eventData CPU event
         */
        @Override
        public void handleEvent(byte eventCode, Events.CpuStateEvent eventData) throws IOException {
            if (afterTime < eventData.millis) {
                TimeSeriesItemFactory.getCPU(eventData.millis, eventData.duration, eventData.cpu).visit(visitor);
            }
        }
        
        @Override
        public void handleEvent(byte eventCode, Events.DashboardBeginUseCase eventData) throws IOException {
            if (afterTime < eventData.millis) {
                TimeSeriesItemFactory.getBeginUseCase(eventData.millis).visit(visitor);
            }
        }

        @Override
        public void handleEvent(byte eventCode, Events.DashboardEndUseCase eventData) throws IOException {
            if (afterTime < eventData.millis) {
                TimeSeriesItemFactory.getEndUseCase(eventData.millis).visit(visitor);
            }
        }
    }
    
    /**
     * Event codes for notify, selecting which DashboardListener method is called.
     */
    private static final int NOTIFY_END = 0;
    private static final int NOTIFY_BEGIN = 1;
    private static final int NOTIFY_ADDED = 2;

    private DataDictionary dictionary;
    private CopyOnWriteArrayList<DashboardListener> listeners = new CopyOnWriteArrayList<DashboardListener>();
    /**
     * Every series opened so far, oldest first; guarded by lock.
     */
    private ArrayList<Series> seriesList = new ArrayList<Series>();
    /**
     * The series receiving incoming events; null until the first connect, begin use case or CPU
     * event.
     */
    private Series currentSeries;
    private Object lock = new Object();


}
