package oracle.jdevimpl.profiler.util;

import java.util.Collection;
import java.util.Set;

/**
 * Map keyed by primitive int. put and remove return the previous value or null; if null values are
 * stored, a null result alone does not show whether the key was present, and containsKey answers
 * that.
 */
public interface IntMap<V> {
  /**
   * A key-value pair as seen through entrySet. equals and hashCode are part of the contract, so
   * entries are compared by key and value, not by identity.
   */
  public interface Entry<V> {
    /**
     * Returns the key corresponding to this entry.
     * @return the key corresponding to this entry.
     */
    int getKey();

    /**
     * Returns the value corresponding to this entry.
     * @return the value corresponding to this entry.
     */
    V getValue();

    /**
     * Compares the specified object with this entry for equality.
     * @param o Object to compare to this entry for equality.
     * @return true if o is equal to this entry.
     */
    boolean equals(Object o);

    /**
     * Calculates hash code for this entry.
     * @return this entry's hash code.
     */
    int hashCode();
  }

  /**
   * Number of key-value mappings in this map.
   * @return the number of key-value mappings in this map.
   */
  int size();

  /**
   * Returns true if this map contains no key-value mappings.
   * @return true if this map contains no key-value mappings.
   */
  boolean isEmpty();

  /**
   * Returns true if this map contains a mapping for the specified key.
   * @return true if this map contains a mapping for the specified key.
   */
  boolean containsKey(int key);

  /**
   * Returns true if this map maps one or more keys to the specified value.
   * @return true if this map maps one or more keys to the specified value.
   */
  boolean containsValue(V value);

  /**
   * Returns the value to which this map maps the specified key.
   * @return the value to which this map maps the specified key.
   */
  V get(int key);

  /**
   * Associates the specified value with the specified key in this map
   * @return the previous value associated with specified key, or null
   */
  V put(int key, V value);

  /**
   * Removes the mapping for this key from this map if present.
   * @return the previous value associated with specified key, or null
   */
  V remove(int key);

  // Bulk Operations

  /**
   * Copies all of the mappings from the specified map to this map.
   * These mappings will replace any mappings that this map had for any of the keys currently in the specified map.
   * @param m Mappings to be stored in this map.
   */
  void putAll(IntMap<V> m);

  /**
   * Removes all mappings from this map (optional operation).
   */
  void clear();

  // Views
  /**
   * Returns a set view of the keys contained in this map.
   * @return a set view of the keys contained in this map.
   */
  IntSet keySet();

  /**
   * Returns a collection view of the values contained in this map.
   * @return a collection view of the values contained in this map.
   */
  Collection<V> values();

  /**
   * Returns a set view of the mappings contained in this map.
   * @return a set view of the mappings contained in this map.
   */
  Set<Entry<V>> entrySet();

  // Comparison and hashing

  /**
   * Compares the specified object with this map for equality.
   * @param o Object to be compared for equality with this map.
   * @return true if o is equal to this map.
   */
  boolean equals(Object o);

  /**
   * Returns the hash code value for this map.
   * @return the hash code value for this map.
   */
  int hashCode();
}
