package com.google.common;

import com.google.googlenav.datarequest.DataRequestDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The app's log: text lines go to a {@link Printer}; usage events are gathered in a
 * {@link LogEventStore} and uploaded to the server.
 */
public class Log {
  /** Receives the lines of the log. */
  public interface Printer {
    void print(String line);

    /** Returns the text that describes the throwable in the log. */
    String getThrowableDetails(Throwable t);
  }

  /** Shows logged errors on the screen. */
  public interface OnScreenPrinter {
    void printToScreen(String line);
  }

  /** Holds the encoded events until they are uploaded; commit makes them durable. */
  public interface LogEventStore {
    /** Returns the events written last, or null if there are none. */
    byte[] readEvents();

    void writeEvents(byte[] events);

    void commit();
  }

  /** Server request type of an event log upload. */
  static final int EVENT_LOG_REQUEST_TYPE = 9;

  private static Printer sPrinter = new Printer() {
    @Override
    public void print(String line) {
      System.out.println(line);
    }

    @Override
    public String getThrowableDetails(Throwable t) {
      return t.toString();
    }
  };

  private static OnScreenPrinter sOnScreenPrinter;

  /** Default store: keeps the events in memory only. */
  private static LogEventStore sEventStore = new LogEventStore() {
    private byte[] mEvents;

    @Override
    public byte[] readEvents() {
      return mEvents;
    }

    @Override
    public void writeEvents(byte[] events) {
      mEvents = events;
    }

    @Override
    public void commit() {}
  };

  private Log() {}

  public static Printer getPrinter() {
    return sPrinter;
  }

  public static void setPrinter(Printer printer) {
    sPrinter = printer;
  }

  public static void setOnScreenPrinter(OnScreenPrinter printer) {
    sOnScreenPrinter = printer;
  }

  public static synchronized void setLogEventStore(LogEventStore store) {
    sEventStore = store;
  }

  /** Logs the throwable and shows it on the screen printer, if one is set. */
  public static void logThrowable(String tag, Throwable t) {
    String line = tag + ": " + sPrinter.getThrowableDetails(t);
    sPrinter.print(line);
    OnScreenPrinter onScreenPrinter = sOnScreenPrinter;
    if (onScreenPrinter != null) {
      onScreenPrinter.printToScreen(line);
    }
  }

  /** Logs the throwable without showing it on the screen. */
  public static void logQuietThrowable(String tag, Throwable t) {
    sPrinter.print(tag + ": " + sPrinter.getThrowableDetails(t));
  }

  /**
   * Appends an event (type, time, status, data) to the stored events.
   */
  public static synchronized void addEvent(int type, String status, String data) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      byte[] events = sEventStore.readEvents();
      if (events != null) {
        out.write(events);
      }
      out.writeShort(type);
      out.writeLong(System.currentTimeMillis());
      out.writeUTF(status);
      out.writeUTF(data);
    } catch (IOException e) {
      logQuietThrowable("LOG", e);
      return;
    }
    sEventStore.writeEvents(bytes.toByteArray());
  }

  /** Makes the stored events durable. */
  public static synchronized void commitEventLog() {
    sEventStore.commit();
  }

  /**
   * Hands the stored events to the data request dispatcher and clears them. Nothing happens while
   * there are no events or no dispatcher.
   *
   * @param immediate whether the request is sent at once rather than with the next batch
   * @param onQueued run once the events are queued, may be null
   */
  public static synchronized void uploadEventLog(boolean immediate, Runnable onQueued) {
    byte[] events = sEventStore.readEvents();
    DataRequestDispatcher dispatcher = DataRequestDispatcher.getInstance();
    if (events == null || dispatcher == null) {
      return;
    }
    dispatcher.addSimpleRequest(EVENT_LOG_REQUEST_TYPE, events, immediate, false);
    sEventStore.writeEvents(null);
    sEventStore.commit();
    if (onQueued != null) {
      onQueued.run();
    }
  }
}
