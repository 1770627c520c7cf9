package oracle.jdevimpl.profiler.io;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JOptionPane;

import oracle.ide.Ide;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFilenameFilter;
import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ProfilerGlobals;
import oracle.jdevimpl.profiler.datamodel.DataDictionary;
import oracle.jdevimpl.profiler.datamodel.time.DataModelTimeDashboard;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.util.Misc;

/**
 * Source and sink for OJPS files.
 */
public class FileSeriesEventSourceSink extends Events.Handler
{
    /**
     * The file series.
     */
    FileSeries fileSeries;
    Catalog catalog;
    boolean append;

    DataModelTimeDashboard timeDashboardDataModel;

    // dictionary when reading.
    // when both writing and reading (append), the dictionary
    // contains information about all classes, stack traces, and threads
    // ever referenced through this datamodel. That way, when the dictonary
    // is written, it contains all of the dictionary entries it needs,
    // but the set of use cases includes only the use cases written through this data model.
    DataDictionary dictionary;

    // append
    int appendFileIndex;
    DataOutput out;
    int outLength;

    long catalogStart;
    boolean isSequential;

    // the current configuration of the profiler
    ProfilerConfiguration profilerConfiguration;

    // the base configuration of the profiler
    ProfilerConfiguration baseProfilerConfiguration;
    
    // the profiler settings
    private ProfilerSettings settings;


    /**
     * File offset of first byte of input, following 4-byte magic and 4-byte version.
     */
    private final static int FIRST_INPUT_POSITION = 4 + 4;

    // read through to the end of the file series
    private static final byte END_OF_FILE_SERIES = (byte) -1;
    private static final byte NO_EVENT = (byte) -2;

    // Maximum size of an append file
    private static final int MAX_APPEND_FILE_SIZE = 1024*1024*1024;
    private static final String CONFIG_SUFFIX = "_profilerconfig.xml";
    private static final String PROFILER_NS = "com.oracle.jdeveloper.profiler";
    private static final String PROFILER_ROOT = "config";


    /**
     * This is the current position in the input file (used by read routines).
     */
    private long sectionPos;

    /**
     * Writes a complete random (OJPR) file whose dashboard, dictionary and configuration sections
     * are empty, plus a catalog pointing at them. Offsets: dashboard at 8, dictionary at 9,
     * configuration at 10 (code plus a zero-length int, 5 bytes), catalog at 15 spanning 33 bytes,
     * then the 8-byte trailer, 56 bytes in all.
     */
    public static void initializeEmptyRandomFile(DataOutput out) throws IOException
    {
        // magic and version number
        out.writeBytes("OJPR");
        // Only version 4 is read unchanged; verifyMagic sends any other version through
        // convertToCurrentVersion.
        out.writeInt(4);
        int catalogLength = 0;
        long dashboardStart = FIRST_INPUT_POSITION;
        // An empty section is just its begin code. Readers end a section when the next section's
        // code is read.
        out.writeByte(30);
        long dictionaryStart = dashboardStart + 1;
        out.writeByte(31);
        long configurationStart = dictionaryStart + 1 ;
        out.writeByte(32);
        // Zero length for the configuration document, so this section is 5 bytes and the catalog
        // starts at 15.
        out.writeInt(0);

        out.writeByte(33);
        out.writeInt(4);
        out.writeInt(0);
        out.writeLong(dashboardStart);
        out.writeLong(dictionaryStart);
        out.writeLong(configurationStart);
        // 1 code byte, two ints and three longs make 33. The trailer stores only this length, so
        // readers find the catalog at fileLength - 8 - 33.
        catalogLength = 1 + 4 + 4 + 8 + 8 + 8;
        Catalog.writeLength(out, catalogLength);
    }
    
    /**
     * Return profiler settings.
     *
     * @return profiler settings
     */
    public ProfilerSettings getProfilerSettings() {
        // Created lazily so this never returns null, even if nothing was set.
        if (settings == null) {
            settings = new ProfilerSettings();
        }
        return settings;
    }

    /**
     * Set profiler settings.
     *
     * @param settings profiler settings
     */
    public void setProfilerSettings(ProfilerSettings settings) {
        this.settings = settings;
    }
    
    /**
     * Determine if the sink is in append mode
     */
    public boolean isAppend()
    {
        return append;
    }

    /**
     * Delete temporary files
     */
    public void deleteTempFiles()
    {
        // Only an append sink adds files of its own to the series.
        if (append)
            fileSeries.deleteFiles();        
    }


    /**
     * Used when reading a sequential file. It rebuilds the dictionary and catalog from the event
     * stream and marks which time features the recording used.
     */
    private class OJPSHandler extends Events.SpecificHandlers
    {
        boolean firstWait = true;
        boolean firstElapsed = true;
        
        /**
         * Dictionary events are saved in the dictionary.
         */
         public void handleEvent(byte eventCode, Events.DefineClassEvent eventData) throws IOException
        {
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineClassFieldEvent eventData) throws IOException
        {
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineClassInterfaceEvent eventData) throws IOException
        {
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineThreadEvent eventData) throws IOException
        {
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineThreadGroupEvent eventData) throws IOException
        {
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineMethodEvent eventData) throws IOException
        {
            // method names are saved in dictionary
            dictionary.handleEvent(eventCode, eventData);
        }

        /**
         * Save dictionary information
         */
        public void handleEvent(byte eventCode, Events.DefineStackTraceEvent eventData) throws IOException
        {
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        /**
         * Save dictionary information
         */
        public void handleEvent(byte eventCode, Events.DefineStackLevelEvent eventData) throws IOException
        {
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineClassNumFieldsEvent eventData) throws IOException
        {
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.BeginUseCaseEvent eventData) throws IOException
        {
            // sectionPos still holds the offset of this event's code byte, because readSection
            // adds the event size only after the handlers return.
            beginUseCaseInCatalog(catalog, eventData, sectionPos);
        }

        public void handleEvent(byte eventCode, Events.EndUseCaseEvent eventData) throws IOException
        {
            endUseCaseInCatalog(catalog, eventData);
        }

        public void handleEvent(byte eventCode, Events.TimeItemWaitTimeEvent eventData) throws IOException
        {
            // record that this feature was used
            if (firstWait) {
                firstWait = false;
                profilerConfiguration.setTimeCollectBlockedWait(true);
            }
        }

        public void handleEvent(byte eventCode, Events.TimeItemElapsedTimeEvent eventData) throws IOException
        {
            // record that this feature was used
            if (firstElapsed) {
                firstElapsed = false;
                profilerConfiguration.setTimeCollectElapsed(true);
            }
        }
    }


    /**
     * Make a copy of the file, start -> eof, with a new catalog.
     */
    private class OJPSCopier extends Events.SpecificHandlers
    {
        private FileSeries outSeries;
        private DataOutputStream out;
        private Catalog catalog;
        private long outLength;
        private int outIndex;
        private long totalLength;


        /**
         * totalLength is the series offset where copying begins. outLength starts equal to it
         * because the header occupies the start of the first output file.
         */
        public OJPSCopier( FileSeries outSeries, DataOutputStream out, int outIndex, long totalLength, Catalog catalog )
        {
            this.outSeries = outSeries;
            this.out = out;
            this.catalog = catalog;
            this.outIndex = outIndex;
            this.totalLength = totalLength;
            this.outLength = totalLength;
        }

        public DataOutputStream getOutput()
        {
            return out;
        }

        public int getIndex()
        {
            return outIndex;
        }

        public long getLength()
        {
            return totalLength;
        }

        /**
         * Write an event, moving to the next file when the current one would grow too large.
         */
        private void copyEvent(byte eventCode, Events.AllEvents eventData) throws IOException
        {
            final int eventLength = eventData.getMessageSize();
            // The check runs before writing, so an event is never split across files. An event
            // larger than the limit still goes whole into a fresh file. The limit is
            // 1024*1024*1024 = 1,073,741,824 bytes.
            if (outLength + eventLength > MAX_APPEND_FILE_SIZE)
            {
                outLength = 0;
                out.close();
                // Reuse the following file if the series already has one, otherwise grow the
                // series.
                if (++outIndex == outSeries.getNumFiles())
                    outSeries.addFile();
                out = outSeries.getOutput(outIndex);
            }
            // totalLength keeps counting across files and so gives series offsets; outLength
            // restarts for each file.
            totalLength += eventLength;
            outLength += eventLength;
            eventData.write(out);
        }

        /**
         * Facility is over, nothing to write
         */
        public void handleEvent(byte eventCode, Events.ConnectEvent eventData) throws IOException
        {
            
        }

        /**
         * Facility is over, nothing to write
         */
        public void handleEvent(byte eventCode, Events.DisconnectEvent eventData) throws IOException
        {
            
        }
        
        /**
         * Writing out dictionary is special, do nothing here
         */
         public void handleEvent(byte eventCode, Events.DefineClassEvent eventData) throws IOException
        {
            // do nothing, dictionary is regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.DefineClassFieldEvent eventData) throws IOException
        {
            // do nothing, dictionary is regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.DefineClassInterfaceEvent eventData) throws IOException
        {
            // do nothing, dictionary is regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.DefineThreadEvent eventData) throws IOException
        {
            // do nothing, dictionary is regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.DefineThreadGroupEvent eventData) throws IOException
        {
            // do nothing, dictionary is regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.DefineMethodEvent eventData) throws IOException
        {
            // do nothing, dictionary is regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.DefineStackTraceEvent eventData) throws IOException
        {
            // do nothing, dictionary is regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.DefineStackLevelEvent eventData) throws IOException
        {
            // do nothing, dictionary is regenerated at the end
        }

        /**
         * Begin of report, just copy through
         */
        public void handleEvent(byte eventCode, Events.BeginTimeReportEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        /**
         * End of report, just copy
         */
        public void handleEvent(byte eventCode, Events.EndTimeReportEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        /**
         * Items for a report, just copy through
         */
        public void handleEvent(byte eventCode, Events.TimeItemStartEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }


        public void handleEvent(byte eventCode, Events.TimeItemTimeEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);

        }


        public void handleEvent(byte eventCode, Events.TimeItemCountEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.TimeItemWaitTimeEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.TimeItemWaitDetailEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData); 
        }

        public void handleEvent(byte eventCode, Events.TimeItemElapsedTimeEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.TimeItemIoTimeEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        public void handleEvent( byte eventCode, Events.ReportFilterEvent eventData)
            throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.AgentDiedEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.ObjectReferenceEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData); 
        }

        public void handleEvent(byte eventCode, Events.DefineUnknownObject eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.BeginReferenceSnapshotEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData); 
        }

        public void handleEvent(byte eventCode, Events.EndReferenceSnapshotEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        /**
         * Update catalog
         */
        public void handleEvent(byte eventCode, Events.BeginUseCaseEvent eventData) throws IOException
        {
            // Called before copyEvent, so totalLength is the offset of this begin event's code.
            beginUseCaseInCatalog(catalog, eventData, totalLength);
            copyEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.EndUseCaseEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
            endUseCaseInCatalog(catalog, eventData);
        }

        public void handleEvent(byte eventCode, Events.ThreadStateEvent eventData) throws IOException
        {
            // do nothing
        }

        public void handleEvent(byte eventCode, Events.CpuStateEvent eventData) throws IOException
        {
            // do nothing, dynamic dashboard regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.DashboardBeginUseCase eventData) throws IOException
        {
            // do nothing, dynamic dashboard regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.DashboardEndUseCase eventData) throws IOException
        {
            // do nothing, dynamic dashboard regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.DashboardSeparator eventData) throws IOException
        {
            // do nothing, dynamic dashboard regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.BeginDashboardEvent eventData) throws IOException
        {
            // do nothing, dashboard regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.BeginDictionaryEvent eventData) throws IOException
        {
            // do nothing, dictionary is regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.BeginConfigurationEvent eventData) throws IOException
        {
            // do nothing, configuration regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.BeginCatalogEvent eventData) throws IOException
        {
            // do nothing, catalog is regenerated at the end
        }

        public void handleEvent(byte eventCode, Events.ReportErrorEvent eventData) throws IOException
        {
            // do nothing
        }

        public void handleEvent(byte eventCode, Events.BeginMemoryReportEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.EndMemoryReportEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.MemoryAllocationEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.MemoryFreedEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.MemoryInitialEvent eventData) throws IOException
        {
            copyEvent(eventCode, eventData);
        }

        public void handleEvent( byte eventCode, Events.DefineClassNumFieldsEvent eventData )
            throws IOException
        {
            // do nothing
        }
    }



    /**
     * The catalog and dictionary must exist before reading, since initializeFromFile fills them.
     */
    protected void init(boolean append) throws IOException
    {
        catalog = new Catalog();
        dictionary = new DataDictionary();
        this.append = append;
        initializeFromFile();
    }


    /**
     * Subclasses using this constructor must call init before the object is used.
     */
    protected FileSeriesEventSourceSink()
    {
    }


    public FileSeriesEventSourceSink( URL url,
                                      boolean append,
                                      ProfilerConfiguration profilerConfiguration ) throws IOException
    {
        init(url, append, profilerConfiguration);
    }


    protected void init(URL url, boolean append, ProfilerConfiguration profilerConfiguration) throws IOException
    {
        // profilerConfiguration is set before init because reading a random file loads its
        // configuration section into it.
        fileSeries = new FileSeries(url);
        this.profilerConfiguration = profilerConfiguration;
        init(append);
    }


    public ProfilerConfiguration getProfilerConfiguration()
    {
        return profilerConfiguration;
    }

    /**
     * Injects the dictionary information from the OJPS file at url into this data model.
     * The dictionary events are appended to the file series and recorded in the dictionary.
     */
    public void injectDictionary(URL url) throws IOException
    {
        DataInputStream in = new DataInputStream(new BufferedInputStream(URLFileSystem.openInputStream(url)));
        try
        {
            // Only sequential files are accepted for injection. verifyMagic also closes file 0 of
            // this series, whichever stream it reads.
            byte[] magic = verifyMagic(in);
            if (magic[3] != 'S')
                throw new IOException("Not an OJPS file");
            appendToFileSeries(in);
        }
        finally
        {
            in.close();
        }
    }

    private void appendToFileSeries(DataInput in) throws IOException
    {
        // The injected events go into a new file at the end of the series. That file is closed
        // even if reading fails.
        int fileOrdinal = fileSeries.addFile();
        DataOutputStream out = fileSeries.getOutput(fileOrdinal);
        AppendEventHandler handler = new AppendEventHandler(out);
        Events events = new Events();
        events.addEventHandler(handler);
        try
        {
            // read events, write to file series
            events.readFully(in);
        }
        finally
        {
            fileSeries.close(fileOrdinal);
        }
    }

    /**
     * Copies dictionary events into the series and records them in the dictionary. Only the
     * dictionary event types are overridden here.
     */
    private class AppendEventHandler extends Events.SpecificHandlers
    {
        // handles dictionary entries
        DataOutputStream out;

        public AppendEventHandler(DataOutputStream out)
        {
            this.out = out;
        }

        /*
         * Only handle dictionary events.
         */

        public void handleEvent(byte eventCode, Events.DefineClassEvent eventData) throws IOException
        {
            // write
            eventData.write(out);
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineClassFieldEvent eventData) throws IOException
        {
            // write
            eventData.write(out);
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineClassInterfaceEvent eventData) throws IOException
        {
            // write
            eventData.write(out);
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineClassNumFieldsEvent eventData) throws IOException
        {
            // write
            eventData.write(out);
            // save
            dictionary.handleEvent(eventCode, eventData);
         }

        public void handleEvent(byte eventCode, Events.DefineMethodEvent eventData) throws IOException
        {
            // write
            eventData.write(out);
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineStackLevelEvent eventData) throws IOException
        {
            // write
            eventData.write(out);
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineStackTraceEvent eventData) throws IOException
        {
            // write
            eventData.write(out);
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineThreadEvent eventData) throws IOException
        {
            // write
            eventData.write(out);
            // save
            dictionary.handleEvent(eventCode, eventData);
        }

        public void handleEvent(byte eventCode, Events.DefineThreadGroupEvent eventData) throws IOException
        {
            // write
            eventData.write(out);
            // save
            dictionary.handleEvent(eventCode, eventData);
        }
    }


    /**
     * Write dashboard, dictionary, configuration and catalog.
     */
    public void close() throws IOException
    {
        // Only an append sink writes sections; a read-only sink has nothing to close.
        if (append)
        {
            // Restored at the end so that later appends continue from the last event file rather
            // than from the section files written here.
            int saveAppendFileIndex = appendFileIndex;

            // first, close any open files
            fileSeries.close(appendFileIndex);
            // Each section gets its own new file, so that file's series offset is exactly the
            // section start.
            advanceAppendFile(); // allocates a new empty file
            long dashboardStart = fileSeries.getFileOffset(appendFileIndex);
            out.writeByte(30);

            // write the data model
            timeDashboardDataModel.write(out);
            fileSeries.close(appendFileIndex);
            advanceAppendFile(); // allocates a new empty file
            long dictionaryStart = fileSeries.getFileOffset(appendFileIndex);
            out.writeByte(31);
            dictionary.write(out);
            fileSeries.close(appendFileIndex);
            advanceAppendFile(); // allocates a new empty file
            long configurationStart = fileSeries.getFileOffset(appendFileIndex);
            out.writeByte(32);
            profilerConfiguration.write(out);
            fileSeries.close(appendFileIndex);
            advanceAppendFile(); // allocates a new empty file

            // Catalog
            catalogStart = fileSeries.getFileOffset(appendFileIndex);
            catalog.setStarts(dashboardStart,
                              dictionaryStart,
                              configurationStart );
            catalog.write(out);
            // Flush before getLength so the catalog bytes are counted.
            fileSeries.flush(appendFileIndex);


            // Catalog length, relative to catalogStart
            int catalogLength = (int) (fileSeries.getLength() - catalogStart);
            Catalog.writeLength(out, catalogLength);

            fileSeries.close(appendFileIndex);
            appendFileIndex = saveAppendFileIndex;
        }
    }


    /**
     * Reopen a closed file.
     */
    private void reopen() throws IOException
    {
        if (append)
        {
            advanceAppendFile();
        }
    }


    /**
     * Save to the original file series (should be a random file).
     */
    public void save() throws IOException
    {
        // Saving is refused while a use case, report or snapshot is still open.
        if (!canSaveDialog())
            return;
        close();
        // Only a changed catalog needs rewriting; the event data is unchanged.
        if (catalog.isDirty())
        {
            // The target is the series' own first file, so the copy must go through a temporary
            // file.
            URL to = fileSeries.getURL(0);
            copyIndirectWithNewCatalog(to);
            copySnapshots(to, true);
            catalog.setDirty(false);
        }
        // Gives the sink a fresh file to keep appending to after close() wrote the sections.
        reopen();
    }

    // messages for begin events that are still open: use case, report, reference snapshot, memory report
    private static HashMap<Byte,String> beginToEnd = new HashMap<Byte,String>();
    /**
     * Keys are the begin codes tracked in lastBegin. Values name the open section in the
     * can't-save dialog.
     */
    static
    {
        beginToEnd.put((byte) 23, Bundle.getString(608));
        beginToEnd.put((byte) 10, Bundle.getString(609));
        beginToEnd.put((byte) 21, Bundle.getString(610));
        beginToEnd.put((byte) 35, Bundle.getString(611));
    }

    public boolean canSave()
    {
        // beginLevel counts begin events in this append session that have no matching end yet.
        return beginLevel == 0;
    }
    
    public boolean canSaveDialog()
    {
        try
        {
            // This closes an open time or memory report and an open use case. An open reference
            // snapshot stays open and still blocks saving.
            ensureUseCaseEnded();
        }
        catch (IOException e)
        {
            // just try it and hope for the best
        }
        if (beginLevel > 0)
        {
            // The message names the innermost open section.
            JOptionPane.showMessageDialog
            (
                Ide.getMainWindow(), 
                Bundle.format(606, beginToEnd.get(lastBegin[beginLevel-1])),
                Bundle.getString(607),
                JOptionPane.INFORMATION_MESSAGE
            );
            return false;
        }
        return true;
    }

    /**
     * Save to a different file
     */
    public void saveAs( URL to ) throws IOException
    {
        if (!canSaveDialog())
            return;
        close();
        // Writing a series onto its own first file needs a temporary copy. Snapshots already next
        // to it need not be copied again.
        boolean toSameAsFrom = fileSeries.getURL(0).equals(to);
        if (isSequential)
        {
            // Sequential input is always rewritten as a random file with a new dictionary and
            // catalog.
            if (toSameAsFrom)
            {
                String tmpName = "Session" + ProfilerGlobals.sessionID.get() + "Profile";
                URL tmp = URLFileSystem.createTempFile(tmpName, null, null);
                copyAsRandomFile(tmp);
                new FileSeries(tmp).saveAs(to);
            }
            else
            {
                copyAsRandomFile(to);
            }
        }
        else if (append)
        {
            // direct copy
            fileSeries.saveAs(to);
        }
        else
        {
            // save with a new catalog
            if (toSameAsFrom)
            {
                copyIndirectWithNewCatalog(to);
                // The copy may now span fewer files, so the series is collected again.
                fileSeries = new FileSeries(to);
            }
            else
            {
                copyDirectWithNewCatalog(to);
            }
        }
        copySnapshots(to, toSameAsFrom);

        catalog.setDirty(false);
        // Gives the sink a fresh file to keep appending to after close() wrote the sections.
        reopen();
    }


    /**
     * Copy data through a temporary file, and then save with a new catalog.
     */
    private void copyIndirectWithNewCatalog(URL to) throws IOException
    {
        // The temporary copy lets copyAndSaveCatalog read from one place while writing over the
        // original.
        String tmpName = "Session" + ProfilerGlobals.sessionID.get() + "Profile";
        URL tmp = URLFileSystem.createTempFile(tmpName, null, null);
        fileSeries.saveAs(tmp);
        FileSeries toSeries = new FileSeries(tmp);
        toSeries.copyAndSaveCatalog(to, catalogStart, catalog);
    }


    /**
     * Copy data. Save with a new catalog.
     */
    private void copyDirectWithNewCatalog(URL to) throws IOException
    {
        fileSeries.copyAndSaveCatalog(to, catalogStart, catalog);
    }


    /**
     * Copy the input events to a random file with a new dictionary and catalog.
     */
    private void copyAsRandomFile( URL to ) throws IOException
    {
        // Copy from series to random-file
        FileSeries.ensureFileExists(to);
        FileSeries toSeries = new FileSeries(to);
        // The first 8 bytes hold the magic and version written below.
        long outLength = FIRST_INPUT_POSITION;
        int outIndex = 0;
        DataOutputStream out = toSeries.getOutput(outIndex);

        // version header
        byte[] magic = { 'O', 'J', 'P', 'R' };
        out.write(magic, 0, magic.length);
        out.writeInt(4);

        // copy input file sections
        Catalog toCatalog = new Catalog();
        OJPSCopier copier = new OJPSCopier(toSeries, out, outIndex, outLength, toCatalog);

        Events events = new Events();
        events.addEventHandler(copier);
        // Copies every event from offset 8 to the end of the series. The copier skips the
        // dictionary, dashboard and section events, which are rewritten below.
        readSection(0, FIRST_INPUT_POSITION, events, END_OF_FILE_SERIES);
        for (int i = 0; i < toCatalog.getNumUseCases(); i++)
            toCatalog.getUseCase(i).setName(catalog.getUseCase(i).getName());

        // The copier may have moved on to later files, so take over its stream, index and running
        // length.
        out = copier.getOutput();
        outIndex = copier.getIndex();
        outLength = copier.getLength();

        // update catalog, write at the end.
        // give the dynamic dashboard a position, but it has no length or value.
        long dashboardStart = outLength;
        // The dashboard section is only its begin code, so readers find it empty.
        out.writeByte(30);
        outLength +=1;

        // write dictionary.
        long dictionaryStart = outLength;
        out.writeByte(31);
        // The difference in size() measures the dictionary bytes on this stream even after the
        // copier has changed files. The extra 1 added below counts the code byte 31.
        int beforeDictionary = out.size();
        dictionary.write(out);
        outLength += 1 + out.size() - beforeDictionary;

        // write a begin-configuration event with an empty xml document
        long configurationStart = outLength;
        out.writeByte(32);
        
        // xml doc is empty, just write length of "0"
        out.writeInt(0);
        // The code byte plus the 4-byte zero length.
        outLength+=5;       
                        
        // update catalog
        int beforeCatalog = out.size();
        toCatalog.setStarts(dashboardStart,
                            dictionaryStart,
                            configurationStart );
        toCatalog.write(out); // write catalog
        // Measured the same way. The trailer lets readers find the catalog from the end of the
        // last file.
        int catalogLength = out.size() - beforeCatalog;
        Catalog.writeLength(out, catalogLength); // catalog trailer, catalog size.

        // Flush end of file.
        out.close();
    }
    
    /**
     * Get the URL for a snapshot.
     * The URL has the same stem as the name of the output file.
     *
     * @param to the save-as URL
     * @param useCaseOrdinal the use case ordinal for the snapshot
     * @param extension the extension for the snapshot file
     * @return the URL
     * @throws MalformedURLException
     */
    private URL getSnapshotURL(URL to, int useCaseOrdinal, String extension) throws MalformedURLException
    {
        String name = getSnapshotName(to, useCaseOrdinal, extension);
        URL parent = URLFileSystem.getParent(to);
        return new URL(parent, name);
    }
    
    private String getSnapshotName(URL to, int useCaseOrdinal, String extension)
    {
        // Use case ordinals are 1-based in file names: ordinal 2 gives "<name>_3.opd".
        // locateSnapshotFiles maps them back.
        return Misc.getNameThatWorks(to) + '_' + (useCaseOrdinal+1) + extension;
    }

    /**
     * Copy snapshot files next to the saved file through file system calls.
     */
    private void copySnapshots(URL to, boolean toSameAsFrom) throws IOException
    {
        // An .opd file is copied when saving to another file or when it is temporary. An .opi file
        // is copied only when saving to another file.
        int n = catalog.getNumUseCases();
        for (int i = 0; i < n; i++)
        {
            UseCase useCase = catalog.getUseCase(i);
            String snapPath = useCase.getSnapshotFilePath();
            String inputPath = useCase.getSnapshotInputPath();
            URL snapTo = null;
            File snapFrom = null;
            if (snapPath != null)
            {
                if (!toSameAsFrom || useCase.isSnapshotFileTemporary())
                {
                    snapTo = getSnapshotURL(to, i, ".opd");
                    snapFrom = new File(snapPath);    
                }
            }
            else if (inputPath != null && !toSameAsFrom)
            {
                snapTo = getSnapshotURL(to, i, ".opi");
                snapFrom = new File(inputPath);
            }

            if (snapTo != null)
            {  
                BufferedInputStream in =
                    new BufferedInputStream(new FileInputStream(snapFrom));
                try
                {
                    URLFileSystem.copy(in, snapTo);
                }
                finally
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException ignore)
                    {
                    }
                }
            }
        }
    }

 /**
 * Get the dictionary
 */
    public DataDictionary getDictionary()
    {
        return dictionary;
    }


    public DataModelTimeDashboard getTimeDashboardDataModel()
    {
        return timeDashboardDataModel;
    }


    /**
     * Get the catalog
     */
    public Catalog getCatalog()
    {
        return catalog;
    }


//-----------------------------------------------------
// Read events
//----------------------------------------------------

    private byte[] verifyMagic(DataInput in) throws IOException
    {
        byte[] magic = new byte[4];
        magic[0] = in.readByte(); magic[1] = in.readByte();
        magic[2] = in.readByte(); magic[3] = in.readByte();
        int version = in.readInt();
        // Closes file 0 of the series whichever stream was read, so the next getInput(0) starts
        // again at the beginning.
        fileSeries.close(0);

        // check header
        if (magic[0] != 'O' || magic[1] != 'J' || magic[2] != 'P' ||
            !(magic[3] == 'S' || magic[3] == 'R'))
        {
            // The magic must be OJPS (sequential) or OJPR (random).
            throw new IOException(Bundle.getString(255));
        }
        if (version != 4)
        {
            convertToCurrentVersion(version);
        }
        return magic;
    }


    /**
     * Initialize from an Input File.
     * <pre>
     * retrieve the dashboard and the method dashboard data model.
     * Detect the format OJPS or OJPR.
     * </pre>
     *
     */
    protected void initializeFromFile() throws IOException
    {
        DataInput in = fileSeries.getInput(0);
        byte[] magic = verifyMagic(in);
        // The fourth magic byte chooses how the file is read: 'S' by replaying all events, 'R'
        // through its catalog.
        isSequential = magic[3] == 'S';
        if (isSequential)
        {
            initializeFromSequentialFile();
        }
        else
        {
            initializeFromRandomFile();
        }
        // Runs after the catalog is filled, because snapshot files are matched to use case
        // ordinals.
        locateSnapshotFiles();
    }

    /**
     * Locate and validate snapshot files.
     *
     * @throws IOException unable to list files
     */
    protected void locateSnapshotFiles() throws IOException
    {
        final URL stemURL = fileSeries.getStemURL();
        // Snapshot files sit next to the series as stem_N.opi or stem_N.opd.
        final String extendedStem = URLFileSystem.getFileName(stemURL) + '_';
        URL seriesParent = URLFileSystem.getParent(stemURL);
        URL[] children = URLFileSystem.list(seriesParent,
                                            new URLFilenameFilter()
        {
            public boolean accept(URL dir, String name)
            {
                return name.startsWith(extendedStem) &&
                        (name.endsWith(".opi") || name.endsWith(".opd"));
            }
        });
        if (children == null) 
        {
            return; // nothing listed
        }
        for (URL child : children)
        {
            if (!URLFileSystem.isDirectory(child))
            {
                String childName = URLFileSystem.getFileName(child);
                int dot = childName.lastIndexOf('.');
                // For "run_3.opd" with stem "run", the text between "run_" and the last dot is
                // "3", which is use case 2.
                String ordinalString = childName.substring(extendedStem.length(), dot);
                int ordinal = -1;
                try
                {
                    ordinal = Integer.parseInt(ordinalString) - 1;
                }
                catch (NumberFormatException ignore) {}
                // Names that are not numbers, or that name no existing use case, are ignored.
                if (ordinal >= 0 && ordinal < catalog.getNumUseCases())
                {
                    UseCase useCase = catalog.getUseCase(ordinal);                
                    String childPath = child.toExternalForm();
                    // Only file: URLs are turned into the plain paths the use case stores.
                    if (childPath.startsWith("file:"))
                    {
                        childPath = fileURLToFilePath(childPath);
                        if (childName.endsWith(".opi"))
                        {
                             useCase.setSnapshotInputPath(childPath);
                        }
                        else if (childName.endsWith(".opd"))
                        {
                            useCase.setSnapshotFilePath(childPath);
                        }
                    }
                }
            }
        }
    }
    
    private String fileURLToFilePath(String urlPath)
    {
        StringBuilder sb = new StringBuilder();
        boolean start = true;
        for (int i = "file:".length(), n = urlPath.length(); i < n; i++)
        {
            char c = urlPath.charAt(i);
            if (c == '/')
            {
                if (!start)
                    sb.append(File.separatorChar);
            }
            else
            {
                if (start && File.separatorChar == '/')
                {
                    sb.append('/');
                }
                start = false;
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Convert the file format, given its version number.
     * Throws IOException if unable to convert.
     *
     * @param version the version number
     * @throws IOException if unable to convert
     */
    private void convertToCurrentVersion(int version) throws IOException
    {
        switch (version)
        {
        // Versions 0 through 4 read the same way.
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            break; // no change in all these versions
        default:
            // Any other version is reported to the user and refused.
            JOptionPane.showMessageDialog
            (
                Ide.getMainWindow(),
                Bundle.format(474, Integer.valueOf(version)),
                Bundle.getString(475),
                JOptionPane.ERROR_MESSAGE
            );
            throw new IOException(Bundle.format(474, Integer.valueOf(version)));
        }
    }
    
    private void initializeFromRandomFile() throws IOException
    {
        // Read the catalog, seek to position of catalog data.
        // First, go to the catalog trailer at the end, read the catalog length, go back to start catalog
        int lastIndex = fileSeries.getNumFiles() - 1;
        // The trailer is the last 8 bytes of the last file; a shorter file cannot hold it.
        long length = fileSeries.getLength(lastIndex);
        if (length < 8)
        {
            throw new IOException(Bundle.getString(256));
        }
        DataInputStream last = fileSeries.getInput(lastIndex);

        last.skipBytes((int)length - 8); // length of catalog trailer (8)
        int catalogLength = Catalog.readLength(last);

        // The stream can only skip forward, so it is reopened to reach the catalog.
        fileSeries.close(lastIndex);
        last = fileSeries.getInput(lastIndex);

        // The catalog is expected wholly within the last file. For example, a 56-byte file with a
        // 33-byte catalog gives 56 - 8 - 33 = 15.
        catalogStart = length - 8 - catalogLength;
        last.skipBytes((int)catalogStart);
        // Kept as a series offset, like the one close() records.
        catalogStart += fileSeries.getFileOffset(lastIndex);
        
        catalog.read(last);
        // A freshly read catalog matches the file.
        catalog.setDirty(false);

        long dashboardStart = catalog.getDashboardStart();
        long dictionaryStart = catalog.getDictionaryStart();
        long configurationStart = catalog.getConfigurationStart();
        fileSeries.close(lastIndex);

        // The sections are read before initializeForAppend truncates them away; swapping these
        // steps would lose them. The dashboard model, read first, holds the dictionary object,
        // which initializeDictionary fills next.
        initializeDashboard(dashboardStart);
        initializeDictionary(dictionaryStart);
        initializeConfiguration(configurationStart);

        if (append)
        {
            initializeForAppend(dashboardStart);
        }
        else
        {
            initializeForInput();
        }
    }


    /**
     * Prepare for appending to a random file.
     * Parameters describe the location where to set the append file to.
     */
    private void initializeForAppend(long dashboardStart) throws IOException
    {
        // Truncate to remove dashboard, dictionary and catalog (and whatever other
        // stray material is present).
        appendFileIndex = fileSeries.getFileContainingOffset(dashboardStart);
        // Truncate at the dashboard offset, measured from the start of the file that contains it.
        long fileStart = fileSeries.getFileOffset(appendFileIndex);
        fileSeries.setLength(appendFileIndex, dashboardStart - fileStart);

        // Remove the files following the truncated one.
        if (appendFileIndex < fileSeries.getNumFiles() - 1)
        {
            fileSeries.removeLastFiles(appendFileIndex+1);
        }

        // Always append to a new empty file.
        appendFileIndex = fileSeries.addFile();

        out = fileSeries.getOutput(appendFileIndex);
        initializeForInput();
    }


    /**
     * Prepare for reading.
     */
    private void initializeForInput() throws IOException
    {
    }

    /**
     * Read a sequential file; appending to it is not supported.
     */
    private void initializeFromSequentialFile() throws IOException
    {
        // Only random files can be opened for append.
        if (append)
        {
            throw new IOException(Bundle.getString(476));
        }
        OJPSHandler handler = new OJPSHandler();
        Events events = new Events();
        events.addEventHandler(handler);
        // Replays the whole series from after the header. The handler fills the dictionary and
        // catalog.
        readSection(0, FIRST_INPUT_POSITION, events, END_OF_FILE_SERIES);
    }


    private void initializeDashboard(long dashboardStart) throws IOException
    {
        // create the dashboard data model
        if (dashboardStart > 0)
        {
            // A zero start means there is no section. An offset outside the series is skipped,
            // which leaves the dashboard model null.
            int fileIndex = fileSeries.getFileContainingOffset(dashboardStart);
            if (fileIndex >= 0)
            {
                timeDashboardDataModel = new DataModelTimeDashboard(dictionary);
                Events events = new Events();
                events.addEventHandler(timeDashboardDataModel);
                // The dashboard ends where the dictionary's begin code 31 is read.
                readSection(fileIndex, dashboardStart, events, (byte) 31);
            }
        }
    }

    private void initializeDictionary(long dictionaryStart) throws IOException
    {
        // restore dictionary
        if (dictionaryStart > 0)
        {
            int fileIndex = fileSeries.getFileContainingOffset(dictionaryStart);
            if (fileIndex >= 0)
            {
                Events events = new Events();
                events.addEventHandler(dictionary);
                // The dictionary ends at the configuration's begin code 32.
                readSection(fileIndex, dictionaryStart, events, (byte) 32);
            }
        }
    }

    private void initializeConfiguration(long configurationStart) throws IOException
    {
        // restore configuration
        if (configurationStart > 0)
        {
            int fileIndex = fileSeries.getFileContainingOffset(configurationStart);
            if (fileIndex >= 0)
            {
                // Read directly rather than through Events: after the code byte is checked, the
                // configuration reads its own document.
                DataInputStream in = fileSeries.getInput(fileIndex);
                try
                {
                    long fileStart = fileSeries.getFileOffset(fileIndex);
                    long filePos = configurationStart - fileStart;
                    in.skipBytes((int) filePos);
                    byte code = in.readByte();
                    if (code != 32)
                    {
                        throw new IOException("Invalid configuration section");
                    }

                    profilerConfiguration.read(in);
                }
                finally
                {
                    fileSeries.close(fileIndex);
                }
            }
        }
    }


    /**
     *  Read a file series, continuing with the following files, until throughEvent is read.<P>
     *
     *  Update sectionPos to point after the next data.<P>
     *
     * @param throughEvent stop (but don't fail) when reading this event, or END_OF_FILE_SERIES
     */
    private void readSection(int fileIndex, long start, Events events, byte throughEvent) throws IOException
    {
        // Reads from series offset start in file fileIndex and follows into later files until
        // throughEvent is handled. That closing event is itself passed to the handlers. Running
        // off the last file is accepted only for END_OF_FILE_SERIES; otherwise it throws.
        boolean found = false;
        while (!found)
        {
            long fileStart = fileSeries.getFileOffset(fileIndex);
            // sectionPos restarts at start for each file; below, start moves to the next file's
            // offset.
            sectionPos = start;
            long end = fileStart + fileSeries.getLength(fileIndex);
            long filePos = sectionPos - fileStart;

            DataInputStream in = fileSeries.getInput(fileIndex);
            // Offsets within a file must fit an int; append files are kept near 1 GiB.
            in.skipBytes((int) filePos);
            try
            {
                // NO_EVENT differs from every throughEvent passed here, so the loop runs at least
                // once.
                byte event = NO_EVENT;
                while (event != throughEvent && sectionPos < end)
                {
                    event = in.readByte();
                    // sectionPos advances only after the handlers run, so during handling it is
                    // the offset of the current event's code.
                    sectionPos += events.handleEvent(event, in);
                }
                found = event == throughEvent;
            }
            catch (Throwable t)
            {
                if (t instanceof IOException)
                    throw (IOException)t;
                else if (t instanceof RuntimeException)
                    throw (RuntimeException)t;
                t.printStackTrace();
            }
            finally
            {
                // Closed on each pass so the next getInput on this file starts from its beginning.
                fileSeries.close(fileIndex);
            }
            if (found)
            {
                break;
            }
            // Go to next file, if it exists
            fileIndex++;
            boolean endOfFile = (fileIndex >= fileSeries.getNumFiles());
            if (!endOfFile || throughEvent != END_OF_FILE_SERIES) // hit end of a file, and didn't test for it
            {
                if (endOfFile)
                {
                    throw new IOException(Bundle.getString(259));
                }
                start = fileSeries.getFileOffset(fileIndex); // continue at next file
            }
            else
            {
                break; // test for end of file, no problem, done.
            }
        }
    }


//-----------------------------------------------------
// Write events, maintain catalog and dictionary
//----------------------------------------------------

    /**
     * Read a use case section from a file into the handler.
     * Read stops at the end of the use case.
     */
    public void readUseCase( UseCase useCase, Events.SpecificHandlers handler )
        throws IOException
    {
        Events events = new Events();
        events.addEventHandler(handler);
        int fileIndex = fileSeries.getFileContainingOffset(useCase.position);
        // A use case runs from its recorded position through its end code 24.
        readSection(fileIndex, useCase.position, events, (byte) 24);
    }

    /**
     * Two levels: a use case, and a report or snapshot inside it. Deeper nesting would overflow
     * this array.
     */
    private byte[] lastBegin = new byte[2];
    private int beginLevel = 0;
       
    private void writeEvent( Events.AllEvents eventData ) throws IOException
    {
        // outLength tracks the bytes in the current append file, for rollover and catalog
        // positions.
        eventData.write( out );
        outLength += eventData.getMessageSize();
    }


    /**
     * Write an end-event to seal the current level, if needed
     */
    private void ensureUseCaseEnded() throws IOException
    {
        if (beginLevel > 0)
        {
            // An open report is closed first, then the use case around it. An open reference
            // snapshot is left as is.
            if (lastBegin[beginLevel-1] ==  10)
            {
                writeEvent(new Events.EndTimeReportEvent());
                beginLevel--;
            }
            else if (lastBegin[beginLevel-1] ==  35)
            {
                writeEvent(new Events.EndMemoryReportEvent());
                beginLevel--;
            }
            if (beginLevel > 0 && lastBegin[beginLevel-1] ==  23)
            {
                Events.EndUseCaseEvent event = new Events.EndUseCaseEvent();
                event.millis = System.currentTimeMillis();
                writeEvent(event);
                // As in handleEvent, every finished use case is followed by a new file.
                advanceAppendFile();
                beginLevel--;
            }
        }
    }
    

    /**
     * Event has been read. Write it, keep track of open
     * begin events and of the use cases in the catalog.
     */
    public void handleEvent(byte eventCode, Events.AllEvents eventData) throws IOException
    {
        // Only an append sink records events; when reading, events are ignored here.
        if (append)
        {
            // Checked before writing, so a file can exceed the limit by one event, but no event is
            // split.
            if (outLength >= MAX_APPEND_FILE_SIZE)
            {
                advanceAppendFile();
            }            
            switch (eventCode)
            {
            case 10: // begin time report
                lastBegin[beginLevel++] = 10;
                break;
                
            case 11: // end time report
                beginLevel--;
                break;

            case 35: // begin memory report
                lastBegin[beginLevel++] = 35;
                break;
                
            case 36: // end memory report
                beginLevel--;
                break;
                
            case 23: // begin use case
                lastBegin[beginLevel++] = 23;
                // Taken before writeEvent, so the position is the offset of this begin event's
                // code byte, where readUseCase starts.
                beginUseCaseInCatalog(catalog, (Events.BeginUseCaseEvent)eventData, calcAppendFilePosition());
                break;
            
            case 24: // end use case
                beginLevel--;
                endUseCaseInCatalog(catalog, (Events.EndUseCaseEvent)eventData);
                break;
                
            case 21: // begin reference snapshot
                lastBegin[beginLevel++] = 21;
                break;
                
            case 22: // end reference snapshot
                beginLevel--;
                break;
            }
            writeEvent(eventData);            
            // start a new file after each completed use case
            if (eventCode == 24)
                advanceAppendFile();
        }
    }

    /**
     * Writes every event unchanged to the current append stream, with no level, catalog or size
     * tracking.
     */
    public class CloseHandler extends Events.Handler
    {
        public CloseHandler() {}

        public void handleEvent(byte eventCode, Events.AllEvents eventData) throws IOException
        {
            eventData.write(out);
        }
    }


    private void advanceAppendFile() throws IOException
    {
        fileSeries.close(appendFileIndex);
        // Reuses the next file if the series already has one, otherwise adds one. The length count
        // restarts at 0 for it.
        if (++appendFileIndex == fileSeries.getNumFiles())
            fileSeries.addFile();
        out = fileSeries.getOutput(appendFileIndex);
        outLength = 0;
    }


    private long calcAppendFilePosition() throws IOException
    {
        // The series offset is the start of the current file plus the bytes written to it: a file
        // starting at 4096 with 100 bytes written gives 4196.
        long position = fileSeries.getFileOffset(appendFileIndex);
        position += outLength;
        return position;
    }




    private void beginUseCaseInCatalog( Catalog catalog, Events.BeginUseCaseEvent eventData, long position )
    {
        catalog.beginUseCase(eventData.flags, eventData.millis, "", position);
    }

    private void endUseCaseInCatalog( Catalog catalog, Events.EndUseCaseEvent eventData )
    {
        catalog.endUseCase(eventData.millis);
    }
}
