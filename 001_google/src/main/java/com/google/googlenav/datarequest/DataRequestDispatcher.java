package com.google.googlenav.datarequest;

import com.google.common.Log;
import com.google.common.io.IoUtil;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.wireless.googlenav.proto.j2me.ClientProperties;
import com.google.wireless.googlenav.proto.j2me.ClientProperties.ClientPropertiesRequestProto.ScreenPixelDensity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Sends the app's data requests to the server on its own thread. Requests wait in a queue; an
 * immediate one goes at once, the others wait {@link #BATCH_DELAY_MS} for company. Each batch is
 * one HTTP POST to the server URL.
 *
 * <p>Framing (DataOutputStream/DataInputStream, gzipped as a whole when gzip is enabled, with the
 * Content-Encoding header saying so):
 * <pre>
 * request:  short protocol version, UTF platform id, UTF version, UTF distribution channel,
 *           UTF application name, long cookie, short count,
 *           then per request: int type, int length, the bytes of writeRequestData
 * response: short protocol version, long cookie (kept and sent back),
 *           then per request, in order: int type, int length, the bytes for readResponseData
 * </pre>
 *
 * <p>A batch that cannot be exchanged (no connection, an I/O error, an HTTP status other than 200)
 * is a network error: listeners hear of it if the batch held a foreground request, and every
 * request of it is sent again after a delay that doubles up to the max network error retry
 * timeout, until its own retry timeout runs out. A request whose part of the response cannot be
 * read is sent again if it retries on failure; otherwise, or once its retry timeout runs out, or
 * if it rejects its response, it fails permanently.
 */
public class DataRequestDispatcher implements Runnable {
  public static final int PROTOCOL_VERSION = 1;

  /** Network error codes given to {@link DataRequestListener#onNetworkError}. */
  public static final int NETWORK_ERROR_NO_CONNECTION = 1;
  public static final int NETWORK_ERROR_SERVER = 2;
  public static final int NETWORK_ERROR_IO = 3;

  private static final long BATCH_DELAY_MS = 100;
  private static final long FIRST_RETRY_DELAY_MS = 500;
  private static final int HTTP_TIMEOUT_MS = 30000;
  private static final int CLIENT_PROPERTIES_REQUEST = 25;
  private static final String TAG = "DataRequestDispatcher";

  private static DataRequestDispatcher sInstance;

  private volatile String mServerUrl;
  private final String mPlatformId;
  private final String mVersion;
  private final String mDistributionChannel;
  private final boolean mDebug;
  private volatile String mApplicationName = "";
  private volatile boolean mGzipEnabled;
  private volatile long mCookie;
  private volatile long mMaxNetworkErrorRetryTimeout = 30000;

  /** Client properties, sent as a request of their own in the first batch after a change. */
  private final ProtoBuf mProperties =
      new ProtoBuf(ClientProperties.CLIENT_PROPERTIES_REQUEST_PROTO);
  private boolean mPropertiesChanged = true;

  private final ArrayList<DataRequest> mQueue = new ArrayList<DataRequest>();
  private final List<DataRequestListener> mListeners =
      new CopyOnWriteArrayList<DataRequestListener>();
  private final Map<DataRequest, Long> mFirstFailureTimes =
      Collections.synchronizedMap(new IdentityHashMap<DataRequest, Long>());
  private Thread mThread;
  private boolean mSuspended;
  private long mBatchDueTime;
  private long mRetryTime;
  private long mRetryDelay;

  private volatile boolean mNetworkErrorMode;
  private volatile boolean mNetworkEverWorked;
  private volatile boolean mMockLostDataConnection;
  private volatile int mBytesSent;
  private volatile int mBytesReceived;
  private volatile int mNetworkSpeed;
  private volatile long mLastActiveTime;

  private DataRequestDispatcher(String serverUrl, String platformId, String version,
      String distributionChannel, boolean debug) {
    mServerUrl = serverUrl;
    mPlatformId = platformId;
    mVersion = version;
    mDistributionChannel = distributionChannel;
    mDebug = debug;
  }

  /**
   * Creates the dispatcher that {@link #getInstance()} returns.
   *
   * @param debug whether to log each batch sent
   */
  public static synchronized DataRequestDispatcher createInstance(String serverUrl,
      String platformId, String version, String distributionChannel, boolean debug) {
    sInstance = new DataRequestDispatcher(serverUrl, platformId, version, distributionChannel,
        debug);
    return sInstance;
  }

  public static synchronized DataRequestDispatcher getInstance() {
    return sInstance;
  }

  public static synchronized void clearInstance() {
    sInstance = null;
  }

  /** Starts the sending thread, if it is not running. */
  public synchronized void start() {
    if (mThread == null) {
      mThread = new Thread(this, TAG);
      mThread.setDaemon(true);
      mThread.start();
    }
  }

  /** Stops the sending thread once its current batch is done; queued requests stay queued. */
  public synchronized void stop() {
    mThread = null;
    notifyAll();
  }

  /** Holds back all but submissions until {@link #unsuspend()}. */
  public synchronized void suspend() {
    mSuspended = true;
  }

  public synchronized void unsuspend() {
    mSuspended = false;
    notifyAll();
  }

  public synchronized boolean isSuspended() {
    return mSuspended;
  }

  public synchronized void addDataRequest(DataRequest request) {
    if (mQueue.isEmpty()) {
      mBatchDueTime = System.currentTimeMillis() + BATCH_DELAY_MS;
    }
    mQueue.add(request);
    notifyAll();
  }

  /**
   * Queues a request that sends {@code data} as it is and wants nothing but an (empty) answer.
   */
  public void addSimpleRequest(int type, byte[] data, boolean immediate, boolean foreground) {
    addDataRequest(new SimpleDataRequest(type, data, immediate, foreground));
  }

  public void addDataRequestListener(DataRequestListener listener) {
    mListeners.add(listener);
  }

  public void removeDataRequestListener(DataRequestListener listener) {
    mListeners.remove(listener);
  }

  public void overrideServerAddress(String serverUrl) {
    mServerUrl = serverUrl;
  }

  public String getPlatformId() {
    return mPlatformId;
  }

  /** When set, every batch fails as if there were no data connection (for replayed logs). */
  public void setMockLostDataConnection(boolean lost) {
    mMockLostDataConnection = lost;
  }

  /** True from a network error until a batch next goes through. */
  public boolean isNetworkErrorMode() {
    return mNetworkErrorMode;
  }

  /** Longest wait between two tries after network errors (milliseconds). */
  public void setMaxNetworkErrorRetryTimeout(long timeout) {
    mMaxNetworkErrorRetryTimeout = timeout;
  }

  public int getBytesSent() {
    return mBytesSent;
  }

  public int getBytesReceived() {
    return mBytesReceived;
  }

  /** Time (System.currentTimeMillis) of the last batch that went through. */
  public long getLastActiveTime() {
    return mLastActiveTime;
  }

  /** Bytes sent and received per second over the last batch that went through. */
  public int getNetworkSpeedBytesPerSecond() {
    return mNetworkSpeed;
  }

  public void setApplicationName(String name) {
    mApplicationName = name;
    setProperty(ClientProperties.ClientPropertiesRequestProto.APPLICATION_NAME, name);
  }

  public void setGzipEnabled(boolean enabled) {
    mGzipEnabled = enabled;
    setProperty(ClientProperties.ClientPropertiesRequestProto.GZIP_ENABLED, enabled);
  }

  public void setGaiaAuthToken(String token) {
    setProperty(ClientProperties.ClientPropertiesRequestProto.GAIA_AUTH_TOKEN, token);
  }

  public void setAndroidLoggingId2(String id) {
    setProperty(ClientProperties.ClientPropertiesRequestProto.ANDROID_LOGGING_ID_2, id);
  }

  public void setAndroidSignature(String signature) {
    setProperty(ClientProperties.ClientPropertiesRequestProto.ANDROID_SIGNATURE, signature);
  }

  public void setOsVersion(String osVersion) {
    setProperty(ClientProperties.ClientPropertiesRequestProto.OS_VERSION, osVersion);
  }

  public void setIsTablet(boolean tablet) {
    setProperty(ClientProperties.ClientPropertiesRequestProto.ANDROID_TABLET, tablet);
  }

  public void setVoiceCellularDevice(boolean voice) {
    setProperty(ClientProperties.ClientPropertiesRequestProto.VOICE_CELLULAR_DEVICE, voice);
  }

  public void setDataCellularDevice(boolean data) {
    setProperty(ClientProperties.ClientPropertiesRequestProto.DATA_CELLULAR_DEVICE, data);
  }

  /** The nearest client property to "GPS enabled" is whether a location fix can be had. */
  public void setGpsEnabled(boolean enabled) {
    setProperty(ClientProperties.ClientPropertiesRequestProto.HAS_LOCATION_FIX, enabled);
  }

  /** @param usage a ClientPropertiesRequestProto.NavigationUsage value */
  public void setNavigationUsage(int usage) {
    setProperty(ClientProperties.ClientPropertiesRequestProto.NAVIGATION_USAGE, usage);
  }

  /** Sends the density class (ScreenPixelDensity LOW to VERY_HIGH) of {@code densityDpi}. */
  public void setScreenPixelDensity(int densityDpi) {
    setProperty(ClientProperties.ClientPropertiesRequestProto.SCREEN_PIXEL_DENSITY,
        densityDpi <= 120 ? ScreenPixelDensity.LOW
            : densityDpi <= 160 ? ScreenPixelDensity.MEDIUM
            : densityDpi <= 240 ? ScreenPixelDensity.HIGH : ScreenPixelDensity.VERY_HIGH);
  }

  private synchronized void setProperty(int tag, Object value) {
    if (value == null) {
      if (mProperties.has(tag)) {
        mProperties.remove(tag, 0);
      }
    } else if (value instanceof String) {
      mProperties.setString(tag, (String) value);
    } else if (value instanceof Boolean) {
      mProperties.setBool(tag, (Boolean) value);
    } else {
      mProperties.setInt(tag, (Integer) value);
    }
    mPropertiesChanged = true;
  }

  @Override
  public void run() {
    List<DataRequest> batch;
    while ((batch = nextBatch()) != null) {
      sendBatch(batch);
    }
  }

  /**
   * Waits until a batch is due and takes it from the queue; returns null once this thread has
   * been stopped.
   */
  private synchronized List<DataRequest> nextBatch() {
    while (Thread.currentThread() == mThread) {
      ArrayList<DataRequest> ready = new ArrayList<DataRequest>();
      ArrayList<DataRequest> held = new ArrayList<DataRequest>();
      boolean immediate = false;
      for (DataRequest request : mQueue) {
        boolean send = !mSuspended || request.isSubmission();
        (send ? ready : held).add(request);
        immediate |= send && request.isImmediate();
      }
      long now = System.currentTimeMillis();
      long due = immediate ? mRetryTime : Math.max(mRetryTime, mBatchDueTime);
      if (!ready.isEmpty() && now >= due) {
        mQueue.clear();
        mQueue.addAll(held);
        if (mPropertiesChanged) {
          mPropertiesChanged = false;
          ready.add(0, new SimpleDataRequest(CLIENT_PROPERTIES_REQUEST,
              toBytes(mProperties), false, false));
        }
        return ready;
      }
      try {
        wait(ready.isEmpty() ? 0 : due - now);
      } catch (InterruptedException e) {
        return null;
      }
    }
    return null;
  }

  /** Sends one batch and hands out its responses. */
  private void sendBatch(List<DataRequest> batch) {
    ArrayList<DataRequest> sent = new ArrayList<DataRequest>();
    byte[] body = writeBatch(batch, sent);
    if (mDebug) {
      StringBuilder types = new StringBuilder();
      for (DataRequest request : sent) {
        types.append(' ').append(request.getRequestType());
      }
      log("Sending" + types + " to " + mServerUrl);
    }
    long start = System.currentTimeMillis();
    byte[] response;
    boolean gzipped;
    HttpURLConnection connection = null;
    try {
      if (mMockLostDataConnection) {
        networkError(sent, NETWORK_ERROR_NO_CONNECTION, "no data connection");
        return;
      }
      connection = (HttpURLConnection) new URL(mServerUrl).openConnection();
      connection.setConnectTimeout(HTTP_TIMEOUT_MS);
      connection.setReadTimeout(HTTP_TIMEOUT_MS);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/binary");
      if (mGzipEnabled) {
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Accept-Encoding", "gzip");
      }
      connection.setFixedLengthStreamingMode(body.length);
      OutputStream out = connection.getOutputStream();
      out.write(body);
      out.close();
      mBytesSent += body.length;
      int status = connection.getResponseCode();
      if (status != HttpURLConnection.HTTP_OK) {
        networkError(sent, NETWORK_ERROR_SERVER, "HTTP status " + status);
        return;
      }
      gzipped = "gzip".equals(connection.getContentEncoding());
      InputStream in = connection.getInputStream();
      response = in.readAllBytes();
      in.close();
      mBytesReceived += response.length;
    } catch (IOException e) {
      networkError(sent, NETWORK_ERROR_IO, e.toString());
      return;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    long now = System.currentTimeMillis();
    mNetworkErrorMode = false;
    mNetworkEverWorked = true;
    mLastActiveTime = now;
    mNetworkSpeed = (int) ((body.length + response.length) * 1000L / Math.max(1, now - start));
    synchronized (this) {
      mRetryDelay = 0;
    }
    readResponses(sent, response, gzipped);
  }

  /** Frames the batch; a request that cannot write itself fails and is left out of {@code sent}. */
  private byte[] writeBatch(List<DataRequest> batch, List<DataRequest> sent) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      ArrayList<byte[]> bodies = new ArrayList<byte[]>();
      for (DataRequest request : batch) {
        ByteArrayOutputStream requestBytes = new ByteArrayOutputStream();
        try {
          request.writeRequestData(new DataOutputStream(requestBytes));
        } catch (IOException | RuntimeException e) {
          log("Cannot write request " + request.getRequestType() + ": " + e);
          permanentFailure(request);
          continue;
        }
        sent.add(request);
        bodies.add(requestBytes.toByteArray());
      }
      DataOutputStream out =
          new DataOutputStream(mGzipEnabled ? new GZIPOutputStream(bytes) : bytes);
      out.writeShort(PROTOCOL_VERSION);
      out.writeUTF(mPlatformId);
      out.writeUTF(mVersion);
      out.writeUTF(mDistributionChannel);
      out.writeUTF(mApplicationName);
      out.writeLong(mCookie);
      out.writeShort(sent.size());
      for (int i = 0; i < sent.size(); i++) {
        out.writeInt(sent.get(i).getRequestType());
        out.writeInt(bodies.get(i).length);
        out.write(bodies.get(i));
      }
      out.close();
    } catch (IOException e) {
      // Writing to memory does not fail.
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  /** Gives each request its part of the response, in the order they were sent. */
  private void readResponses(List<DataRequest> sent, byte[] response, boolean gzipped) {
    DataInputStream in = null;
    try {
      InputStream raw = new ByteArrayInputStream(response);
      in = new DataInputStream(gzipped ? new GZIPInputStream(raw) : raw);
      int version = in.readShort();
      if (version != PROTOCOL_VERSION) {
        throw new IOException("protocol version " + version);
      }
      mCookie = in.readLong();
    } catch (IOException e) {
      log("Bad response: " + e);
      IoUtil.closeInputStream(in);
      for (DataRequest request : sent) {
        requestFailed(request);
      }
      scheduleRetry();
      return;
    }
    boolean retry = false;
    for (DataRequest request : sent) {
      boolean complete;
      try {
        int type = in.readInt();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        if (type != request.getRequestType()) {
          throw new IOException("response type " + type);
        }
        complete = request.readResponseData(new DataInputStream(new ByteArrayInputStream(data)));
      } catch (IOException | RuntimeException e) {
        log("Bad response to request " + request.getRequestType() + ": " + e);
        retry |= requestFailed(request);
        continue;
      }
      if (complete) {
        mFirstFailureTimes.remove(request);
        for (DataRequestListener listener : mListeners) {
          listener.onComplete(request);
        }
      } else {
        permanentFailure(request);
      }
    }
    IoUtil.closeInputStream(in);
    if (retry) {
      scheduleRetry();
    }
  }

  /** Queues the batch again after a network error; returns once listeners have heard of it. */
  private void networkError(List<DataRequest> sent, int code, String message) {
    log("Network error " + code + ": " + message);
    mNetworkErrorMode = true;
    boolean foreground = false;
    for (DataRequest request : sent) {
      foreground |= request.isForeground();
    }
    if (foreground) {
      for (DataRequestListener listener : mListeners) {
        listener.onNetworkError(code, mNetworkEverWorked, message);
      }
    }
    for (DataRequest request : sent) {
      if (retryTimedOut(request)) {
        permanentFailure(request);
      } else {
        requeue(request);
      }
    }
    scheduleRetry();
  }

  /** Handles a response that could not be read; returns whether the request was queued again. */
  private boolean requestFailed(DataRequest request) {
    if (request.retryOnFailure() && !retryTimedOut(request)) {
      requeue(request);
      return true;
    }
    permanentFailure(request);
    return false;
  }

  private boolean retryTimedOut(DataRequest request) {
    long now = System.currentTimeMillis();
    Long first = mFirstFailureTimes.get(request);
    if (first == null) {
      first = now;
      mFirstFailureTimes.put(request, first);
    }
    long timeout = request.getRetryTimeOut();
    return timeout >= 0 && now - first >= timeout;
  }

  private synchronized void requeue(DataRequest request) {
    if (request.getRequestType() == CLIENT_PROPERTIES_REQUEST) {
      mPropertiesChanged = true;
    } else {
      mQueue.add(0, request);
    }
  }

  /** Holds the queue back for a delay that doubles after each failure, up to the maximum. */
  private synchronized void scheduleRetry() {
    mRetryDelay = mRetryDelay == 0 ? FIRST_RETRY_DELAY_MS
        : Math.min(2 * mRetryDelay, Math.max(FIRST_RETRY_DELAY_MS, mMaxNetworkErrorRetryTimeout));
    mRetryTime = System.currentTimeMillis() + mRetryDelay;
    mBatchDueTime = 0;
    notifyAll();
  }

  private void permanentFailure(DataRequest request) {
    mFirstFailureTimes.remove(request);
    for (DataRequestListener listener : mListeners) {
      listener.onPermanentFailure(request);
    }
  }

  /** Logs through the app's log printer, as the other googlenav classes do. */
  private static void log(String message) {
    Log.getPrinter().print(TAG + ": " + message);
  }

  private static byte[] toBytes(ProtoBuf proto) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      ProtoBufUtil.writeProtoBufToOutput(new DataOutputStream(bytes), proto);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  /** A request whose body is given as bytes and whose answer is not read. */
  private static class SimpleDataRequest extends BaseDataRequest {
    private final int mType;
    private final byte[] mData;
    private final boolean mImmediate;
    private final boolean mForeground;

    SimpleDataRequest(int type, byte[] data, boolean immediate, boolean foreground) {
      mType = type;
      mData = data;
      mImmediate = immediate;
      mForeground = foreground;
    }

    public int getRequestType() {
      return mType;
    }

    @Override
    public boolean isImmediate() {
      return mImmediate;
    }

    @Override
    public boolean isForeground() {
      return mForeground;
    }

    public void writeRequestData(DataOutput output) throws IOException {
      output.write(mData);
    }

    public boolean readResponseData(DataInput input) {
      return true;
    }
  }
}
