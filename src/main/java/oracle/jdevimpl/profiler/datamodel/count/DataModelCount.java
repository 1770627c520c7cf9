/*
 * Collects per-level invocation counts from profiler events and publishes them as a
 * SharedUseCaseData report, which the method and stack use-case views read. A TimeItemStartEvent
 * selects the level that the following TimeItemCountEvents add to, so each run of counts needs its
 * start event first. Counts go into raw and into a running total. The report is rebuilt under the
 * raw lock at the end of a use case, at the end of a time report and when diff data is set. When a
 * separate diff dictionary is present, both count arrays are first remapped to merged level IDs.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import java.io.IOException;

import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.datamodel.DataDictionary;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.MergedDictionary;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;

/**
 * The DataModelCount is a DataModel that exposes invocation counts rather than timing values.
 */
public class DataModelCount extends DataModel
{
  /**
   * Count per level ID; the start-event handler treats Long.MIN_VALUE read from it as a level with
   * no count yet. Its monitor also guards report building.
   */
  private LongCountArray raw = new LongCountArray();
  private LongCountArray rawDiff = null;
  private SharedUseCaseData report;
  private boolean diffPreviousUseCase;
  private Dictionary dictionary;
  private int sessionID;
  private boolean showDiffLevels;
  private DataDictionary diffDictionary;
  private DataModelProvider provider;
  // Indicates whether this data model currently represents data for a use case.
  private boolean inUseCase;
  private ProfilerSettings settings;
  /**
   * Level chosen by the latest start event and its running count; count events add to this pair
   * and write it back to raw.
   */
  private int currentLevel;
  private long currentValue;
  private long totalCount = 0;
  private int useCaseOrdinal;

  // Compatible with CountUseCaseData.
  private CountMethodColumnModel methodColumnModel;
  private CountStackColumnModel stackColumnModel;

  public DataModelCount(int sessionID,
                        boolean diffPreviousUseCase,
                        boolean showDiffLevels,
                        Dictionary dictionary,
                        ProfilerSettings settings,
                        int maxStackDepth,
                        DataModelProvider provider)
  {
    this.dictionary = dictionary;
    this.diffPreviousUseCase = diffPreviousUseCase;
    this.showDiffLevels = showDiffLevels;
    this.sessionID = sessionID;
    this.settings = settings;
    this.provider = provider;
    methodColumnModel = provider.getCountHotspotsColumnModel();
    stackColumnModel = provider.getCountStacksColumnModel();
    // Initial report with ordinal 0, no count arrays and a zero total, so views can be built
    // before any event arrives.
    report = new SharedUseCaseData(0, null, null, 0, dictionary, settings, provider);
  }

  public boolean isEmpty()
  {
    return false;
  }

  public LongCountArray getRaw()
  {
    return raw;
  }

  public void setRawDiff(LongCountArray rawDiff, DataDictionary diffDictionary)
  {
    synchronized (raw)
    {
      this.rawDiff = rawDiff;
      this.diffDictionary = diffDictionary;
      // Outside a use case the live raw array is passed on directly; inside one it is copied, so
      // counts still arriving don't change the report.
      makeReport(!this.inUseCase);
    }
  }

  private void makeReport(boolean endUseCase)
  {
    // With no diff dictionary, or one that is the base dictionary itself, level IDs already agree
    // and no remapping is needed.
    if (diffDictionary == null || diffDictionary == dictionary)
    {
      if (endUseCase)
      {
        this.report = new SharedUseCaseData(this.useCaseOrdinal,
                                            this.raw, this.rawDiff,
                                            this.totalCount,
                                            this.dictionary,
                                            this.settings,
                                            this.provider);
      }
      else
      {
        // The copy freezes the counts at this moment while raw keeps growing.
        this.report = new SharedUseCaseData(this.useCaseOrdinal,
                                            new LongCountArray(this.raw), this.rawDiff,
                                            this.totalCount,
                                            this.dictionary,
                                            this.settings,
                                            this.provider);
      }
    }
    else
    {
      makeMergedReport();
    }
  }

  private void makeMergedReport()
  {
    final MergedDictionary mergedDictionary = (MergedDictionary)diffDictionary;
    // The merge has to run before the visitors look up merged levels.
    mergedDictionary.merge();

    final LongCountArray mergedRaw = new LongCountArray();
    final LongCountArray mergedRawDiff = new LongCountArray();
    LongCountArray.Visitor rawVisitor =
      new LongCountArray.Visitor()
      {
        public void visit(long value, int index)
        {
          // Moves a count from its base-dictionary index to the level ID the merged dictionary
          // gives that base level.
          int levelID = mergedDictionary.getBaseMergedLevel(index).getLevelID();
          mergedRaw.set(value, levelID);
        }
      };
    raw.visit(rawVisitor);

    LongCountArray.Visitor rawDiffVisitor =
      new LongCountArray.Visitor()
      {
        public void visit(long value, int index)
        {
          int levelID = mergedDictionary.getOtherMergedLevel(index).getLevelID();
          mergedRawDiff.set(value, levelID);
        }
      };
    rawDiff.visit(rawDiffVisitor);

    // The report carries the merged dictionary, so views resolve the remapped level IDs.
    this.report = new SharedUseCaseData(useCaseOrdinal, mergedRaw, mergedRawDiff, totalCount, mergedDictionary, settings, provider);
  }

  //
  // Interface DataModel.
  //

  public TreeUseCaseData getTreeUseCaseData(Class useCaseDataClass)
  {
    if (useCaseDataClass == CountMethodUseCaseData.class)
    {
      return new CountMethodUseCaseData(report, methodColumnModel);
    }
    else if (useCaseDataClass == CountStackUseCaseData.class)
    {
      return new CountStackUseCaseData(report, stackColumnModel);
    }
    else
    {
      // Any other requested class yields null.
      return null;
    }
  }

  public void handleEvent(byte eventCode, Events.BeginUseCaseEvent eventData)  throws IOException
  {
    this.useCaseOrdinal = eventData.number;
    this.inUseCase = true;
  }

  public void handleEvent(byte eventCode, Events.EndUseCaseEvent eventData)  throws IOException
  {
    synchronized (raw)
    {
      makeReport(true);
    }
    // Cleared only after the final report, so setRawDiff later hands over raw without copying it.
    this.inUseCase = false;
  }

  public void handleEvent(byte eventCode, Events.BeginTimeReportEvent eventData)  throws IOException
  {
  }

  public void handleEvent(byte eventCode, Events.EndTimeReportEvent eventData)  throws IOException
  {
    synchronized (raw)
    {
      // An intermediate report always takes a copy of raw, because counting may go on.
      makeReport(false);
    }
  }

  public void handleEvent(byte eventCode, Events.TimeItemStartEvent eventData)  throws IOException
  {
    this.currentLevel = eventData.levelID;
    currentValue = raw.get(this.currentLevel);
    // The Long.MIN_VALUE marker is replaced by 0 so that additions start from zero; for example, a
    // first count of 3 then stores 3.
    if (currentValue == Long.MIN_VALUE)
    {
      raw.set(0L, currentLevel);
      currentValue = 0L;
    }
  }

  public void handleEvent(byte eventCode, Events.TimeItemCountEvent eventData)  throws IOException
  {
    // For example, counts of 2 and then 5 after one start event leave 7 for that level and raise
    // totalCount by 7.
    currentValue += eventData.count;
    raw.set(currentValue, currentLevel);
    this.totalCount += eventData.count;
  }
}
