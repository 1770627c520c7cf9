/*
 * Connects the profiler and the agent over a socket and carries their binary protocol through
 * buffered data streams. Either side calls makeSocketConnection first: it wraps the socket, sends
 * its magic and version, and reads the peer's pair. A mismatch or I/O failure closes the socket
 * and rethrows. Once connected, every DataInput and DataOutput method passes straight to the
 * matching stream, so writes stay buffered until flush.
 */
package oracle.jdeveloper.profiler.jvmti;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The socket between the profiler and the agent, read and written as data streams. On connect
 * each side sends the magic and the version, then checks those of the other side.
 */
public class Transport implements DataInput, DataOutput {
    /**
     * Set by makeSocketConnection; the streams stay null until then, so any read or write before
     * it fails.
     */
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    /** Connects to the agent; a refused connection throws the ConnectException itself. */
    public void makeSocketConnection(String host, int port, String magic, int version)
        throws IOException {
        makeSocketConnection(new Socket(host, port), magic, version);
    }

    /** Does the handshake on a connected socket (the agent's side uses it on accepted sockets). */
    public void makeSocketConnection(Socket socket, String magic, int version) throws IOException {
        // Kept before the streams are opened so the catch below can close the socket even when
        // opening a stream fails.
        this.socket = socket;
        try {
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            // writeBytes sends one byte per char, the low eight bits; a 4-char magic plus the int
            // version makes 8 bytes.
            out.writeBytes(magic);
            out.writeInt(version);
            // Without this flush the handshake could wait in the buffer while each side blocks
            // reading the other's.
            out.flush();
            // One byte per magic char, matching what writeBytes sent.
            byte[] peerMagic = new byte[magic.length()];
            in.readFully(peerMagic);
            int peerVersion = in.readInt();
            // ISO-8859-1 maps each byte to the char of the same value, so a magic of chars up to
            // 0xFF compares equal to itself.
            String peer = new String(peerMagic, StandardCharsets.ISO_8859_1);
            if (!peer.equals(magic) || peerVersion != version) {
                throw new IOException("Expected " + magic + " version " + version + ", found " +
                                      peer + " version " + peerVersion);
            }
        } catch (IOException e) {
            // Also reached for the mismatch thrown above, so a failed handshake never leaves the
            // socket open.
            closeSocketConnection();
            throw e;
        }
    }

    /** Closes the socket, which also ends a read blocked in another thread. */
    public void closeSocketConnection() {
        // Close errors are swallowed; with no socket yet this does nothing.
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * The only way buffered writes reach the peer besides the buffer filling up.
     */
    public void flush() throws IOException { out.flush(); }

    public void readFully(byte[] b) throws IOException { in.readFully(b); }
    public void readFully(byte[] b, int off, int len) throws IOException { in.readFully(b, off, len); }
    public int skipBytes(int n) throws IOException { return in.skipBytes(n); }
    public boolean readBoolean() throws IOException { return in.readBoolean(); }
    public byte readByte() throws IOException { return in.readByte(); }
    public int readUnsignedByte() throws IOException { return in.readUnsignedByte(); }
    public short readShort() throws IOException { return in.readShort(); }
    public int readUnsignedShort() throws IOException { return in.readUnsignedShort(); }
    public char readChar() throws IOException { return in.readChar(); }
    public int readInt() throws IOException { return in.readInt(); }
    public long readLong() throws IOException { return in.readLong(); }
    public float readFloat() throws IOException { return in.readFloat(); }
    public double readDouble() throws IOException { return in.readDouble(); }
    @SuppressWarnings("deprecation")
    public String readLine() throws IOException { return in.readLine(); }
    public String readUTF() throws IOException { return in.readUTF(); }

    public void write(int b) throws IOException { out.write(b); }
    public void write(byte[] b) throws IOException { out.write(b); }
    public void write(byte[] b, int off, int len) throws IOException { out.write(b, off, len); }
    public void writeBoolean(boolean v) throws IOException { out.writeBoolean(v); }
    public void writeByte(int v) throws IOException { out.writeByte(v); }
    public void writeShort(int v) throws IOException { out.writeShort(v); }
    public void writeChar(int v) throws IOException { out.writeChar(v); }
    public void writeInt(int v) throws IOException { out.writeInt(v); }
    public void writeLong(long v) throws IOException { out.writeLong(v); }
    public void writeFloat(float v) throws IOException { out.writeFloat(v); }
    public void writeDouble(double v) throws IOException { out.writeDouble(v); }
    public void writeBytes(String s) throws IOException { out.writeBytes(s); }
    public void writeChars(String s) throws IOException { out.writeChars(s); }
    public void writeUTF(String s) throws IOException { out.writeUTF(s); }
}
