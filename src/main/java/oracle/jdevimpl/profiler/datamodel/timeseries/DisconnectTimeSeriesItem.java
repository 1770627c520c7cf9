package oracle.jdevimpl.profiler.datamodel.timeseries;

/**
 * item representing the time when a disconnect from the profiled vm is encountered
 * 
 * 
 */
public class DisconnectTimeSeriesItem extends TimeSeriesItem implements Cloneable {

	public DisconnectTimeSeriesItem(long time) {
		super(time);
	}

	/**
	 * Double dispatch: selects the visitor overload for disconnect items.
	 */
	public void visit(TimeSeriesItemVisitor visitor) {
		visitor.visit(this);
	}

}
