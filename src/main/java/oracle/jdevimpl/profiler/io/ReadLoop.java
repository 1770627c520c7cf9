/*
 * Reads events from the input on whatever thread runs it, passing them to the given handlers
 * through a fresh Events instance. Once reading stops, at a disconnect event or on an exception,
 * it notifies each listener.
 */
package oracle.jdevimpl.profiler.io;

import java.io.DataInput;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.jdeveloper.profiler.jvmti.Events;

/** Reads another thread's events until disconnect, calling the
    attached EventReaderListeners when the disconnect event is
    received or an exception is thrown. */

public class ReadLoop implements Runnable {
    DataInput in;
    Events.SpecificHandlers[] handlers;
    /**
     * A copy-on-write list lets listeners be added from another thread while run iterates over
     * them.
     */
    private CopyOnWriteArrayList<EventReaderListener> listeners =
        new CopyOnWriteArrayList<EventReaderListener>();

    public ReadLoop(DataInput in, Events.SpecificHandlers[] handlers) {
        this.in = in;
        this.handlers = handlers;
    }

    public void addEventReaderListener(EventReaderListener listener) {
        listeners.add(listener);
    }

    public void run() {
        Events events = new Events();
        for (Events.SpecificHandlers handler : handlers) {
            events.addEventHandler(handler);
        }

        try {
            events.readUntilDisconnect(in);

            for (EventReaderListener listener : listeners)
                listener.disconnectEventReceived();
        } catch (Exception e) {
            // Any exception, including one thrown by a listener's disconnect callback, is passed
            // to every listener.
            for (EventReaderListener listener : listeners)
                listener.exceptionThrown(e);
        }
    }
}
