package oracle.jdevimpl.profiler.datamodel.timeseries;

/**
 * item representing the time when the use case begins
 * 
 * 
 */
public class BeginUseCaseTimeSeriesItem extends TimeSeriesItem implements Cloneable {

	public BeginUseCaseTimeSeriesItem(long time) {
		super(time);
	}

	/**
	 * Double dispatch: selects the visitor overload for begin-use-case items.
	 */
	public void visit(TimeSeriesItemVisitor visitor) {
		visitor.visit(this);
	}

}
