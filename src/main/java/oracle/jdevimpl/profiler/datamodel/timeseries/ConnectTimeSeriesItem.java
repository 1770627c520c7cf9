package oracle.jdevimpl.profiler.datamodel.timeseries;

/**
 * item representing the time when the profiler connects to the vm
 * 
 * 
 */
public class ConnectTimeSeriesItem extends TimeSeriesItem implements Cloneable {

	public ConnectTimeSeriesItem(long time) {
		super(time);
	}

	/**
	 * Double dispatch: selects the visitor overload for connect items.
	 */
	public void visit(TimeSeriesItemVisitor visitor) {
		visitor.visit(this);
	}

}
