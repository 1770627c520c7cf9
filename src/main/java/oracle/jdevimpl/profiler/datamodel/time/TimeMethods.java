/*
 * Maps caller level IDs to the TimeMethod that owns them, so a TimeMethod can find the method of a
 * parent ID. Each instance takes the next value of a static counter as its ordinal.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TimeMethods {

  HashMap<Integer,TimeMethod> methodsByCaller = new HashMap<Integer,TimeMethod>();
  private static int unique = 0;

  private int ordinal;

  public TimeMethods() {
    ordinal = ++unique;
  }

  public void addMethodCaller(TimeCaller caller, TimeMethod method) {
    // A second method put under the same level ID replaces the first.
    methodsByCaller.put(caller.getLevelID(), method);
  }

  public TimeMethod getTimeMethod(int levelID) {
    return methodsByCaller.get(levelID);
  }

  public int getOrdinal() {
    return ordinal;
  }

  /**
   * Duplicates are removed by TimeMethod.equals, which compares method names, so different methods
   * with the same name collapse into one.
   */
  public Set<TimeMethod> getMethods() {
    HashSet<TimeMethod> set = new HashSet<TimeMethod>();
    set.addAll(methodsByCaller.values());
    return set;
  }
}
