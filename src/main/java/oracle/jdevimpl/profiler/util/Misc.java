package oracle.jdevimpl.profiler.util;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import oracle.jdevimpl.profiler.ui.Util;

/**
 * Static helpers.
 */
public final class Misc {
  private Misc() {
  }

  /**
   * Returns the file name of url without its last extension, the stem that FileSeries computes:
   * "run1.opr" gives "run1", "a.b.c" gives "a.b", and ".hidden" stays ".hidden" since a leading
   * dot starts no extension. Escapes such as %20 are decoded. Never null.
   */
  public static String getNameThatWorks(URL url) {
    String path = url.getPath();
    String name = path.substring(path.lastIndexOf('/') + 1);
    // '+' is a plain character in a path, so it is kept from being decoded as a space.
    name = URLDecoder.decode(name.replace("+", "%2B"), StandardCharsets.UTF_8);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /**
   * Runs r now when on the event dispatch thread, else hands it to that thread.
   */
  public static void ensureEventDispatchThread(Runnable r) {
    Util.invokeLaterIfNeeded(r);
  }
}
