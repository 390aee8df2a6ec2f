package com.google.android.maps.driveabout.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A cache which holds the most recently inserted/accessed entries.
 *
 * This class is not thread-safe. Clients must provide their own synchronization.
 */
public class LRUCache<Key, Value> {

  private static final boolean _debug = false;

  /**
   * A convenience class for returning a key-value pair
   * from an LRUCache.
   */
  public static class KeyValuePair<Key, Value> {
    public Key mKey;
    public Value mValue;

    public KeyValuePair(
        Key key, Value value) {

      mKey = key;
      mValue = value;
    }
  }

  /**
   * An iterator which iterates over the key/value pairs in this LRUCache,
   * from oldest entry to youngest.
   */
  public static class EntryIterator<Key, Value>
      implements Iterator<KeyValuePair<Key, Value>> {

    private LRUCacheEntry<Key, Value> mCurrent;

    public EntryIterator(LRUCacheEntry<Key, Value> oldestEntry) {
      mCurrent = oldestEntry;
    }

    public boolean hasNext() {
      return mCurrent != null;
    }

    public KeyValuePair<Key, Value> next() {
      KeyValuePair<Key, Value> result =
          new KeyValuePair<Key, Value>(mCurrent.mKey, mCurrent.mValue);

      mCurrent = mCurrent.mYounger;
      return result;
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * An internal class to hold a key/value pair, and the "younger" and "older"
   * links.
   */
  static class LRUCacheEntry<Key, Value> {
    public Value mValue;
    public Key mKey;
    public LRUCacheEntry<Key, Value> mYounger;
    public LRUCacheEntry<Key, Value> mOlder;
  }

  // Hash table.
  private final HashMap<Key, LRUCacheEntry<Key, Value> > mMap =
      new HashMap<Key, LRUCacheEntry<Key, Value> >();

  // Doubly-linked list.
  private LRUCacheEntry<Key, Value> mOldest;
  /**
   * The list runs from mOldest to mYoungest. Both ends are null exactly when the map is empty, and
   * every map entry appears on the list once.
   */
  private LRUCacheEntry<Key, Value> mYoungest;

  protected final int mMaxEntries;

  /**
   * Once mMaxEntries entries are held, inserting a new key evicts the oldest entry first.
   */
  public LRUCache(int maxEntries) {
    mMaxEntries = maxEntries;
  }

  /**
   * Removes all values.
   */
  public final void clear() {
    trimTo(0);
  }

  public final int size() {
    return mMap.size();
  }

  /**
   * For derived classes.
   */
  protected void onEject(Key key, Value value) { }

  /**
   * For derived classes.
   */
  protected void onSuperseded(Key key, Value value) { }

  public final void insert(Key key, Value value) {
    LRUCacheEntry<Key, Value> replaced = mMap.get(key);

    if (replaced == null) {
      // We are not replacing an existing entry.

      // If we are at the maximum size,
      // drop entry #max_entries - 1.
      trimTo(mMaxEntries - 1);
    }

    // Create the entry.
    LRUCacheEntry<Key, Value> entry = new LRUCacheEntry<Key, Value>();

    entry.mValue = value;
    entry.mKey = key;

    if (replaced != null) {
      // Remove the old entry.
      unlink(replaced);

      // A replaced value gets both hooks, the same pair that trimTo fires on eviction.
      onEject(key, replaced.mValue);
      onSuperseded(key, replaced.mValue);
    }

    // Put it into the hash map.
    mMap.put(entry.mKey, entry);

    // Make it the youngest entry.
    link(entry);
  }

  /**
   * Finds a keyed element without touching its freshness.
   * Returns null if it doesn't exist.
   */
  public Value find(Key key) {
    LRUCacheEntry<Key, Value> result = mMap.get(key);
    return result == null ? null : result.mValue;
  }

  /**
   * Gets a keyed element, touching its freshness.
   * Returns null if it doesn't exist.
   */
  public Value get(Key key) {
    LRUCacheEntry<Key, Value> entry = mMap.get(key);

    if (entry == null) {
      return null;
    }

    // Touch the entry.
    unlink(entry);
    link(entry);

    return entry.mValue;
  }

  /**
   * Removes the oldest entry from the cache.
   */
  public Value removeOldest() {
    return mOldest == null
        ? null
        : remove(mOldest.mKey);
  }

  /**
   * Removes the youngest entry from the cache.
   */
  public Value removeYoungest() {
    return mYoungest == null
        ? null
        : remove(mYoungest.mKey);
  }

  /**
   * Removes a keyed element. Returns null if it doesn't exist.
   */
  public Value remove(Key key) {
    return remove(key, true);
  }

  /**
   * Removes a keyed element without triggering an eject.
   * Returns null if it doesn't exist.
   */
  public Value removeWithoutEjecting(Key key) {
    return remove(key, false);
  }

  /**
   * When eject is false, onEject is skipped. Neither removal path calls onSuperseded.
   */
  private Value remove(Key key, boolean eject) {
    // Remove it from the hash table.
    LRUCacheEntry<Key, Value> entry = mMap.remove(key);

    if (entry == null) {
      return null;
    }

    // Remove it from the linked list.
    unlink(entry);

    if (eject) {
      onEject(key, entry.mValue);
    }

    return entry.mValue;
  }

  /**
   * This is a live view of the map's keys, in hash order rather than age order.
   */
  public Set<Key> keySet() {
    return mMap.keySet();
  }

  /**
   * Returns a copy ordered from oldest to youngest.
   */
  public final Collection<Value> values() {
    ArrayList<Value> result = new ArrayList<Value>(size());

    LRUCacheEntry<Key, Value> e = mOldest;
    while (e != null) {
      result.add(e.mValue);
      e = e.mYounger;
    }

    return result;
  }

  /**
   * Evicts from the oldest end, and each eviction fires onEject and then onSuperseded. clear()
   * relies on this, so clearing fires both hooks for every entry.
   */
  public void trimTo(int toSize) {
    while (mMap.size() > toSize) {
      Key key = mOldest.mKey;
      Value value = remove(mOldest.mKey);

      onSuperseded(key, value);
    }
  }

  /**
   * Appends at the young end. Expects the entry's own links to be null, as they are after unlink
   * or construction.
   */
  private void link(LRUCacheEntry<Key, Value> entry) {
    if (mYoungest == null) {
      // There are no other entries.
      mOldest = entry;
      mYoungest = entry;
    } else {
      // Make it the youngest entry.
      LRUCacheEntry<Key, Value> secondYoungest = mYoungest;

      entry.mOlder = secondYoungest;
      secondYoungest.mYounger = entry;

      mYoungest = entry;
    }
  }

  private void unlink(LRUCacheEntry<Key, Value> entry) {
    LRUCacheEntry<Key, Value> older = entry.mOlder;
    LRUCacheEntry<Key, Value> younger = entry.mYounger;

    if (older != null) {
      older.mYounger = younger;
    }

    if (younger != null) {
      younger.mOlder = older;
    }

    // Cleared so that link can append this entry again without stale links.
    entry.mOlder = null;
    entry.mYounger = null;

    if (mOldest == entry) {
      mOldest = younger;
    }

    if (mYoungest == entry) {
      mYoungest = older;
    }
  }

  private void validate() {
    if (!isValid()) {
      throw new RuntimeException("LRUCache: invalid internal data");
    }
  }

  /**
   * Walks exactly size steps from mOldest. It checks the links in both directions and that each
   * entry is the one mapped by its key. The walk must then end at mYoungest.
   */
  boolean isValid() {
    int size = mMap.size();

    if (size > mMaxEntries) {
      return false;
    }

    if (size == 0) {
      return mOldest == null && mYoungest == null;
    }

    if (mOldest == null || mYoungest == null) {
      return false;
    }

    if (size == 1 && mOldest != mYoungest) {
      return false;
    }

    LRUCacheEntry<Key, Value> lastEntry = null;
    LRUCacheEntry<Key, Value> entry = mOldest;

    for (int i = 0; i < size; ++i) {
      // Validate the linked list entry.
      if (lastEntry != null) {
        if (lastEntry.mYounger != entry || entry.mOlder != lastEntry) {
          return false;
        }
      }

      // Validate the internal consistency of the hash map entry.
      LRUCacheEntry<Key, Value> otherEntry = mMap.get(entry.mKey);

      if (otherEntry != entry) {
        return false;
      }

      lastEntry = entry;
      entry = entry.mYounger;
    }

    if (entry != null || lastEntry != mYoungest) {
      return false;
    }

    return true;
  }

  /**
   * Follows the live links, so each next() sees entries as they stand at that moment. remove() is
   * unsupported.
   */
  public EntryIterator<Key, Value> entryIterator() {
    return new EntryIterator<Key, Value>(mOldest);
  }
}
