/*
 * Maps the ops and opr extensions to OPSProfilerNode and OPRProfilerNode with document
 * descriptions, then confirms a match with a four-byte ASCII signature read from the file.
 * recognize picks the expected signature from the extension, so an ops file must begin with OJPS
 * and an opr file with OJPR. A mismatch, another extension or an unreadable file yields null.
 */
package oracle.jdevimpl.profiler.ui.context;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

import oracle.ide.model.DocumentInfo;
import oracle.ide.model.Recognizer;
import oracle.ide.net.URLFileSystem;
import oracle.jdevimpl.profiler.Bundle;

public class ProfileRecognizer extends Recognizer {

  public ProfileRecognizer() {
    mapExtensionToClass("ops",OPSProfilerNode.class);
    mapExtensionToClass("opr",OPRProfilerNode.class);
    registerDocumentInfo(OPSProfilerNode.class,
                         new DocumentInfo(Bundle.getString(697)));
    registerDocumentInfo(OPRProfilerNode.class,
                         new DocumentInfo(Bundle.getString(698)));
  }

  public Class recognize(URL url) {
    Class nodeClass = null;
    String name = URLFileSystem.getFileName(url);
    int dot = name.lastIndexOf('.');
    // A dot at position 0 or at the end gives no extension; for "run.opr" the dot is at 3 and the
    // extension is "opr".
    if ((dot > 0) && (dot<name.length() - 1)) {
      String extension = name.substring(dot + 1);
      if ("ops".equals(extension)) {
        if ("OJPS".equals(getMagic(url))) {
          nodeClass = OPSProfilerNode.class;
        }
      } else if ("opr".equals(extension)) {
        if ("OJPR".equals(getMagic(url))) {
          nodeClass = OPRProfilerNode.class;
        }
      }
    }
    return nodeClass;
  }

  /**
   * Any IOException, including EOF on a file under four bytes, leaves magic at its initial value,
   * which equals neither signature.
   */
  private String getMagic(URL url) {
    String magic = "";
    try {
      DataInputStream in =
        new DataInputStream(URLFileSystem.openInputStream(url));
      try {
        byte[] four = new byte[4];
        in.readFully(four);
        magic = new String(four, "ASCII");
      } finally {
        in.close();
      }
    } catch (IOException e) {
    }
    return magic;
  }

}
