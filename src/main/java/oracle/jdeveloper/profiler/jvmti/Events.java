/*
 * Decodes a stream of profiler events into objects, hands each one to registered handlers, and
 * encodes events back into the same format. A static table maps each code byte to a factory.
 * readEvent builds a fresh event from the factory, lets it read its own payload, then calls each
 * handler in the order it was added: a Handler gets the base type, while a SpecificHandlers gets
 * the overload for the event's class through the event's dispatch. Every subclass reads and writes
 * its fields in the same order, so a written event reads back with equal fields, except that a
 * null string returns as "". getMessageSize measures an event by writing it to a sink that only
 * counts bytes.
 */
package oracle.jdeveloper.profiler.jvmti;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * The events the profiling agent sends and the profiler files hold: each is a code byte followed
 * by a payload of big-endian values, strings in modified UTF-8 (a null string is written as "").
 * Reading creates a new event object for every event and passes it to the handlers in the order
 * they were added.
 */
public class Events {
    /** Event factories by code; the code of each class is the one its constructor gives. */
    static final Supplier<?>[] TYPES = new Supplier<?>[64];
    static {
        // Each class appears here once, and its code comes only from its own constructor. A new
        // event class needs an entry here, a matching overload in SpecificHandlers and its own
        // dispatch. Any code left out of this list stays a null slot, and readEvent rejects it as
        // unknown.
        Supplier<?>[] all = { ConnectEvent::new, DisconnectEvent::new, AgentDiedEvent::new,
            ReportErrorEvent::new, ForceGcCompleteEvent::new, ReportFilterEvent::new,
            BeginTimeReportEvent::new, EndTimeReportEvent::new, TimeItemStartEvent::new,
            TimeItemTimeEvent::new, TimeItemCountEvent::new, TimeItemWaitTimeEvent::new,
            TimeItemWaitDetailEvent::new, TimeItemElapsedTimeEvent::new, TimeItemIoTimeEvent::new,
            ObjectReferenceEvent::new, DefineUnknownObject::new, BeginReferenceSnapshotEvent::new,
            EndReferenceSnapshotEvent::new, BeginUseCaseEvent::new, EndUseCaseEvent::new,
            CpuStateEvent::new, ThreadStateEvent::new, DashboardBeginUseCase::new,
            DashboardEndUseCase::new, DashboardSeparator::new, BeginDashboardEvent::new,
            BeginDictionaryEvent::new, BeginConfigurationEvent::new, BeginCatalogEvent::new,
            BeginMemoryReportEvent::new, EndMemoryReportEvent::new, MemoryAllocationEvent::new,
            MemoryFreedEvent::new, MemoryInitialEvent::new, DefineClassEvent::new,
            DefineClassNumFieldsEvent::new, DefineClassFieldEvent::new,
            DefineClassInterfaceEvent::new, DefineMethodEvent::new, DefineStackLevelEvent::new,
            DefineStackTraceEvent::new, DefineThreadEvent::new, DefineThreadGroupEvent::new };
        // Each factory is called once to get a throwaway instance whose code picks the slot. A
        // code of 64 or more, or a negative one, would throw during class initialisation. Two
        // classes with the same code would leave only the later one in the table, with no error.
        for (Supplier<?> s : all) {
            TYPES[((AllEvents) s.get()).code] = s;
        }
    }

    /**
     * Holds both handler kinds, typed as Object because Handler and SpecificHandlers share no
     * supertype. readEvent tells them apart with instanceof, and the two add methods are the only
     * way in, so no other type ends up here.
     */
    private final List<Object> handlers = new ArrayList<Object>();

    /**
     * Handlers run in the order they were added. Adding the same handler twice makes it run twice
     * for each event.
     */
    public void addEventHandler(Handler handler) {
        handlers.add(handler);
    }

    public void addEventHandler(SpecificHandlers handler) {
        handlers.add(handler);
    }

    /**
     * Reads the payload of the event whose code byte was just read, passes the event to the
     * handlers and returns its size including the code byte.
     */
    public int handleEvent(byte code, DataInput in) throws IOException {
        // The caller has already read the code byte. The size is measured by re-encoding the event
        // after the handlers have run, not by counting consumed bytes, so a handler that changes a
        // public field changes the result. A ConnectEvent gives 1 + 8 = 9.
        return readEvent(code, in).getMessageSize();
    }

    /** Reads events until the input ends at an event boundary. */
    public void readFully(DataInput in) throws IOException {
        // The loop has no body because nextEvent does all the work. It stops only when the input
        // is empty where a code byte would start; an input that ends inside a payload throws
        // EOFException from the payload read.
        while (nextEvent(in) != null) {
        }
    }

    /** Reads events through the first one with the given code; false if the input ends before. */
    public boolean readUntilEvent(DataInput in, byte code) throws IOException {
        // The matching event still goes to every handler before true is returned. Events after it
        // stay unread in the input, so a later call carries on from there.
        for (AllEvents event = nextEvent(in); event != null; event = nextEvent(in)) {
            if (event.code == code) {
                return true;
            }
        }
        return false;
    }

    /** Reads events through a DisconnectEvent or AgentDiedEvent; the input may not end before. */
    public void readUntilDisconnect(DataInput in) throws IOException {
        // Calls readByte directly rather than nextEvent, so an input that ends before a
        // terminating event throws EOFException instead of returning. The terminating event itself
        // reaches the handlers before the loop exits.
        AllEvents event;
        do {
            event = readEvent(in.readByte(), in);
        } while (!(event instanceof DisconnectEvent || event instanceof AgentDiedEvent));
    }

    /**
     * Returns null only when the code byte itself hits end of input, which marks a clean end
     * between events. Any failure after that propagates from readEvent.
     */
    private AllEvents nextEvent(DataInput in) throws IOException {
        byte code;
        try {
            code = in.readByte();
        } catch (EOFException e) {
            return null;
        }
        return readEvent(code, in);
    }

    private AllEvents readEvent(byte code, DataInput in) throws IOException {
        // The code is a signed byte, so a value above 127 arrives negative and fails the first
        // test. The bounds checks come before the array access so that no index exception can
        // occur. For example, 7 is within range, but its slot is null, so it gets the same
        // IOException.
        if (code < 0 || code >= TYPES.length || TYPES[code] == null) {
            throw new IOException("Unknown event code " + code);
        }
        // A new object is created for every event, so a handler may keep a reference without later
        // events overwriting its fields.
        AllEvents event = (AllEvents) TYPES[code].get();
        // The whole payload is read before any handler sees the event. If reading fails, no
        // handler is called, and the stream position is left wherever the read stopped.
        event.read(in);
        // An exception from a handler stops the loop, so handlers after it do not see this event,
        // and the exception propagates to the reader.
        for (Object handler : handlers) {
            if (handler instanceof Handler) {
                ((Handler) handler).handleEvent(code, event);
            } else {
                // The cast holds because the add methods store only Handler or SpecificHandlers.
                // dispatch picks the overload that matches the concrete event class.
                event.dispatch((SpecificHandlers) handler);
            }
        }
        return event;
    }

    /**
     * Writes a null string as "", so reading it back gives an empty string, never null. As with
     * DataOutput.writeUTF, a string whose modified UTF-8 form exceeds 65535 bytes throws
     * UTFDataFormatException.
     */
    static void writeUTF(DataOutput out, String s) throws IOException {
        out.writeUTF(s == null ? "" : s);
    }

    /** Receives every event. */
    public static abstract class Handler {
        /**
         * eventData is the concrete event, which is also what the table gives for eventCode, so an
         * implementation can branch on the code and cast.
         */
        public abstract void handleEvent(byte eventCode, AllEvents eventData) throws IOException;
    }

    /** Receives each event through the method for its class; these ignore it. */
    public static class SpecificHandlers {
        /**
         * Every method is an empty default, so a subclass overrides only the events it cares
         * about. The overload is chosen at compile time inside each event's dispatch, where this
         * has the subclass's static type.
         */
        public void handleEvent(byte eventCode, ConnectEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, DisconnectEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, AgentDiedEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, ReportErrorEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, ForceGcCompleteEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, ReportFilterEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, BeginTimeReportEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, EndTimeReportEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, TimeItemStartEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, TimeItemTimeEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, TimeItemCountEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, TimeItemWaitTimeEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, TimeItemWaitDetailEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, TimeItemElapsedTimeEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, TimeItemIoTimeEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, ObjectReferenceEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, DefineUnknownObject eventData) throws IOException { }
        public void handleEvent(byte eventCode, BeginReferenceSnapshotEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, EndReferenceSnapshotEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, BeginUseCaseEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, EndUseCaseEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, CpuStateEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, ThreadStateEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, DashboardBeginUseCase eventData) throws IOException { }
        public void handleEvent(byte eventCode, DashboardEndUseCase eventData) throws IOException { }
        public void handleEvent(byte eventCode, DashboardSeparator eventData) throws IOException { }
        public void handleEvent(byte eventCode, BeginDashboardEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, BeginDictionaryEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, BeginConfigurationEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, BeginCatalogEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, BeginMemoryReportEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, EndMemoryReportEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, MemoryAllocationEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, MemoryFreedEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, MemoryInitialEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, DefineClassEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, DefineClassNumFieldsEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, DefineClassFieldEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, DefineClassInterfaceEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, DefineMethodEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, DefineStackLevelEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, DefineStackTraceEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, DefineThreadEvent eventData) throws IOException { }
        public void handleEvent(byte eventCode, DefineThreadGroupEvent eventData) throws IOException { }
    }

    /** An event: its code and payload; events without a payload keep the empty read and write. */
    public static abstract class AllEvents {
        /**
         * Package-private, so getFields in dump does not list it; dump prints it separately after
         * the class name.
         */
        final byte code;

        AllEvents(int code) {
            // The int is narrowed to a byte, keeping its low 8 bits. Codes up to 127 stay
            // unchanged, for example 48 stays 48.
            this.code = (byte) code;
        }

        /**
         * The empty default matches the empty writePayload, so a payload-less event is exactly its
         * code byte. A subclass with fields overrides both methods, using the same field order.
         */
        void read(DataInput in) throws IOException {
        }

        void writePayload(DataOutput out) throws IOException {
        }

        /**
         * Each subclass implements this as h.handleEvent(code, this). It has to be repeated per
         * class, because only there does this have a static type that selects the right overload.
         */
        abstract void dispatch(SpecificHandlers handler) throws IOException;

        /** The number of bytes write emits, code byte included. */
        public int getMessageSize() {
            // The stream throws every byte away, while DataOutputStream keeps a running count of
            // what it was given. That count is the size without buffering anything.
            DataOutputStream counter = new DataOutputStream(OutputStream.nullOutputStream());
            try {
                write(counter);
            } catch (IOException e) {
                // The discarding stream itself does not fail. A string too long for writeUTF does,
                // and this wraps it so the method keeps a signature without checked exceptions.
                throw new UncheckedIOException(e);
            }
            // For a BeginTimeReportEvent this is 1 + 8 + 8 = 17. For a TimeItemWaitDetailEvent it
            // is 1 + 4 + 8 + 8 = 21.
            return counter.size();
        }

        /**
         * Writes the code byte before the payload, the same layout nextEvent and
         * readUntilDisconnect expect: one byte to choose the class, then the fields read reads.
         */
        public void write(DataOutput out) throws IOException {
            out.writeByte(code);
            writePayload(out);
        }

        /** Prints the class, the code and the public fields on one line. */
        public void dump(PrintStream out) {
            // Starts the line with, for example, "ConnectEvent (1)".
            StringBuilder line = new StringBuilder(getClass().getSimpleName() + " (" + code + ")");
            try {
                // getFields returns the public fields, including inherited public ones, in no
                // particular order, so the order of the printed fields is not fixed.
                for (Field field : getClass().getFields()) {
                    // Wrapping the value in a one-element array lets deepToString format plain
                    // values, null, primitive arrays and object arrays alike. The outer brackets
                    // are then dropped: 5 becomes "[5]" and prints as 5, a String array {"a","b"}
                    // becomes "[[a, b]]" and prints as [a, b], and null prints as null.
                    String value = Arrays.deepToString(new Object[] { field.get(this) });
                    line.append(' ').append(field.getName()).append('=').append(value, 1, value.length() - 1);
                }
            } catch (IllegalAccessException e) {
                // The fields come from getFields and so are public, which means the reflective
                // read should not be refused. If it is, the checked exception is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            out.println(line);
        }
    }

    public static class ConnectEvent extends AllEvents {
        /**
         * The payload is one long, so the message is 9 bytes.
         */
        public long connectMillis;
        public ConnectEvent() { super(1); }
        void read(DataInput in) throws IOException { connectMillis = in.readLong(); }
        void writePayload(DataOutput out) throws IOException { out.writeLong(connectMillis); }
        /**
         * Here this is a ConnectEvent, so the ConnectEvent overload of SpecificHandlers is the one
         * called. Every other event class follows the same pattern.
         */
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class DisconnectEvent extends AllEvents {
        public long disconnectMillis;
        public DisconnectEvent() { super(2); }
        void read(DataInput in) throws IOException { disconnectMillis = in.readLong(); }
        void writePayload(DataOutput out) throws IOException { out.writeLong(disconnectMillis); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class AgentDiedEvent extends AllEvents {
        /**
         * Has no payload and keeps the inherited empty read and write, so the message is the code
         * byte alone.
         */
        public AgentDiedEvent() { super(3); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class ReportErrorEvent extends AllEvents {
        public String message;
        public ReportErrorEvent() { super(4); }
        void read(DataInput in) throws IOException { message = in.readUTF(); }
        /**
         * A null message is written as "", so after a round trip it reads back as an empty string.
         */
        void writePayload(DataOutput out) throws IOException { writeUTF(out, message); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class ForceGcCompleteEvent extends AllEvents {
        public ForceGcCompleteEvent() { super(5); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    /** The filter the agent applies; kind as in the SetFilter request. */
    public static class ReportFilterEvent extends AllEvents {
        public byte kind;
        public String filter;
        public ReportFilterEvent() { super(6); }
        void read(DataInput in) throws IOException {
            // The kind byte comes before the filter string, the same order writePayload uses.
            // Swapping either side would misread every later byte.
            kind = in.readByte();
            filter = in.readUTF();
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeByte(kind);
            writeUTF(out, filter);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    /** Times are nanoseconds; report values are the increase since the previous report. */
    public static class BeginTimeReportEvent extends AllEvents {
        /**
         * Two longs follow the code byte, 17 bytes in all.
         */
        public long totalElapsed, totalCPU;
        public BeginTimeReportEvent() { super(10); }
        void read(DataInput in) throws IOException {
            totalElapsed = in.readLong();
            totalCPU = in.readLong();
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeLong(totalElapsed);
            out.writeLong(totalCPU);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class EndTimeReportEvent extends AllEvents {
        public EndTimeReportEvent() { super(11); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    /** Selects the stack level the following time item events apply to. */
    public static class TimeItemStartEvent extends AllEvents {
        public int levelID;
        public TimeItemStartEvent() { super(12); }
        /**
         * One int, so the message is 5 bytes.
         */
        void read(DataInput in) throws IOException { levelID = in.readInt(); }
        void writePayload(DataOutput out) throws IOException { out.writeInt(levelID); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class TimeItemTimeEvent extends AllEvents {
        public long time;
        public TimeItemTimeEvent() { super(13); }
        void read(DataInput in) throws IOException { time = in.readLong(); }
        void writePayload(DataOutput out) throws IOException { out.writeLong(time); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class TimeItemCountEvent extends AllEvents {
        public long count;
        public TimeItemCountEvent() { super(14); }
        void read(DataInput in) throws IOException { count = in.readLong(); }
        void writePayload(DataOutput out) throws IOException { out.writeLong(count); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class TimeItemWaitTimeEvent extends AllEvents {
        /**
         * blocked is read before totalWait, giving 1 + 8 + 8 = 17 bytes.
         */
        public long blocked, totalWait;
        public TimeItemWaitTimeEvent() { super(15); }
        void read(DataInput in) throws IOException {
            blocked = in.readLong();
            totalWait = in.readLong();
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeLong(blocked);
            out.writeLong(totalWait);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class TimeItemWaitDetailEvent extends AllEvents {
        public int classID;
        public long blocked, wait;
        public TimeItemWaitDetailEvent() { super(16); }
        /**
         * classID is an int ahead of two longs, so the payload is 4 + 8 + 8 = 20 bytes.
         */
        void read(DataInput in) throws IOException {
            classID = in.readInt();
            blocked = in.readLong();
            wait = in.readLong();
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(classID);
            out.writeLong(blocked);
            out.writeLong(wait);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class TimeItemElapsedTimeEvent extends AllEvents {
        public long elapsed;
        public TimeItemElapsedTimeEvent() { super(17); }
        void read(DataInput in) throws IOException { elapsed = in.readLong(); }
        void writePayload(DataOutput out) throws IOException { out.writeLong(elapsed); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class TimeItemIoTimeEvent extends AllEvents {
        public long io;
        public TimeItemIoTimeEvent() { super(18); }
        void read(DataInput in) throws IOException { io = in.readLong(); }
        void writePayload(DataOutput out) throws IOException { out.writeLong(io); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class ObjectReferenceEvent extends AllEvents {
        public int fromClassID, fromObjectID, toClassID, toObjectID;
        public byte kind;
        public int index;
        public ObjectReferenceEvent() { super(19); }
        /**
         * Four ints, a byte and one more int make a 21-byte payload, 22 bytes with the code.
         */
        void read(DataInput in) throws IOException {
            fromClassID = in.readInt();
            fromObjectID = in.readInt();
            toClassID = in.readInt();
            toObjectID = in.readInt();
            kind = in.readByte();
            index = in.readInt();
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(fromClassID);
            out.writeInt(fromObjectID);
            out.writeInt(toClassID);
            out.writeInt(toObjectID);
            out.writeByte(kind);
            out.writeInt(index);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class DefineUnknownObject extends AllEvents {
        public int classID, objectID;
        public DefineUnknownObject() { super(20); }
        void read(DataInput in) throws IOException {
            classID = in.readInt();
            objectID = in.readInt();
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(classID);
            out.writeInt(objectID);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class BeginReferenceSnapshotEvent extends AllEvents {
        public int number;
        public String filePath;
        public BeginReferenceSnapshotEvent() { super(21); }
        /**
         * read goes through set, so this is the single place these fields are assigned, both when
         * decoding and when building the event to write.
         */
        public void set(int number, String filePath) {
            this.number = number;
            this.filePath = filePath;
        }
        /**
         * Java evaluates arguments left to right, so the int is read before the string, matching
         * the order writePayload uses.
         */
        void read(DataInput in) throws IOException { set(in.readInt(), in.readUTF()); }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(number);
            writeUTF(out, filePath);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class EndReferenceSnapshotEvent extends AllEvents {
        public int number;
        /**
         * Kept as the raw byte and never turned into a boolean, so any value written is read back
         * unchanged.
         */
        public byte success;
        public EndReferenceSnapshotEvent() { super(22); }
        public void set(int number, byte success) {
            this.number = number;
            this.success = success;
        }
        void read(DataInput in) throws IOException { set(in.readInt(), in.readByte()); }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(number);
            out.writeByte(success);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    /** number is the use case's ordinal in the catalog; millis are epoch milliseconds. */
    public static class BeginUseCaseEvent extends AllEvents {
        public int number;
        public long millis;
        public byte flags;
        public BeginUseCaseEvent() { super(23); }
        public void set(int number, long millis, byte flags) {
            this.number = number;
            this.millis = millis;
            this.flags = flags;
        }
        /**
         * The arguments are read left to right: int, long, byte, a 13-byte payload and 14 bytes
         * with the code.
         */
        void read(DataInput in) throws IOException { set(in.readInt(), in.readLong(), in.readByte()); }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(number);
            out.writeLong(millis);
            out.writeByte(flags);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class EndUseCaseEvent extends AllEvents {
        public long millis;
        public EndUseCaseEvent() { super(24); }
        public void set(long millis) { this.millis = millis; }
        /**
         * Assigns the field directly rather than through set; the effect is the same.
         */
        void read(DataInput in) throws IOException { millis = in.readLong(); }
        void writePayload(DataOutput out) throws IOException { out.writeLong(millis); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class CpuStateEvent extends AllEvents {
        public long millis, duration, cpu;
        public CpuStateEvent() { super(25); }
        /**
         * Three longs, 25 bytes with the code.
         */
        void read(DataInput in) throws IOException {
            millis = in.readLong();
            duration = in.readLong();
            cpu = in.readLong();
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeLong(millis);
            out.writeLong(duration);
            out.writeLong(cpu);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class ThreadStateEvent extends AllEvents {
        public long millis;
        public int threadID, state;
        public ThreadStateEvent() { super(26); }
        /**
         * One long, then two ints, 17 bytes in all.
         */
        void read(DataInput in) throws IOException {
            millis = in.readLong();
            threadID = in.readInt();
            state = in.readInt();
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeLong(millis);
            out.writeInt(threadID);
            out.writeInt(state);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class DashboardBeginUseCase extends AllEvents {
        public long millis;
        public DashboardBeginUseCase() { super(27); }
        /**
         * One long, 9 bytes in all; DashboardEndUseCase has the same layout under a different
         * code.
         */
        void read(DataInput in) throws IOException { millis = in.readLong(); }
        void writePayload(DataOutput out) throws IOException { out.writeLong(millis); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class DashboardEndUseCase extends AllEvents {
        public long millis;
        public DashboardEndUseCase() { super(28); }
        void read(DataInput in) throws IOException { millis = in.readLong(); }
        void writePayload(DataOutput out) throws IOException { out.writeLong(millis); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class DashboardSeparator extends AllEvents {
        /**
         * This and the next two classes carry no payload; each one is only its code byte.
         */
        public DashboardSeparator() { super(29); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class BeginDashboardEvent extends AllEvents {
        public BeginDashboardEvent() { super(30); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class BeginDictionaryEvent extends AllEvents {
        public BeginDictionaryEvent() { super(31); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    /** The configuration section: a count, then the key/value pairs of the configuration. */
    public static class BeginConfigurationEvent extends AllEvents {
        /**
         * The empty defaults mean a fresh event writes a count of 0 and no pairs, 5 bytes in all.
         */
        public String[] keys = {}, values = {};
        public BeginConfigurationEvent() { super(32); }
        void read(DataInput in) throws IOException {
            // A negative count is clamped to 0, so -1 reads as no pairs instead of throwing
            // NegativeArraySizeException. The clamp does not change the bytes consumed, since the
            // count is always 4 bytes.
            int n = Math.max(in.readInt(), 0);
            keys = new String[n];
            values = new String[n];
            for (int i = 0; i < n; i++) {
                keys[i] = in.readUTF();
                values[i] = in.readUTF();
            }
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(keys.length);
            // The count written is keys.length, so values must have at least that many entries or
            // indexing throws, and any extra values are not written. A null key or value is
            // written as "".
            for (int i = 0; i < keys.length; i++) {
                writeUTF(out, keys[i]);
                writeUTF(out, values[i]);
            }
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    /**
     * The catalog of a random access file: the section starts and, per use case, its flags, the
     * position of its begin event, begin and end time, whether it finished and its name.
     */
    public static class BeginCatalogEvent extends AllEvents {
        /**
         * A fresh event starts at 4 and writes that. read replaces it with the stored value
         * without checking it.
         */
        public int version = 4;
        public int numUseCases;
        public long dashboardStart, dictionaryStart, configurationStart;
        public byte[] flags = {};
        public long[] position = {}, beginMillis = {}, endMillis = {};
        public boolean[] finished = {};
        public String[] name = {};
        public BeginCatalogEvent() { super(33); }
        void read(DataInput in) throws IOException {
            version = in.readInt();
            // Unlike the configuration count, this one is not clamped, so a negative value makes
            // the array allocation below throw NegativeArraySizeException.
            numUseCases = in.readInt();
            dashboardStart = in.readLong();
            dictionaryStart = in.readLong();
            configurationStart = in.readLong();
            // All six arrays are sized from numUseCases before the loop, so after a successful
            // read they have the same length.
            flags = new byte[numUseCases];
            position = new long[numUseCases];
            beginMillis = new long[numUseCases];
            endMillis = new long[numUseCases];
            finished = new boolean[numUseCases];
            name = new String[numUseCases];
            for (int i = 0; i < numUseCases; i++) {
                flags[i] = in.readByte();
                position[i] = in.readLong();
                beginMillis[i] = in.readLong();
                endMillis[i] = in.readLong();
                // Any nonzero byte reads as true. write emits 1 for true, so a stored 2 comes back
                // as 1 after a round trip.
                finished[i] = in.readByte() != 0;
                name[i] = in.readUTF();
            }
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(version);
            out.writeInt(numUseCases);
            out.writeLong(dashboardStart);
            out.writeLong(dictionaryStart);
            out.writeLong(configurationStart);
            // Loops over numUseCases, not the array lengths, so every array must hold at least
            // that many entries before writing. The header is 1 + 4 + 4 + 3 * 8 = 33 bytes, and
            // each use case adds 1 + 8 + 8 + 8 + 1 + 2 bytes plus its name. One use case named
            // "ab" gives 33 + 30 = 63.
            for (int i = 0; i < numUseCases; i++) {
                out.writeByte(flags[i]);
                out.writeLong(position[i]);
                out.writeLong(beginMillis[i]);
                out.writeLong(endMillis[i]);
                out.writeByte(finished[i] ? 1 : 0);
                writeUTF(out, name[i]);
            }
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    /** Counts and sizes allocated and freed since the previous report. */
    public static class BeginMemoryReportEvent extends AllEvents {
        public long allocatedCount, allocatedSize, freedCount, freedSize;
        public BeginMemoryReportEvent() { super(35); }
        void read(DataInput in) throws IOException {
            // Four longs in the order count, size, count, size, 33 bytes with the code.
            allocatedCount = in.readLong();
            allocatedSize = in.readLong();
            freedCount = in.readLong();
            freedSize = in.readLong();
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeLong(allocatedCount);
            out.writeLong(allocatedSize);
            out.writeLong(freedCount);
            out.writeLong(freedSize);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class EndMemoryReportEvent extends AllEvents {
        public EndMemoryReportEvent() { super(36); }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class MemoryAllocationEvent extends AllEvents {
        public int levelID, classID;
        public long count, size;
        public MemoryAllocationEvent() { super(37); }
        void read(DataInput in) throws IOException {
            // The two ints come before the two longs: 1 + 4 + 4 + 8 + 8 = 25 bytes.
            levelID = in.readInt();
            classID = in.readInt();
            count = in.readLong();
            size = in.readLong();
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(levelID);
            out.writeInt(classID);
            out.writeLong(count);
            out.writeLong(size);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class MemoryFreedEvent extends AllEvents {
        public int classID;
        public long freedCount, freedSize;
        public MemoryFreedEvent() { super(38); }
        void read(DataInput in) throws IOException {
            // An int, then two longs, 21 bytes in all; MemoryInitialEvent below has the same
            // layout.
            classID = in.readInt();
            freedCount = in.readLong();
            freedSize = in.readLong();
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(classID);
            out.writeLong(freedCount);
            out.writeLong(freedSize);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class MemoryInitialEvent extends AllEvents {
        public int classID;
        public long initialCount, initialSize;
        public MemoryInitialEvent() { super(39); }
        void read(DataInput in) throws IOException {
            classID = in.readInt();
            initialCount = in.readLong();
            initialSize = in.readLong();
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(classID);
            out.writeLong(initialCount);
            out.writeLong(initialSize);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    /** flags: 1 interface, 2 array. */
    public static class DefineClassEvent extends AllEvents {
        public int classID;
        public String className, fileName;
        public int superclassID, loaderClassID, loaderID;
        public byte flags;
        public DefineClassEvent() { super(40); }
        public void set(int classID, String className, String fileName, int superclassID,
                        int loaderClassID, int loaderID, byte flags) {
            this.classID = classID;
            this.className = className;
            this.fileName = fileName;
            this.superclassID = superclassID;
            this.loaderClassID = loaderClassID;
            this.loaderID = loaderID;
            this.flags = flags;
        }
        /**
         * Arguments are evaluated left to right, so the stream order int, string, string, int,
         * int, int, byte matches writePayload. With className "A" and a null fileName, the message
         * is 1 + 4 + 3 + 2 + 4 + 4 + 4 + 1 = 23 bytes.
         */
        void read(DataInput in) throws IOException {
            set(in.readInt(), in.readUTF(), in.readUTF(), in.readInt(), in.readInt(), in.readInt(),
                in.readByte());
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(classID);
            writeUTF(out, className);
            writeUTF(out, fileName);
            out.writeInt(superclassID);
            out.writeInt(loaderClassID);
            out.writeInt(loaderID);
            out.writeByte(flags);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class DefineClassNumFieldsEvent extends AllEvents {
        public int classID, numFields;
        public DefineClassNumFieldsEvent() { super(41); }
        public void set(int classID, int numFields) {
            this.classID = classID;
            this.numFields = numFields;
        }
        /**
         * Two ints, 9 bytes with the code.
         */
        void read(DataInput in) throws IOException { set(in.readInt(), in.readInt()); }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(classID);
            out.writeInt(numFields);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class DefineClassFieldEvent extends AllEvents {
        public int classID, fieldIndex;
        public String fieldName;
        public DefineClassFieldEvent() { super(42); }
        public void set(int classID, int fieldIndex, String fieldName) {
            this.classID = classID;
            this.fieldIndex = fieldIndex;
            this.fieldName = fieldName;
        }
        /**
         * The string comes last. A null fieldName is written as "" and reads back that way.
         */
        void read(DataInput in) throws IOException { set(in.readInt(), in.readInt(), in.readUTF()); }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(classID);
            out.writeInt(fieldIndex);
            writeUTF(out, fieldName);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class DefineClassInterfaceEvent extends AllEvents {
        public int classID, interfaceID;
        public DefineClassInterfaceEvent() { super(43); }
        public void set(int classID, int interfaceID) {
            this.classID = classID;
            this.interfaceID = interfaceID;
        }
        /**
         * classID is read before interfaceID, in the same order they are written, 9 bytes in all.
         */
        void read(DataInput in) throws IOException { set(in.readInt(), in.readInt()); }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(classID);
            out.writeInt(interfaceID);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    /** signature is the JVM descriptor, generic the generic signature. */
    public static class DefineMethodEvent extends AllEvents {
        public int methodID, classID;
        public String methodName, signature, generic;
        public DefineMethodEvent() { super(44); }
        public void set(int methodID, int classID, String methodName, String signature,
                        String generic) {
            this.methodID = methodID;
            this.classID = classID;
            this.methodName = methodName;
            this.signature = signature;
            this.generic = generic;
        }
        /**
         * The three strings are read in the order name, signature, generic, matching writePayload.
         * Any null among them is written as "", so a missing generic signature reads back empty.
         */
        void read(DataInput in) throws IOException {
            set(in.readInt(), in.readInt(), in.readUTF(), in.readUTF(), in.readUTF());
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(methodID);
            out.writeInt(classID);
            writeUTF(out, methodName);
            writeUTF(out, signature);
            writeUTF(out, generic);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    /** A call path: the method at this level, called from level callerID (0 for none). */
    public static class DefineStackLevelEvent extends AllEvents {
        public int levelID, methodID, callerID, location;
        public DefineStackLevelEvent() { super(45); }
        public void set(int levelID, int methodID, int callerID, int location) {
            this.levelID = levelID;
            this.methodID = methodID;
            this.callerID = callerID;
            this.location = location;
        }
        /**
         * Four ints, 17 bytes with the code.
         */
        void read(DataInput in) throws IOException {
            set(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(levelID);
            out.writeInt(methodID);
            out.writeInt(callerID);
            out.writeInt(location);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class DefineStackTraceEvent extends AllEvents {
        public int traceID, threadID, topLevel;
        public DefineStackTraceEvent() { super(46); }
        public void set(int traceID, int threadID, int topLevel) {
            this.traceID = traceID;
            this.threadID = threadID;
            this.topLevel = topLevel;
        }
        /**
         * Three ints, 13 bytes with the code.
         */
        void read(DataInput in) throws IOException { set(in.readInt(), in.readInt(), in.readInt()); }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(traceID);
            out.writeInt(threadID);
            out.writeInt(topLevel);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class DefineThreadEvent extends AllEvents {
        public int threadID, classID, groupID;
        public String name;
        public DefineThreadEvent() { super(47); }
        public void set(int threadID, int classID, int groupID, String name) {
            this.threadID = threadID;
            this.classID = classID;
            this.groupID = groupID;
            this.name = name;
        }
        /**
         * The three ints come before the name, so the variable-length field is last. A null name
         * becomes "" when written.
         */
        void read(DataInput in) throws IOException {
            set(in.readInt(), in.readInt(), in.readInt(), in.readUTF());
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(threadID);
            out.writeInt(classID);
            out.writeInt(groupID);
            writeUTF(out, name);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }

    public static class DefineThreadGroupEvent extends AllEvents {
        public int groupID, classID, objectID;
        public String name;
        public DefineThreadGroupEvent() { super(48); }
        public void set(int groupID, int classID, int objectID, String name) {
            this.groupID = groupID;
            this.classID = classID;
            this.objectID = objectID;
            this.name = name;
        }
        /**
         * Same layout as DefineThreadEvent, three ints then the name, with its own code and field
         * meanings.
         */
        void read(DataInput in) throws IOException {
            set(in.readInt(), in.readInt(), in.readInt(), in.readUTF());
        }
        void writePayload(DataOutput out) throws IOException {
            out.writeInt(groupID);
            out.writeInt(classID);
            out.writeInt(objectID);
            writeUTF(out, name);
        }
        void dispatch(SpecificHandlers h) throws IOException { h.handleEvent(code, this); }
    }
}
