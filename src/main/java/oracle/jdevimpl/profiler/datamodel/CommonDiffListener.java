package oracle.jdevimpl.profiler.datamodel;

/**
 * Interface which allows UI objects to
 * keep up to date with the selected diff.
 */
public interface CommonDiffListener {

  /**
   * @param provider the data model provider
   *                 that should be used for the diff
   * @param useCaseOrdinal is the ordinal of the Use
   *                       Case that the diff is computed
   *                       from
   */
  void diffSelected(DataModelProvider provider, int useCaseOrdinal);

}
