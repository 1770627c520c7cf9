package oracle.jdevimpl.profiler.datamodel;

/**
 * Defines a thread group as a row to be included in the tree model.
 */
public interface IThreadGroup
  extends Row
{
}
