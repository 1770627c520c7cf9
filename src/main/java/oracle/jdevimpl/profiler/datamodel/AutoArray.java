package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;

/**
 * ArrayList that grows with nulls when an element is added past its end,
 * and returns null for indices past its end.
 *
 * @param <T> the element type
 */
public class AutoArray<T> extends ArrayList<T> {
	public AutoArray() {
		
	}
	
	@Override
  public void add(int idx, T obj) {
	  // Pads with nulls up to idx, so the slot is replaced rather than shifted as in
	  // ArrayList.add.
	  while (idx >= this.size()) {
	    this.add(null);
	  }
	  super.set(idx, obj);
	}
	
	@Override
  public T get(int idx) {
	  // Reading past the end gives null instead of throwing.
	  if (idx >= this.size()) return null;
	  return super.get(idx);
	}
}
