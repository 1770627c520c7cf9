/*
 * Wraps one reference snapshot so its tree can be shown on demand. The constructor stores the
 * snapshot inputs unchanged, and getUIDataModel builds a RefsTreeDataModel from them on the first
 * call and returns that same instance on later calls. The snapshot reports a total of zero and no
 * collected thread information.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;

/**
 * RefsUseCaseData - an implementation of interface TreeUseCaseData.
 * This class encapsulates the tree representation for a particular
 * reference snapshot. References have no associated thread, so no
 * thread information is collected. The tree data model is created
 * lazily on first request.
 */
public class RefsUseCaseData implements TreeUseCaseData {
    int useCaseOrdinal;
    String snapshotFilePath;
    Dictionary dictionary;
    ProfilerSettings settings;
    ColumnModel columnModel;

    /**
     * Stays null until getUIDataModel first runs and is reused afterwards, so changing the stored
     * inputs later does not rebuild it.
     */
    RefsTreeDataModel model;
    DataModelProvider provider;
    /**
     * Set from wasTemporary and only passed on to the model.
     */
    boolean temporary;

    public RefsUseCaseData(int useCaseOrdinal, String snapshotFilePath, Dictionary dictionary,
                           ProfilerSettings settings, ColumnModel columnModel,
                           DataModelProvider provider, boolean wasTemporary) 
    {
        this.useCaseOrdinal = useCaseOrdinal;
        this.snapshotFilePath = snapshotFilePath;
        this.dictionary = dictionary;
        this.settings = settings;
        this.columnModel = columnModel;
        this.provider = provider;
        this.temporary = wasTemporary;
    }

    String getSnapshotFilePath() {
        return snapshotFilePath;
    }

    @Override
    public int getUseCaseOrdinal() {
        return useCaseOrdinal;
    }

    @Override
    public long getTotal() {
        return 0;
    }

    @Override
    public boolean isThreadInfoCollected() {
        return false;
    }
    
    /**
     * The trackAllThreads argument is ignored, since no thread information is collected here.
     */
    @Override
    public TreeDataModel getUIDataModel(boolean trackAllThreads) {
        if (model == null) {
            model = new RefsTreeDataModel(dictionary, settings, 
                    columnModel, provider, snapshotFilePath, temporary);
        }
        return model;
    }
}
