/*
 * Reads the profiler data file named on the command line and prints its contents to standard
 * output. main opens a buffered data stream and, for files of at least 8 bytes, lets
 * readAndDumpProlog check for the OJPR header and version. The stream is then handed to
 * readAndDumpEvents, which registers this object as an Events handler and reads events up to event
 * code 32. handleEvent prints each event it receives through the event's own dump method.
 */
package oracle.jdevimpl.profiler.cmdline;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import oracle.jdeveloper.profiler.jvmti.Events;

public class DumpFile extends Events.Handler {
  DataInputStream in;

  public static void main(String[] args) {
    if (args.length != 1) {
      System.out.println("Usage: java oracle.jdevimpl.profiler.cmdline.DumpFile <file_name>");
      System.exit(1);
    }
    File infile = new File(args[0]);
    try {
      DataInputStream in = new DataInputStream(
          new BufferedInputStream(new FileInputStream(infile)));
      DumpFile dumpFile = new DumpFile();
      // 8 bytes is exactly the four magic bytes plus the four-byte version int that
      // readAndDumpProlog reads.
      if (infile.length() >= 8) {
        // if file is really small, prolog and version number
        // may not be written to it
        dumpFile.readAndDumpProlog(in);
      }
      dumpFile.readAndDumpEvents(in);
    } catch (FileNotFoundException e) {
      System.err.println("File not found: " + args[0]);
      System.exit(1);
    } catch (IOException e) {
      System.err.println("I/O exception reading: " + args[0]);
      e.printStackTrace();
      System.exit(1);
    }
  }

  private void readAndDumpProlog(DataInputStream in) throws IOException {
    // Marking first lets reset rewind the stream to its start when the magic bytes do not match,
    // so those four bytes are read again as event data.
    in.mark(8);
    final byte[] magic = new byte[4];
    magic[0] = in.readByte();
    magic[1] = in.readByte();
    magic[2] = in.readByte();
    magic[3] = in.readByte();
    if (magic[0] == 'O' &&
        magic[1] == 'J' &&
        magic[2] == 'P' &&
        magic[3] == 'R') {
      int version = in.readInt();
      // Only versions 0 through 4 are accepted; any other value ends the program with exit status
      // 1 before any event is read.
      if (version < 0 || version > 4) {
        System.err.println(
            "OJPR file expecting version " + 4 + " found " + version);
        System.exit(1);
      }

      System.out.println("OJPR");
      System.out.println("Version " + version);
    } else {
      // Not an OJPR file: reset stream and pray
      in.reset();
    }
  }

  private void readAndDumpEvents(DataInputStream in) throws IOException {
    this.in = in;
    Events events = new Events();
    events.addEventHandler(this);
    // The handler is registered before reading starts, so every event read up to code 32 can reach
    // handleEvent.
    events.readUntilEvent(in, (byte) 32);
  }

  public void handleEvent(byte eventCode, Events.AllEvents eventData) throws IOException {
    eventData.dump(System.out);
  }
}
