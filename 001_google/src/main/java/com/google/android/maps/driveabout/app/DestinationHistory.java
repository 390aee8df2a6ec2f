package com.google.android.maps.driveabout.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.FloatMath;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.nav.Waypoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Contains a list of recent destinations and allows you to get a
 * list of suggestions for the most likely destination.
 */
public class DestinationHistory {

  /**
   * Separate database names keep test and debug data apart from the normal history.
   */
  private static final String DB_NAME_NORMAL = "da_destination_history";
  private static final String DB_NAME_TEST = "da_destination_history_test";
  private static final String DB_NAME_DEBUG = "da_destination_history_debug";
  private static final int DB_VERSION = 1;
  private static final String TABLE = "destination_history";
  /**
   * Rows with a time at or before now minus this window (60 days) are deleted each time the
   * database is opened.
   */
  static final long HISTORY_WINDOW_MS = 60l * DateUtils.DAY_IN_MILLIS;
  /**
   * Rows are read in ascending time order, so when more exist, these are the oldest ones still
   * inside the window.
   */
  private static final int MAX_ENTRIES_TO_LOAD = 500;
  private static final int LAST_DESTINATION_DISTANCE_METERS = 500;
  /**
   * The boost is added after the multiplied factors, so it can lift a destination above others
   * with a higher base score.
   */
  private static final float MAX_LAST_DESTINATION_BOOST = 0.5f;
  /**
   * The spread shrinks with the number of entries: variance is 4 / n km², so 4 entries give a 1 km
   * standard deviation.
   */
  private static final float SINGLE_ENTRY_SOURCE_STD_KM = 2.0f;
  /**
   * The boost falls linearly to zero over this time; one hour after use it is 0.5 * (1 - 0.25) =
   * 0.375.
   */
  static final long LAST_DESTINATION_TIMEOUT_MS = 4l * DateUtils.HOUR_IN_MILLIS;
  private static final float DESTINATION_MERGE_THRESHOLD_METERS = 200.0f;
  private static final String TAG = "DestinationHistory";

  private final Context mContext;
  private final String mDatabaseName;
  private final TimeProvider mTimeProvider;
  /**
   * Both maps are null until ensureHistoryIsLoaded succeeds, and are reset to null when loading
   * fails.
   */
  private HashMap<Key, List<Entry>> mHistory;
  private HashMap<String, List<Key>> mTitleToKeys;
  /**
   * Counts every entry added since the last clear. It is the next sequence number, the denominator
   * of the base probability, and marks the newest entry (sequence number mNumEntries - 1).
   */
  private int mNumEntries;
  private SQLiteDatabase mDB;

  public DestinationHistory(Context context) {
    this(context, DB_NAME_NORMAL, new TimeProvider() {
      @Override
      public long getTime() {
        return System.currentTimeMillis();
      }

      @Override
      public int getDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
      }

      @Override
      public int getHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
      }
    });
  }

  /**
   * Full constructor, taking the database name and time source.
   */
  private DestinationHistory(Context context, String databaseName,
      TimeProvider timeProvider) {
    mContext = context;
    mDatabaseName = databaseName;
    mTimeProvider = timeProvider;
  }

  static DestinationHistory createForTesting(Context context,
      TimeProvider timeProvider) {
    return new DestinationHistory(context, DB_NAME_TEST, timeProvider);
  }

  /**
   * Call this method to tell DestinationHistory that you're done with it.
   * Obviously, don't call this if you want to keep using it.
   */
  public void close() {
    if (mDB != null) {
      try {
        mDB.close();
      } catch (RuntimeException e) {
        // pass
      }
      mDB = null;
    }
  }

  /**
   * @param curLocation the user's current location (used in scoring the
   *        suggestions)
   * @param maxResults maximum number of suggestions to return
   * @return a list of suggestions, with best suggestions at the top of the
   *         list
   */
  public synchronized List<Waypoint> getSuggestions(GeoPoint curLocation,
      int maxResults) {

    List<Waypoint> suggestions;
    // When the database cannot be opened, an empty list is returned instead of throwing.
    if (ensureHistoryIsLoaded()) {
      ArrayList<ScoredWaypoint> allScoredWaypoints =
        new ArrayList<ScoredWaypoint>(mHistory.size());

      for (List<Entry> e : mHistory.values()) {
        // Lists are never empty, because each is created only to receive an entry. Entries are
        // appended in sequence order, so the last is the newest.
        Entry lastEntry = e.get(e.size() - 1);

        // The newest entry's waypoint is shown, so a merged destination uses its most recent title
        // and address.
        allScoredWaypoints.add(
            createScoredWaypoint(lastEntry.mDestination, lastEntry.mSeqNum,
                e, curLocation, mTimeProvider.getHourOfDay(),
                mTimeProvider.getDayOfWeek()));
      }

      // Sort the waypoints from worst to best.
      Collections.sort(allScoredWaypoints);

      // Create new array that has just the best (last) N destinations
      // back to front
      int numToReturn = Math.min(maxResults, allScoredWaypoints.size());
      suggestions = new ArrayList<Waypoint>(numToReturn);

      // The sort is ascending, so reading from the end yields the best scores first.
      for (int i = 0; i < numToReturn; i++) {
        suggestions.add(allScoredWaypoints.get(
            allScoredWaypoints.size() - i - 1).mWaypoint);
      }
    } else {
      suggestions = new ArrayList<Waypoint>();
    }
    return suggestions;
  }

  public synchronized void add(Waypoint source, Waypoint destination) {
    if (ensureHistoryIsLoaded()) {
      // The sequence number is read before addEntry increments mNumEntries.
      Entry entry = new Entry(mNumEntries, source.getPoint(), destination,
          mTimeProvider.getTime(), mTimeProvider.getHourOfDay(),
          mTimeProvider.getDayOfWeek());
      // The entry joins the in-memory history even when the insert fails. Time is the primary key,
      // so a second entry in the same millisecond is not stored.
      addEntry(entry);
      try {
        mDB.insert(TABLE, null, entry.getContentValues());
      } catch (RuntimeException e) {
        Util.logException("Error inserting entry", e);
      }
    }
  }

  /**
   * Clears history.
   */
  public synchronized void clear() {
    if (ensureHistoryIsLoaded()) {
      mHistory.clear();
      mTitleToKeys.clear();
      mNumEntries = 0;

      if (mDB != null) {
        try {
          mDB.execSQL("DELETE FROM " + TABLE);
        } catch (RuntimeException e) {
          Util.logException("Error clearing history", e);
        }
      }
    }
  }

  private ScoredWaypoint createScoredWaypoint(
      Waypoint destination, int seqNum,
      List<Entry> entries, GeoPoint curLocation,
      int curHourOfDay,
      int curDayOfWeek) {

    // Divide by mNumEntries (don't divide by the number of entries in mHistory)
    // so that we prefer entries that are used frequently.  If they would
    // instead be at the same ranking, you would tend to see a variety of
    // suggestions that you've never switched to, rather than suggestions that
    // you've recently switched to.
    float baseProb = ((float) entries.size()) / mNumEntries;

    // Example: 3 of 10 entries gives 0.3. With 2 of those 3 on today's weekday, the day factor is
    // (1 + 2) / (3 + 7) = 0.3.
    float score = baseProb;
    score *= scoreDayOfWeek(curDayOfWeek, entries);
    score *= scoreHourOfDay(curHourOfDay, entries);
    score *= scoreSource(curLocation, entries);
    score += getLastDestinationBoost(curLocation, entries);
    return new ScoredWaypoint(destination, score, seqNum);
  }

  /**
   * Returns a float between 0.0 and 1.0, representing how likely this
   * destination is, given the user's habits regarding the day of the
   * week.
   *
   * Uses Laplace smoothing, so that even if you've never gone to a
   * destination on this day of the week, it won't get a score of 0.0f.
   *
   * @param curDayOfWeek current day of the week
   * @param entries list of historical entries for a particular destination
   * @return result
   */
  private float scoreDayOfWeek(int curDayOfWeek, List<Entry> entries) {
    // Filter (linearly) to entries that happened on the same day of the week.
    int matchingDestinations = 1;  // start at 1, for Laplace smoothing

    for (Entry e : entries) {
      if (e.mDayOfWeek == curDayOfWeek) {
        matchingDestinations++;
      }
    }

    // Laplace smoothing... there are 7 days of the week, so add 7 to
    // the denominator.
    return ((float) matchingDestinations) / (entries.size() + 7.0f);
  }

  /**
   * Returns a float between 0.0 and 1.0, representing how likely this
   * destination is, given the user's habits regarding the hour of the
   * day.
   *
   * Uses Laplace smoothing, so that even if you've never gone to a
   * destination at this hour, it won't get a score of 0.0f.
   *
   * @param curHourOfDay current hour of day
   * @param entries list of historical entries for a particular destination
   * @return result
   */
  private float scoreHourOfDay(int curHourOfDay, List<Entry> entries) {
    // Filter (linearly) to entries that happened within about an hour of
    // the current time.
    int matchingDestinations = 1;  // start at 1, for Laplace smoothing

    for (Entry e : entries) {
      // A delta of 0, 1 or 23 counts as a match, so 23:00 and 0:00 match across midnight.
      int delta = Math.abs(curHourOfDay - e.mHourOfDay);
      if (delta > 1 && delta < 23) {
        continue;  // not an "hourOfDay" match
      }
      matchingDestinations++;
    }

    // Laplace smoothing... there are about 8 hours close to the current one,
    // so add 8 to the denominator.
    return ((float) matchingDestinations) / (entries.size() + 8.0f);
  }

  /**
   * Try to guess whether the user is likely to use this destination,
   * based on the current location.
   * @return 1.0 without a location, otherwise a score of at least 0.1
   */
  private float scoreSource(GeoPoint source, List<Entry> entries) {
    if (source == null) {
      return 1.0f;
    }

    Point sourcePoint = Point.fromGeoPoint(source);
    // Converts world units to km, so squared distances below come out in km².
    float kmPerUnit = 0.001f
      / (float) Point.worldUnitsPerMeter(source.getLatitudeE6() * 1e-06);

    // Do a weighted sum of entries, based on the normal distribution
    float variance = SINGLE_ENTRY_SOURCE_STD_KM * SINGLE_ENTRY_SOURCE_STD_KM
        / entries.size();
    float normalization =
        1.0f / FloatMath.sqrt(2 * (float) Math.PI * variance);
    float score = 0.0f;

    for (Entry e : entries) {
      float distanceKm2 = sourcePoint.distanceTo2(Point.fromGeoPoint(e.mSource))
          * kmPerUnit * kmPerUnit;
      // Example: an entry 2 km away with variance 4 adds exp(-4 / 8) ≈ 0.61.
      score += (float) Math.exp(-distanceKm2 / (2.0f * variance));
    }

    // Bias the score so that it can't go lower than 0.1, so that locations
    // out of range aren't completely rejected.
    return score * normalization / entries.size() + 0.1f;
  }

  /**
   * @param curLocation the current location
   * @param entries all entries for this destination
   * @return a float between 0 and MAX_LAST_DESTINATION_BOOST that indicates
   *         how much to boost this destination's score (because it was the
   *         last destination used, recently, and the user is not already
   *         near it)
   */
  private float getLastDestinationBoost(GeoPoint curLocation,
      List<Entry> entries) {

    Entry firstAndLastEntry = entries.get(entries.size() - 1);
    // Clamped at zero so that a clock earlier than the stored time cannot push the boost above its
    // maximum.
    long timeSinceUsed = Math.max(0,
        mTimeProvider.getTime() - firstAndLastEntry.mTime);

    // Only the destination of the single newest entry overall can be boosted, and only within the
    // timeout.
    if (firstAndLastEntry.mSeqNum == mNumEntries - 1 &&
        timeSinceUsed < LAST_DESTINATION_TIMEOUT_MS) {
      float boost = MAX_LAST_DESTINATION_BOOST *
          (1.0f - (float) timeSinceUsed / LAST_DESTINATION_TIMEOUT_MS);
      if (curLocation == null) {
        return boost;
      }

      Point curLocationPnt = Point.fromGeoPoint(curLocation);
      Point lastLocationPnt = Point.fromGeoPoint(
          firstAndLastEntry.mDestination.getPoint());

      double maxDistance = LAST_DESTINATION_DISTANCE_METERS *
          curLocationPnt.worldUnitsPerMeter();
      // Squared distances are compared to avoid a square root. The boost applies only when the
      // user is more than 500 m from that destination.
      if (curLocationPnt.distanceTo2(lastLocationPnt) >
          maxDistance * maxDistance) {
        return boost;
      }
    }
    return 0.0f;
  }

  /**
   * Opens and loads lazily on first use. On a runtime exception it closes, clears the maps and
   * returns false, so the next call tries again.
   */
  private boolean ensureHistoryIsLoaded() {
    if (mDB == null) {
      long start = SystemClock.uptimeMillis();

      try {
        DatabaseHelper helper = new DatabaseHelper(mContext, mDatabaseName);
        mDB = helper.getWritableDatabase();

        // Trim old values.
        long cutoffTime = mTimeProvider.getTime() - HISTORY_WINDOW_MS;
        String[] deleteArgs = new String[] {String.valueOf(cutoffTime)};

        // Old rows are trimmed before loading, so expired entries never reach the counts.
        mDB.delete(TABLE, "time<=?", deleteArgs);

        // Load new values.
        mHistory = new HashMap<Key, List<Entry>>();
        mTitleToKeys = new HashMap<String, List<Key>>();

        // Loading in time order makes sequence numbers grow with time, which
        // getLastDestinationBoost and the tie-break rely on.
        Cursor c = mDB.query(TABLE, Entry.COLUMNS, null, null, null, null,
            Entry.TIME, String.valueOf(MAX_ENTRIES_TO_LOAD));

        while (c.moveToNext()) {
          // mNumEntries is read before addEntry increments it.
          addEntry(Entry.create(mNumEntries, c));
        }
        c.close();
      } catch (RuntimeException e) {
        Util.logError(TAG, "Exception opening database: " + e);
        close();

        mHistory = null;
        mTitleToKeys = null;
        return false;
      }

      long duration = SystemClock.uptimeMillis() - start;
      Util.logDebug(TAG, "Loaded " + mNumEntries + " entries for " +
          mHistory.size() + " waypoints in " + duration + "ms");
    }

    return true;  // history is loaded.
  }

  /**
   * Add an entry to the mHistory list.  Will add it to an existing list if one
   * was previously created with a title that is equivalent (ignoring case)
   * and a point within DESTINATION_MERGE_THRESHOLD_METERS.
   */
  private void addEntry(Entry entry) {
    Key key = new Key(entry.mDestination);
    List<Entry> entryList = findOrCreateEntryList(key);
    entryList.add(entry);
    mNumEntries++;
  }

  /**
   * Finds an existing list of entries that is equivalent to key, or if none
   * is found, creates a new one.
   */
  private List<Entry> findOrCreateEntryList(Key key) {
    // Keys are bucketed by lowercased title, so only keys whose titles can match are compared.
    String title = (key.mTitle == null ? "" : key.mTitle.toLowerCase());
    List<Key> keys = mTitleToKeys.get(title);

    if (keys != null) {
      for (Key k : keys) {
        // The first mergeable key wins, and its list keeps that key even if this destination's
        // exact point differs.
        if (key.canMergeWith(k)) {
          return mHistory.get(k);
        }
      }
      // No key in the bucket merges, so this key starts its own list under the same title.
      keys.add(key);
    } else {
      keys = new ArrayList<Key>(1);
      keys.add(key);
      mTitleToKeys.put(title, keys);
    }

    List<Entry> entryList = new ArrayList<Entry>();
    mHistory.put(key, entryList);
    return entryList;
  }

  private static class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context, String name) {
      super(context, name, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // Time is the primary key, so at most one row can exist per millisecond.
      db.execSQL("CREATE TABLE " + TABLE + " (" +
          Entry.TIME           + " INTEGER PRIMARY KEY, " +
          Entry.DEST_LAT       + " INTEGER NOT NULL, " +
          Entry.DEST_LNG       + " INTEGER NOT NULL, " +
          Entry.DEST_TITLE     + " STRING, " +
          Entry.DEST_ADDRESS   + " STRING, " +
          Entry.DEST_TOKEN     + " STRING, " +
          Entry.SOURCE_LAT     + " INTEGER NOT NULL, " +
          Entry.SOURCE_LNG     + " INTEGER NOT NULL, " +
          Entry.DAY_OF_WEEK    + " INTEGER NOT NULL, " +
          Entry.HOUR_OF_DAY    + " INTEGER NOT NULL );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Any version change drops the table and loses all history.
      db.execSQL("DROP TABLE IF EXISTS " + TABLE + ";");
      onCreate(db);
    }
  }

  private static class Key {
    final GeoPoint mPoint;
    final Waypoint.Address mAddress;
    final String mTitle;

    Key(Waypoint destination) {
      mPoint = destination.getPoint();
      mAddress = destination.getAddress();
      mTitle = destination.getTitle();
    }

    @Override
    public int hashCode() {
      // hashCode and equals use exact point, address and title. Looser merging goes through
      // mTitleToKeys, not hash lookups.
      int result = mPoint.hashCode();

      result *= 31;
      result += (mAddress == null ? 0 : mAddress.hashCode());

      result *= 31;
      result += (mTitle == null ? 0 : mTitle.hashCode());

      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;

      } else if (obj == null) {
        return false;
      }

      Key other = (Key) obj;

      if (!mPoint.equals(other.mPoint)) {
        return false;
      }

      if (mAddress == null) {
        if (other.mAddress != null) {
          return false;
        }
      } else if (!mAddress.equals(other.mAddress)) {
        return false;
      }

      if (mTitle == null) {
        if (other.mTitle != null) {
          return false;
        }
      } else if (!mTitle.equals(other.mTitle)) {
        return false;
      }

      return true;
    }

    /**
     * Two destinations can be merged if they have the same title and are within
     * DESTINATION_MERGE_THRESHOLD_METERS of each other.
     */
    public boolean canMergeWith(Key other) {
      // A null title merges only with another null title; other titles compare ignoring case.
      boolean equivalentTitle =
          mTitle == null ?
              other.mTitle == null :
              mTitle.equalsIgnoreCase(other.mTitle);

      if (!equivalentTitle) {
        return false;
      }

      Point thisPoint = Point.fromGeoPoint(mPoint);
      Point otherPoint = Point.fromGeoPoint(other.mPoint);

      // Converted to meters using the scale at this key's point.
      double distance = thisPoint.distanceTo(otherPoint)
          / thisPoint.worldUnitsPerMeter();
      return distance <= DESTINATION_MERGE_THRESHOLD_METERS;
    }
  }

  private static class Entry {
    final int mSeqNum;
    final Waypoint mDestination;
    final GeoPoint mSource;
    final long mTime;
    final int mHourOfDay;  /* 0..23, in local time */
    final int mDayOfWeek;  /* 1 = Sunday, 2 = Monday, etc */
    public static final String TIME = "time";
    public static final String DEST_LAT = "dest_lat";
    public static final String DEST_LNG = "dest_lng";
    public static final String DEST_ADDRESS = "dest_address";
    public static final String DEST_TITLE = "dest_title";
    public static final String DEST_TOKEN = "dest_token";
    public static final String SOURCE_LAT = "source_lat";
    public static final String SOURCE_LNG = "source_lng";
    public static final String DAY_OF_WEEK = "day_of_week";
    public static final String HOUR_OF_DAY = "hour_of_day";
    /**
     * The order must match the column indexes read in create().
     */
    private static final String[] COLUMNS = new String[] {
      TIME,
      DEST_LAT,
      DEST_LNG,
      DEST_ADDRESS,
      DEST_TITLE,
      DEST_TOKEN,
      SOURCE_LAT,
      SOURCE_LNG,
      DAY_OF_WEEK,
      HOUR_OF_DAY,
    };

    Entry(int seqNum, GeoPoint source, Waypoint destination, long time,
        int hourOfDay, int dayOfWeek) {
      mSeqNum = seqNum;
      mDestination = destination;
      mSource = source;
      mTime = time;
      mHourOfDay = hourOfDay;
      mDayOfWeek = dayOfWeek;
    }

    /**
     * Columns are read by position, following the order of COLUMNS.
     */
    static Entry create(int seqNum, Cursor c) {
      long time = c.getLong(0);
      int dest_lat = c.getInt(1);
      int dest_lng = c.getInt(2);
      String dest_address = c.getString(3);
      String dest_title = c.getString(4);
      String dest_token = c.getString(5);
      int source_lat = c.getInt(6);
      int source_lng = c.getInt(7);
      int day_of_week = c.getInt(8);
      int hour_of_day = c.getInt(9);

      Waypoint dest = new Waypoint(new Waypoint.Address(dest_address),
                                   new GeoPoint(dest_lat, dest_lng),
                                   dest_title,
                                   dest_token);
      GeoPoint source = new GeoPoint(source_lat, source_lng);
      return new Entry(seqNum, source, dest, time, hour_of_day, day_of_week);
    }

    ContentValues getContentValues() {
      ContentValues values = new ContentValues(10);
      values.put(TIME, mTime);
      values.put(DEST_LAT, mDestination.getPoint().getLatitudeE6());
      values.put(DEST_LNG, mDestination.getPoint().getLongitudeE6());
      values.put(DEST_ADDRESS, mDestination.getAddress().getText());
      values.put(DEST_TITLE, mDestination.getTitle());
      values.put(DEST_TOKEN, mDestination.getQueryRefinementToken());
      values.put(SOURCE_LAT, mSource.getLatitudeE6());
      values.put(SOURCE_LNG, mSource.getLongitudeE6());
      values.put(DAY_OF_WEEK, mDayOfWeek);
      values.put(HOUR_OF_DAY, mHourOfDay);
      return values;
    }
  }

  private static class ScoredWaypoint implements Comparable<ScoredWaypoint> {
    private final Waypoint mWaypoint;
    private final float mScore;
    private final int mSeqNum;

    ScoredWaypoint(Waypoint waypoint, float score, int seqNum) {
      mWaypoint = waypoint;
      mScore = score;
      mSeqNum = seqNum;
    }

    /**
     * Ties favor the higher sequence number, which the reverse read puts first. Subtraction cannot
     * overflow because sequence numbers are non-negative counts.
     */
    public int compareTo(ScoredWaypoint another) {
      if (mScore < another.mScore) {
        return -1;
      } else if (mScore > another.mScore) {
        return 1;
      } else {
        // Equal scores are ordered by sequence number.
        return mSeqNum - another.mSeqNum;
      }
    }
  }

  /* Source of the current time, so that tests can supply their own values.
   */
  interface TimeProvider {
    // Time in ms since 1970
    long getTime();

    // Hour of day, between 0 and 23 inclusive
    int getHourOfDay();

    // Day of week: 1 => Sunday, 7 => Saturday
    int getDayOfWeek();
  }
}
