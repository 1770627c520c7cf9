/*
 * Holds an item's time in milliseconds and dispatches visitors to each concrete item type.
 */
package oracle.jdevimpl.profiler.datamodel.timeseries;

import java.util.Date;

/**
 * base class for items in a time series
 * 
 * 
 */
public abstract class TimeSeriesItem implements Cloneable {
	protected long time;

	public Date getReportTime() {
		return new Date(time);
	}

	public abstract void visit(TimeSeriesItemVisitor visitor);

	protected TimeSeriesItem(long time) {
		set(time);
	}

	/**
	 * Lets the factory reuse one instance by resetting its time.
	 */
	void set(long time) {
		this.time = time;
	}
}
