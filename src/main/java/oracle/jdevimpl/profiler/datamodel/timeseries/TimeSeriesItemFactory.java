package oracle.jdevimpl.profiler.datamodel.timeseries;

import oracle.jdevimpl.profiler.datamodel.DataThread;

/**
 * 
 * factory class for Time Series Items. It is needed in some places
 * where the time series is recorded so that objects can be
 * recycled
 */

public class TimeSeriesItemFactory {
    /**
     * Each getter below returns one shared instance per item type and overwrites it on every call,
     * concurrent callers included. Use the result before the next call to the same getter and
     * never store it, because the item is not copied.
     */
    private static BeginUseCaseTimeSeriesItem beginUseCase =
        new BeginUseCaseTimeSeriesItem(0);

    /**
     * gets a Begin Use Case time series item
     */
    public static BeginUseCaseTimeSeriesItem getBeginUseCase(long time) {
        beginUseCase.set(time);
        return beginUseCase;
    }

    private static ConnectTimeSeriesItem connect =
        new ConnectTimeSeriesItem(0);

    /**
     * gets a Connect time series item
     */
    public static ConnectTimeSeriesItem getConnect(long time) {
        connect.set(time);
        return connect;
    }

    private static CPUTimeSeriesItem cpu =
        new CPUTimeSeriesItem(0, 0, 0);

    /**
     * gets a CPU time series item
     */
    public static CPUTimeSeriesItem getCPU(long time, long duration,
                                           long cputime) {
        cpu.set(time, duration, cputime);
        return cpu;
    }

    private static DisconnectTimeSeriesItem disconnect =
        new DisconnectTimeSeriesItem(0);

    /**
     * gets a Disconnect time series item
     */
    public static DisconnectTimeSeriesItem getDisconnect(long time) {
        disconnect.set(time);
        return disconnect;
    }

    private static EndUseCaseTimeSeriesItem endUseCase =
        new EndUseCaseTimeSeriesItem(0);

    /**
     * gets an End Use Case time series item
     */
    public static EndUseCaseTimeSeriesItem getEndUseCase(long time) {
        endUseCase.set(time);
        return endUseCase;
    }

    /**
     * Holds a null thread until the first getThreadState call, and whatever thread is passed is
     * stored as given.
     */
    private static ThreadStateTimeSeriesItem threadState =
        new ThreadStateTimeSeriesItem(0, null, 0);

    /**
     * gets a Thread State time series item
     */
    public static ThreadStateTimeSeriesItem getThreadState(long time,
                                                           DataThread thread,
                                                           int state) {
        threadState.set(time, thread, state);
        return threadState;
    }

}
