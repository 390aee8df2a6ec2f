package com.google.android.maps.driveabout.alert;

import com.google.android.maps.driveabout.Util;
import com.google.common.util.text.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A bundle of canned speech audio files, described by the messages.xml inside a zip file.
 */
public class CannedSpeechBundle {

  private static final String TAG = "CannedSpeechBundle";
  private static final String MESSAGES_XML = "messages.xml";
  
  private final File mBaseDir;
  private final Map<Integer, String> mPredefinedMessages;
  private final Map<Integer, String> mStepMessages;
  private final SortedMap<Integer, DistanceMessage> mDistanceMessages;
  private final ZipFile mZipFile;

  /**
   * Constructs a voice instruction bundle from the specified file.
   * 
   * @param zipFile A zip file containing messages, with file names corresponding to messages.xml file
   *          included in the bundle.
   * @throws IOException on any I/O error
   */
  public CannedSpeechBundle(File zipFile) throws IOException {
    // Extracted sound files are written next to the zip. This may be null for a bare file name;
    // isInBaseDir then falls back to the working directory.
    this.mBaseDir = zipFile.getParentFile();

    mPredefinedMessages = new TreeMap<Integer, String>();
    mStepMessages = new TreeMap<Integer, String>();
    mDistanceMessages = new TreeMap<Integer, DistanceMessage>();

    // Open the zip file and load the messages.xml, so we can figure out what we can voice and what we need to extract.
    mZipFile = new ZipFile(zipFile, ZipFile.OPEN_READ);
    ZipEntry entry = mZipFile.getEntry(MESSAGES_XML);
    InputStream xmlStream = mZipFile.getInputStream(entry);
    // Decoded with the platform default charset.
    Reader xmlReader = new InputStreamReader(xmlStream);

    boolean parsed = false;
    try {
      parseXml(xmlReader);
      parsed = true;
    } finally {
      xmlReader.close();
      if (!parsed) {
        mZipFile.close();
      }
    }
  }

  private void parseXml(Reader xmlReader) throws IOException {
    // Open the pull parser and parse the messages.xml. We don't do the verification of the contents, we just
    // ensure that the entries are not encountered twice and that the distance messages are not overlapping.
    try {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(false);
      XmlPullParser xpp = factory.newPullParser();
      xpp.setInput(xmlReader);
      parseMessagesXml(xpp);
    } catch (XmlPullParserException e) {
      Util.logException("Unable to parse messages.xml", e);
      throw new IOException(e.getMessage());
    } catch (FileNotFoundException e) {
      Util.logException("Unable to parse messages.xml", e);
      throw new IOException(e.getMessage());
    }
  }

  private void parseMessagesXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
    int eventType = xpp.getEventType();
    while (eventType != XmlPullParser.END_DOCUMENT) {
      if (eventType == XmlPullParser.START_TAG) {
        String tag = xpp.getName();
        if (tag.equals("maneuver_message")) {
          parseManeuverMessage(xpp);
        } else if (tag.equals("distance_message")) {
          parseDistanceMessage(xpp);
        } else if (tag.equals("predefined_message")) {
          parsePredefinedMessage(xpp);
        } else if (tag.equals("voice_instructions")) {
          // ignore
        } else {
          Util.log(TAG, "Unknown tag:" + tag);
          // Skips the whole unknown element: an END_TAG reports the same depth as its START_TAG,
          // so this stops on the matching close, and the next() below moves past it.
          int depth = xpp.getDepth();
          do {
            eventType = xpp.next();
          } while (eventType != XmlPullParser.END_DOCUMENT && (eventType != XmlPullParser.END_TAG || xpp.getDepth() != depth));
        }
      }
      eventType = xpp.next();
    }
  }

  private void parseManeuverMessage(XmlPullParser xpp) throws XmlPullParserException, IOException {
    int id = Integer.decode(xpp.getAttributeValue(null, "id"));
    String suppressed = xpp.getAttributeValue(null, "suppressed");
    if ("true".equals(suppressed)) {
      // A null value marks the id as suppressed; containsKey still tells it apart from an id that
      // was never listed.
      mStepMessages.put(id, null);
    } else {
      String filename = xpp.nextText();
      if (mStepMessages.containsKey(id)) {
        throw new IOException("Duplicated maneuver message: " + id);
      }
      // An empty file name is not stored, so that id later looks up as empty.
      if (!TextUtil.isEmpty(filename)) {
        mStepMessages.put(id, filename);
      }
    }
  }

  private void parseDistanceMessage(XmlPullParser xpp) throws XmlPullParserException, IOException {
    String min = xpp.getAttributeValue(null, "min");
    String max = xpp.getAttributeValue(null, "max");
    
    // A missing bound leaves that side of the range open.
    int minMeters = Integer.MIN_VALUE;
    int maxMeters = Integer.MAX_VALUE;
    if (min != null) {
      minMeters = Integer.decode(min).intValue();
    }
    if (max != null) {
      maxMeters = Integer.decode(max).intValue();
    }
    String filename = xpp.nextText();
    
    // just check if there is overlap, as there is no guarantee that the messages are added in the correct order.
    SortedMap<Integer, DistanceMessage> tail = mDistanceMessages.tailMap(maxMeters);
    if (mDistanceMessages.subMap(minMeters, maxMeters).size() != 0
        || (!tail.isEmpty() && tail.get(tail.firstKey()).matches(maxMeters))) {
      throw new IOException("Overlapping distance message: min=" + minMeters + " max=" + maxMeters);
    }
    // Keyed by upper bound so that tailMap(distance) reaches the first range that could contain a
    // distance.
    mDistanceMessages.put(maxMeters, new DistanceMessage(minMeters, maxMeters, filename));
  }

  private void parsePredefinedMessage(XmlPullParser xpp) throws XmlPullParserException, IOException {
    String type = xpp.getAttributeValue(null, "type");
    int typeId = CannedMessage.stringToPredefinedType(type);
    // Unknown types are skipped, not treated as errors.
    if (typeId < 0) {
      // assume this is a newer version of the XML file, and that we don't know this type. ignore it.
      Util.log(TAG, "Unknown message: " + type + " - ignoring");
    } else {
      if (mPredefinedMessages.containsKey(typeId)) {
        throw new IOException("Duplicated predefined message: " + type);
      }
      String suppressed = xpp.getAttributeValue(null, "suppressed");

      // A null file name is what marks this type as suppressed.
      String filename = null;
      if (!"true".equals(suppressed)) {
        filename = xpp.nextText();
      }
  
      mPredefinedMessages.put(typeId, filename);
    }
  }

  /**
   * Returns the message data that corresponds to the canned message.
   * @param message Canned message to find sound for.
   * @return Information about what to do for the canned message: empty if nothing to do, suppressed if suppressed, with
   *      file if needs to play a sound. never null.
   */
  public MessageData getMessageData(CannedMessage message) {
    MessageData data;
    if (message instanceof CannedMessage.PredefinedMessage) {
      int type = ((CannedMessage.PredefinedMessage) message).getType();
      data = findPredefinedMessage(type);
    } else if (message instanceof CannedMessage.DistanceMessage) {
      int distance = ((CannedMessage.DistanceMessage) message).getDistance();
      data = findDistanceMessage(distance);
    } else if (message instanceof CannedMessage.StepMessage) {
      int id = ((CannedMessage.StepMessage) message).getId();
      data = findStepMessage(id);
    } else {
      // we can't handle other messages here: composite / optional messages are handled
      // in the CannedSpeechAlertGenerator.
      data = MessageData.empty();
    }
    return data;
  }

  /**
   * Absent id gives empty; an id stored with a null file gives suppressed.
   */
  private MessageData findStepMessage(int id) {
    // Check if step message has been registered and needs to be suppressed.
    return mStepMessages.containsKey(id) ? findMessageData(mStepMessages.get(id)) : MessageData.empty();
  }

  private MessageData findPredefinedMessage(int type) {
    return mPredefinedMessages.containsKey(type) ? findMessageData(mPredefinedMessages.get(type)) : MessageData.empty();
  }

  /**
   * Ranges never overlap, so only the first range ending at or above the distance can match.
   * Example: with [0,100] and [200,300], a distance of 150 reaches [200,300], fails matches and
   * gives empty.
   */
  private MessageData findDistanceMessage(int distance) {
    // find the first distance message that has max distance >= distance.
    SortedMap<Integer, DistanceMessage> tail = mDistanceMessages.tailMap(distance);
    Iterator<DistanceMessage> it = tail.values().iterator();
    
    MessageData data;
    if (!it.hasNext()) {
      data = MessageData.empty();
    } else {
      // get the first distance message that contains the point.
      // next one won't help, as it will be larger than this.
      DistanceMessage message = it.next();
      data = message.matches(distance) ? findMessageData(message.getFilename()) : MessageData.empty();
    }
    return data;
  }

  private MessageData findMessageData(String filename) {
    // A file that cannot be found or extracted becomes EMPTY, not suppressed.
    return filename == null ? MessageData.suppressed() : MessageData.fromFile(findFile(filename));
  }

  private File findFile(String filename) {
    // Extracted copies carry a "._" prefix and are reused on later calls if they already exist.
    File targetFile = new File(mBaseDir, "._" + filename);
    // Comparing canonical paths rejects names whose "..", or other parts, resolve outside the base
    // directory.
    if (!isInBaseDir(targetFile)) {
      Util.log(TAG, "Unable to extract: " + filename);
      return null;
    }
    if (!targetFile.exists()) {
      try {
        ZipEntry entry = mZipFile.getEntry(filename);
        if (entry != null) {
          try (InputStream input = mZipFile.getInputStream(entry);
              FileOutputStream output = new FileOutputStream(targetFile)) {
            int len;
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            while ((len = input.read(buf)) > 0) {
              output.write(buf, 0, len);
            }
          }
        } else {
          // should not happen
          Util.log(TAG, "Unable to extract: " + filename);
          targetFile = null;
        }
      } catch (IOException e) {
        // We don't distinguish between various errors.
        Util.log(TAG, "Unable to extract: " + filename);
        // Deletes the partly written copy so that a later call extracts again instead of reusing
        // it.
        targetFile.delete();
        targetFile = null;
      }
    }
    return targetFile;
  }

  private boolean isInBaseDir(File file) {
    try {
      File base = mBaseDir != null ? mBaseDir : new File("").getAbsoluteFile();
      String basePath = base.getCanonicalPath();
      // The trailing separator keeps "/a/b" from matching a file under "/a/bc".
      if (!basePath.endsWith(File.separator)) {
        basePath = basePath + File.separator;
      }
      return file.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Container for an entry for DistanceMessage.
   */
  private static class DistanceMessage implements Comparable<DistanceMessage> {
    private final int mMinMeters;
    private final int mMaxMeters;
    private final String mFilename;
    
    /**
     * Creates a distance message with a specified range and location of the file in the zip.
     */
    public DistanceMessage(int minMeters, int maxMeters, String filename) {
      this.mMinMeters = minMeters;
      this.mMaxMeters = maxMeters;
      this.mFilename = filename;
    }

    /**
     * Compares two distance message as per Comparable interface. Distance messages are sorted by the upper range.
     */
    public int compareTo(DistanceMessage another) {
      return mMaxMeters - another.mMaxMeters;
    }
    
    public String getFilename() {
      return mFilename;
    }
    
    /**
     * Returns true if the {@code distance} is within the range of this distance message.
     */
    public boolean matches(int distance) {
      // Both bounds are inclusive.
      return mMinMeters <= distance && distance <= mMaxMeters;
    }
  }
  
  /**
   * Structure for identifying a sound that should be played back for a canned message.
   */
  public static class MessageData {
    /**
     * Shared instances: EMPTY and SUPPRESSED carry no file.
     */
    private static final MessageData EMPTY = new MessageData(false, null);
    private static final MessageData SUPPRESSED = new MessageData(true, null);
    
    private final boolean mIsSuppressed;
    private final File mFile;
    
    private MessageData(boolean isSuppressed, File file) {
      this.mIsSuppressed = isSuppressed;
      this.mFile = file;
    }

    public static MessageData fromFile(File file) {
      return file == null ? EMPTY : new MessageData(false, file);
    }
    
    public static MessageData suppressed() {
      return SUPPRESSED;
    }
    
    public static MessageData empty() {
      return EMPTY;
    }

    /**
     * Returns the sound file that should be played back, or null if none should be.
     */
    public File getFile() {
      return this.mFile;
    }
    
    /**
     * Returns true if the matching canned message is not supposed to be cannedly voiced.
     */
    public boolean isSuppressed() {
      return this.mIsSuppressed;
    }
    
    /**
     * Returns true if this message should not be played back.
     */
    public boolean isEmpty() {
      // Suppressed data is never empty, even though it has no file.
      return !this.mIsSuppressed && this.mFile == null;
    }
  }
}
