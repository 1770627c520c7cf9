package oracle.jdevimpl.profiler.datamodel.timeseries;

/**
 * utility class with a convenience pattern for visiting 
 * items in a time series.  Override those methods
 * and beginVisiting and endVisiting that need to take action
 * 
 * 
 */
public class TimeSeriesItemVisitor {
	/**
	 * Every method is an empty default. A subclass overrides only the item types it handles, and
	 * all other items are silently ignored.
	 */
	public void beginVisiting(TimeSeries timeSeries) {
	};

	public void endVisiting(TimeSeries timeSeries) {
	};

	public void visit(CPUTimeSeriesItem item) {
	};

	public void visit(ThreadStateTimeSeriesItem item) {
	}

	public void visit(BeginUseCaseTimeSeriesItem item) {
	}

	public void visit(EndUseCaseTimeSeriesItem item) {
	}

	public void visit(ConnectTimeSeriesItem item) {
	}

	public void visit(DisconnectTimeSeriesItem item) {
	}
}
