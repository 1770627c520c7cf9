/*
 * Represents a profiler session that is either held in memory for a running process or loaded
 * lazily from a saved file. In-memory nodes get their type mask and DataModelProvider from the
 * constructor. File nodes start with a zero mask and build both on the first query through
 * lazyInitialize, which calls the overridable makeSeriesReader. Saving first ends any active use
 * case and waits up to one second for a listener notification. closeImpl releases the provider,
 * and a later getModelProvider call rebuilds it from the URL.
 */
package oracle.jdevimpl.profiler.ui.context;

import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;

import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Node;
import oracle.javatools.data.HashStructure;
import oracle.javatools.icons.OracleIcons;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ProfilerGlobals;
import oracle.jdevimpl.profiler.ProfilerProcess;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.DefaultCommandsListener;
import oracle.jdevimpl.profiler.io.FileSeriesEventSourceSink;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.ui.editors.TimeScope;
import oracle.jdevimpl.profiler.util.Misc;

/**
 * A node which represents a profiler session.
 */
public class ProfilerNode extends Node {
  /**
   * Descending constants from 0.5 down to 0.41 in steps of 0.01, one per view kind; nothing in
   * this class reads them.
   */
  public static final float TIME_HOTSPOTS_WEIGHT = 0.5f;
  public static final float TIME_STACKS_WEIGHT = 0.49f;
  public static final float TIME_DASHBOARD_WEIGHT = 0.48f;
  public static final float MEM_HOTSPOTS_WEIGHT = 0.47f;
  public static final float MEM_STACKS_WEIGHT = 0.46f;
  public static final float MEM_REFERENCES_WEIGHT = 0.45f;
  public static final float MEM_DASHBOARD_WEIGHT = 0.44f;
  public static final float EVENTS_WEIGHT = 0.43f;
  public static final float COUNT_HOTSPOTS_WEIGHT = 0.42000002f;
  public static final float COUNT_STACKS_WEIGHT = 0.41f;

  /**
   * Bit mask: 0x1 time, 0x2 memory, 0x4 events, 0x8 memory references, 0x10 counts, 0x40 CPU
   * dashboard, 0x20 or 0x80 memory dashboard; zero means not yet known.
   */
  private int types = 0; // cache types to avoid loading whole session
  private DataModelProvider modelProvider;
  private ProfilerProcess process;
  private TimeScope timeScope;
  /**
   * Set only by a successful lazyInitialize, so a session whose stored mask is zero is loaded once
   * rather than on every query.
   */
  private boolean initialized = false;
  /**
   * True only for nodes made by the five-argument constructor; it selects the labels and the icon.
   */
  private boolean inMemory;
  private URL projectURL;

  /**
   * Creates a new ProfilerNode.
   */
  public ProfilerNode() {
    super();
    getAttributes().set(ElementAttributes.CLOSEABLE);
  }

  public ProfilerNode(URL url, int types, ProfilerProcess process, DataModelProvider modelProvider, URL projectURL) {
    super(url);
    this.types = types;
    this.process = process;
    this.modelProvider = modelProvider;
    inMemory = true;
    this.projectURL = projectURL;

    getAttributes().set(ElementAttributes.CLOSEABLE);
  }

  public ProfilerProcess getProcess() {
    return process;
  }

  public boolean isTime() {
    // Loads only while the mask is zero and no load has succeeded; the same guard appears in each
    // is* query below.
    if ((0 == types) && (!initialized)) {
      lazyInitialize();
    }
    return ((types & 0x1) != 0);
  }

  public boolean isCount() {
    if ((0 == types) && (!initialized)) {
      lazyInitialize();
    }
    return ((types & 0x10) != 0);
  }

  public boolean isCpu() {
    // Goes through isTime first, so this also triggers the lazy load.
    return isTime() || isCount();
  }

  public void terminateProcess() {
    if (process != null) {
      process.terminate();
    }
    // Cleared after terminating, so repeated calls terminate the process at most once.
    process = null;
  }

  protected void finalize() throws Throwable {
    // Runs when the garbage collector reclaims the node, so an unclosed node's process is still
    // terminated.
    terminateProcess();
  }

  public int getUseCaseTypes() {
    // Keeps the low six bits without triggering a load, so an unloaded file node reports 0; for
    // example, mask 0xC3 gives 0x03.
    return types & 0x3f;
  }

  public boolean isMemory() {
    if ((0 == types) && (!initialized)) {
      lazyInitialize();
    }
    return ((types & 0x2) != 0);
  }

  public boolean isMemoryReference() {
    if ((0 == types) && (!initialized)) {
      lazyInitialize();
    }
    return ((types & 0x8) != 0);
  }

  public boolean isCPUDashboard() {
    if ((0 == types) && (!initialized)) {
      lazyInitialize();
    }
    return ((types & 0x40) != 0);
  }

  public boolean isMemoryDashboard() {
    if ((0 == types) && (!initialized)) {
      lazyInitialize();
    }
    return ((types & 0x80) != 0) || ((types & 0x20) != 0);
  }

  public boolean isEvent() {
    if ((0 == types) && (!initialized)) {
      lazyInitialize();
    }
    return ((types & 0x4) != 0);
  }

  public DataModelProvider getModelProvider() {
    // Retries loading on every call while no provider exists and no load has succeeded.
    if ((modelProvider == null) && (!initialized)) {
      lazyInitialize();
    }
    return modelProvider;
  }

  public TimeScope getTimeScope() {
    if (timeScope == null) {
      timeScope = new TimeScope();
    }
    return timeScope;
  }

  /**
   * Errors are only printed. If loading fails after a provider is made here, that provider is
   * closed and the one held before is kept, so later queries retry.
   */
  private void lazyInitialize() {
    DataModelProvider given = modelProvider;
    try {
      // A failure here leaves modelProvider unchanged.
      FileSeriesEventSourceSink seriesReader = makeSeriesReader();
      modelProvider = new DataModelProvider(seriesReader,
                                            ProfilerGlobals.sessionID.getAndIncrement(),
                                            0,
                                            seriesReader.getProfilerSettings(),
                                            false);
      // The catalog's mask replaces any mask given to the constructor.
      types = seriesReader.getCatalog().getTypes();
      initialized = true;
    } catch (Exception e) {
      // we should still report the following error
      e.printStackTrace();
      // Only a provider created in this call is closed; if the DataModelProvider constructor
      // threw, modelProvider still equals given and nothing is closed.
      if (modelProvider != given) {
        try {
          modelProvider.close();
        } catch (Exception ignore) {
        }
        modelProvider = given;
      }
    }
  }

  protected FileSeriesEventSourceSink makeSeriesReader() throws IOException {
    return new FileSeriesEventSourceSink(getURL(),
                                         false,
                                         new ProfilerConfiguration(HashStructure.newInstance()));
  }

  public String getShortLabel() {
    if (inMemory) {
      // In-memory nodes take the short label from the node URL and the long label from projectURL
      // through bundle message 215.
      return Misc.getNameThatWorks(getURL());
    } else {
      return super.getShortLabel();
    }
  }

  public String getLongLabel() {
    if (inMemory) {
      return Bundle.format(215,Misc.getNameThatWorks(projectURL));
    } else {
      return super.getLongLabel();
    }
  }

  public Icon getIcon() {
    if (inMemory) {
      return OracleIcons.getIcon("profiler_active_session.png");
    } else {
      return OracleIcons.getIcon("profiler_saved_session.png");
    }
  }

  public void pretendToBeOpen() {
    setOpen(true);
  }

  protected void saveImpl() throws IOException {
    // Saves only if no use case is running, or one could be ended, and the provider allows saving;
    // only then are the node and the catalog marked clean, otherwise the dirty flags are left as
    // they were.
    if (noUseCase()) {
      if (modelProvider.canSaveDialog()) {
        modelProvider.saveAs(getURL());
        markDirty(false);
        modelProvider.getCatalog().setDirty(false);
      }
    }
  }

  private boolean noUseCase() throws IOException {
    // The result is true when no use case is active, or when an active one has ended within the
    // wait.
    boolean inUseCase = modelProvider.getEditorCommands().isUseCaseActive();
    if (inUseCase) {
      inUseCase = endUseCase();
    }
    return !inUseCase;
  }

  public boolean canSaveSession() {
    try {
      // Called for its side effect of ending an active use case; its result and any IOException
      // are ignored, so the answer rests only on canSaveDialog.
      noUseCase();
    } catch (IOException ignore) {
    }
    return modelProvider.canSaveDialog();
  }

  public void saveAs(URL url) throws IOException {
    // Unlike saveImpl, this writes to the given URL and leaves the dirty flags unchanged.
    if (noUseCase()) {
      if (modelProvider.canSaveDialog()) {
        modelProvider.saveAs(url);
      }
    }
  }

  /**
   * Milliseconds that endUseCase waits for the end notification.
   */
  private static final int END_USE_CASE_TIMEOUT = 1000;

  private boolean endUseCase() throws IOException {
    EndUseCaseListener listener = new EndUseCaseListener();
    // Holding the listener's lock from registration through wait keeps a notification from being
    // lost, because notifyEnded blocks until wait releases the lock.
    synchronized (listener) {
      modelProvider.getEditorCommands().addListener(listener);
      // Checked again after registering, since the use case may already have ended.
      if (modelProvider.getEditorCommands().isUseCaseActive()) {
        try {
          modelProvider.getEditorCommands().endUseCase();
          // Returns on notification or after one second, whichever comes first; an interrupt is
          // swallowed and the final check decides.
          listener.wait(END_USE_CASE_TIMEOUT);
        } catch (InterruptedException ignore2) {
        }
      }
      modelProvider.getEditorCommands().removeListener(listener);
    }
    return modelProvider.getEditorCommands().isUseCaseActive();
  }

  protected void closeImpl() throws IOException {
    // initialized is reset so a later query reloads from the URL; types keeps its last value, so
    // is* queries on a known mask do not reload.
    super.closeImpl();
    if (modelProvider != null) {
      modelProvider.close();
    }
    modelProvider = null;
    process = null;
    timeScope = null;
    initialized = false;
  }

  public boolean isDirty() {
    return super.isDirty();
  }

  public boolean isInMemory() {
    return inMemory;
  }

  /**
   * Nodes with different masks are comparable only when both contain memory references. Either
   * session may be loaded to read its mask.
   */
  public boolean isComparable(ProfilerNode other) {
    this.isTime();
    other.isTime();
    // Equal masks are always comparable. Masks 0x0A and 0x08 differ, but both have 0x8 set, so
    // they are comparable; 0x01 and 0x02 are not.
    if ((this.types != other.types)) {
      // need to test memory refs separately, the other catalogs may differ
      // e.g. one node has hotspots and the other doesn't
      if (this.isMemoryReference() && other.isMemoryReference()) {
        // we can do a diff
      }  else {
        return false;
      }
    }

    return true;
  }

  /**
   * Wakes endUseCase when the use case ends or the input terminates, whichever comes first.
   */
  private class EndUseCaseListener extends DefaultCommandsListener {

    public EndUseCaseListener() {
      super();
    }

    public void useCaseEnd() {
      notifyEnded();
    }

    public void inputTerminated(int reason, Exception e) {
      notifyEnded();
    }

    private void notifyEnded() {
      synchronized (this) {
        // notify wakes the thread waiting in endUseCase and requires the listener's lock, hence
        // the synchronized block.
        this.notify();
      }
    }
  }

  @Override
  protected void deleteImpl() throws IOException {
    super.deleteImpl();
  }

  @Override
  protected void openImpl() throws IOException {
    super.openImpl();
  }

  @Override
  protected void renameImpl(URL oldURL, URL newURL) throws IOException {
    super.renameImpl(oldURL, newURL);
  }

}
