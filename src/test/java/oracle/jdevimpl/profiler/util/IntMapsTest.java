/*
 * Exercises IntHashMap and SegIntHashMap through the IntMap calls: put returning the replaced
 * value, get and remove on absent keys giving null, growth to 100000 keys and clearing, and
 * removal through entry and key iterators while iteration goes on.
 */
package oracle.jdevimpl.profiler.util;

import java.util.Iterator;

import org.junit.Test;

import static org.junit.Assert.*;

public class IntMapsTest {

  @Test
  public void putGetRemove() {
    IntHashMap<String> map = new IntHashMap<String>();
    // The key is negative, so keys below zero are covered too.
    assertNull(map.put(-3, "a"));
    assertEquals("a", map.put(-3, "b"));
    assertEquals("b", map.get(-3));
    assertNull(map.get(4));
    assertTrue(map.containsKey(-3));
    assertEquals("b", map.remove(-3));
    assertNull(map.remove(-3));
    assertTrue(map.isEmpty());
  }

  @Test
  public void growsWithManyKeysAndClears() {
    IntHashMap<Integer> map = new SegIntHashMap<Integer>();
    // Keys are the multiples of 7 from 0 to 699993, spread out rather than consecutive.
    for (int i = 0; i < 100000; i++)
      map.put(i * 7, i);
    assertEquals(100000, map.size());
    for (int i = 0; i < 100000; i++)
      assertEquals(Integer.valueOf(i), map.get(i * 7));
    assertEquals(100000, new IntArray(map.keySet()).size());
    map.clear();
    assertEquals(0, map.size());
    assertNull(map.get(7));
  }

  @Test
  public void iteratorsRemoveAndKeepGoing() {
    IntHashMap<String> map = new IntHashMap<String>();
    for (int i = 0; i < 50; i++)
      map.put(i, "v" + i);
    int visited = 0;
    for (Iterator<IntMap.Entry<String>> it = map.entrySet().iterator(); it.hasNext(); ) {
      IntMap.Entry<String> e = it.next();
      assertEquals("v" + e.getKey(), e.getValue());
      visited++;
      // The even keys 0 to 48 are removed, 25 of the 50, so 25 remain and key 10 is gone.
      if (e.getKey() % 2 == 0)
        it.remove();
    }
    assertEquals(50, visited);
    assertEquals(25, map.size());
    assertFalse(map.containsKey(10));

    visited = 0;
    for (IntIterator it = map.keySet().iterator(); it.hasNext(); ) {
      it.next();
      it.remove();
      visited++;
    }
    assertEquals(25, visited);
    assertTrue(map.isEmpty());
  }
}
