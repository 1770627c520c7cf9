/*
 * Tests the segmented arrays SegIntArray, SegLongArray, SegArray and SegBitSet, and the data
 * model's DataLevelArray and LongCountArray. It covers the value of unset slots, growth to large
 * indexes and findNextEntry. It also checks that copies are untouched by later writes to the
 * original, that visits reach only written slots, and that LongCountArray keeps values beyond int
 * range.
 */
package oracle.jdevimpl.profiler.util;

import java.util.ArrayList;
import java.util.List;

import oracle.jdevimpl.profiler.datamodel.DataLevel;
import oracle.jdevimpl.profiler.datamodel.DataLevelArray;
import oracle.jdevimpl.profiler.datamodel.count.LongCountArray;

import org.junit.Test;

import static org.junit.Assert.*;

public class SegArraysTest {

  @Test
  public void intArrayReadsMinValueWhenUnsetAndTakesValueFirst() {
    SegIntArray a = new SegIntArray(10);
    // An unset slot reads Integer.MIN_VALUE, even at 50000, far past the 10 given to the
    // constructor.
    assertEquals(Integer.MIN_VALUE, a.get(3));
    assertEquals(Integer.MIN_VALUE, a.get(50000));
    // set takes the value first, then the index: 7 goes to index 3, leaving index 7 unset.
    a.set(7, 3);
    assertEquals(7, a.get(3));
    assertEquals(Integer.MIN_VALUE, a.get(7));
  }

  @Test
  public void growsPastLargeIndexKeepingValues() {
    SegIntArray a = new SegIntArray();
    SegLongArray l = new SegLongArray();
    for (int i = 0; i < 5000; i++) {
      a.set(i, i);
      l.set(i, i);
    }
    // Values may be negative and indexes large: -5 goes to index 5000000, and 1L << 40 goes to
    // index 5000000 of the long array.
    a.set(-5, 5000000);
    l.set(1L << 40, 5000000);
    a.set(9, 5000001);
    for (int i = 0; i < 5000; i++) {
      assertEquals(i, a.get(i));
      assertEquals(i, l.get(i));
    }
    assertEquals(-5, a.get(5000000));
    assertEquals(9, a.get(5000001));
    assertEquals(1L << 40, l.get(5000000));
    assertEquals(Long.MIN_VALUE, l.get(4999999));

    SegArray<String> s = new SegArray<String>(4, String[]::new);
    s.useFastGrowTo = false;
    s.set("a", 1);
    // 1 << 22 is a square: the capacity grown to must exceed it, not equal it.
    s.set("b", 1 << 22);
    s.useFastGrowTo = true;
    s.set("c", 7000000);
    assertEquals("a", s.get(1));
    assertEquals("b", s.get(1 << 22));
    assertEquals("c", s.get(7000000));
    assertNull(s.get(2));

    SegBitSet bits = new SegBitSet();
    bits.set(3);
    bits.set(1 << 22);
    // toArray lists the set bits in ascending order, here 3 and 4194304.
    assertArrayEquals(new int[] { 3, 1 << 22 }, bits.toArray());
  }

  @Test
  public void findNextEntryDrivesLevelIteration() {
    DataLevelArray levels = new DataLevelArray(2, null);
    levels.set(9, 0, 90);
    levels.set(2, 0, 20);
    levels.set(300000, 2, 30);
    assertNull(levels.get(5));
    List<Integer> ids = new ArrayList<Integer>();
    for (DataLevel level : levels)
      ids.add(level.getLevelID());
    // Only the levels that were set come out, ordered by level ID, although 9 was set first.
    assertEquals(List.of(2, 9, 300000), ids);

    SegIntArray a = new SegIntArray();
    assertEquals(-1, a.findNextEntry(0));
    // With only index 40 set, findNextEntry gives 40 from 40. It gives -1 from 41 or from far past
    // the end, as it does on an empty array.
    a.set(1, 40);
    assertEquals(40, a.findNextEntry(40));
    assertEquals(-1, a.findNextEntry(41));
    assertEquals(-1, a.findNextEntry(10000000));
  }

  @Test
  public void countSnapshotIsIndependentAndVisitsOnlyWrittenSlots() {
    LongCountArray live = new LongCountArray();
    live.set(5, 100);
    live.set(3, 2);
    LongCountArray snapshot = new LongCountArray(live);
    live.set(8, 100);
    live.set(1, 7);
    // The copy keeps 5 at index 100, not the later 8. It reads 0 at index 7, which only live was
    // given afterwards.
    assertEquals(5, snapshot.get(100));
    assertEquals(0, snapshot.get(7));

    final List<String> seen = new ArrayList<String>();
    snapshot.visit(new LongCountArray.Visitor() {
      public void visit(long value, int index) {
        seen.add(index + "=" + value);
      }
    });
    // Each string is index=value, so only the two written slots are visited, in index order: 3 at
    // index 2 and 5 at index 100.
    assertEquals(List.of("2=3", "100=5"), seen);

    SegLongArray l = new SegLongArray();
    l.set(4, 3000);
    l.set(2, 1);
    SegLongArray copy = new SegLongArray(l);
    l.set(9, 3000);
    assertEquals(4, copy.get(3000));
    seen.clear();
    copy.visitEntries(new SegLongArray.Visitor() {
      public void visit(long value, int index) {
        seen.add(index + "=" + value);
      }
    });
    assertEquals(List.of("1=2", "3000=4"), seen);

    SegArray<String> s = new SegArray<String>(String[]::new);
    s.set("x", 5);
    SegArray<String> sCopy = new SegArray<String>(s);
    s.set("y", 5);
    assertEquals("x", sCopy.get(5));
  }

  @Test
  public void countOverflowKeepsLatestValuesThroughRehashCopyAndSwitchToLong() {
    long big = 1L << 40;
    LongCountArray counts = new LongCountArray();
    // slot 0 is updated three times; over 31 overflowed values rehash the table to 63 buckets
    counts.set(big, 0);
    counts.add(1, 0);
    counts.add(1, 0);
    for (int i = 1; i <= 40; i++)
      counts.set(big + i, i);
    assertEquals(big + 2, counts.get(0));

    // slot 64 shares slot 1's bucket; the copy's own rehash leaves the original's chains intact
    counts.set(big + 64, 64);
    LongCountArray copy = new LongCountArray(counts);
    for (int i = 101; i <= 200; i++)
      copy.set(big + i, i);
    // The copy's 100 writes, to indexes 101 to 200, leave the original's index 1 at big + 1.
    assertEquals(big + 1, counts.get(1));
    assertEquals(big + 2, copy.get(0));

    // over 100 overflowed values switch to the long array
    for (int i = 41; i <= 100; i++)
      counts.set(big + i, i);
    assertEquals(big + 2, counts.get(0));
    assertEquals(big + 100, counts.get(100));
  }
}
