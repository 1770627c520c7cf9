/*
 * Checks that getNameThatWorks gives the URL's file name without its last extension, keeps a name
 * whose only dot leads it, and decodes %20 into a space.
 */
package oracle.jdevimpl.profiler.util;

import java.net.URL;

import org.junit.Test;

import static org.junit.Assert.*;

public class MiscTest {

  @Test
  public void nameDropsOnlyTheLastExtension() throws Exception {
    assertEquals("run1", Misc.getNameThatWorks(new URL("file:/tmp/run1.opr")));
    assertEquals(".hidden", Misc.getNameThatWorks(new URL("file:/tmp/.hidden")));
    assertEquals("a.b", Misc.getNameThatWorks(new URL("file:/tmp/a.b.c")));
    assertEquals("my run", Misc.getNameThatWorks(new URL("file:/tmp/my%20run.jpr")));
  }
}
