/*
 * Maps the hprof and jmap extensions to HprofProfilerNode and registers a document description for
 * it. It then confirms each candidate file by its content. recognize accepts a file only when it
 * has one of those two extensions and its first 19 bytes hold the hprof header. Unlike
 * HprofLowPriorityRecognizer, it neither checks the identifier size nor restricts the URL
 * protocol.
 */
package oracle.jdevimpl.profiler.ui.context;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

import oracle.ide.model.DocumentInfo;
import oracle.ide.model.Recognizer;
import oracle.ide.net.URLFileSystem;
import oracle.jdevimpl.profiler.Bundle;

public class HprofRecognizer extends Recognizer {

  /**
   * Creates a recognizer without registering any extensions.
   */
  protected HprofRecognizer(boolean dummy) {
  }

  public HprofRecognizer() {
    mapExtensionToClass("hprof", HprofProfilerNode.class);
    mapExtensionToClass("jmap", HprofProfilerNode.class);
    registerDocumentInfo(HprofProfilerNode.class,
                         new DocumentInfo(Bundle.getString(699)));
  }

  public Class recognize(URL url) {
    Class nodeClass = null;
    String name = URLFileSystem.getFileName(url);
    int dot = name.lastIndexOf('.');
    // Requires a dot that is neither the first nor the last character, so ".hprof" and "dump."
    // have no extension; for "heap.hprof" the dot is at 4 and the extension is "hprof".
    if ((dot > 0) && (dot<name.length() - 1)) {
      String extension = name.substring(dot + 1);
      if ("hprof".equals(extension)) {
        if (hprofMagic(url)) {
          nodeClass = HprofProfilerNode.class;
        }
      } else if ("jmap".equals(extension)) {
        if (hprofMagic(url)) {
          nodeClass = HprofProfilerNode.class;
        }
      }
    }
    return nodeClass;
  }

  /*
   * Checks the file for the hprof header magic string.
   */
  private boolean hprofMagic(URL url) {
    try {
      DataInputStream in =
        new DataInputStream(URLFileSystem.openInputStream(url));
      try {
        byte[] magicBytes = new byte[19];
        in.readFully(magicBytes);
        String magic = new String(magicBytes, 0, 18, "ASCII");
        // Any 18 bytes starting with the 13-character prefix and followed by a zero byte are
        // accepted.
        if (magic.startsWith("JAVA PROFILE ") && magicBytes[18] == 0) {
          return true;
        }
        return false;
      } finally {
        in.close();
      }
    } catch (IOException e) {
      // Short files, which end in EOFException, and unreadable URLs both yield false, so recognize
      // returns null.
      return false;
    }
  }

}
