package oracle.jdevimpl.profiler.datamodel;

/**
 * Defines a thread as a row to be included in the tree model.
 */
public interface IThread
  extends Row
{
}
