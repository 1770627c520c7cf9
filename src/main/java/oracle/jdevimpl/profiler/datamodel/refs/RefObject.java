/*
 * Models one object as a node in a reference graph, holding outgoing references with a type, flag
 * and index each, a list of unique targets, and incoming back references. Each list is a growable
 * array with its own size counter; the add methods append and bump the counter, and packArrays
 * then trims the object arrays.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

class RefObject{
  int classID;
  int objectID;
  RefObject refs[];
  RefObject uniqueRefs[];

  RefObject backRefs[];
  byte refsType[], refsFlags[];
  int refsIndex[];
  RefObject dominator, loopHeader;
  /**
   * The counters, not the array lengths, say how many slots are filled; refsSize covers refs and
   * its three parallel arrays together.
   */
  int refsSize, uniqueRefsSize, backRefsSize;

  long exclusiveCount;
  long exclusiveSize;

  long size;
  byte flags;

  private static final int INIT_REFS_SIZE = 8;


  /**
   * Creates an array of 8 on first use and doubles it when full, so a full length-8 array becomes
   * 16; callers must keep the returned array.
   */
  private RefObject[] addRefArray(RefObject[] array, int size, RefObject obj) {
    if (array == null)
      array = new RefObject[INIT_REFS_SIZE];
    else
    if (array.length == size) {
      RefObject[] tmp = new RefObject[size << 1];
      System.arraycopy(array, 0, tmp, 0, size);
      array = tmp;
    }
    array[size] = obj;
    return array;
  }

  private byte[] addByteArray(byte[] array, int size, byte obj) {
    if (array == null)
      array = new byte[INIT_REFS_SIZE];
    else
    if (array.length == size) {
      byte[] tmp = new byte[size << 1];
      System.arraycopy(array, 0, tmp, 0, size);
      array = tmp;
    }
    array[size] = obj;
    return array;
  }

  private int[] addIntArray(int[] array, int size, int obj) {
    if (array == null)
      array = new int[INIT_REFS_SIZE];
    else
    if (array.length == size) {
      int[] tmp = new int[size << 1];
      System.arraycopy(array, 0, tmp, 0, size);
      array = tmp;
    }
    array[size] = obj;
    return array;
  }

  /**
   * All four parallel arrays are written at the same refsSize slot, so entry i of each describes
   * one reference.
   */
  public void addRef(RefObject obj, byte type, int index) {
    refs = addRefArray(refs, refsSize, obj);
    refsType = addByteArray(refsType, refsSize, type);
    refsFlags = addByteArray(refsFlags, refsSize, (byte)0);
    refsIndex = addIntArray(refsIndex, refsSize, index);
    refsSize++;
  }

  public void addUniqueRef(RefObject obj) {
    uniqueRefs = addRefArray(uniqueRefs, uniqueRefsSize, obj);
    uniqueRefsSize++;
  }

  public void addBackRef(RefObject obj) {
    backRefs = addRefArray(backRefs, backRefsSize, obj);
    backRefsSize++;
  }

  /**
   * A null array stays null.
   */
  public void packArrays() {
    if (refs != null && refs.length > refsSize) {
      RefObject[] tmp = new RefObject[refsSize];
      System.arraycopy(refs, 0, tmp, 0, refsSize);
      refs = tmp;
    }

    if (uniqueRefs != null && uniqueRefs.length > uniqueRefsSize) {
      RefObject[] tmp = new RefObject[uniqueRefsSize];
      System.arraycopy(uniqueRefs, 0, tmp, 0, uniqueRefsSize);
      uniqueRefs = tmp;
    }

    if (backRefs != null && backRefs.length > backRefsSize) {
      RefObject[] tmp = new RefObject[backRefsSize];
      System.arraycopy(backRefs, 0, tmp, 0, backRefsSize);
      backRefs = tmp;
    }
  }
}
