/*
 * Checks the event codec: writing each event class and reading it back through an Events handler,
 * the sizes that empty section events report, and where the stream readers stop, whether at the
 * stream end, at a given code or at a disconnect. Each Events made by events() records every event
 * it handles into the shared list seen, so counts accumulate across calls within one test.
 */
package oracle.jdeveloper.profiler.jvmti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventsTest {
    /**
     * Filled by every Events built in the same test, so a count after several reads includes all
     * earlier ones.
     */
    private final List<Events.AllEvents> seen = new ArrayList<Events.AllEvents>();

    /**
     * Each call makes a new Events, but all of them record into the one shared list.
     */
    private Events events() {
        Events events = new Events();
        events.addEventHandler(new Events.Handler() {
            public void handleEvent(byte code, Events.AllEvents eventData) {
                seen.add(eventData);
            }
        });
        return events;
    }

    /**
     * Writes the events back to back into one buffer, each beginning with its code byte.
     */
    private static byte[] bytes(Events.AllEvents... events) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (Events.AllEvents event : events) {
            event.write(new DataOutputStream(bytes));
        }
        return bytes.toByteArray();
    }

    private static DataInputStream in(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    /**
     * The printed dump serves as a field-by-field comparison of an event written and the one read
     * back.
     */
    private static String dump(Events.AllEvents event) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        event.dump(new PrintStream(out, true));
        return out.toString();
    }

    /** Every event class, with a distinct value in every field, reads back as written. */
    @Test
    public void roundTrip() throws Exception {
        // Counts the codes that have an event class; a null entry in TYPES is an unused code.
        int classes = 0;
        for (int code = 0; code < Events.TYPES.length; code++) {
            if (Events.TYPES[code] == null) {
                continue;
            }
            classes++;
            Events.AllEvents event = (Events.AllEvents) Events.TYPES[code].get();
            // Starts at 100 times the code and goes up by one per field, so no two fields share a
            // value; code 3 gives 301, 302 and so on.
            int value = 100 * code;
            for (Field field : event.getClass().getFields()) {
                Class<?> type = field.getType();
                value++;
                // Only public fields are set; a long gets value times 1000000007, and a String
                // carries a non-ASCII character to test the encoding.
                if (type == int.class) field.setInt(event, value);
                else if (type == long.class) field.setLong(event, value * 1000000007L);
                else if (type == byte.class) field.setByte(event, (byte) value);
                else if (type == String.class) field.set(event, "s\u00e9" + value);
            }
            // Array fields are skipped by the loop above, so they are set here, all of length 2 to
            // match numUseCases, with one empty name.
            if (event instanceof Events.BeginCatalogEvent) {
                Events.BeginCatalogEvent c = (Events.BeginCatalogEvent) event;
                c.numUseCases = 2;
                c.flags = new byte[] { 1, 2 };
                c.position = new long[] { 8, 99 };
                c.beginMillis = new long[] { 3, 4 };
                c.endMillis = new long[] { 5, 6 };
                c.finished = new boolean[] { true, false };
                c.name = new String[] { "a", "" };
            } else if (event instanceof Events.BeginConfigurationEvent) {
                ((Events.BeginConfigurationEvent) event).keys = new String[] { "k1", "k2" };
                ((Events.BeginConfigurationEvent) event).values = new String[] { "v1", "v2" };
            }
            byte[] written = bytes(event);
            // The first byte written is the event code.
            assertEquals(code, written[0]);
            // getMessageSize counts the code byte as well.
            assertEquals(written.length, event.getMessageSize());
            DataInputStream in = in(written);
            // The code is read here, yet the count handleEvent returns still equals the whole
            // message, code byte included.
            assertEquals(written.length, events().handleEvent(in.readByte(), in));
            // Nothing left over means exactly one message was consumed.
            assertEquals(0, in.available());
            Events.AllEvents read = seen.remove(0);
            assertEquals(event.getClass(), read.getClass());
            assertEquals(dump(event), dump(read));
            // Writing the event read back must give the very same bytes.
            assertArrayEquals(written, bytes(read));
        }
        // Exactly 44 codes have an event class.
        assertEquals(44, classes);
    }

    /** The sizes the empty random file relies on: 30 and 31 empty, 32 with no settings, 33 empty. */
    @Test
    public void emptySectionSizes() {
        // The code byte alone, with no payload.
        assertEquals(1, new Events.BeginDashboardEvent().getMessageSize());
        assertEquals(1, new Events.BeginDictionaryEvent().getMessageSize());
        assertEquals(5, new Events.BeginConfigurationEvent().getMessageSize());
        // The catalog with no use cases still takes 33 bytes.
        assertEquals(33, new Events.BeginCatalogEvent().getMessageSize());
    }

    @Test
    public void readFullyEndsAtEventBoundary() throws IOException {
        // The code byte alone makes up the first event.
        byte[] two = bytes(new Events.BeginDashboardEvent(), new Events.EndUseCaseEvent());
        events().readFully(in(two));
        assertEquals(2, seen.size());
        try {
            // Dropping the last byte cuts the second event off mid-message, so readFully fails
            // with EOFException.
            events().readFully(in(Arrays.copyOf(two, two.length - 1)));
            fail();
        } catch (EOFException e) {
        }
    }

    @Test
    public void readUntilEventIsInclusive() throws IOException {
        byte[] three = bytes(new Events.BeginDictionaryEvent(), new Events.BeginConfigurationEvent(),
                             new Events.BeginCatalogEvent());
        DataInputStream in = in(three);
        // Reading stops after code 32 has been handled, so the dictionary and configuration events
        // are seen and true is returned.
        assertTrue(events().readUntilEvent(in, (byte) 32));
        assertEquals(2, seen.size());
        // The 33 bytes left are the whole catalog event.
        assertEquals(33, in.available());
        // With no code 32 left, the rest is read to the end and false comes back; the catalog is
        // the third event seen.
        assertFalse(events().readUntilEvent(in, (byte) 32));
        assertEquals(3, seen.size());
    }

    @Test
    public void readUntilDisconnect() throws IOException {
        Events.DisconnectEvent disconnect = new Events.DisconnectEvent();
        DataInputStream in = in(bytes(new Events.ConnectEvent(), disconnect, new Events.AgentDiedEvent(),
                                      new Events.ForceGcCompleteEvent()));
        // Stops after the disconnect: connect and disconnect are seen.
        events().readUntilDisconnect(in);
        assertEquals(2, seen.size());
        // The agent-died event also ends the read, so only it is handled this time.
        events().readUntilDisconnect(in);
        assertEquals(3, seen.size());
        try {
            // The last event does not end the read, so the reader runs on into the end of the
            // stream.
            events().readUntilDisconnect(in);
            fail();
        } catch (EOFException e) {
        }
    }

    @Test
    public void unknownCode() throws IOException {
        // None of these codes has an event class.
        for (byte code : new byte[] { 0, 34, 'O', -1 }) {
            try {
                events().handleEvent(code, in(new byte[8]));
                fail("code " + code);
            } catch (IOException e) {
                // Eight zero bytes follow, so the failure comes from the unknown code, not from
                // the stream running out.
                assertFalse(e instanceof EOFException);
            }
        }
    }
}
