package oracle.jdevimpl.profiler.datamodel.timeseries;

import java.util.Date;

/**
 * the time series is a list of items, each of which represents
 * something that happened at a point in time while the profiled
 * vm was alive, and during the recording of the time series information.
 * 
 * 
 */
public interface TimeSeries {

	/**
	 * returns the point in time as a Date when the time series starts
	 */
	public Date getFirstTime();

	/**
	 * return the point in time as a Date when the time series ends
	 * return null if it has not ended yet
	 */
	public Date getLastTime();

	/**
	 * iterate over the items in the series
	 * 
	 * @param visitor
	 *            utility object
	 * @param startTime
	 *            the time from which to iterate. Can be null for all items
	 */
	public void visit(TimeSeriesItemVisitor visitor, Date startTime);

}
