package oracle.jdevimpl.profiler.settings;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.data.StructureChangeListener;
import oracle.jdeveloper.runner.RunConfiguration;

/**
 * Low level interface for storing profiler preferences into
 * run configuration.
 */
public class ProfilerConfiguration extends HashStructureAdapter
{
  //
  // the runner preference space
  //
  private static final String DATA_KEY =
    "oracle.jdeveloper." + ProfilerConfiguration.class.getName();

  /**
   * Store snapshot locally.
   */
  private static final String SNAPSHOT_LOCAL = "snapshotLocal";
  /**
   * Time profiling: start run in profiling mode - connect the initial session.
   */
  private static final String STARTUP_USECASE = "timeStartupUsecase";
  /**
   * Display time data live: refresh UI console with stack (or trace)
   * information.
   */
  private static final String SHOW_LIVE_RESULTS = "showLiveResults";
  /**
   * Display memory data live - refresh UI console with stats.
   */
  private static final String SHOW_LIVE_RESULTS_MEMORY =
    "showLiveResultsMemory";
  /**
   * What portion of the call stack to report on. Filter.
   */
  private static final String TIME_STACK_FILTER = "timeStackFilter";
  /**
   * What methods to ignore - filter string
   */
  private static final String TIME_METHOD_FILTER = "timeMethodFilter";
  /**
   * How many stack levels to report on - max.
   */
  private static final String TIME_STACK_DEPTH = "timeStackDepth";
  /**
   * Sampling interval in msecs
   */
  private static final String TIME_SAMPLE_INTERVAL = "timeSampleInterval";
  /**
   * Choose to perform timed sampling.
   */
  private static final String TIME_SAMPLE = "timeSample";
  /**
   * collect thread data
   */
  private static final String TIME_COLLECT_THREAD = "timeCollectThread";
  /**
   * collect line number data
   */
  private static final String TIME_COLLECT_LINENO = "timeCollectLineNumber";
  /**
   * collect method call count data
   */
  private static final String TIME_COLLECT_COUNT =
    "timeCollectMethodCallCount";
  /**
   * collect thread wait time
   */
  private static final String TIME_COLLECT_WAIT = "timeCollectBlockedWait";
  /**
   * collect elapsed time
   */
  private static final String TIME_COLLECT_ELAPSED = "timeCollectElapsed";
  /**
   * collect I/O method data
   */
  private static final String TIME_COLLECT_IO = "timeCollectIO";
  /**
   * collect I/O method data - method filter
   */
  private static final String IO_METHOD_FILTER = "IOMethodFilter";
  /**
   *  how often to report (live) data to user (in msecs). default 2s
   */
  private static final String TIME_REPORT_INTERVAL = "timeReportInterval";
  /**
   *  how often to report (live) memory data to user (in msecs). default 5s
   */
  private static final String MEMORY_REPORT_INTERVAL =
    "timeReportIntervalMemory";
  /**
   * report methods with smaller time than x msecs (host).
   * default 0 (report all). same as cutoff and minTime tag.
   */
  private static final String TIME_REPORT_CUTOFF = "timeReportCutoff";
  /**
   * collect methods with smaller percent time. 
   * default 0.0 (collect all). sampling only.
   */
  private static final String TIME_COLLECT_CUTOFF = "timeCollectCutoff";
  /**
   *  profiling time dashboard configuration default: 10 seconds.
   */
  private static final String TIME_UPDATE_INTERVAL = "timeUpdateInterval";
  /**
   * Display the time profiling dashboard always.
   */
  public static final int DASHBOARD_ALWAYS = 0;
  /**
   * Display the time profiling dashboard when starting a use case.
   */
  public static final int DASHBOARD_USE_CASE = 1;
  /**
   * Never display the time profiling dashboard.
   */
  public static final int DASHBOARD_NEVER = 2;
  /**
   * Display the time profiling dashboard... default: always.
   */
  private static final String TIME_DASHBOARD = "timeDashboard";
  /**
   *  profiling memory dashboard configuration
   */
  private static final String MEMORY_UPDATE_INTERVAL = "memoryUpdateInterval";
  /**
   * What portion of the call stack to report on. Filter.
   */
  private static final String MEMORY_STACK_FILTER = "memoryStackFilter";
  /**
   * What classes to snapshot - filter.
   */
  private static final String MEMORY_CLASS_FILTER = "memoryClassFilter";
  /**
   * Connect the initial use case in memory profiling mode - just a preference, 
   * you still have to set the mode when the run starts.
   */
  private static final String MEM_STARTUP_USECASE = "memStartupUsecase";
  /**
   * Memory profiling: Enable reference information.
   */
  private static final String MEM_ENABLE_REF = "memEnableRef";
  /**
   * Memory profiling: Reference location.
   */
  private static final String MEM_REF_PATH = "memRefPath";
  /**
   * Memory profiling: Remote reference location.
   */
  private static final String MEM_REF_REMOTE_PATH = "memRefRemotePath";
  /**
   * Memory profiling: Report alloc/free data (vs alloc only data).
   */
  private static final String MEM_ALLOC_FREE = "memAllocFree";
  /**
   * Automatically attempt to connect to the remote program at profiling
   * startup. True default.
   */
  private static final String STARTUP_CONNECT = "startupConnect";
  /**
   * Method interception. False default.
   */
  private static final String USE_API = "useAPI";
  /**
   * Remote host.
   */
  public static final String REMOTE_HOST = "remoteHost";
  /**
   * Remote host password.
   */
  private static final String REMOTE_PASSWORD = "remotePassword";
  /**
   * Remote session flag.
   */
  public static final String IS_REMOTE = "isRemote";
  /**
   * Remote port number.
   */
  public static final String REMOTE_PORT = "remotePort";
  /**
   * Remote profile prompt flag.
   */
  private static final String PROMPT_FOR_REMOTE_PROFILING = 
    "promptForRemoteProfiling";
  /**
   * Show attach experimental attach dialog.
   */
  public static final String SHOW_ATTACH_DIALOG = "showAttachDialog";

  /**
   * Construct an instance.
   * @param hash hash containing structure.
   */
  public ProfilerConfiguration(HashStructure hash)
  {
    // The structure goes to the adapter base; every accessor below reads and writes it through
    // _hash, so instances built over the same structure see each other's values.
    super(hash);


  }

  /**
   * Returns a view over the profiler's own sub-structure of a run configuration, created under
   * DATA_KEY on first use. Any other storage is first mapped to its RunConfiguration, and a
   * non-null result then takes the first branch of the recursive call.
   */
  public static ProfilerConfiguration getInstance(PropertyStorage propertyStorage)
  {

    if (propertyStorage instanceof RunConfiguration)
    {
      // DATA_KEY is "oracle.jdeveloper." followed by this class's fully qualified name. Renaming
      // or moving the class changes the key, and settings saved under the old key are then not
      // found.
      return new ProfilerConfiguration(findOrCreate(propertyStorage, DATA_KEY));
    }
    
    RunConfiguration runConfiguration = RunConfiguration.getInstance(propertyStorage);

    return ProfilerConfiguration.getInstance(runConfiguration);
  }

  /**
   * Register a listener that is notified when this structure changes.
   * @param l The listener to notify.
   */
  public void addStructureChangeListener(StructureChangeListener l)
  {
    // The listener is registered on the shared structure, so it also hears changes made through
    // any other adapter over it.
    _hash.addStructureChangeListener(l);
  }

  /**
   * Pass the same listener instance that was added.
   */
  public void removeStructureChangeListener(StructureChangeListener l)
  {
    _hash.removeStructureChangeListener(l);
  }
  /**
   * Store memory snapshot locally.
   */
  public boolean getMemorySnapshotLocal()
  {
    return _hash.getBoolean(SNAPSHOT_LOCAL, true);
  }

  /**
   * Store memory snapshot locally.
   */
  public void setMemorySnapshotLocal(boolean snapshotLocal)
  {
    _hash.putBoolean(SNAPSHOT_LOCAL, snapshotLocal);
  }

  /**
   * Time profiling: start run in profiling mode - connect the initial session.
   * Default: false.
   */
  public boolean getTimeStartupUsecase()
  {
    return _hash.getBoolean(STARTUP_USECASE, false);
  }

  /**
   * Time profiling: start run in profiling mode - connect the initial session.
   * Default: false.
   */
  public void setTimeStartupUsecase(boolean sethtml)
  {
    _hash.putBoolean(STARTUP_USECASE, sethtml);
  }

  /**
   * Refresh the (time profiling) UI console with live results. Default: true.
   */
  public boolean getShowLiveResults()
  {
    return _hash.getBoolean(SHOW_LIVE_RESULTS, true);
  }

  /**
   * Refresh the (time profiling) UI console with live results. Default: true.
   */
  public void setShowLiveResults(boolean showLiveResults)
  {
    _hash.putBoolean(SHOW_LIVE_RESULTS, showLiveResults);
  }

  /**
   * Refresh the (memory profiling) UI console with live results. Default: false.
   */
  public boolean getShowLiveResultsMemory()
  {
    return _hash.getBoolean(SHOW_LIVE_RESULTS_MEMORY, false);
  }

  /**
   * Refresh the (memory profiling) UI console with live results. Default: false.
   */
  public void setShowLiveResultsMemory(boolean showLiveResults)
  {
    _hash.putBoolean(SHOW_LIVE_RESULTS_MEMORY, showLiveResults);
  }

  /**
   * What portion of the stack to report on. Filter. Default: "".
   */
  public String getTimeStackFilter()
  {
    return _hash.getString(TIME_STACK_FILTER, "");
  }

  /**
   * What portion of the stack to report on. Filter. Default: "".
   */
  public void setTimeStackFilter(String stackFilter)
  {
    _hash.putString(TIME_STACK_FILTER, stackFilter);
  }

  /**
   * What methods to ignore. Filter. Default: "".
   */
  public String getTimeMethodFilter()
  {
    return _hash.getString(TIME_METHOD_FILTER, "");
  }

  /**
   * What methods to ignore. Filter. Default: "".
   */
  public void setTimeMethodFilter(String filter)
  {
    _hash.putString(TIME_METHOD_FILTER, filter);
  }

  /**
   * How deep to trace the stack. Default: 1000.
   */
  public int getTimeStackDepth()
  {
    return _hash.getInt(TIME_STACK_DEPTH, 1000);
  }

  /**
   * How deep to trace the stack.
   */
  public void setTimeStackDepth(int timeStackDepth)
  {
    // Values below 1 are not clamped to 1 but reset to the default depth. For example, 0 or -5
    // stores 1000, while 1 is stored as 1.
    if (timeStackDepth < 1)
      timeStackDepth = 1000;
    _hash.putInt(TIME_STACK_DEPTH, timeStackDepth);
  }

  /**
   * Sampling interval.
   */
  public int getTimeSampleInterval()
  {
    return _hash.getInt(TIME_SAMPLE_INTERVAL, 20);
  }

  /**
   * Sampling interval.
   */
  public void setTimeSampleInterval(int timeSampleInterval)
  {
    // The interval is clamped to at least 1 msec. For example, 0 or -20 stores 1. The default when
    // nothing is stored is 20.
    if (timeSampleInterval < 1)
      timeSampleInterval = 1;
    _hash.putInt(TIME_SAMPLE_INTERVAL, timeSampleInterval);
  }

  /**
   * Choose to perform timed sampling.
   */
  public boolean getTimeSample()
  {
    return _hash.getBoolean(TIME_SAMPLE, true);
  }

  /**
   * Choose to perform timed sampling.
   */
  public void setTimeSample(boolean timeSample)
  {
    _hash.putBoolean(TIME_SAMPLE, timeSample);
  }

  /**
   * Collect thread data.
   */
  public boolean getTimeCollectThread()
  {
    return _hash.getBoolean(TIME_COLLECT_THREAD, true);
  }

  /**
   * Collect thread data.
   */
  public void setTimeCollectThread(boolean timeCollectThread)
  {
    _hash.putBoolean(TIME_COLLECT_THREAD, timeCollectThread);
  }

  /**
   * Collect line number data.
   */
  public boolean getTimeCollectLineNumber()
  {
    return _hash.getBoolean(TIME_COLLECT_LINENO, false);
  }

  /**
   * Collect line number data.
   */
  public void setTimeCollectLineNumber(boolean timeCollectLineNumber)
  {
    _hash.putBoolean(TIME_COLLECT_LINENO, timeCollectLineNumber);
  }

  /**
   * Collect method call count.
   */
  public boolean getTimeCollectMethodCallCount()
  {
    return _hash.getBoolean(TIME_COLLECT_COUNT, false);
  }

  /**
   * Collect method call count.
   */
  public void setTimeCollectMethodCallCount(boolean timeCollectMethodCallCount)
  {
    _hash.putBoolean(TIME_COLLECT_COUNT, timeCollectMethodCallCount);
  }

  /**
   * Collect thread wait (internal) data.
   */
  public boolean getTimeCollectBlockedWait()
  {
    return _hash.getBoolean(TIME_COLLECT_WAIT, false);
  }

  /**
   * Collect thread wait (internal) data.
   */
  public void setTimeCollectBlockedWait(boolean timeCollectBlockedWait)
  {
    _hash.putBoolean(TIME_COLLECT_WAIT, timeCollectBlockedWait);
  }

  /**
   * Collect elapsed-time (internal) data.
   */
  public boolean getTimeCollectElapsed()
  {
    return _hash.getBoolean(TIME_COLLECT_ELAPSED, false);
  }

  /**
   * Collect elapsed-time (internal) data.
   */
  public void setTimeCollectElapsed(boolean timeCollectElapsed)
  {
    _hash.putBoolean(TIME_COLLECT_ELAPSED, timeCollectElapsed);
  }
  /**
   * Collect IO data.
   */
  public boolean getTimeCollectIO()
  {
    return _hash.getBoolean(TIME_COLLECT_IO, false);
  }

  /**
   * Collect IO data.
   */
  public void setTimeCollectIO(boolean timeCollectIO)
  {
    _hash.putBoolean(TIME_COLLECT_IO, timeCollectIO);
  }
  /**
   * Collect IO method data.
   */
  public String getIOMethodFilter()
  {
    // Returned only when nothing is stored under IO_METHOD_FILTER. Each entry is a method
    // signature ending in "*", and entries are separated by a single space.
    String ioFilter =
      "java.io.FileInputStream.open(java.lang.String)void* java.io.FileInputStream.read()void* java.io.FileInputStream.readBytes(byte[],int,int)int* java.io.FileInputStream.skip(long)long* java.io.FileInputStream.available()int* java.io.FileInputStream.close0()void* java.io.FileOutputStream.open(java.lang.String)void* java.io.FileOutputStream.openAppend(java.lang.String)void* java.io.FileOutputStream.write(int)void* java.io.FileOutputStream.writeBytes(byte[],int,int)void* java.io.FileOutputStream.close0()void* java.io.RandomAccessFile.open(java.lang.String,int)void* java.io.RandomAccessFile.read()int* java.io.RandomAccessFile.readBytes(byte[],int,int)int* java.io.RandomAccessFile.write(int)void* java.io.RandomAccessFile.writeBytes(byte[],int,int)void* java.io.RandomAccessFile.getFilePointer()long* java.io.RandomAccessFile.seek(long)void* java.io.RandomAccessFile.length()long* java.io.RandomAccessFile.setLength(long)void* java.io.RandomAccessFile.close0()void* java.net.SocketInputStream.socketRead0(java.io.FileDescriptor,byte[],int,int,int)int* java.net.SocketOutputStream.socketWrite0(java.io.FileDescriptor,byte[],int,int)void* java.util.zip.ZipFile.open(String,int,long)long* java.util.zip.ZipFile.read(long,long,long,byte[],int,int)int*";
    return _hash.getString(IO_METHOD_FILTER, ioFilter);
  }

  /**
   * Collect IO method data.
   */
  public void setIOMethodFilter(String filter)
  {
    _hash.putString(IO_METHOD_FILTER, filter);
  }

  /**
   * How often to report (live) data to user (in msecs).
   */
  public int getTimeReportInterval()
  {
    return _hash.getInt(TIME_REPORT_INTERVAL, 2000);
  }

  /**
   * How often to report (live) data to user (in msecs). Default 2s.
   */
  public void setTimeReportInterval(int reportIntervalMsecs)
  {
    // Intervals below one second are raised to the minimum. For example, 250 stores 1000 and 1500
    // stores 1500. The getter does not clamp, so a smaller value put into the structure by other
    // means is returned unchanged.
    if (reportIntervalMsecs < 1000)
      reportIntervalMsecs = 1000; //minimum
    _hash.putInt(TIME_REPORT_INTERVAL, reportIntervalMsecs);
  }

  /**
   * How often to report (live) memory data to user (in msecs).
   */
  public int getMemoryReportInterval()
  {
    return _hash.getInt(MEMORY_REPORT_INTERVAL, 5000);
  }

  /**
   * How often to report (live) memory data to user (in msecs). default 5s
   */
  public void setMemoryReportInterval(int reportIntervalMsecs)
  {
    // Same one-second minimum as the time report interval. For example, 500 stores 1000. The
    // default when unset is 5000.
    if (reportIntervalMsecs < 1000)
      reportIntervalMsecs = 1000; //minimum
    _hash.putInt(MEMORY_REPORT_INTERVAL, reportIntervalMsecs);
  }

  /**
   * Report methods with smaller time than x msecs (host).
   * Default 0 (report all). Same as cutoff and minTime tag.
   */
  public int getTimeReportCutoff()
  {
    return _hash.getInt(TIME_REPORT_CUTOFF, 0);
  }

  /**
   * Report methods with smaller time than x msecs (host).
   * Default 0 (report all). Same as cutoff and minTime tag.
   */
  public void setTimeReportCutoff(int timeReportCutoff)
  {
    // A negative cutoff becomes 0, which means report all methods.
    if (timeReportCutoff < 0)
      timeReportCutoff = 0;
    _hash.putInt(TIME_REPORT_CUTOFF, timeReportCutoff);
  }

  /**
   * Collect methods with smaller percent time.
   * Default 0.0 (collect all).
   */
  public double getTimeCollectCutoff()
  {
    return _hash.getDouble(TIME_COLLECT_CUTOFF, 0.0);
  }

  /**
   * Collect methods with smaller percent time.
   * Default 0.0 (collect all).
   */
  public void setTimeCollectCutoff(double timeCollectCutoff)
  {
    // A negative cutoff becomes 0.0 (collect all). NaN fails the comparison and is stored
    // unchanged.
    if (timeCollectCutoff < 0.0)
      timeCollectCutoff = 0.0;
    _hash.putDouble(TIME_COLLECT_CUTOFF, timeCollectCutoff);
  }

  /**
   * How often to update the time profiling dashboard in seconds. default: 10.
   */
  public int getTimeUpdateInterval()
  {
    return _hash.getInt(TIME_UPDATE_INTERVAL, 10);
  }

  /**
   * Update the time profiling dashboard... default: 10.
   */
  public void setTimeUpdateInterval(int timeUpdateInterval)
  {
    // Stored as given. Unlike the report intervals, zero or negative values are not adjusted here.
    _hash.putInt(TIME_UPDATE_INTERVAL, timeUpdateInterval);
  }

  /**
   * How often to display the time profiling dashboard
   */
  public int getTimeDashboard()
  {
    // The default is DASHBOARD_ALWAYS (0).
    return _hash.getInt(TIME_DASHBOARD, DASHBOARD_ALWAYS);
  }

  /**
   * Display the time profiling dashboard.
   */
  public void setTimeDashboard(int value)
  {
    // Any int is stored; it is not checked against DASHBOARD_ALWAYS, DASHBOARD_USE_CASE or
    // DASHBOARD_NEVER.
    _hash.putInt(TIME_DASHBOARD, value);
  }


  /**
   * How often to update the memory profiling dashboard in seconds. default: 10.
   */
  public int getMemoryUpdateInterval()
  {
    return _hash.getInt(MEMORY_UPDATE_INTERVAL, 10);
  }

  /**
   * Update the memory profiling dashboard... default: 10.
   */
  public void setMemoryUpdateInterval(int memoryUpdateInterval)
  {
    _hash.putInt(MEMORY_UPDATE_INTERVAL, memoryUpdateInterval);
  }

  /**
   * What portion of the stack to report on. Filter. Default: "".
   */
  public String getMemoryStackFilter()
  {
    return _hash.getString(MEMORY_STACK_FILTER, "");
  }

  /**
   * What portion of the stack to report on. Filter. Default: "".
   */
  public void setMemoryStackFilter(String memoryStackFilter)
  {
    _hash.putString(MEMORY_STACK_FILTER, memoryStackFilter);
  }

  /**
   * What classes to report on. Filter. Default: "".
   */
  public String getMemoryClassFilter()
  {
    return _hash.getString(MEMORY_CLASS_FILTER, "");
  }

  /**
   * What classes to report on. Filter. Default: "".
   */
  public void setMemoryClassFilter(String memoryClassFilter)
  {
    _hash.putString(MEMORY_CLASS_FILTER, memoryClassFilter);
  }

  /**
   * Memory profiling: start run in profiling mode - just a preference.
   * Default: false. 
   */
  public boolean getMemoryStartupUsecase()
  {
    return _hash.getBoolean(MEM_STARTUP_USECASE, false);
  }

  /**
   * Memory profiling: start run in profiling mode - just a preference.
   * Default: false.
   */
  public void setMemoryStartupUsecase(boolean memstartUsecase)
  {
    _hash.putBoolean(MEM_STARTUP_USECASE, memstartUsecase);
  }

  /**
   * Memory profiling: Enable reference information.
   */
  public boolean getMemoryEnableReference()
  {
    return _hash.getBoolean(MEM_ENABLE_REF, false);
  }

  /**
   * Memory profiling: Enable reference information.
   */
  public void setMemoryEnableReference(boolean enableRef)
  {
    _hash.putBoolean(MEM_ENABLE_REF, enableRef);
  }

  /**
   * Memory profiling: Reference location. default: "".
   */
  public String getMemoryRefPath()
  {
    return _hash.getString(MEM_REF_PATH, "");
  }

  /**
   * Memory profiling: Reference location.
   */
  public void setMemoryRefPath(String refPath)
  {
    _hash.putString(MEM_REF_PATH, refPath);
  }

  /**
   * Memory profiling: Remote reference location. default: "".
   */
  public String getMemoryRefRemotePath()
  {
    return _hash.getString(MEM_REF_REMOTE_PATH, "");
  }

  /**
   * Memory profiling: Remote reference location.
   */
  public void setMemoryRefRemotePath(String refPath)
  {
    _hash.putString(MEM_REF_REMOTE_PATH, refPath);
  }

  /**
   * Memory profiling: Report alloc/free data (vs alloc only data).
   */
  public boolean getMemoryAllocFree()
  {
    return _hash.getBoolean(MEM_ALLOC_FREE, true);
  }

  /**
   * Memory profiling: Report alloc/free data (vs alloc only data).
   */
  public void setMemoryAllocFree(boolean enableAlloc)
  {
    _hash.putBoolean(MEM_ALLOC_FREE, enableAlloc);
  }

  /**
   * Automatically attempt to connect to the remote program at profiling
   * startup. True default.
   */
  public boolean getStartupConnect()
  {
    return _hash.getBoolean(STARTUP_CONNECT, true);
  }

  /**
   * Automatically attempt to connect to the remote program at profiling
   * startup. True default.
   */
  public void setStartupConnect(boolean enableStartupConnect)
  {
    _hash.putBoolean(STARTUP_CONNECT, enableStartupConnect);
  }

  /**
   * Method interception. False default.
   */
  public boolean getUseAPI()
  {
    return _hash.getBoolean(USE_API, false);
  }

  /**
   * Method interception. False default.
   */
  public void setUseAPI(boolean useAPI)
  {
    _hash.putBoolean(USE_API, useAPI);
  }

  /**
   * Remote host.
   */
  public String getRemoteHost()
  {
    return _hash.getString(REMOTE_HOST, "");
  }

  /**
   * Remote host.
   */
  public void setRemoteHost(String remoteHost)
  {
    _hash.putString(REMOTE_HOST, remoteHost);
  }

  /**
   * Assume the input is a DataInput containing (int) number of all string
   * properties (key, value) pairs and read.
   */
  public void read(DataInput in) throws IOException
  {
    // The stream format is an int count followed by that many key/value pairs, each string read by
    // readUTF. A zero or negative count reads nothing.
    int n = in.readInt();
    while (n-- > 0)
    {
      String key = in.readUTF();
      String value = in.readUTF();
      // Incoming keys overwrite existing values, and keys absent from the stream keep their
      // current values. Everything read in is stored as a string.
      _hash.putString(key, value);
    }
  }

  /**
   * Write a DataOutput containing (int) number of all string
   * properties (key, value) pairs.
   */
  public void write(DataOutput out) throws IOException
  {
    // The count must precede the pairs, so a first pass counts String keys and a second pass
    // writes them. Both passes skip the same non-String keys, so the count matches the pairs
    // written as long as the key set does not change between passes.
    int n = 0;
    Set keys = _hash.keySet();
    for (Iterator it = keys.iterator(); it.hasNext();)
    {
      Object key = it.next();
      if (key instanceof String)
        n++;
    }
    out.writeInt(n);

    for (Iterator it = keys.iterator(); it.hasNext();)
    {
      Object key = it.next();
      if (key instanceof String)
      {
        String value = _hash.getString((String)key);
        out.writeUTF((String)key);
        // writeUTF limits each string to 65535 encoded bytes and throws UTFDataFormatException
        // beyond that, leaving a partly written stream.
        out.writeUTF(value);
      }
    }
  }

  /**
   * Remote host password.
   */
  public String getRemotePassword()
  {
    return _hash.getString(REMOTE_PASSWORD, "");
  }

  /**
   * Remote host password.
   */
  public void setRemotePassword(String password)
  {
    _hash.putString(REMOTE_PASSWORD, password);
  }

  /**
   * Indicate if project run session is remote session.
   */
  public boolean isRemote()
  {
    return _hash.getBoolean(IS_REMOTE, false);
  }

  /**
   * For remote sessions.
   */
  public void setRemote(boolean isRemote)
  {
    _hash.putBoolean(IS_REMOTE, isRemote);
  }
  
  /**
   * Remote port number.
   */
  public int getRemotePort()
  {
    // The default port is 4000; the setter stores any int without a range check.
    return _hash.getInt(REMOTE_PORT, 4000);
  }

  /**
   * Remote port number.
   */
  public void setRemotePort(int remotePort)
  {
    _hash.putInt(REMOTE_PORT, remotePort);
  }
  
  /**
   * Remote profile prompt flag.
   */
  public boolean isPromptForRemoteProfiling()
  {
    return _hash.getBoolean(PROMPT_FOR_REMOTE_PROFILING, true);
  }

  /**
   * Repeat prompt for profiling flag.
   */
  public void setPromptForRemoteProfiling(boolean promptForRemoteProfiling)
  {
    _hash.putBoolean(PROMPT_FOR_REMOTE_PROFILING, promptForRemoteProfiling);
  }
  
  /**
   * Show attach experimental dialog.
   */
  public boolean isShowAttachDialog()
  {
    return _hash.getBoolean(SHOW_ATTACH_DIALOG, true);
  }

  /**
   * Show attach experimental dialog.
   */
  public void setShowAttachDialog(boolean show)
  {
    _hash.putBoolean(SHOW_ATTACH_DIALOG, show);
  }

  /**
   * Match a string against a key; a trailing "*" in the key matches any suffix.
   */
  private static boolean keyMatch(String s, String key) 
  {
    // Only a trailing "*" is a wildcard. For example, key "time*" matches "timeSample" and "time",
    // while key "timeSample" matches only itself. Key "*" matches every string.
    if (key.endsWith("*"))
      return s.startsWith(key.substring(0, key.length() - 1));
    else
      return s.equals(key);
  }
}
