package oracle.jdevimpl.profiler.datamodel.refs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import oracle.jdevimpl.profiler.ProfilerConstants;
import oracle.jdevimpl.profiler.datamodel.DataClass;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.io.BufferedRandomAccessFile;

/**
 * This class reads the reference graph of a ".opd" snapshot file. The class
 * catalog is kept in memory while the data of single objects is paged in
 * from the file on demand. Classes and objects are identified by ints.
 */
public class RefDictionary {

  String snapshotFilePath;
  BufferedRandomAccessFile file;
  Dictionary dictionary;
  int classes[];
  long classOffsets[];
  int classOrdinals[];
  long classData[][];
  int classObjects[][];
  long classObjectOffsets[][];
  /**
   * -1 means no object has been loaded yet; currentObjectData only holds the last object read by
   * pageInObject.
   */
  int currentClassID = -1;
  int currentObjectID = -1;
  ObjectData currentObjectData;
  int firstRootReferenceObject;
  /**
   * Handed out by getLock. This class never synchronizes on it, and every read moves the shared
   * file pointer and replaces currentObjectData.
   */
  Object lock = new Object();
  int version;

  public Object getLock(){
    return lock;
  }

  /**
   * @return the random file for streaming in.
   */
  public BufferedRandomAccessFile getFile(){
     return file;
  }

  /**
   * Holds the one object read from the file. data has 8 slots so it lines up with the class
   * totals, but only slots 0..3 are filled.
   */
  private static final class ObjectData{
    long data[];
    int numRefs;
    int refIndex[], refType[], refClassID[], refObjectID[];
    int numBackRefs;
    int backRefClassID[], backRefObjectID[];
    int dominatorClassID, dominatorObjectID, dominatorRefsIndex;
    int numDominated;
    int dominatedClassID[], dominatedObjectID[];
    int distanceFromRoot;

    public ObjectData(){
      this.data = new long[8];
    }
  }
  public RefDictionary(String snapshotFilePath, Dictionary dictionary) 
    throws IOException{
    this.snapshotFilePath = snapshotFilePath;
    this.file = new BufferedRandomAccessFile(snapshotFilePath, "r");
    this.dictionary = dictionary;
    try {
      init();
    } catch (IOException | RuntimeException e) {
      close();
      throw e;
    }
  }
     
  public RefDictionary(String snapshotFilePath,BufferedRandomAccessFile ro, Dictionary dictionary) 
    throws IOException
  {
    this.snapshotFilePath = snapshotFilePath;
    this.file = ro;
    this.dictionary = dictionary;
    init();
  }

  public void close(){
    // Errors on close are swallowed; the dictionary is unusable afterwards either way.
    try {file.close(); } catch (IOException ex){}
  }
                    
  /**
   * @return the objectID of the first root reference. This is useful
   *   to know since all further references (> this point) are root references
   *   not just normal forward references.
   */
  public int getFirstRootReferenceObject(){
    return firstRootReferenceObject;
  }

  /**
   * Return the RefTypes type depending on whether or not this objectID
   * is a normal object or a root reference object.
   * @param objectID
   * @return
   */
  public int getRootReferenceType(int objectID){
    if (objectID < firstRootReferenceObject){
      // objectIDs below firstRootReferenceObject are ordinary objects.
      return -1; // normal object return back not root reference
    }
    // Root reference IDs map onto RefTypes values from 21 upward, e.g. firstRootReferenceObject
    // 1000 and objectID 1002 give 23.
    return (objectID - firstRootReferenceObject) + 21;
  }

  /**
   * Get the classIDs of the classes in the reference graph.
   * @return the classIDs
   */
  public int[] getClasses(){
    return classes;
  }

  /**
   * @param classID
   * @return number of objects referenced
   */
  public int getNumObjects(int classID){
    int ix = findClassIndex(classID);
    if (ix < 0){
      throw new IllegalStateException("Unknown class "+ classID);
    }
    return classObjects[ix].length;
  }

  /**
   * Return the list of objects for this class
   * @param classID
   * @return array of objects
   */           
  public int[] getObjects(int classID){
    int ix = findClassIndex(classID);
    if (ix < 0){
      throw new IllegalStateException("Unknown class "+ classID);
    }
    // This is the dictionary's own array, sorted for binary search; callers must not change it.
    return classObjects[ix];
  }

  /**
   * Given a classID return the ordinal that goes with the class
   * @param classID
   * @return int, 0 means the name of the class is unique
   */
  public int getClassOrdinal(int classID){
    int ix = findClassIndex(classID);
    if (ix < 0){
      throw new IllegalStateException("Unknown class "+ classID);
    }
    return classOrdinals[ix];
  }  

  /**
   * Get the data (aggregated) totals for objects of this type
   * @param classID
   * @return the data value as per ClassData.xxx
   */
  public long[] getClassData(int classID){
    int ix = findClassIndex(classID);
    if (ix < 0){
      throw new IllegalStateException("Unknown class "+ classID);
    }
    // Slots 0..3 come from the file; slots 4..7 stay zero.
    return classData[ix];
  }
                   
  
  /**
   * Get the data for this classID, objectID
   * @param classID
   * @param objectID
   * @return the data value as per ClassData.xxx
   * @throws java.io.IOException if error
   */
  public long[] getData(int classID, int objectID) throws IOException{
    return getObjectData(classID, objectID);
  }

  /**
   * Get a count of the number of back references for this class,object
   * 
   * @param classID
   * @param objectID
   * @return number of back refs
   * 
   * @throws IOException
   */
  public int getNumBackReferences(int classID, int objectID) throws IOException{
    pageInObject(classID, objectID);
    return currentObjectData.numBackRefs;
  }

  /**
   * Get the back references for this classID, objectID
   * @param classID
   * @param objectID
   * @return the array of back references, empty if none
   * @throws IOException if error 
   */
  public BackRef[] getBackReferences(int classID, int objectID) throws IOException{
    pageInObject(classID, objectID);
    BackRef refs[];
    refs = new BackRef[currentObjectData.numBackRefs];
    for (int i=0; i < refs.length; i++){
      refs[i] = new BackRef();
      refs[i].classID = currentObjectData.backRefClassID[i];
      refs[i].objectID = currentObjectData.backRefObjectID[i];
    }
    return refs;
  }

  /**
   * Get a count of the number of references for this class,object
   * 
   * @param classID
   * @param objectID
   * @return number of references
   * 
   * @throws IOException
   */
  public int getNumReferences(int classID, int objectID) throws IOException{
    pageInObject(classID, objectID);
    return currentObjectData.numRefs;
  }

  /**
   * Get the references this classID, objectID is making
   * @param classID
   * @param objectID
   * @return the array of references, empty if none
   * @throws IOException if error 
   */
  public ForwardRef[] getReferences(int classID, int objectID) throws IOException{
    pageInObject(classID, objectID);
    ForwardRef refs[];
    refs = new ForwardRef[currentObjectData.numRefs];
    for (int i=0; i < refs.length; i++){
      refs[i] = new ForwardRef();
      refs[i].classID = currentObjectData.refClassID[i];
      refs[i].objectID = currentObjectData.refObjectID[i];
      refs[i].refType = currentObjectData.refType[i];
      refs[i].refIndex = currentObjectData.refIndex[i];
    }
    return refs;
  }

  /**
   * Return true/false if this object has a dominator
   * @param classID
   * @param objectID
   * @return true/false
   * @throws IOException
   */
  public boolean hasDominator(int classID, int objectID) throws IOException{
    pageInObject(classID, objectID);
    // A dominator of (0,0) is the "no dominator" marker, the same rule getDominator uses.
    return    currentObjectData.dominatorClassID != 0
           || currentObjectData.dominatorObjectID != 0;
  }

  /**
   * Return the dominator of this object. It is possible that this object does
   * not have a dominator; call hasDominator to determine if it was dominated
   * or not.
   * 
   * @param classID
   * @param objectID
   * @return dominator or null
   * @throws IOException
   */
  public DomRef getDominator(int classID, int objectID) throws IOException{
    pageInObject(classID, objectID);
    if (  currentObjectData.dominatorClassID == 0
       && currentObjectData.dominatorObjectID == 0){
      return null;
    }
    DomRef ref = new DomRef();
    ref.classID    = currentObjectData.dominatorClassID;
    ref.objectID   = currentObjectData.dominatorObjectID;
    return ref;
  }

  /**
   * Return the index within the dominators reference list for this object
   * This is only accurate if the reference from some other object is a
   * forward reference. If the reference is a back reference than the index
   * will not be correct.
   * This value is helpful for determing if the other object is strongly or
   * weakly referencing this object. Also, it may be needed for determining
   * the type of the reference (e.g. field or array element) as well.
   *
   * @param classID
   * @param objectID
   * @return the index
   * @throws IOException
   */
  public int getDominatorRefsIndex(int classID, int objectID) throws IOException{
    pageInObject(classID, objectID);
    return currentObjectData.dominatorRefsIndex;
  }

  /**
   * Return the number of dominated objects.
   * 
   * @param classID
   * @param objectID
   * @return count of dominated objects
   * 
   * @throws IOException
   */
  public int getNumDominated(int classID, int objectID) throws IOException{
    pageInObject(classID, objectID);
    return currentObjectData.numDominated;
  }

  /**
   * Get the dominated objects for this object
   * @param classID
   * @param objectID
   * @return the array of dominated, empty if none
   * @throws IOException if error 
   */
  public DomRef[] getDominated(int classID, int objectID) throws IOException{
    pageInObject(classID, objectID);
    DomRef refs[] = new DomRef[currentObjectData.numDominated];
    for (int i=0; i < currentObjectData.numDominated; i++){
      refs[i] = new DomRef();
      refs[i].classID = currentObjectData.dominatedClassID[i];
      refs[i].objectID = currentObjectData.dominatedObjectID[i];
    }
    return refs;
  }

  /**
   * Return the distance from root as stored in the snapshot
   * @param classID
   * @param objectID
   * @return the value of distance from root as stored in the snapshot
   * @throws IOException
   */
  public int getDistanceFromRoot(int classID, int objectID) throws IOException{
    pageInObject(classID, objectID);
    return currentObjectData.distanceFromRoot;
  }
  
  /**
   * Return true if this refDictionary version can return distance
   * from root, false if it cannot.
   * @return true/false
   */
  public boolean hasDistanceFromRoot(){
    // Only version 2 records store the distance; for version 1 files getDistanceFromRoot returns
    // 0.
    return version >= 2;
  }


  /**
   * Load the meta data for file.
   * @throws IOException if error processing meta data 
   */
  private void init() throws IOException{
    // The file starts with a 4-byte magic and an int version, 8 bytes in all.
    file.seek(0);
    byte[] magic = new byte[4];
    file.readFully(magic);
    if(!Arrays.equals(magic, ProfilerConstants.OPD_MAGIC)) {
      throw new IOException("Snapshot file invalid version " + version);
    }
                   
    version = file.readInt();
    if (version < 1 || version > 2) {
      throw new IOException("Snapshot file invalid version " + version);
    }
    long length = file.length();
    // 16 is the 8-byte header plus the 8-byte trailer read below.
    if (length < 16){
      throw new IOException("Snapshot file < 16 bytes");
    }
    // The trailer holds the negated catalog length, then the catalog length. Both must agree,
    // which guards against a truncated or foreign file.
    file.seek(length - 8);
    int minusCatalogLength =file.readInt();
    int catalogLength =file.readInt();
    if (-minusCatalogLength != catalogLength){
      throw new IOException("Snapshot file invalid catalog length");
    }
    // The catalog ends just before the trailer, e.g. length 1000 and catalogLength 100 put it at
    // 892.
    file.seek(length - 8 - catalogLength);
    // skip the catalog header int
    file.readInt();
    // Order matters: the catalog allocates every per-class array and supplies the offsets
    // readClassData seeks to, and ordinals need the class list.
    readClassCatalog();
    readClassData();
    calculateClassOrdinals();
  }

  /**
   * Classes sharing a name are numbered 1, 2, ... in catalog order, and a name used once gets 0.
   * For names A, B, A the ordinals are 1, 0, 2.
   */
  private void calculateClassOrdinals(){
    HashMap<String,int[]> nameMap = new HashMap<String,int[]>();
    HashMap<String,ArrayList<Integer>> duplicates = new HashMap<String,ArrayList<Integer>>();
    String key;
    int ord[];
    for (int i = 0; i < classes.length; i++){
      DataClass dataClass = dictionary.getClass(classes[i]);
      key = dataClass.getName();
      // ord is a one-element array so the count can be bumped in place without re-putting it into
      // the map.
      ord = nameMap.get(key);
      ArrayList<Integer> dupList = duplicates.get(key);
      if (ord == null){
        ord = new int[1];
        nameMap.put(key, ord);

        dupList = new ArrayList<Integer>(1);
        duplicates.put(key, dupList);
      }
      ord[0]++;
      classOrdinals[i] = ord[0];
      dupList.add(i);
    }
    // Names that occur only once are reset to 0 to mark them unique.
    nameMap = null;
    for (ArrayList<Integer> loop : duplicates.values()){
      if (loop.size() == 1){
        classOrdinals[loop.get(0).intValue()] = 0;
      }
    }
  }

  /**
   * Read the class data for each class.
   * @throws IOException if error reading a class data
   */
  private void readClassData() throws IOException{
    // Each class record holds its classID, which must match the catalog, then 4 long totals, an
    // object count and (objectID, offset) pairs.
    for (int i=0; i < classes.length; i++){
      file.seek(classOffsets[i]);
      int classID = file.readInt();
      if (classID != classes[i]){
        throw new IOException("Snapshot classID " + classID + " expecting " + classes[i]);
      }
      classData[i] = new long[8];
      int numColumns = 4;
      for (int j=0; j < numColumns; j++){
        classData[i][j] = file.readLong();
      }
      int numObjects = file.readInt();
      classObjects[i] = new int[numObjects];
      classObjectOffsets[i] = new long[numObjects];
      for (int j=0; j < numObjects; j++){
        // findObjectIndex binary-searches this array, so objectIDs must be stored in ascending
        // order.
        classObjects[i][j] = file.readInt();
        classObjectOffsets[i][j] = file.readLong();
      }
    }
  }

  /**
   * Read the classes catalog.
   * @throws IOException if error reading the catalog
   */
  private void readClassCatalog() throws IOException{
    int numClasses = file.readInt();
    classes = new int[numClasses];
    classOffsets = new long[numClasses];
    classOrdinals = new int[numClasses];
    classData = new long[numClasses][];
    classObjects = new int[numClasses][];
    classObjectOffsets = new long[numClasses][];
    for (int i=0; i < numClasses; i++){
      // findClassIndex binary-searches classes, so the catalog must list classIDs in ascending
      // order.
      classes[i] = file.readInt();
      classOffsets[i] = file.readLong();
    }
    // The last catalog value, stored after the class list.
    firstRootReferenceObject = file.readInt();
  }

  /**
   * Find the class index for the classID. This will not do any IO
   * as this information is stored in memory at startup.
   * @param classID
   * @return the index or a negative value if not found
   */
  private int findClassIndex(int classID){
    // Returns a negative insertion point when classID is absent; callers treat any negative as
    // unknown.
    return Arrays.binarySearch(classes, classID);
  }

  private int findObjectIndex(int classIndex, int objectID){
    return Arrays.binarySearch(classObjects[classIndex], objectID);
  }

  /**
   * Return the data for this object. The returned array belongs to the
   * currently paged in object and should be considered read only by the caller.
   * @param classID
   * @param objectID
   * @return the reference to the data as per ObjectData.xxx
   */
  public long[] getObjectData(int classID, int objectID) throws IOException{
    pageInObject(classID, objectID);
    return currentObjectData.data;
  }

  /**
   * Loads one object record into a fresh ObjectData. Arrays returned for an earlier object keep
   * that object's values.
   */
  private void pageInObject(int classID, int objectID) throws IOException{
    if (currentClassID == classID && currentObjectID == objectID){  
      return; // paged in already 
    }
    int classIndex = findClassIndex(classID);
    if (classIndex < 0){
      throw new IllegalStateException("Class index for class " + classID + " not found"); 
    }
    int objectIndex = findObjectIndex(classIndex, objectID);
    if (objectIndex < 0){
      throw new IllegalStateException("Object index for object (" + classID + "," +objectID + " not found"); 
    }
    // Class and object found, actually read the data
    long location = classObjectOffsets[classIndex][objectIndex];
    file.seek(location);
    // The record repeats its own IDs, which are checked against the request to catch a bad offset.
    int cid = file.readInt();
    int oid = file.readInt();
    if (classID != cid){
      throw new IOException("Invalid classID " + cid + " read, expecting " + classID);
    }
    if (objectID != oid){
      throw new IOException("Invalid objectID " + oid + " read, expecting " + objectID);
    }
    // Reset the current class/object IDs before loading the new data
    currentObjectID = -1;
    currentClassID = -1;
    currentObjectData = new ObjectData();
    // Version 2 records put distanceFromRoot before the columns.
    if (version >= 2){
      currentObjectData.distanceFromRoot=file.readInt();
    }
    // Slot 0 is the object count, always 1 for a single object, so only slots 1..3 are read from
    // the record.
    currentObjectData.data[0] = 1;
    int numColumns = 4;
    for (int i=1; i < numColumns; i++){
      currentObjectData.data[i] = file.readLong();
    }
    int numRefs = currentObjectData.numRefs =file.readInt();
    currentObjectData.refClassID =  new int[numRefs];
    currentObjectData.refObjectID = new int[numRefs];
    currentObjectData.refType = new int[numRefs];
    currentObjectData.refIndex = new int[numRefs];
       
    for (int i=0; i < numRefs; i++){
      currentObjectData.refClassID[i] = file.readInt();
      currentObjectData.refObjectID[i] = file.readInt();
      currentObjectData.refType[i] = file.readInt();
      currentObjectData.refIndex[i] = file.readInt();
    }
    int numBackRefs = currentObjectData.numBackRefs =file.readInt();
    currentObjectData.backRefClassID =  new int[numBackRefs];
    currentObjectData.backRefObjectID = new int[numBackRefs];
          
    for (int i=0; i < numBackRefs; i++){
      currentObjectData.backRefClassID[i] = file.readInt();
      currentObjectData.backRefObjectID[i] = file.readInt();
      // (0,0) is the "none" marker used for dominators, so it cannot be a real back reference.
      if(  currentObjectData.backRefClassID[i] == 0
        && currentObjectData.backRefObjectID[i] == 0){
        throw new IllegalStateException();
      }
    }
    // (0,0) here means the object has no dominator.
    currentObjectData.dominatorClassID =file.readInt();
    currentObjectData.dominatorObjectID =file.readInt();
    currentObjectData.dominatorRefsIndex =file.readInt();
    int numDominated = currentObjectData.numDominated =file.readInt();
    currentObjectData.dominatedClassID =  new int[numDominated];
    currentObjectData.dominatedObjectID = new int[numDominated];
          
    for (int i=0; i < numDominated; i++){
      currentObjectData.dominatedClassID[i] = file.readInt();
      currentObjectData.dominatedObjectID[i] = file.readInt();
    }
  }                          

  /**
   * Given a reference to a class and the refType,refIndex determine
   * if the reference is a real reference or a weak reference.
   * 
   * @param classID
   * @param refType
   * @param refIndex
   * @return true/false as to whether it is a strong reference (e.g. not a referent)
   */
  public boolean isStrongReference(int classID, int refType, int refIndex){
    // A strong reference class makes every outgoing reference strong; otherwise only the referent
    // slot is weak.
    return isStrongReferenceClass(classID) || !isReferent(refType, refIndex);
  }

  /**
   * Determine if the class is a strong reference class. That is if all references
   * from the class are considered strong references. If the class is not a strong
   * reference class then there are fields or array elements used as referents.
   * @param classID
   * @return
   */
  public boolean isStrongReferenceClass(int classID){
    return dictionary.getClass(classID).isStrongReferenceClass();
  }

  public boolean isReferent(int refType, int refIndex){
    // Only this refType and refIndex pair counts as a referent.
    return refType == 2 && refIndex == 0;
  }
                           
  /**
   * Check to see if there is a class for this classID
   * @param classID
   * @return  true/false if class info for this classID is in this file
   */
  public boolean hasClass(int classID) {
    int classIndex = findClassIndex(classID);
    if (classIndex < 0){
      return false;
    }
    return true;
  }

  /**
   * Test to see if object for this classID, objecctID is in the refDictionary
   * @param classID
   * @param objectID
   * @return true/false
   */
  public boolean hasClassObject(int classID, int objectID) {
    int classIndex = findClassIndex(classID);
    if (classIndex < 0){
      return false;
    }
    int objectIndex = findObjectIndex(classIndex, objectID);
    if (objectIndex < 0){
      return false;
    }
    return true;
  }
}
