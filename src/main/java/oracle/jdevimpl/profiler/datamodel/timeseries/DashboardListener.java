package oracle.jdevimpl.profiler.datamodel.timeseries;

/**
 * interface for a listener on the time series.
 * this listener will be informed whenever something was added to
 * the time series.
 * 
 */
public interface DashboardListener extends TimeSeriesListener {
    /**
     * invoked when this is added to TimeSeries timeSeries as a listener.
     * Subsequently, addedItem will be invoked
     */
    public void beginTimeSeries(TimeSeries timeSeries);
    /**
     * invoked when this is removed from TimeSeries timeSeries as a listener.
     */
    public void endTimeSeries(TimeSeries timeSeries);
}
