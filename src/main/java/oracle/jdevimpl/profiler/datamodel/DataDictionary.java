/*
 * Keeps the profiler's name tables (classes, methods, threads, thread groups, stack levels and
 * stack traces) in arrays indexed by the numeric IDs carried in define events, and answers lookups
 * by ID, by class name and by top stack level. Each handleEvent overload fills one table.
 * Field-count, field and interface events take effect only after the define event for their class,
 * and field names only after the field count. Stack levels form a caller tree held in
 * DataLevelArray, plus a tops table that maps every level to the root of its chain. write emits
 * the contents as the same define events in an order the handlers can replay, and addAll merges
 * another dictionary by ID.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.util.SegIntArray;

/** Contains all names (classes, methods, threads, stacks) seen so far. */
public class DataDictionary
  extends Events.SpecificHandlers
  implements Dictionary
{
  /** Map from classID to DataClass. */
  protected AutoArray<DataClass> classes = new AutoArray<DataClass>();

  /** Map from stackID to DataStack. */
  protected AutoArray<DataStack> stacks = new AutoArray<DataStack>();

  /** Map from levelID to stack level data - caller dataID, method data, etc. */
  protected DataLevelArray levels = new DataLevelArray(this);

  /** Map from levelID to topLevelID. */
  protected SegIntArray tops = new SegIntArray();

  /** Map from methodID to DataMethod. */
  protected AutoArray<DataMethod> methods = new AutoArray<DataMethod>();

  /** Map from threadID to DataThread. */
  protected AutoArray<DataThread> threads = new AutoArray<DataThread>();

  /** Map from threadGroupID to DataThreadGroup. */
  protected AutoArray<DataThreadGroup> groups = new AutoArray<DataThreadGroup>();

  /** Map from classID to list of methods. */
  protected AutoArray<ArrayList<DataMethod>> methodsByClass = 
    new AutoArray<ArrayList<DataMethod>>();

    /** Map from classname to list of classes with that classname. */
  protected HashMap<String,ArrayList<DataClass>> classesByName = 
    new HashMap<String,ArrayList<DataClass>>();

  /** Map from top method levelID to DataStack. */
  protected HashMap<Integer, DataStack> stackByLevel =
    new HashMap<Integer, DataStack>();

  /** A class is an interface when bit0 set. */
  protected static final int IS_INTERFACE = 1;

  /** A class is an array class when bit1 set. */
  protected static final int IS_ARRAY = 2;

  /** Regardless whether threadinfo collected, we do have threads in the dictionary.
  * This becomes true as soon as threadinfo collected. */
  protected boolean collectedThreadInfo;

  /** Constructs a dictionary containing the standard elements. */
  public DataDictionary()
  {

    // ID 0 is seeded as the fallback class UNKNOWN and ID 1 as java.lang.Class, neither entered in
    // classesByName, so a later define event for either ID takes the in-place update path in
    // handleEvent and stays out of the name index.
    DataClass dc = new DataClass(this);
    dc.classID        = 0;
    dc.className      = "UNKNOWN";
    dc.fileName = "";
    dc.superclassID   = 0;
    dc.loaderClassID  = 0;
    dc.loaderID       = 0;
    dc.isInterface    = false;
    dc.isArray        = false;
    classes.add(dc.classID, dc);

    dc = new DataClass(this);
    dc.classID        = 1;
    dc.className      = "java.lang.Class";
    dc.fileName = "";
    dc.superclassID   = 0;
    dc.loaderClassID  = 0;
    dc.loaderID       = 0;
    dc.isInterface    = false;
    dc.isArray        = false;
    classes.add(dc.classID, dc);
  }

  /** Defines classes. */
  public void handleEvent(byte eventCode, Events.DefineClassEvent eventData)
    throws IOException
  {
    // Set when the ID is already present, so a redefinition skips the name index and the duplicate
    // numbering below.
    boolean multiple = false;

    DataClass dc = classes.get(eventData.classID);

    // If a class with the same classID is already defined, it is updated
    // in place instead of being added again.
    if (dc == null)
    {
      dc = new DataClass(this);
    }
    else
    {
      multiple = true;
    }
    dc.classID        = eventData.classID;
    dc.className      = eventData.className;
    dc.fileName       = eventData.fileName;
    dc.superclassID   = eventData.superclassID;
    dc.loaderClassID  = eventData.loaderClassID;
    dc.loaderID       = eventData.loaderID;
    // flags is a bit set: 1 marks an interface and 2 an array class, so flags 3 sets both.
    dc.isInterface    = (eventData.flags & IS_INTERFACE) != 0;
    dc.isArray        = (eventData.flags & IS_ARRAY) != 0;

    if (!multiple)
    {
      classes.add(dc.classID, dc);

      ArrayList<DataClass> array = classesByName.get(dc.className);
      if (array == null)
      {
        int defaultCapacity = 1;
        array = new ArrayList<DataClass>(defaultCapacity);
        classesByName.put(dc.className, array);
      }
      else
      {
        // find duplicate number
        DataClass last = array.get(array.size()-1);
        // Duplicate numbers count classes sharing a name in arrival order: the first keeps 0 while
        // alone and becomes 1 when a second arrives, which gets 2, and a third then gets 3.
        if (last.duplicate == 0)
          last.duplicate = 1;
        dc.duplicate = last.duplicate + 1;
      }
      array.add(dc);
    }
    
    dc.setStrongReference();
  }

  /** Declares number of fields for a DataClass. */
  public void handleEvent(byte eventCode, Events.DefineClassNumFieldsEvent eventData)
    throws IOException
  {
    DataClass dc = classes.get(eventData.classID);

    if (dc != null)
    {
      // A fresh array replaces any earlier one, discarding field names already set; a negative
      // count raises NegativeArraySizeException.
      dc.fields = new String[eventData.numFields];
    }
  }

  /** Defines a field name for a class. */
  public void handleEvent(byte eventCode, Events.DefineClassFieldEvent eventData)
    throws IOException
  {
    DataClass dc = classes.get(eventData.classID);

    if (dc != null)
    {
      // Field events that arrive before the field-count event, or for an unknown class, are
      // dropped; a fieldIndex outside 0..numFields-1 throws ArrayIndexOutOfBoundsException.
      if (dc.fields != null)
      {
        dc.fields[eventData.fieldIndex] = eventData.fieldName;
      }
    }
  }

  /** Defines an interface class for a class. */
  public void handleEvent(byte eventCode, Events.DefineClassInterfaceEvent eventData)
    throws IOException
  {
    DataClass dc = classes.get(eventData.classID);

    if (dc != null)
    {
      // The list is created on the first interface event and appended in arrival order, so a
      // repeated event adds the same ID again.
      if (dc.interfaces == null)
      {
        dc.interfaces = new ArrayList<Integer>();
      }
      dc.interfaces.add(eventData.interfaceID);
    }
  }

  /** Defines a thread. */
  public void handleEvent(byte eventCode, Events.DefineThreadEvent eventData)
    throws IOException
  {
    threads.add(eventData.threadID,
                new DataThread(eventData.threadID, eventData.classID, eventData.groupID, eventData.name, this));
    
    // Set only here; addAll leaves it unchanged, so a dictionary filled only through addAll
    // reports no thread info.
    collectedThreadInfo = true;
  }

  /** Defines a thread group. */
  public void handleEvent(byte eventCode, Events.DefineThreadGroupEvent eventData)
    throws IOException
  {
    groups.add(eventData.groupID,
               new DataThreadGroup(eventData.groupID, eventData.classID, eventData.objectID,
                                   eventData.name, this));
  }

  /** Defines a method. */
  public void handleEvent(byte eventCode, Events.DefineMethodEvent  eventData)
    throws IOException
  {
    DataMethod method = new DataMethod(eventData.methodID, eventData.classID,
                                 eventData.methodName, eventData.signature, 
                                 eventData.generic, this);
    methods.add(eventData.methodID, method);
    ArrayList<DataMethod> m = methodsByClass.get(eventData.classID);
    if (m == null)
    {
      int defaultCapacity = 1;
      m = new ArrayList<DataMethod>(defaultCapacity);
      // The per-class list is created with the first method of a class and grows by appending,
      // which keeps definition order for getMethods.
      methodsByClass.add(eventData.classID, m);
    }
    m.add(method);
  }

  /** Defines a stack trace. */
  public void handleEvent(byte eventCode, Events.DefineStackTraceEvent eventData)
    throws IOException
  {
    DataStack stack = new DataStack(eventData.traceID, eventData.threadID,
                                  eventData.topLevel, this);
    stacks.add(eventData.traceID, stack);
    // Keyed by top level, so a later trace with the same top level replaces the earlier one in
    // this map while both remain in stacks.
    stackByLevel.put(eventData.topLevel, stack);
  }

  /** Declares a level. */
  public void handleEvent(byte eventCode, Events.DefineStackLevelEvent eventData)
    throws IOException
  {
    // Besides recording caller and method, levels.set makes the new level the first child of its
    // caller, pushing earlier siblings down the child list.
    levels.set(eventData.levelID, eventData.callerID, eventData.methodID);
    // SegIntArray.set takes the value first and the index second, so a root level maps to itself
    // in tops.
    if (eventData.callerID == 0)
    {
      tops.set(eventData.levelID, eventData.levelID);
    }
    else
    {
      // The top is inherited from the caller, so the caller must be defined first. Example: root 5
      // gives tops[5]=5, level 8 with caller 5 gets tops[8]=5, and level 9 with caller 8 gets
      // tops[9]=5.
      final int topID = tops.get(eventData.callerID);
      tops.set(topID, eventData.levelID);
    }
  }

  public DataClass getClass(int classID)
  {
    return classes.get(classID);
  }

  public DataLevel getLevel(int levelID)
  {
    return levels.get(levelID);
  }

  public int getTopLevelID(int levelID)
  {
    return tops.get(levelID);
  }

  public DataMethod getMethod(int methodID)
  {
    return methods.get(methodID);
  }

  /**
   * Returns the list held in classesByName itself, ordered by arrival, or null for an unknown
   * name; changes to it change the index.
   */
  public Collection<DataClass> getClasses(String className)
  {
    return classesByName.get(className);
  }

  /** Get DataMethods for a className + methodName + methodSignature. */
  public Collection<DataMethod> getMethods(String className, String methodName,
                                      String methodSignature)
  {
    // A new list is returned, empty when the name is unknown or nothing matches; every class
    // sharing the name is searched, so each duplicate can contribute a method.
    Collection<DataMethod> result = new ArrayList<DataMethod>();
    Collection<DataClass> classes = getClasses(className);
    if (classes == null)
      return result;
    for (DataClass clazz : classes)
    {
      Collection<DataMethod> m = methodsByClass.get(clazz.classID);
      if (m != null)
      {
        for (DataMethod method : m)
        {
          if ( (  method.getName().equals(methodName))
             && (method.getSignature().equals(methodSignature)))
          {
            result.add(method);
          }
        }
      }
    }
    return result;
  }

  // ---------- DataStacks ------------------------------------------------------------------
  
  public DataStack getStack(int stackID)
  {
    return stacks.get(stackID);
  }

  public Collection<DataStack> getStacks()
  {
    // Builds a snapshot without the null slots the iteration yields for unused stack IDs.
    ArrayList<DataStack> list = new ArrayList<DataStack>();

    for (DataStack stack : stacks)
    {
      if (stack != null)
        list.add(stack);
    }

    return list;
  }

  public DataThread getThread(int threadID)
  {
    return threads.get(threadID);
  }

  public DataThreadGroup getGroup(int groupID)
  {
    return groups.get(groupID);
  }

  public void write(DataOutput out)
    throws IOException
  {
    // This order suits replay through handleEvent: classes come first, so their field and
    // interface events find them, and each field count precedes its field events.
    writeClasses(out);
    writeGroups(out);
    writeThreads(out);
    writeMethods(out);
    writeLevels(out);
    writeStacks(out);
  }

  private void writeClasses(DataOutput out) throws IOException
  {
    Events.DefineClassEvent event = new Events.DefineClassEvent();
    Events.DefineClassNumFieldsEvent numFieldsEvent = new Events.DefineClassNumFieldsEvent();
    Events.DefineClassFieldEvent fieldEvent = new Events.DefineClassFieldEvent();
    Events.DefineClassInterfaceEvent interfaceEvent = new Events.DefineClassInterfaceEvent();

    for (DataClass clazz : classes)
    {
      if (clazz != null)
      {
        // Rebuilds the flags byte from the bits handleEvent decodes. Duplicate numbers are not
        // written; replay recomputes them from arrival order. The seeded classes 0 and 1 are
        // written too.
        event.set(clazz.classID, clazz.className, clazz.fileName,
            clazz.superclassID, clazz.loaderClassID, clazz.loaderID,
            (byte)((clazz.isInterface() ? IS_INTERFACE : 0) | 
                (clazz.isArray() ? IS_ARRAY : 0)));
        event.write(out);
  
        if (clazz.fields != null)
        {
          // The count precedes the field events because the field handler needs the array
          // allocated.
          numFieldsEvent.set(clazz.classID, clazz.fields.length);
          numFieldsEvent.write(out);
          for (int i = 0; i < clazz.fields.length; i++)
          {
            fieldEvent.set(clazz.classID, i, clazz.fields[i]);
            fieldEvent.write(out);
          }
        }
        if (clazz.interfaces != null)
        {
          for (int interfaceClassID : clazz.interfaces)
          {
            interfaceEvent.set(clazz.classID, interfaceClassID);
            interfaceEvent.write(out);
          }
        }
      }
    }
  }

  private void writeMethods(DataOutput out) throws IOException
  {
    Events.DefineMethodEvent event = new Events.DefineMethodEvent();
    for (DataMethod method : methods)
    {
      if (method != null)
      {
        event.set(method.methodID, method.classID, method.methodName,
            method.signature, method.generic);
        event.write(out);
      }
    }
  }

  private void writeLevels(DataOutput out) throws IOException
  {
    Events.DefineStackLevelEvent event = new Events.DefineStackLevelEvent();
    // Levels come out in ascending levelID order with location -1, since DataLevelArray.get builds
    // every level with -1. Replay rebuilds tops as defined when each caller has a lower ID than
    // its callees, because a caller's top is read as each level arrives.
    for (DataLevel level : levels)
    {
      if (level != null)
      {
        event.set(level.levelID, level.methodID, level.callerID, level.location);
        event.write(out);
      }
    }
  }

  private void writeStacks(DataOutput out) throws IOException
  {
    Events.DefineStackTraceEvent event = new Events.DefineStackTraceEvent();
    for (DataStack stack : stacks)
    {
      if (stack != null)
      {
        event.set(stack.stackID, stack.threadID, stack.topLevelID);
        event.write(out);
      }
    }
  }

  private void writeGroups(DataOutput out) throws IOException
  {
    Events.DefineThreadGroupEvent event = new Events.DefineThreadGroupEvent();
    for (DataThreadGroup group : groups)
    {
      if (group != null)
      {
        event.set(group.groupID, group.classID, group.objectID, group.name);
        event.write(out);
      }
    }
  }

  private void writeThreads(DataOutput out) throws IOException
  {
    Events.DefineThreadEvent event = new Events.DefineThreadEvent();
    for (DataThread thread : threads)
    {
      if (thread != null)
      {
        event.set(thread.threadID, thread.classID, thread.groupID, thread.threadName);
        event.write(out);
      }
    }
  }

  /**
   * Returns the trace most recently registered with this top level, or null if none.
   */
  public DataStack getStackByTopLevelID(int levelID)
  {
    return stackByLevel.get(levelID);
  }

  public boolean containsThreadInfo()
  {
    return collectedThreadInfo;
  }
  
  /** Add all elements from another dictionary to this one.
   * Values from the other dictionary always take precedence. */
  public void addAll(Dictionary dictionary)
  {
    // The cast throws ClassCastException for any other Dictionary implementation. Entries from
    // other overwrite those with the same ID here, and other's own objects are passed to these
    // tables.
    DataDictionary other = (DataDictionary) dictionary;
    copyClasses(other);
    copyStacks(other);
    copyLevels(other);
    copyMethods(other);
    copyThreads(other);
    copyGroups(other);
    copyMethodsByClass(other);
    copyClassesByName(other);
    copyStackByLevel(other);
  }

  /** This method does nothing. */
  public void makeComparable(DataDictionary other)
  {
  }

  private void copyClasses(DataDictionary other)
  {
    for (DataClass clazz : other.classes)
    {
      if (clazz != null)
      {
        classes.add(clazz.classID, clazz);
      }
    }
  }

  private void copyStacks(DataDictionary other)
  {
    for (DataStack stack : other.stacks)
    {
      if (stack != null)
      {
        stacks.add(stack.getStackID(), stack);
      }
    }
  }

  private void copyLevels(DataDictionary other)
  {
    for (DataLevel level : other.levels)
    {
      if (level != null)
      {
        // levels.set links each copied level as the first child of its caller in this array. tops
        // takes other's root for the level rather than recomputing it, so callers need not precede
        // callees here.
        levels.set(level.levelID, level.callerID, level.methodID);
        tops.set(other.tops.get(level.levelID), level.levelID);
      }
    }
  }

  private void copyMethods(DataDictionary other)
  {
    for (DataMethod method : other.methods)
    {
      if (method != null)
      {
        methods.add(method.methodID, method);
      }
    }
  }

  private void copyThreads(DataDictionary other)
  {
    for (DataThread thread : other.threads)
    {
      if (thread != null)
      {
        threads.add(thread.getThreadID(), thread);
      }
    }
  }

  private void copyGroups(DataDictionary other)
  {
    for (DataThreadGroup group : other.groups)
    {
      if (group != null)
      {
        groups.add(group.groupID, group);
      }
    }
  }

  private void copyMethodsByClass(DataDictionary other)
  {
    for (ArrayList<DataMethod> methodList : other.methodsByClass)
    {
      if ((methodList != null) && (methodList.size() > 0))
      {
        // A method list carries no class ID, so the key comes from its first method; empty lists
        // are skipped because they have none.
        DataMethod method = methodList.get(0);
        methodsByClass.add(method.classID, methodList);
      }
    }
    
  }
  
  private void copyClassesByName(DataDictionary other)
  {
    for (Map.Entry<String, ArrayList<DataClass>> entry : other.classesByName.entrySet())
    {
      if (entry != null)
      {
        // Each name's list replaces this dictionary's list outright, and HashMap.put stores that
        // same ArrayList. A later class define in either dictionary therefore appends to the
        // shared list and renumbers duplicates seen by both.
        classesByName.put(entry.getKey(), entry.getValue());
      }
    }
  }

  private void copyStackByLevel(DataDictionary other)
  {
    for (Map.Entry<Integer, DataStack> entry : other.stackByLevel.entrySet())
    {
      if (entry != null)
      {
        stackByLevel.put(entry.getKey(), entry.getValue());
      }
    }
  }

  public int[] getChildren(int levelID)
  {
    // Child IDs come back most recently defined first, because DataLevelArray.set pushes each new
    // level onto the front of its caller's child list; an empty array means a leaf.
    return levels.getChildren(levelID);
  }

  public boolean hasChildren(int levelID)
  {
    // Reads only the caller's first-child slot, so no array is built as in getChildren.
    return levels.hasChildren(levelID);
  }
}
