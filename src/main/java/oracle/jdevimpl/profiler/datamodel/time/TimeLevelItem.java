/*
 * A time item that also reports its DataLevel and level ID, and can copy itself against another
 * Dictionary.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import oracle.jdevimpl.profiler.datamodel.DataLevel;
import oracle.jdevimpl.profiler.datamodel.Dictionary;

public interface TimeLevelItem extends TimeItem {

  public DataLevel getLevel();

  public int getLevelID();

  public TimeLevelItem copy(Dictionary otherDict);
}
