package oracle.jdevimpl.profiler.datamodel.timeseries;

import oracle.jdevimpl.profiler.datamodel.DataThread;

/**
 * item representing a point in time when a thread becomes runnable or
 * blocked or sleeping or waiting
 * 
 * 
 */
public class ThreadStateTimeSeriesItem extends TimeSeriesItem implements Cloneable {
	private DataThread thread;

	private int state;

	public ThreadStateTimeSeriesItem(long time, DataThread thread, int state) {
		super(time);
		set(time, thread, state);
	}

	/**
	 * Every field is reassigned, so a recycled instance keeps nothing from its previous use. The
	 * state value is stored unchecked.
	 */
	void set(long time, DataThread thread, int state) {
		super.set(time);
		this.thread = thread;
		this.state = state;
	}

	public DataThread getThread() {
		return thread;
	}

	public int getState() {
		return state;
	}

	public void visit(TimeSeriesItemVisitor visitor) {
		visitor.visit(this);
	}
}
