package oracle.jdevimpl.profiler.datamodel.timeseries;

import java.util.Date;

/**
 * interface for a listener on the time series.
 * this listener will be informed whenever something was added to
 * the time series.
 * 
 */
public interface TimeSeriesListener {
    /**
     * invoked whenever item is added to the time series
     */
    public void addedItem(TimeSeries timeSeries, Date time);

}
