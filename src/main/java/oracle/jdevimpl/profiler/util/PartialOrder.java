package oracle.jdevimpl.profiler.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PartialOrder<T> {

  public PartialOrder() {
  }

  /**
   * Defines a lower/higher relationship between two types.
   */
  public interface Dependency<T> {
    /**
     * Get the lower type.
     * @return the lower type.
     */
    T getLower();
    /**
     * Get the higher type.
     * @return the higher type.
     */
    T getHigher();
  }

  private static class PO<T> {
    T base;
    int predecessorCount = 0;
    ArrayList<PO<T>> successorList = new ArrayList<PO<T>>();

    public PO(T base) {
      this.base = base;
    }

    public void addSuccessor(PO<T> successor) {
      successorList.add(successor);
    }

    public void addPredecessor() {
      predecessorCount++;
    }

    public void removePredecessor() {
      predecessorCount--;
    }

    public List<PO<T>> getSuccessors() {
      return successorList;
    }

    public int getPredecessorCount() {
      return predecessorCount;
    }

    public T getBase() {
      return base;
    }
  }

  /**
   * Computes a partial order, given a list of types and dependencies. For
   * two types T1 and T2, if there is a dependency such that
   * dependency.getLower() == T1 && dependency.getHigher() == T2, then T1
   * will show up in the return before T2. Dependencies must exist between
   * types in the list, or an exception will occur.
   * @param list List of types.
   * @param dependencies Dependencies between types.
   * @return Ordered list of types such that T1 comes before T2 if:
   * dependency.getLower() == T1 && dependency.getHigher() == T2.
   */
  public List<T> partialOrder(List<T> list, List<Dependency<T>> dependencies) {
    // Topological sort by predecessor counts: a type is emitted once all its lower types are.
    // Types on a dependency cycle never reach zero and are absent from the result, so it can be
    // shorter than list.
    ArrayList<T> result = new ArrayList<T>();
    // make wrappers for listed types
    HashMap<T, PO<T>> pos = new HashMap<T, PO<T>>();
    for (T element : list) {
      // Lookup relies on equals and hashCode of T; equal elements share one wrapper.
      pos.put(element, new PO<T>(element));
    }
    // link wrappers per dependencies
    for (Dependency<T> dependency : dependencies) {
      PO<T> lowPO = pos.get(dependency.getLower());
      PO<T> hiPO = pos.get(dependency.getHigher());
      // A dependency naming a type not in list makes get return null, and this line throws
      // NullPointerException.
      lowPO.addSuccessor(hiPO);
      hiPO.addPredecessor();
    }
    LinkedList<PO<T>> queue = new LinkedList<PO<T>>();
    // add base nodes (no predecessors) to queue
    for (PO<T> po: pos.values()) {
      if (po.getPredecessorCount() == 0)
        queue.addLast(po);
    }
    // iterate over graph, removing base nodes, computing new base nodes
    while(!queue.isEmpty()) {
      PO<T> po = queue.removeFirst();
      result.add(po.getBase());
      for (PO<T> succ : po.getSuccessors()) {
        succ.removePredecessor();
        if (succ.getPredecessorCount() == 0)
          queue.addLast(succ);
      }
    }
    return result;
  }
}
