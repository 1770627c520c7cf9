package oracle.jdevimpl.profiler.datamodel.diff;

import oracle.jdevimpl.profiler.datamodel.DataModelProvider;

public interface DiffHelper {
    static class Result {
        public DataModelProvider provider;
        /**
         * Stays -1 until a use case ordinal is assigned to the result.
         */
        public int useCaseOrdinal = -1;
    }
    
    /** Asks which other session/use case to diff against.
     */
    public Result askForOtherDiff();
}
