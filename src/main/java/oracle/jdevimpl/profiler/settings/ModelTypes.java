/*
 * Names the profiler model views whose preferences are kept, and gives each view's default sort
 * column identifier, which ModelPrefs uses when no sort column is stored.
 */
package oracle.jdevimpl.profiler.settings;

import oracle.jdevimpl.profiler.datamodel.columns.Column;

public enum ModelTypes {
  REFS,
  MEMORY_LEVEL,
  MEMORY_STACK,
  TIME_STACK_SAMPLE,
  TIME_METHOD_SAMPLE,
  TIME_STACK_COUNT,
  TIME_METHOD_COUNT;
  
  public int getDefaultSortColumn() {
    switch(this) {
      case REFS:
        return Column.SIZE.getIdentifier();
      case MEMORY_LEVEL:
        return Column.ALLOC_SIZE.getIdentifier();
      case MEMORY_STACK:
        return Column.ALLOC_SIZE.getIdentifier();
      case TIME_STACK_SAMPLE:
        return Column.CPU_TIME.getIdentifier();
      case TIME_METHOD_SAMPLE:
        return Column.CPU_TIME.getIdentifier();
      case TIME_STACK_COUNT:
        return Column.CALL_COUNT.getIdentifier();
      case TIME_METHOD_COUNT:
        return Column.CALL_COUNT.getIdentifier();
    }
    // Every constant has a case above, so this 0 is only reached by a constant that has no case.
    return 0;
  }
}
