/*
 * Creates the profiler data models chosen by a bit mask and passes each incoming event on to the
 * models that use that kind of event. The constructor reads the stack depth from the configuration
 * and then calls initModels, which stores the models in the shared UseCaseModels holder. Every
 * handler later reads those fields, so each handler only touches the models whose bit is set in
 * type. Begin and end use-case events go to every selected model, time-report events go to the
 * time and count models, and the remaining events go only to the model of their own kind.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.io.IOException;

import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.datamodel.count.DataModelCount;
import oracle.jdevimpl.profiler.datamodel.memory.DataModelMemory;
import oracle.jdevimpl.profiler.datamodel.refs.DataModelRefs;
import oracle.jdevimpl.profiler.datamodel.time.DataModelTime;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;

/**
 * Dispatches profiler events to the data models selected by the type flags.
 */

public class DataModelBuilder extends Events.SpecificHandlers {

  /**
   * initModels writes this holder's fields and every handler reads them, so any bit set in type
   * must have a non-null model here before events arrive.
   */
  UseCaseModels models;

  int sessionID;

  Dictionary dictionary;

  ProfilerSettings settings;

  ProfilerConfiguration config;

  /**
   * Read from the configuration and handed to the time, count and memory models when they are
   * created.
   */
  int maxStackDepth;
  
  /**
   * Model provider used to delegate creation of Columns support to framework extensions
   */
  DataModelProvider columnModelProvider;

  /**
   * flags indicating which data models must be built
   */
  int type;

  /**
   * Bit values tested against type; they combine, e.g. type 19 = 16 + 2 + 1 selects the count,
   * memory and time models and leaves reference events unhandled.
   */
  private static final int CPU = 1;

  private static final int COU = 16;

  private static final int MEM = 2;

  private static final int REF = 8;

  public DataModelBuilder(UseCaseModels models, int type, int sessionID,
      Dictionary dictionary, ProfilerSettings settings,
      ProfilerConfiguration config, DataModelProvider columnModelProvider) {

    this.models = models;

    this.type = type;

    this.sessionID = sessionID;
    this.dictionary = dictionary;
    this.settings = settings;
    this.config = config;

    this.columnModelProvider = columnModelProvider;

    // This must run before initModels, because the model constructors receive maxStackDepth.
    maxStackDepth = config.getTimeStackDepth();

    initModels();
  }

  private void initModels() {

    // An existing time model in the holder is reused rather than replaced; the count model below
    // is handled the same way.
    if ((type & CPU) != 0)
      if ( models.timeDataModel == null )
        models.timeDataModel = new DataModelTime(sessionID, true,
            false, dictionary, settings,
            maxStackDepth, columnModelProvider);

    if ((type & COU) != 0)
      if ( models.countDataModel == null )
        models.countDataModel = new DataModelCount(sessionID, true,
            false, dictionary, settings, maxStackDepth,
            columnModelProvider);

    // The memory model is always created anew, so it replaces any instance already in the holder.
    if ((type & MEM) != 0)
      models.memoryDataModel = new DataModelMemory(sessionID, true,
          false, dictionary, settings, maxStackDepth,
          columnModelProvider);

    // The reference model is also always created anew, and unlike the other models it also
    // receives the configuration.
    if ((type & REF) != 0)
      models.referenceSnapshotModel = new DataModelRefs(sessionID,
          true, dictionary, settings, config, columnModelProvider);
  }

  /**
   * Goes to every selected model in a fixed order: time, count, memory, reference.
   */
  public void handleEvent(byte command, Events.BeginUseCaseEvent data)
      throws IOException {

    if ((type & CPU) != 0)
      models.timeDataModel.handleEvent(command, data);

    if ((type & COU) != 0)
      models.countDataModel.handleEvent(command, data);

    if ((type & MEM) != 0)
      models.memoryDataModel.handleEvent(command, data);

    if ((type & REF) != 0)
      models.referenceSnapshotModel.handleEvent(command, data);
  }

  /**
   * Same order as the begin event, so each selected model sees a begin and end pair.
   */
  public void handleEvent(byte command, Events.EndUseCaseEvent data)
      throws IOException {

    if ((type & CPU) != 0)
      models.timeDataModel.handleEvent(command, data);

    if ((type & COU) != 0)
      models.countDataModel.handleEvent(command, data);

    if ((type & MEM) != 0)
      models.memoryDataModel.handleEvent(command, data);

    if ((type & REF) != 0)
      models.referenceSnapshotModel.handleEvent(command, data);
  }

  /* CPU event handling */

  public void handleEvent(byte command, Events.BeginTimeReportEvent data)
      throws IOException {

    // Report boundaries and item starts are shared by the time and count models, so both get them.
    if ((type & CPU) != 0)
      models.timeDataModel.handleEvent(command, data);

    if ((type & COU) != 0)
      models.countDataModel.handleEvent(command, data);
  }

  public void handleEvent(byte command, Events.EndTimeReportEvent data)
      throws IOException {

    if ((type & CPU) != 0)
      models.timeDataModel.handleEvent(command, data);

    if ((type & COU) != 0)
      models.countDataModel.handleEvent(command, data);
  }

  public void handleEvent(byte command, Events.TimeItemStartEvent data)
      throws IOException {

    if ((type & CPU) != 0)
      models.timeDataModel.handleEvent(command, data);

    if ((type & COU) != 0)
      models.countDataModel.handleEvent(command, data);
  }

  /**
   * Timing detail events are used only by the time model.
   */
  public void handleEvent(byte command, Events.TimeItemTimeEvent data)
      throws IOException {

    if ((type & CPU) != 0)
      models.timeDataModel.handleEvent(command, data);
  }

  /**
   * Call counts are used only by the count model.
   */
  public void handleEvent(byte command, Events.TimeItemCountEvent data)
      throws IOException {

    if ((type & COU) != 0)
      models.countDataModel.handleEvent(command, data);
  }

  public void handleEvent(byte command, Events.TimeItemWaitTimeEvent data)
      throws IOException {

    if ((type & CPU) != 0)
      models.timeDataModel.handleEvent(command, data);
  }

  public void handleEvent(byte command, Events.TimeItemWaitDetailEvent data)
      throws IOException {

    if ((type & CPU) != 0)
      models.timeDataModel.handleEvent(command, data);
  }

  public void handleEvent(byte command, Events.TimeItemElapsedTimeEvent data)
      throws IOException {

    if ((type & CPU) != 0)
      models.timeDataModel.handleEvent(command, data);
  }

  /**
   * Unlike the other handlers, this one declares no IOException.
   */
  public void handleEvent(byte command, Events.TimeItemIoTimeEvent data) {

    if ((type & CPU) != 0)
      models.timeDataModel.handleEvent(command, data);
  }

  /* REFERENCE Snapshot event handling */

  public void handleEvent(byte command, Events.BeginReferenceSnapshotEvent data)
      throws IOException {

    // Snapshot boundaries go only to the reference model.
    if ((type & REF) != 0)
      models.referenceSnapshotModel.handleEvent(command, data);
  }

  /**
   * Object reference events and unknown object definitions are accepted here and not forwarded to
   * any model.
   */
  public void handleEvent(byte command, Events.ObjectReferenceEvent data)
      throws IOException {
  }

  public void handleEvent(byte command, Events.DefineUnknownObject data)
      throws IOException {
  }

  public void handleEvent(byte command, Events.EndReferenceSnapshotEvent data)
      throws IOException {

    if ((type & REF) != 0)
      models.referenceSnapshotModel.handleEvent(command, data);
  }

  /* MEMORY event handling */

  public void handleEvent(byte command, Events.BeginMemoryReportEvent data)
      throws IOException {

    // Memory report events reach only the memory model, which initModels created fresh for this
    // builder.
    if ((type & MEM) != 0)
      models.memoryDataModel.handleEvent(command, data);
  }

  public void handleEvent(byte command, Events.EndMemoryReportEvent data)
      throws IOException {

    if ((type & MEM) != 0)
      models.memoryDataModel.handleEvent(command, data);
  }

  public void handleEvent(byte command, Events.MemoryAllocationEvent data)
      throws IOException {

    if ((type & MEM) != 0)
      models.memoryDataModel.handleEvent(command, data);
  }

  public void handleEvent(byte command, Events.MemoryFreedEvent data)
      throws IOException {

    if ((type & MEM) != 0)
      models.memoryDataModel.handleEvent(command, data);
  }

  public void handleEvent(byte command, Events.MemoryInitialEvent data)
      throws IOException {

    if ((type & MEM) != 0)
      models.memoryDataModel.handleEvent(command, data);
  }
}
