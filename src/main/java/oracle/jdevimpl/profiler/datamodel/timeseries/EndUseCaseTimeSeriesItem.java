package oracle.jdevimpl.profiler.datamodel.timeseries;

/**
 * item representing the time when the use case ends
 * 
 * 
 */
public class EndUseCaseTimeSeriesItem extends TimeSeriesItem implements Cloneable {

	public EndUseCaseTimeSeriesItem(long time) {
		super(time);
	}

	/**
	 * Double dispatch: selects the visitor overload for end-use-case items.
	 */
	public void visit(TimeSeriesItemVisitor visitor) {
		visitor.visit(this);
	}

}
