/*
 * Checks the int collections of this package through their public calls. SegIntHashSet must keep
 * each value once and give the same values through IntArray.addAll and through its own toArray.
 * Stack and SegIntStack must pop in the reverse order of pushing.
 */
package oracle.jdevimpl.profiler.util;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.*;

public class IntCollectionsTest {

  @Test
  public void segIntHashSetKeepsDistinctValues() {
    SegIntHashSet set = new SegIntHashSet();
    assertTrue(set.add(5));
    assertFalse(set.add(5));
    set.add(3);
    set.add(100000);
    assertTrue(set.contains(3));
    assertFalse(set.contains(4));
    IntArray tops = new IntArray();
    tops.addAll(set);
    int[] values = tops.toArray();
    // The set's order is not relied on, so both arrays are sorted before comparing.
    Arrays.sort(values);
    assertArrayEquals(new int[] { 3, 5, 100000 }, values);
    int[] fromSet = set.toArray();
    Arrays.sort(fromSet);
    assertArrayEquals(values, fromSet);
  }

  @Test
  public void stacksAreLifo() {
    Stack<String> stack = new Stack<String>();
    stack.push("a");
    stack.push("b");
    assertEquals("b", stack.pop());
    assertEquals("a", stack.pop());
    assertTrue(stack.isEmpty());

    SegIntStack ints = new SegIntStack();
    for (int i = 0; i < 1000; i++)
      ints.push(i);
    for (int i = 999; i >= 0; i--)
      assertEquals(i, ints.pop());
    assertTrue(ints.isEmpty());
  }
}
