/*
 * Builds the reference-snapshot data model for a profiling session. When a snapshot finishes, it
 * turns the raw dump into a processed snapshot file by running an external preprocessor. The
 * handlers depend on the begin-use-case event having set the ordinal, because every Catalog lookup
 * here uses it. The begin-snapshot event records the input path, and the end-snapshot event starts
 * preprocessing. Preprocessing uses a native preprocess executable if one exists and otherwise a
 * Java process, passes its status lines to the provider, and on success stores the output path on
 * the use case. The cached RefsUseCaseData is built lazily in getTreeUseCaseData and dropped when
 * the settings or the diff target change.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.Ide;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.ProfilerGlobals;
import oracle.jdevimpl.profiler.datamodel.DataDictionary;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.io.Catalog;
import oracle.jdevimpl.profiler.io.UseCase;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.util.Misc;

public class DataModelRefs 
    extends DataModel
    implements DataModelProvider.SettingsChangeListener
{
    private static final boolean DEBUG_PREPROCESSOR = false;
    
    private static final boolean TRACE_PREPROCESSOR = false;    
    
    int sessionID;

    boolean diffPreviousUseCase;

    boolean showDiffLevels;

    Dictionary dictionary;

    ProfilerSettings settings;

    ProfilerConfiguration config;

    DataModelProvider provider;

    /**
     * Processed snapshot path, read from the use case at the end-snapshot event; when it is
     * non-null there, preprocessing is skipped.
     */
    String snapshotFilePath;

    /**
     * Raw dump to preprocess, set at the begin-snapshot event; it stays null when neither the use
     * case nor a live session supplies one.
     */
    String snapshotInputPath;

    int useCaseOrdinal;
    
    /**
     * Cached model for the current use case; null makes getTreeUseCaseData build a new one, which
     * is how setting and diff changes force a rebuild.
     */
    RefsUseCaseData useCaseData;
    
    /**
     * Copies of the settings toggles, compared with incoming settings in
     * rebuildModelForSettingChange to decide whether the cached model is stale.
     */
    boolean followWeakRefs = true;

    boolean followCycles = true;

    boolean initializedWeakRefs = false;
    
    /**
     * The constructor replaces this initial value from settings; a later change triggers a rebuild
     * just as the two toggles do.
     */
    private ProfilerSettings.SnapshotCompareMode compareMode = ProfilerSettings.SnapshotCompareMode.NEW_MINUS_OLD;
    
    public DataModelRefs(int sessionID, boolean diffPreviousUseCase, Dictionary dictionary, ProfilerSettings settings, ProfilerConfiguration config, DataModelProvider provider)
    {
        this.sessionID = sessionID;
        this.diffPreviousUseCase = diffPreviousUseCase;
        this.dictionary = dictionary;
        this.settings = settings;
        this.config = config;
        this.provider = provider;
        this.followWeakRefs = settings.isFollowWeakReferences();
        this.followCycles = settings.isFollowCycles();
        this.compareMode = settings.getSnapshotCompareMode();
        // Registering here routes settings changes to rebuildModelForSettingChange from
        // construction onward.
        provider.addSettingsChangeListener(this);
    }
    
    /**
     * Returns true when any watched setting changed. A boolean that differs from its cached copy
     * must be its negation, so flipping the copy adopts the new value. On change the cache is
     * dropped and RootSniffer threads are interrupted, so work based on the old settings is
     * interrupted before the next rebuild.
     */
    public boolean rebuildModelForSettingChange(ProfilerSettings settings)
    {
        boolean rebuild = false;
        if( settings.isFollowWeakReferences() != followWeakRefs )
        {
            followWeakRefs = !followWeakRefs;
            rebuild = true;
        }
        if( settings.isFollowCycles() != followCycles )
        {
            followCycles = !followCycles;
            rebuild = true;
        }
        if( settings.getSnapshotCompareMode() != compareMode )
        {
            compareMode = settings.getSnapshotCompareMode();
            rebuild = true;
        }
        if( rebuild )
        {
            useCaseData = null;
            provider.interruptManagedThreads(RootSniffer.class);
        }
        return rebuild;
    }
    public boolean isEmpty()
    {
        return false;
    }

    /**
     * Rebuilds the cached RefsUseCaseData when none exists or its snapshot path differs from the
     * current use case's. The diff dictionary and diff snapshot path are pushed into the UI model
     * on every call, including when cached data is reused.
     */
    public TreeUseCaseData getTreeUseCaseData(Class useCaseDataClass)
    {
        // The shown use case listens to the settings again after a compared one was read
        provider.addSettingsChangeListener(this);
        Catalog catalog = provider.getCatalog();
        UseCase useCase = catalog.getUseCase(useCaseOrdinal);
        String snapshotFilePath = useCase.getSnapshotFilePath();
        if( useCaseData == null || useCaseData.getSnapshotFilePath() != snapshotFilePath )
        {
            useCaseData = new RefsUseCaseData(useCaseOrdinal, snapshotFilePath, dictionary, settings, provider.getRefsColumnModel(), provider, useCase.isSnapshotFileTemporary());
        }
        RefsTreeDataModel refTreeDataModel = (RefsTreeDataModel)useCaseData.getUIDataModel(false);
        refTreeDataModel.setDiffDictionary(diffDictionary);
        refTreeDataModel.setDiffSanpshotFilePath(diffSnapshotFilePath, diffTemporary);
        return useCaseData;
    }

    /**
     * Records the use case that later events refer to; the snapshot handlers and preprocessing
     * look up the Catalog entry for this ordinal.
     */
    public void handleEvent(byte eventCode, Events.BeginUseCaseEvent eventData) throws IOException
    {
        this.useCaseOrdinal = eventData.number;
    }
    
    /**
     * Prefers the input path stored on the use case. Only a live session falls back to the event's
     * file path; otherwise snapshotInputPath stays null and the end event does no preprocessing.
     */
    public void handleEvent(byte eventCode,
                            Events.BeginReferenceSnapshotEvent eventData) throws IOException
    {
        Catalog catalog = provider.getCatalog();
        UseCase useCase = catalog.getUseCase(useCaseOrdinal);
        snapshotInputPath = useCase.getSnapshotInputPath();
        if( snapshotInputPath == null )
        {
            if( provider.isLiveSession() )
            {
                snapshotInputPath = eventData.filePath;
            }
        }
    }

    public void handleEvent(byte eventCode,
                            Events.EndReferenceSnapshotEvent eventData) throws IOException
    {
        Catalog catalog = provider.getCatalog();
        UseCase useCase = catalog.getUseCase(useCaseOrdinal);
        snapshotFilePath = useCase.getSnapshotFilePath();
        // Preprocesses only when the event reports success (nonzero), the use case has no
        // processed snapshot yet, and an input path is known.
        if( eventData.success != 0 &&
            snapshotFilePath == null &&
            snapshotInputPath != null )
        {
            preprocess();
        }
    }

    private String diffSnapshotFilePath;
    private boolean diffTemporary;
    private DataDictionary diffDictionary;

    /**
     * Stores the snapshot to compare against and drops the cached model, so the next
     * getTreeUseCaseData call rebuilds it and hands these values to the UI model.
     */
    public void setDiffSnapshotFilePath(String diffSnapshotFilePath, boolean diffTemporary, DataDictionary diffDictionary)
    {
        this.diffSnapshotFilePath = diffSnapshotFilePath;
        this.diffTemporary = diffTemporary;
        this.diffDictionary = diffDictionary;
        useCaseData = null;
    }

    
    /**
     * Searches for a java launcher in this order: home/jdk, then home/jdk15, then home/jdk16,
     * taking bin/java from the first of these directories that exists. If that fails it tries
     * java.home/bin/java, and finally the bare name java. Only the first existing jdk directory is
     * checked for bin/java.
     */
    private String getJavaCommand()
    {
        String homeDir = Ide.getOracleHomeDirectory();
        StringBuilder cmd = new StringBuilder(homeDir);
        if( !homeDir.endsWith(File.separator) )
        {
            cmd.append(File.separatorChar);
        }
        cmd.append("jdk");
        File cmdFile = new File(cmd.toString());
        boolean found = false;
        if( !cmdFile.exists() )
        { // jdk15
            cmd.append("15");
            cmdFile = new File(cmd.toString());
        }
        if( !cmdFile.exists() )
        { // jdk16
            // Removes the trailing 5 of jdk15 so that appending 6 gives jdk16.
            cmd.setLength(cmd.length()-1);
            cmd.append("6");
            cmdFile = new File(cmd.toString());
        }
        if( cmdFile.exists() )
        {
            if( cmdFile.isDirectory() )
            {
                cmd.append(File.separatorChar);
                cmd.append("bin");
                cmd.append(File.separatorChar);
                cmd.append("java");
                cmdFile = new File(cmd.toString());
                if( cmdFile.exists() && cmdFile.isFile() )
                {
                    found = true;
                }
            }
        }
        if( !found )
        {
            cmd.setLength(0);
            cmd.append(System.getProperty("java.home"));
            cmd.append(File.separatorChar);
            cmd.append("bin");
            cmd.append(File.separatorChar);
            cmd.append("java");
            cmdFile = new File(cmd.toString());            
            if( cmdFile.exists() && cmdFile.isFile() )
            {
                found = true;
            }
        }
        // Last resort: a bare command name that the operating system must locate when the process
        // starts.
        if( !found )
        {
            cmd.setLength(0);
            cmd.append("java");
        }
        return cmd.toString();
    }

    /**
     * Wraps a path that contains a space in double quotes, e.g. C:\My Dir\a.hprof becomes "C:\My
     * Dir\a.hprof"; other paths are returned unchanged.
     */
    private String quotePath(String path)
    {
        if( path.indexOf(' ') >= 0 )
        {
            StringBuilder sb = new StringBuilder();
            sb.append('"');
            sb.append(path);
            sb.append('"');
            return sb.toString();
        }
        return path;
    }

    /**
     * Indexed by the preprocessor's return code, 1 to 8; index 0 is the fallback for any other
     * nonzero code. printErrorMessage appends a file path to entries 1 to 4.
     */
    private static final String messages[] = { "Profiler snapshot preprocessor can't run or interrupted",
        "Profiler snapshot could not open input file ",
        "Profiler snapshot I/O error reading input file ",
        "Profiler snapshot could not open output file ",
        "Profiler snapshot I/O error writing output file",
        "Profiler snapshot preprocessor Out Of Memory",
        "Profiler snapshot preprocessor Stack Overflow",
        "Profiler snapshot illegal arguments",
        "Profiler snapshot preprocessor Unknown Error"
    };
    
    /**
     * A non-empty network ref path from the provider overrides the path recorded at the
     * begin-snapshot event.
     */
    private String getInputFilePath()
    {
        String networkRefPath = provider.getNetworkRefPath();
        if( networkRefPath != null && networkRefPath.length() > 0 )
        {
            return networkRefPath;
        }
        return snapshotInputPath;        
    }
    
    /**
     * Converts a file: URL to a local path and returns null for other protocols. With '/'
     * separators it makes sure the path starts with a slash. Otherwise it strips leading slashes
     * and turns '/' into the platform separator, so a path of /C:/tmp/a yields C:\tmp\a.
     */
    public static String urlToFilePath(URL url)
    {
        if( "file".equals(url.getProtocol()) )
        {
            String path = url.getPath();
            if( File.separatorChar == '/' )
            {
                if( path.charAt(0) != '/' )
                {
                    path = '/' + path;
                }
                return path;
            }
            while(path.charAt(0)=='/')
            {
                path = path.substring(1);
            }
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<path.length();i++)
            {
                char c = path.charAt(i);
                if( c == '/' )
                {
                    sb.append(File.separatorChar);
                }
                else
                {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Creates a temp file with prefix snapshot-<ordinal>-, e.g. snapshot-3- for use case 3, and
     * returns its local path. An I/O failure or a non-file URL yields null, and processSnapshot
     * then stops.
     */
    private String getOutputFilePath()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("snapshot-");
        sb.append(useCaseOrdinal);
        sb.append('-');
        try
        {
            URL url = URLFileSystem.createTempFile(sb.toString(), null, null);
            return urlToFilePath(url);
        }
        catch(IOException ioex)
        {
            return null;
        }
    }
    
    /**
     * Returns the native preprocess executable in the bin directory (preprocess.exe when the
     * separator is a backslash), or null when it is absent so the Java launcher is used instead.
     */
    private String getCCommand(String inputFilePath, String outputFilePath)
    {
        String binDir = Ide.getBinDirectory();
        StringBuilder cmd = new StringBuilder(binDir);
        if( !binDir.endsWith(File.separator) )
        {
            cmd.append(File.separatorChar);
        }
        if( File.separatorChar == '\\' )
        {
            cmd.append("preprocess.exe");
        }
        else
        {
            cmd.append("preprocess");
        }
        String command = cmd.toString();
        File exefile = new File(command);
        if( exefile.exists() )
        {
            return command;
        }
        else
        {
            return null;
        }
    }
        
    /**
     * Appends a classpath of the two snapshot jars from the lib directory, joined by ';' with
     * backslash separators and by ':' elsewhere.
     */
    private void getClassPath(StringBuilder command)
    {
        String libpath = Ide.getLibDirectory();
        command.append(libpath);
        if( !libpath.endsWith(File.separator) )
        {
            command.append(File.separatorChar);
        }
        command.append("profiler-snapshot.jar");
        if( File.separatorChar == '\\' )
        {
            command.append(';');
        }
        else
        {
            command.append(':');
        }
        command.append(libpath);
        if( !libpath.endsWith(File.separator) )
        {
            command.append(File.separatorChar);
        }
        command.append("profiler-fileclient.jar");
    }
    
    /**
     * The native preprocessor receives only the input and output paths; the heap size mx matters
     * only for the Java fallback.
     */
    private List<String> getCommandList(String inputFilePath, String outputFilePath, int mx)
    {
        String ccommand = getCCommand(inputFilePath, outputFilePath);
        if( ccommand != null )
        {
            List<String> list = new ArrayList<String>();
            list.add(ccommand);
            list.add(inputFilePath);
            list.add(outputFilePath);
            return list;
        }
        else
        {
            return getJavaCommandList(inputFilePath, outputFilePath, mx);
        }
    }
    
    private List<String> getJavaCommandList(String inputFilePath, String outputFilePath, int mx)
    {
        List<String> list = new ArrayList<String>();
        list.add(getJavaCommand());
        list.add("-cp");
        StringBuilder command = new StringBuilder();
        getClassPath(command);
        list.add(command.toString());
        // Heap flags are added only above 64 MB, and -Xms only when half of mx also exceeds 64.
        // For mx 402 this gives -Xms201m -Xmx402m, for mx 100 only -Xmx100m, and for mx 42 neither
        // flag.
        if( mx > 64 )
        {
            if( mx/2 > 64 )
            {
                list.add("-Xms" + mx/2 + 'm');
            }
            list.add("-Xmx" + mx + 'm');
        }
        list.add("oracle.jdevimpl.profiler.snapshot.Process");
        list.add(inputFilePath);
        list.add(outputFilePath);
        return list;
    }

    /**
     * Logs and returns false when the input file is missing, and processSnapshot then skips
     * preprocessing.
     */
    private boolean preflightFile(String inputFilePath)
    {
        File inputFile = new File(inputFilePath);        
        if( !inputFile.exists() )
        {
            ProfilerGlobals.LOGGER.severe("Profiler snapshot input file not found " + inputFilePath);
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * Joins the command words with single spaces and does not quote them.
     */
    private String toTextCommand(List<String> cmd)
    {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for(String s: cmd)
        {
            if( !first )
            {
                sb.append(' ');
            }
            sb.append(s);
            first = false;
        }
        return sb.toString();
    }
    
    /**
     * hprof dumps are processed on a background thread so the caller returns at once; other
     * snapshots are processed on the caller's thread. The background thread only prints its I/O
     * errors.
     */
    private void preprocess() throws IOException
    {
        Catalog catalog = provider.getCatalog();
        UseCase useCase = catalog.getUseCase(useCaseOrdinal);
        if( useCase.isHprofDump() )
        { // Return immediately:
            Thread thread = new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        processSnapshot();
                    }
                    catch(IOException ioex)
                    {
                        ioex.printStackTrace();
                    }
                }
            });
            thread.setName("Profiler preprocess hprof");
            // Sets the worker priority to the midpoint of the current priority and 1, rounded
            // down, e.g. 5 becomes 3.
            thread.setPriority((Thread.currentThread().getPriority() + 1) / 2);
            thread.start();
        }
        else
        { // Block until done:
            processSnapshot();                                
        }
        
    }
    
    /**
     * Checks the output and input paths before telling the provider that preprocessing began.
     * endPreprocessModel runs in finally, so begin and end stay paired even when the process
     * fails. Exceptions are printed, not rethrown.
     */
    private void processSnapshot() throws IOException
    {
        String outputFilePath = getOutputFilePath();
        if( outputFilePath == null )
        {
            return;
        }
        String inputFilePath = getInputFilePath();
        if( !preflightFile(inputFilePath) )
        {
            return;
        }
        File inputFile = new File(inputFilePath);
        long size = inputFile.length();
        // Heap estimate in MB is four times the input size in decimal megabytes plus 2, e.g. a
        // 100,000,000-byte dump gives 402. It is capped at 1024 with backslash separators.
        int max = (int)((size * 4)/1000000) + 2;
        if( File.separatorChar == '\\' && max > 1024 )
        {
            max = 1024;
        }
        List<String> cmd = getCommandList(inputFilePath, outputFilePath, max);
        provider.beginPreprocessModel(DataModelRefs.class, false, true);
        try
        {
            preprocess(outputFilePath, cmd);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            provider.endPreprocessModel(DataModelRefs.class);
        }
    }
    
    /**
     * Runs the preprocessor and waits for it to finish. Merging stderr into stdout lets one reader
     * drain all output, so the child cannot block on a full error pipe.
     */
    private void preprocess(String outputFilePath, List<String> commandList) throws IOException, InterruptedException
    {
        ProcessBuilder pb = new ProcessBuilder(commandList);
        pb.redirectErrorStream(true);
        Process process;
        process = pb.start();
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String status;
        final int MSG_LENGTH = "status: ".length(); 
        int returnCode;
        try
        {
        while( (status = br.readLine()) != null )
        {
            // Status lines go to the provider on the event dispatch thread with the prefix
            // removed, e.g. "status: reading heap" becomes "reading heap"; other lines are read
            // and ignored.
            if( status.startsWith("status: ") )
            {
                final String fstatus = status.substring(MSG_LENGTH);
                Misc.ensureEventDispatchThread(new Runnable()
                    { public void run(){ provider.preprocessModelStatus(DataModelRefs.class, false, true, -1F, fstatus); } } );
            }
        }
        // Waits only after the stream ends, so all output has already been consumed.
        returnCode = process.waitFor();
        }
        finally
        {
            // Closing and destroying in finally releases the process even if reading or waiting
            // throws; afterMath is not reached in that case.
            br.close();
            process.destroy();
        }
        System.out.println("preprocess complete with return code " + returnCode);
        afterMath(returnCode, outputFilePath);
    }

    private URL pathToUrl(String path)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("file:///");
        int pos = 0;
        final int len = path.length(); 
        while(pos < len)
        {
            char c = path.charAt(pos++);
            if( c == File.separatorChar )
            {
                sb.append('/');
            }
            else
            {
                sb.append(c);
            }
        }
        try
        {
            return new URL(sb.toString());
        }
        catch(MalformedURLException murlex)
        {
            return null;
        }
    }
    
    /**
     * Replaces everything from the last dot onward with extension, or appends it when there is no
     * dot, e.g. snapshot-3-7.tmp with .ops gives snapshot-3-7.ops.
     */
    private String replaceExtension(String path, String extension)
    {
        int pos = path.lastIndexOf('.');
        if( pos < 0 )
        {
            pos = path.length();
        }
        return path.subSequence(0, pos) + extension;
    }
    
    /**
     * On return code 0 the output becomes the use case's temporary snapshot file and the catalog
     * is marked dirty; any other code is logged.
     */
    private void afterMath(int returnCode, String outputFilePath) throws IOException
    {
        if( returnCode == 0 )
        {
            Catalog catalog = provider.getCatalog();
            UseCase useCase = catalog.getUseCase(useCaseOrdinal);
            useCase.setSnapshotFilePath(outputFilePath);
            useCase.setSnapshotFileTemporary(true);
            catalog.setDirty(true);
            // For hprof dumps, an .ops file next to the output, if it exists, is injected into the
            // provider as a dictionary.
            if( useCase.isHprofDump() )
            {
                String path = outputFilePath;
                path = replaceExtension(path, ".ops");
                File file = new File(path);
                if( file.exists() )
                {
                    URL opsUrl = pathToUrl(path);
                    if( opsUrl != null )
                    {
                        provider.injectDictionary(opsUrl);
                    }
                }
            }
        }
        else
        {
            printErrorMessage(returnCode, outputFilePath);
        }
    }
    
    /**
     * Codes 1 and 2 append the input path, codes 3 and 4 append the output path, and codes 5 to 8
     * use the message alone. Any other code, negative ones included, maps to entry 0, so the index
     * always stays inside the array.
     */
    private void printErrorMessage(int returnCode, String outputFilePath)
    {
        String msg;
        switch(returnCode)
        {
        case 1:
        case 2:
            msg = messages[returnCode] + getInputFilePath();
            break;
        case 3:
        case 4:
            msg = messages[returnCode] + outputFilePath;
            break;
        case 5:
        case 6:
        case 7:
        case 8:
            msg = messages[returnCode];
            break;
        default:
            msg = messages[0]; // can't run or interrupted
        }
        ProfilerGlobals.LOGGER.severe(msg);
    }
    
}
