/*
 * Defines the base of the debug event log: an abstract store of timestamped events, a process-wide
 * current instance, and XML output. Callers record through recordEventToLog, which forwards to
 * whichever log setInstance installed and drops the event when none is set. Each Event subclass
 * writes its own payload inside an event element, and dump writes the events from the concrete
 * getEvents between the writeHeader and writeFooter output. The same dump can go to a timestamped
 * file in debug storage or to an in-memory string, and sendErrorReport passes a saved log file to
 * ErrorReport for emailing.
 */
package com.google.android.maps.driveabout.vectordebug;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.maps.driveabout.Util;
import com.google.googlenav.datarequest.DataRequest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Event log class to record debugging messages.
 */
public abstract class EventLog {

  /**
   * DataRequest event message.
   */
  public static class DataRequestEvent extends Event {
    public static final String EVENT_TYPE_ADD_REQUEST = "addRequest";
    public static final String EVENT_TYPE_ON_COMPLETE = "onComplete";

    /**
     * Both request fields stay 0 when the request is null.
     */
    private int mRequestHashCode;
    private final String mEventType;
    private int mRequestType;
    
    public DataRequestEvent(String eventType, DataRequest request) {
      mEventType = eventType; 
      if (request != null) {
        mRequestType = request.getRequestType();
        mRequestHashCode = request.hashCode();
      }
    }
    
    @Override
    protected void dumpEventData(Writer writer) throws IOException {
      // The hash code is written in hex, e.g. 255 becomes "ff".
      writer.write("<datarequest type='" + mEventType 
          + "' requestType='" + mRequestType 
          + "' request='" + Integer.toHexString(mRequestHashCode) + "' />");
    }
  }

  /**
   * DataRequest network event message.
   */
  public static class DataRequestNetworkErrorEvent extends Event {
    private final int mErrorCode;
    private final boolean mEverWorked;
    
    public DataRequestNetworkErrorEvent(int errorCode, boolean everWorked) {
      super();
      
      mErrorCode = errorCode;
      mEverWorked = everWorked;
    }

    @Override
    protected void dumpEventData(Writer writer) throws IOException {
      writer.write("<datarequest type='onNetworkError'" 
          + " errorCode='" + mErrorCode + "'"
          + " networkEverWorked='" + mEverWorked + "' />");
    }
  }

  /**
   * DataRequest network stats event message.
   */
  public static class DataRequestNetworkStatsEvent extends Event {
    private final int mNetworkSpeed;
    private final int mBytesReceived;
    private final int mBytesSent;
    private final int mNumResponses;
    private final long mLastActiveTime;
    
    public DataRequestNetworkStatsEvent(int numResponses, 
        int bytesSentCount, int bytesReceived, long lastActiveTime,
        int networkSpeed) {   
      super();
      
      mNumResponses = numResponses;
      mBytesSent = bytesSentCount;
      mBytesReceived = bytesReceived;
      mLastActiveTime = lastActiveTime;
      mNetworkSpeed = networkSpeed;    
    }

    @Override
    protected void dumpEventData(Writer writer) throws IOException {
      writer.write("<datarequest type='networkStats'" 
          + " numResponses='" + mNumResponses + "'"
          + " bytesSent='" + mBytesSent + "'" 
          + " bytesReceived='" + mBytesReceived + "'"
          + " lastActiveTime='" + mLastActiveTime + "'"
          + " networkSpeed='" + mNetworkSpeed + "' />");  
    }
  }

  /**
   * Generic event message.
   */
  public static abstract class Event {
    /**
     * -1 marks an event with no time, so a real timestamp of -1 is treated as absent by
     * hasTimeStamp and dump.
     */
    private static final long EMPTY_TIMESTAMP = -1;
    private long mTimeStamp;
    
    public Event() {
      mTimeStamp = System.currentTimeMillis();
    }
    
    public Event(long timestamp) {
      mTimeStamp = timestamp;
    }
    
    /**
     * Rebuilds the timestamp from the event element's "time" attribute; a missing attribute gives
     * no timestamp, and a non-numeric value throws NumberFormatException.
     */
    public Event(Node eventNode) {
      Node namedItem = eventNode.getAttributes().getNamedItem("time");
      mTimeStamp = (namedItem == null) ? EMPTY_TIMESTAMP :
          Long.parseLong(namedItem.getNodeValue());
    }
    
    /**
     * The payload is taken from the event node's first child, which matches dump writing the data
     * element directly after the opening event tag.
     */
    public static NamedNodeMap getDataAttrs(Node eventNode) {
      Node dataNode = eventNode.getFirstChild();
      return dataNode.getAttributes();
    }

    public static String getDataAttr(Node eventNode, String key) {
      Node attr = getDataAttrs(eventNode).getNamedItem(key);
      return (attr == null) ? null : attr.getNodeValue();
    }
    
    /**
     * Unlike the two-argument form, this returns the given default instead of null when the
     * attribute is absent.
     */
    public static String getDataAttr(Node eventNode, String key,
        String defaultValue) {
      Node attr = getDataAttrs(eventNode).getNamedItem(key);
      return (attr != null) ? attr.getNodeValue() : defaultValue;
    }
    
    public static boolean hasDataAttr(Node eventNode, String key) {
      return getDataAttrs(eventNode).getNamedItem(key) != null;
    }
    
    /**
     * Produces one line per event, e.g. <event time='1000'><sleep duration='5'/></event>, or an
     * event tag with no time attribute when the timestamp was cleared.
     */
    public void dump(Writer writer) throws IOException {
      if (hasTimeStamp()) {
        writer.write("<event time='" + mTimeStamp + "'>");
      } else {
        writer.write("<event>");
      }
      dumpEventData(writer);
      writer.write("</event>\n");
    }
    
    protected abstract void dumpEventData(Writer writer) throws IOException;
   
    public boolean hasTimeStamp() {
      return mTimeStamp != EMPTY_TIMESTAMP;
    }
    
    public void clearTimeStamp() {
      mTimeStamp = EMPTY_TIMESTAMP;
    }
    
    public long getTimeStamp() {
      return mTimeStamp; 
    }
    
    public void setTimeStamp(long timeStamp) {
      mTimeStamp = timeStamp; 
    }
  }
  
  /**
   * Tagged log message.
   */
  public static class MessageEvent extends Event {
    private final String mMessage;
    private final String mTag;

    public MessageEvent(String tag, String msg) {
      super();
      
      mTag = tag; 
      mMessage = msg;
    }
    
    public String getMessage() {
      return mMessage; 
    }
    
    public String getTag() {
      return mTag; 
    }
    
    @Override
    protected void dumpEventData(Writer writer) throws IOException {
      // The tag goes through attribute escaping and the message through element-text escaping, so
      // quotes or angle brackets in either cannot break the XML.
      writer.write("<message tag='" + sanitizeAttr(mTag) + "'>");
      writer.write(sanitizeElementText(mMessage));
      writer.write("</message>");
    }
  }
  
  /**
   * Sleep event message.
   */
  public static class SleepEvent extends Event {
    private final int mDuration;
  
    /**
     * The duration attribute is required; if it is missing, the null value makes parseInt throw
     * NumberFormatException.
     */
    public SleepEvent(Node eventNode) {
      super(eventNode);

      mDuration = Integer.parseInt(getDataAttr(eventNode, "duration"));
    }
    
    public int getDuration() {
      return mDuration;
    }
    
    @Override
    protected void dumpEventData(Writer writer) throws IOException {
      writer.write("<sleep duration='" + mDuration + "'/>");
    }
  }
  
  /**
   * Exception log message.
   */
  public static class ThrowableEvent extends Event {
    private final Throwable mThrowable;
  
    public ThrowableEvent(Throwable throwable) {
      super();
      
      mThrowable = throwable; 
    }
    
    @Override
    protected void dumpEventData(Writer writer) throws IOException {
      // A throwable with no message is written as message='null' by sanitizeAttr.
      writer.write("<exception"
          + " message='" + sanitizeAttr(mThrowable.getMessage()) + "'>");
      writer.write("<stack_trace>");
      writer.write(sanitizeElementText(Log.getStackTraceString(mThrowable)));
      writer.write("</stack_trace>");
      writer.write("</exception>");
    }
  }

  /**
   * The shared current log; it stays null until setInstance is called, and while it is null,
   * recorded events are dropped.
   */
  private static EventLog sInstance;
  
  public static EventLog getInstance() {
    return sInstance;
  }
  
  public static void setInstance(EventLog eventLog) {
    sInstance = eventLog;
  }
  
  /**
   * Collapse input string to be used as an XML attribute.
   * 
   */
  protected static String sanitizeAttr(String s) {
    if (s == null) {
      return "null";
    } else {
      // & is escaped first so the entities added next are not escaped again. ' ends the
      // single-quoted attribute and < may not stand in one, e.g. a&'<b becomes a&amp;&apos;&lt;b.
      return s.replace("&", "&amp;").replace("'", "&apos;").replace("<", "&lt;");
    }
  }

  /**
   * Sanitize input string to be used as an XML element text.
   * 
   */
  protected static String sanitizeElementText(String s) {
    // Element text only needs & and < escaped, because quotes are legal there, e.g. a<'b becomes
    // a&lt;'b.
    if (s == null) {
      return "null";
    } else {
      return s.replace("&", "&amp;").replace("<", "&lt;");
    }
  }
  
  protected final Context mContext;

  /**
   * Constructor.
   * 
   * @param ctx application context
   */
  public EventLog(Context ctx) {
    mContext = ctx;
  }
  
  public static void recordEventToLog(EventLog.Event e) {
    // Reads the static field once, so the null check and the call use the same instance even if
    // setInstance runs in between.
    EventLog log = sInstance;
    if (log != null) {      
      log.recordEvent(e);
    }
  }
  
  public abstract void recordEvent(Event event);

  public Context getContext() {
    return mContext;
  }

  /**
   * Get list of events.
   */
  public abstract List<Event> getEvents();

  /**
   * Write the header for the log.  This should be overridden for each log
   * structure.
   */
  protected void writeHeader(BufferedWriter writer) throws IOException {
    // Opens the root event-log element, which writeFooter closes; a subclass that overrides one of
    // the two must keep them paired.
    writer.write("<event-log>\n");
    writer.write("<app-info version='" + Util.getVersionString() + 
        "' server='" + Util.getServerUrl() + "'>\n");
  	writer.write(sanitizeElementText("No build info (built with Eclipse)\n" +
  		"Build Type: DEBUG"));
  	writer.write("\n</app-info>\n");
    writer.write("<android-build>" + Build.FINGERPRINT + "</android-build>\n");
  }
  
  public void dumpToFile() {
    // Dump to a file with a timestamp on the filename.
    try {
      // kk is the 1–24 hour-of-day field, and the time parts are separated by dots.
      SimpleDateFormat dateFormat = new SimpleDateFormat(
          "yyyy-MM-dd_kk.mm.ss");
      String dateStr = dateFormat.format(new Date());
      File outFile = new File(Util.getDebugStorageDirectory(mContext),
          "event-" + dateStr + ".xml");
      dumpToFile(outFile);
      Util.log("EventLog", "Dumped events to: " + outFile); 
    } catch (IOException ex) {
      Util.logException("Unable to dump event log to file", ex);
    }
  }
  
  /**
   * FileWriter replaces any existing file, and dump closes the writer when it finishes.
   */
  public void dumpToFile(File outFile) throws IOException {
    FileWriter writer = new FileWriter(outFile);
    dump(writer);
  }
  
  /**
   * Write a footer for the log.  This should be overridden for each log
   * structure.
   */
  protected void writeFooter(BufferedWriter writer) throws IOException {
    writer.write("</event-log>\n");
  }

  /**
   * Writes the header, each event and then the footer in that order, and closes the writer in the
   * finally block even when a write fails.
   */
  private void dump(Writer writer) throws IOException {
    BufferedWriter bufferedWriter = null;

    try {
      bufferedWriter = new BufferedWriter(writer);
      writeHeader(bufferedWriter);

      for (Event event : getEvents()) {
        event.dump(bufferedWriter);
      }
      writeFooter(bufferedWriter);
    } finally {
      // Closing bufferedWriter also closes the underlying writer.
      if (bufferedWriter != null) {
        bufferedWriter.close();  
      }
    }
  }

  /**
   * Runs the same serialization as the file dump but into memory, so the output matches the file
   * contents.
   */
  public String dumpToString() {
    StringWriter w = new StringWriter();
    try {
      dump(w);
    } catch (IOException e) {
      // Ignored. StringWriter doesn't throw an exception.
    }
    return w.getBuffer().toString();
  }

  /**
   * Passes no locations, so the report has no route link; creating the ErrorReport also starts the
   * cleanup of week-old debug files.
   */
  public void sendErrorReport(File eventLog) {
    ErrorReport errorReport = new ErrorReport(mContext, eventLog, null, null, null);
    errorReport.sendEmailIntent();
  }
}
