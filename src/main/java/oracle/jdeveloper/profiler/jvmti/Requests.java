package oracle.jdeveloper.profiler.jvmti;

import java.io.IOException;

/**
 * The requests the profiler sends to the agent: a request code byte and the arguments, written
 * whole and flushed, so that several threads may send.
 */
public class Requests {
    private final Transport transport;

    public Requests(Transport transport) {
        this.transport = transport;
    }

    /** flags: 0x01 time, 0x02 memory, 0x08 heap references, 0x10 call count. */
    public void sendBeginUsecaseRequest(byte flags) throws IOException { send(1, flags); }
    public void sendEndUsecaseRequest() throws IOException { send(2); }
    public void sendReportRequest(byte flags) throws IOException { send(3, flags); }
    /** kind: 1 stack, 2 method, 3 memory class, 4 IO method. */
    public void sendSetFilterRequest(byte kind, String filter) throws IOException { send(4, kind, filter); }
    public void sendConfigureRequest(String options) throws IOException { send(5, options); }
    public void sendSuspendRequest() throws IOException { send(6); }
    public void sendResumeRequest() throws IOException { send(7); }
    public void sendGcRequest() throws IOException { send(8); }
    public void sendForceGcRequest(int numberOfTimes) throws IOException { send(9, numberOfTimes); }
    public void sendDisconnectRequest() throws IOException { send(10); }
    public void sendDisconnectAckRequest() throws IOException { send(11); }

    private void send(int request, Object... args) throws IOException {
        synchronized (transport) {
            transport.writeByte(request);
            for (Object arg : args) {
                if (arg instanceof Byte) {
                    transport.writeByte((Byte) arg);
                } else if (arg instanceof Integer) {
                    transport.writeInt((Integer) arg);
                } else {
                    Events.writeUTF(transport, (String) arg);
                }
            }
            transport.flush();
        }
    }
}
