package oracle.jdevimpl.profiler.datamodel;

import java.util.Collection;

/**
 * An interface to the dictionary information: classes, methods, stacks,
 * levels, threads and thread groups.
 */
public interface Dictionary
{
  /**
   * Look up a class by its DbId.
   *
   * @param dbid a DbId inside <code>DbId.DICTIONARY.CLASS</code> bounds.
   * @return the appropriate <code>DataClass</code> object
   */
  DataClass getClass(int dbid);
  
  /**
   * Returns a collection, so one name may yield several classes or none.
   */
  Collection<DataClass> getClasses(String name);

  /**
   * Look up a method by its DbId.
   *
   * @param dbid a DbId inside <code>DbId.DICTIONARY.METHOD</code> bounds.
   * @return the appropriate <code>DataMethod</code> object
   */
  DataMethod getMethod(int dbid);
  
  /**
   * All three strings take part in the lookup. The result may hold several methods or none.
   */
  Collection<DataMethod> getMethods(String methodName, String methodSig, String className);
  
  /**
   * Look up a stack by its DbId.
   *
   * @param dbid a DbId inside <code>DbId.DICTIONARY.CALLGRAPH</code> bounds.
   * @return the appropriate <code>DataStack</code> object
   */
  DataStack getStack(int dbid);
  
  /**
   * Keyed by a top-level id rather than by a stack DbId.
   */
  DataStack getStackByTopLevelID(int i);
  
  /**
   * Returns every stack in the dictionary. Unlike getStack, it takes no DbId and has no bounds to
   * respect.
   */
  Collection<DataStack> getStacks();

  /**
   * Look up a level by its DbId.
   *
   * @param dbid a DbId inside <code>DbId.DICTIONARY.LEVEL</code> bounds.
   * @return the appropriate <code>DataLevel</code> object
   */
  DataLevel getLevel(int dbid);
  
  /**
   * Look up a thread by its DbId.
   *
   * @param dbid a DbId inside <code>DbId.DICTIONARY.THREAD</code> bounds.
   * @return the appropriate <code>DataThread</code> object
   */
  DataThread getThread(int dbid);

  /**
   * Look up a thread group by its DbId.
   *
   * @param dbid a DbId inside <code>DbId.DICTIONARY.GROUP</code> bounds.
   * @return the appropriate <code>DataThreadGroup</code> object
   */
  DataThreadGroup getGroup(int dbid);

  /**
   * Returns <CODE>true</CODE> if thread info is available
   */
  boolean containsThreadInfo();

  /**
   * Return the top level id of the given call stack.
   *
   *  @param stackID the call stack id.
   *
   *  @return  the top level id.
   */
  int getTopLevelID(int stackID);

  /**
   * Return the children levels of the level with the given id.
   *
   *  @param levelID the level id.
   *
   *  @return  the array of children level ids.
   */
  int[] getChildren(int levelID);

  /**
   * Does the level have any children?
   */
  boolean hasChildren(int callStackId);
}
