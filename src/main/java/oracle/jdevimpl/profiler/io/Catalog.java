package oracle.jdevimpl.profiler.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.Bundle;

/**
 * The index of a random (OJPR) file: its use cases and the starts of its dashboard, dictionary
 * and configuration sections. Written as a BeginCatalogEvent (code 33) followed by an 8-byte
 * trailer giving its length.
 */
public class Catalog {
    private final ArrayList<UseCase> useCases = new ArrayList<UseCase>();
    private long dashboardStart;
    private long dictionaryStart;
    private long configurationStart;
    private boolean dirty;

    public int getNumUseCases() {
        return useCases.size();
    }

    /**
     * @param ordinal 0-based use case ordinal
     */
    public UseCase getUseCase(int ordinal) {
        return useCases.get(ordinal);
    }

    public UseCase getLastUseCase() {
        return getUseCase(getNumUseCases() - 1);
    }

    /**
     * @return the kinds of data in the session: the use cases' flags or'ed together
     */
    public int getTypes() {
        int types = 0;
        for (UseCase useCase : useCases)
            types |= useCase.flags & 0xff;
        return types;
    }

    /**
     * @return true when the catalog differs from the one in the file
     */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setStarts(long dashboardStart, long dictionaryStart, long configurationStart) {
        this.dashboardStart = dashboardStart;
        this.dictionaryStart = dictionaryStart;
        this.configurationStart = configurationStart;
    }

    public long getDashboardStart() {
        return dashboardStart;
    }

    public long getDictionaryStart() {
        return dictionaryStart;
    }

    public long getConfigurationStart() {
        return configurationStart;
    }

    /**
     * Adds an unfinished use case whose begin event is at the given series offset.
     */
    public void beginUseCase(byte flags, long millis, String name, long position) {
        useCases.add(new UseCase(this, useCases.size(), flags, millis, name, position));
    }

    /**
     * Marks the last use case finished.
     */
    public void endUseCase(long millis) {
        UseCase useCase = getLastUseCase();
        useCase.endMillis = millis;
        useCase.finished = true;
    }

    /**
     * Writes the code 33 and the catalog.
     */
    public void write(DataOutput out) throws IOException {
        Events.BeginCatalogEvent event = new Events.BeginCatalogEvent();
        int n = useCases.size();
        event.numUseCases = n;
        event.dashboardStart = dashboardStart;
        event.dictionaryStart = dictionaryStart;
        event.configurationStart = configurationStart;
        event.flags = new byte[n];
        event.position = new long[n];
        event.beginMillis = new long[n];
        event.endMillis = new long[n];
        event.finished = new boolean[n];
        event.name = new String[n];
        for (int i = 0; i < n; i++) {
            UseCase useCase = useCases.get(i);
            event.flags[i] = useCase.flags;
            event.position[i] = useCase.position;
            event.beginMillis[i] = useCase.beginMillis;
            event.endMillis[i] = useCase.endMillis;
            event.finished[i] = useCase.finished;
            event.name[i] = useCase.getName();
        }
        event.write(out);
    }

    /**
     * Reads a catalog written by write, starting at its code 33; it replaces this one's content.
     */
    public void read(DataInput in) throws IOException {
        byte code = in.readByte();
        if (code != 33)
            throw new IOException(Bundle.getString(258));
        final Events.BeginCatalogEvent[] read = new Events.BeginCatalogEvent[1];
        Events events = new Events();
        events.addEventHandler(new Events.SpecificHandlers() {
            public void handleEvent(byte eventCode, Events.BeginCatalogEvent eventData) {
                read[0] = eventData;
            }
        });
        events.handleEvent(code, in);
        Events.BeginCatalogEvent event = read[0];
        setStarts(event.dashboardStart, event.dictionaryStart, event.configurationStart);
        useCases.clear();
        for (int i = 0; i < event.numUseCases; i++) {
            beginUseCase(event.flags[i], event.beginMillis[i], event.name[i], event.position[i]);
            if (event.finished[i])
                endUseCase(event.endMillis[i]);
        }
    }

    /**
     * Writes the trailer that follows the catalog: the catalog length negated, then as is.
     */
    public static void writeLength(DataOutput out, int length) throws IOException {
        out.writeInt(-length);
        out.writeInt(length);
    }

    /**
     * Reads the trailer written by writeLength.
     *
     * @return the catalog length
     * @throws IOException when the two copies of the length disagree
     */
    public static int readLength(DataInput in) throws IOException {
        int minusLength = in.readInt();
        int length = in.readInt();
        if (-minusLength != length)
            throw new IOException(Bundle.getString(257));
        return length;
    }
}
