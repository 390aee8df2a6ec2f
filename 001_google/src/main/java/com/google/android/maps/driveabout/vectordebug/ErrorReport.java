/*
 * Builds and sends an error-report email for one saved log file, and prunes old debug files along
 * the way. The constructor wraps the log in a LogFile helper and turns the optional start, middle
 * and end locations into a directions URL through buildMapsUrl. It then scans the debug storage
 * directory for log, snapshot and voice-note files older than seven days and deletes them on a
 * background thread. sendEmailIntent later collects the log, any matching snapshot and voice note,
 * and the ANR traces file as attachment URIs, and hands a send intent to whichever activity
 * accepts it.
 */
package com.google.android.maps.driveabout.vectordebug;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.GeoPoint;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ErrorReport {

  private final Context mContext;
  /**
   * Null when the start or end location was missing, and then the email body carries no link.
   */
  private String mMapsUrl;
  private final LogFile mLogFile;

  private static final String ERROR_REPORT_EMAIL_ADDRESS =
    "error-reports@mail.example";

  private static final String EXTRA_ATTACHMENTS = "attachments";
  private static final String EXTRA_BODY = "body";
  
  private static final String ANR_FILE_URI = "file:///data/anr/traces.txt";
  private static final String TAG = "ErrorReport";
  private static final String EMAIL_BODY =
      "Please add further comments to describe the issue now or "
      + "in a follow up email later.";

  private static final String EMAIL_VOICE_BODY =
      "Voice note attached.  You may add more comments now or "
      + "in a follow up email later.";
  
  /**
   * 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms; the product is computed in int arithmetic but stays
   * below Integer.MAX_VALUE.
   */
  private static final long MAX_LOG_FILE_AGE_MS = 1000 * 60 * 60 * 24 * 7; // 7 days

  /**
   * Filled by findOldLogFiles and only then read by the deleter thread, so the constructor must
   * call the two in that order.
   */
  private ArrayList<File> mFilesToDelete;

  /**
   * Derives the paths of the snapshot and voice note that belong to a log by rewriting the log's
   * own path.
   */
  private class LogFile {

    File mFile;

    public LogFile(File f) {
      mFile = f;
    }


    public String getContentUri() {
      return "file://" + mFile.getAbsolutePath(); 
    }

    /**
     * The replacements act on the whole absolute path, so /x/event-log-1.xml becomes
     * /x/snapshot-1.png; null is returned unless that file exists.
     */
    public String getSnapshotUri() {
      String filename = mFile.getAbsolutePath();

      filename = filename.replace("event-log", "snapshot");
      filename = filename.replace("crash-log", "snapshot");
      filename = filename.replace(".xml", ".png");

      File f = new File(filename);
      if (f.exists()) {
        return "file://" + filename; 
      } else {
        return null;
      }
    }
    
    /**
     * Same rewrite as getSnapshotUri, giving for example /x/crash-log-1.xml becomes
     * /x/voice-note-1.3gp; null when no such file exists.
     */
    public String getVoiceNoteUri() {
      String filename = mFile.getAbsolutePath();

      filename = filename.replace("event-log", "voice-note");
      filename = filename.replace("crash-log", "voice-note");
      filename = filename.replace(".xml", ".3gp");

      File f = new File(filename);
      if (f.exists()) {
        return "file://" + filename; 
      } else {
        return null;
      }      
    }

    /**
     * Used in the email subject: the file's last-modified time in the default locale's format,
     * tagged " - CRASH" when the file name starts with "crash".
     */
    @Override
    public String toString() {
      DateFormat format = DateFormat.getDateTimeInstance();
      String s = format.format(new Date(mFile.lastModified()));
      if (mFile.getName().startsWith("crash")) {
        s += " - CRASH";
      }
      return s;
    }
  }

  /**
   * Any of the three locations may be null; a non-null middle becomes the single via point of the
   * route.
   */
  public ErrorReport(Context context, File eventLog, Location start, Location middle, Location end) {
    mContext = context;
    mLogFile = new LogFile(eventLog);
    GeoPoint[] vias = null;

    if (middle != null) {
      // Degrees are scaled to microdegrees and truncated toward zero by the int cast, e.g.
      // 37.4219999 becomes 37421999.
      vias = new GeoPoint[] { new GeoPoint((int)(middle.getLatitude() * 1E6), (int)(middle.getLongitude() * 1E6)) };
    }

    mMapsUrl = buildMapsUrl(locationToGeoPoint(start), vias, locationToGeoPoint(end), null);
    
    findOldLogFiles();
    startDeleterThread();
  }
  
  private GeoPoint locationToGeoPoint(Location loc) {
    return loc == null ? null :
      new GeoPoint((int)(loc.getLatitude() * 1E6), 
          (int)(loc.getLongitude() * 1E6));
  }

  /**
   * Build a url to view an event on Google Maps.
   * 
   * @param startLoc Geopoint representing the starting location for the
   *   route on which the event occurred.
   * @param vias An array of stops along the route drawn from the start
   *   location to the end location.
   * @param endLoc Geopoint representing the ending location for the
   *   route on which the event occurred.
   * @param endLocLabel A label for representing of the end of the route.
   * @return the url, or null if the start or end location is missing
   */
  public static String buildMapsUrl(GeoPoint startLoc,
                                    GeoPoint[] vias,
                                    GeoPoint endLoc,
                                    String endLocLabel) {
    // Stays null unless both endpoints are present, so a route with no start or no end yields no
    // link.
    String url = null;
    if (startLoc != null && endLoc != null) {
      String saddr = formatGeoPoint(startLoc);
  
      StringBuilder sb = new StringBuilder();
      // daddr is each via followed by " to:", then "label@point", or only the point when there is
      // no label. With one via and label "Home"
      // that gives "lat,lng to:Home@lat,lng".
      if (vias != null) {
        for (int i = 0, max = vias.length; i < max; i++) {
          sb.append(formatGeoPoint(vias[i])).append(" to:");
        }
      }
  
      if (endLocLabel != null) {
        sb.append(endLocLabel).append("@").append(formatGeoPoint(endLoc));
      } else {
        sb.append(formatGeoPoint(endLoc));
      }
      Uri.Builder builder = new Uri.Builder()
          .scheme("http")
          .authority("maps.google.com")
          .path("/maps")  
          .appendQueryParameter("f", "d")
          .appendQueryParameter("saddr", saddr) 
          .appendQueryParameter("daddr", sb.toString())
          .appendQueryParameter("doflg", "ptu");
      
      // The via parameter lists the 1-based positions of the via stops, e.g. three vias give
      // "1,2,3"; a non-null but empty array gives an empty value.
      sb = new StringBuilder();
      if (vias != null) {
        for (int i = 1, max = vias.length; i <= max; i++) {
          sb.append(i);
          if (i != max) {
            sb.append(",");
          }
        }
        builder.appendQueryParameter("via", sb.toString());      
      }
  
      // Uri.Builder percent-encodes the query values, so the spaces and colons in daddr are
      // escaped here.
      url = builder.build().toString();    
    }

    return url;
  }

  /**
   * Format a geopoint for use in a google maps URL string.
   * 
   * @param pt a geo-point
   * @return a string representation of the format
   */
  static String formatGeoPoint(GeoPoint pt) {
      // Converts microdegrees back to degrees as floats; Locale.US keeps the decimal point a '.'
      // on every device locale, and %f prints six decimals.
      final float lat = pt.getLatitudeE6() * 1E-6f;
      final float lng = pt.getLongitudeE6() * 1E-6f;
      return String.format(Locale.US, "%f,%f", lat, lng);
  }
  
  public void sendEmailIntent() {
    Intent intent = new Intent(Intent.ACTION_SEND);
    String[] emailAddresses = new String[] { ERROR_REPORT_EMAIL_ADDRESS };
    intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
    // The subject carries the log's timestamp and crash tag from LogFile.toString.
    intent.putExtra(Intent.EXTRA_SUBJECT, "DriveAbout Error Report [" + mLogFile.toString() + "]");

    ArrayList<String> attachments = new ArrayList<String>();
    String msgBody;
    
    attachments.add(mLogFile.getContentUri());

    if (mLogFile.getSnapshotUri() != null) {
      attachments.add(mLogFile.getSnapshotUri());
    }

    // The ANR traces URI is added whether or not that file exists.
    attachments.add(ANR_FILE_URI);

    // A voice note switches the body to the text that mentions it.
    if (mLogFile.getVoiceNoteUri() != null) {
      attachments.add(mLogFile.getVoiceNoteUri());
      msgBody = EMAIL_VOICE_BODY;
    } else {
      msgBody = EMAIL_BODY;
    }

    if (mMapsUrl != null) {
      msgBody += "\n\n" + mMapsUrl;
    }

    // Needed because mContext may not be an Activity, and starting an activity from such a context
    // requires a new task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(EXTRA_BODY, msgBody);
    // Attachments and body travel under the keys "attachments" and "body" rather than the standard
    // stream and text extras, so only receivers that read those keys see them.
    intent.putExtra(EXTRA_ATTACHMENTS, attachments.toArray(new String[attachments.size()]));
    intent.setType("message/rfc822");

    Util.log(TAG, "Sending " + attachments.size() + " attachments");

    try {
      mContext.startActivity(intent);
    } catch (ActivityNotFoundException ex) {
      // When no activity handles the intent, the report is only logged as an error and not sent.
      Util.logError(TAG, "Couldn't send ErrorReport email: " + ex);
    }
  }

  // Look for old log files that can be cleaned up
  private void findOldLogFiles() {
    File logPath = Util.getDebugStorageDirectory(mContext);
    // listFiles returns null when the directory is missing or unreadable, and then nothing is
    // queued for deletion.
    File[] oldLogs = logPath.listFiles(new FilenameFilter() {
          public boolean accept(File dir, String filename) { 
            return filename.startsWith("event-log")
                || filename.startsWith("crash-log")
                || filename.startsWith("snapshot")
                || filename.startsWith("voice-note");
          }
        });

    mFilesToDelete = new ArrayList<File>();
    if (oldLogs != null) {
      // Only files modified strictly before now minus 604,800,000 ms are queued.
      long minModifiedTime = System.currentTimeMillis() - MAX_LOG_FILE_AGE_MS;
      for (int i = 0; i < oldLogs.length; i++) {
        if (oldLogs[i].lastModified() < minModifiedTime) {
          mFilesToDelete.add(oldLogs[i]);
        }
      }
    }
  }

  // Delete the oldLogs files in a separate thread
  private void startDeleterThread() {
    // Runs alongside the caller, and the result of each delete is ignored, so files that cannot be
    // removed simply remain.
    Thread deleterThread = new Thread() {
          public void run() {
            Util.log(TAG, "Deleting " + mFilesToDelete.size() + " old logs");
            for (int i = 0; i < mFilesToDelete.size(); i++) {
              File f = mFilesToDelete.get(i);
              f.delete();
            }
          }
        };

    deleterThread.start();
  }
}
