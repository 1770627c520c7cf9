/*
 * Recognizes hprof heap dumps by content alone, whatever the file name. recognize returns
 * HprofProfilerNode only when hprofMagic finds a valid header in a local file, and null otherwise.
 * hprofMagic reads at most 23 bytes and closes the stream itself.
 */
package oracle.jdevimpl.profiler.ui.context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import oracle.ide.model.Recognizer;
import oracle.ide.net.URLFileSystem;

public class HprofLowPriorityRecognizer extends Recognizer  {

  public HprofLowPriorityRecognizer() {
  }

  @Override
  public Class recognize(URL url) {
    return (hprofMagic(url)) ? HprofProfilerNode.class : null;
  }

  /*
   * Checks a local file for the hprof header: the magic string followed
   * by an identifier size of 4 or 8 bytes.
   */
  private boolean hprofMagic(URL url) {
    try {
      // Only file URLs are read; a null URL or any other protocol yields false without opening a
      // stream.
      if ((url != null) && ("file".equals(url.getProtocol()))) {
        InputStream stream = URLFileSystem.openInputStream(url);
        if (stream != null) {
          DataInputStream in = new DataInputStream(stream);
          try {
            byte[] magicBytes = new byte[19];
            in.readFully(magicBytes);
            String magic = new String(magicBytes, 0, 18, "ASCII");
            // The first 18 bytes must start with the 13-character prefix, and byte 18 must be
            // zero.
            if (magic.startsWith("JAVA PROFILE ") && magicBytes[18] == 0) {
              // The next big-endian int is the identifier size; only 4 or 8 is accepted.
              int idLength = in.readInt();
              if (idLength == 4 || idLength == 8) {
                return true;
              }
            }
            return false;
          } finally {
            try {
              in.close();
            } catch (Exception ignore) {
            }
          }
        }
      }
    } catch (IOException e) {
      // A file shorter than 23 bytes makes readFully or readInt throw EOFException, so it is
      // rejected here.
      return false;
    }

    return false;
  }

}
