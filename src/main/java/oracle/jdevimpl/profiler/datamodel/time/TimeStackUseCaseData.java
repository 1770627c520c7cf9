/*
 * Holds one use case's stack-time data and creates the tree model for it on first request.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;

public class TimeStackUseCaseData extends TimeTreeUseCaseData {
    
    TimeStackUseCaseData(int useCaseOrdinal, TimeCallers callers, long total, 
                     Dictionary dictionary, ProfilerSettings settings, 
                     ColumnModel columnModel, DataModelProvider provider) {
        super(useCaseOrdinal, callers, total, dictionary, settings, columnModel, provider);
    }

    public TreeDataModel getUIDataModel(boolean includeDiffs) {
        // includeDiffs only matters on the first call; later calls return the cached model
        // whatever flag is passed.
        if (model == null) {
            model = new TimeStackTreeDataModel(callers, getTotal(), 
                                               includeDiffs, settings, 
                                               columnModel, 
                                               provider);
        }
        return model;
    }
}
