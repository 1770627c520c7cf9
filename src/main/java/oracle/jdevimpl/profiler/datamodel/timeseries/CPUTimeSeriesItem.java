package oracle.jdevimpl.profiler.datamodel.timeseries;

/**
 * item representing the cpu usage between one point in time and another
 * 
 * 
 */
public class CPUTimeSeriesItem extends TimeSeriesItem implements Cloneable {
	private long duration;

	private long cpu;

	public CPUTimeSeriesItem(long time, long duration, long cpu) {
		super(time);
		set(time, duration, cpu);
	}

	/**
	 * Package-private so the factory can overwrite its shared instance in place instead of
	 * allocating a new item.
	 */
	void set(long time, long duration, long cpu) {
		super.set(time);
		this.duration = duration;
		this.cpu = cpu;
	}

	public void visit(TimeSeriesItemVisitor visitor) {
		visitor.visit(this);
	}

}
