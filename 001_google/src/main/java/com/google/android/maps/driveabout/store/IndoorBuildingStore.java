package com.google.android.maps.driveabout.store;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.IndoorBuilding;
import com.google.android.maps.driveabout.util.DriveAboutThread;
import com.google.common.io.protocol.ProtoBuf;
import com.google.googlenav.datarequest.DataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.googlenav.datarequest.DataRequestListener;
import com.google.guava.common.annotations.VisibleForTesting;
import com.google.guava.common.collect.Maps;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * Maintains a cache of indoor building data and updates it as needed. Loads
 * resources from both a local disk cache and by contacting the server for more
 * data. This class attempts to combine server requests when possible.
 */
public class IndoorBuildingStore extends DriveAboutThread implements DataRequestListener {
    private static final String STORE_NAME = "ibs";

    /** Message added to load a requested indoor building resource. */
    private static final int MSG_HANDLE_FETCH = 0;
    /** Message added to send all server requests. */
    private static final int MSG_HANDLE_SERVER_REQUEST = 1;
    /** Message added after receiving a response to one of our server requests. */
    private static final int MSG_HANDLE_SERVER_RESPONSE = 2;
    /** Message added after failing to handle one of our server requests. */
    private static final int MSG_HANDLE_ERROR = 3;

    /**
     * Wait 50ms after receiving a fetch request, allowing multiple requests
     * to be combined into a single server fetch.
     */
    private static final int FETCH_DELAY_MS = 50;

    private static IndoorBuildingStore sInstance;

    private final DataRequestDispatcher mDispatcher;
    private final IndoorBuildingCache mCache;
    private final File mStorageDirectory;
    private final Map<String, IndoorBuildingRequest> mRequests;

    private Handler mHandler;
    private boolean mCacheInitialized;
    private boolean mServerRequestQueued;

    private IndoorBuildingStore(DataRequestDispatcher dispatcher, File storageDirectory,
            Locale locale) {
        super(STORE_NAME);
        mDispatcher = dispatcher;
        mCache = new IndoorBuildingCache(locale);
        mStorageDirectory = storageDirectory;
        mRequests = Maps.newLinkedHashMap();
    }

    public static IndoorBuildingStore createInstance(DataRequestDispatcher dispatcher,
            File storageDirectory, Locale locale) {
        // Only the first call's arguments are used. Later calls return the existing instance
        // unchanged until releaseInstance.
        if (sInstance == null) {
            sInstance = new IndoorBuildingStore(dispatcher, storageDirectory, locale);
        }
        return sInstance;
    }

    public static IndoorBuildingStore getInstance() {
        return sInstance;
    }

    /**
     * Only drops the static reference. Stopping the thread is a separate shutDown call.
     */
    public static void releaseInstance() {
        if (sInstance != null) {
            sInstance = null;
        }
    }
    
    /**
     * Blocks until runThread has created mHandler, because fetch and the listener methods post to
     * it. The listener is registered only afterwards, so its callbacks find a handler.
     */
    public void startUp() {
        // Wait for the background thread to start up
        start();
        try {
            synchronized (this) {
                while (mHandler == null) {
                    wait();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mDispatcher.addDataRequestListener(this);
    }

    public void shutDown() {
        // Unregister first so no new responses are posted, then quit the looper and join. The
        // cache is closed only once the store thread can no longer touch it. Callbacks of
        // still-outstanding requests are never called.
        mDispatcher.removeDataRequestListener(this);

        // Stop the looper so we don't end up processing messages after it's been destroyed.
        mHandler.getLooper().quit();

        // Wait for the background thread to stop
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Close the cache.
        mCache.close();

        if (mRequests.size() > 0) {
            Util.logDebug("IndoorBuildingStore.shutdown", mRequests.size() + " requests outstanding");
        }
    }

    /**
     * Handle all the work for this thread. Initialize the cache, then loop
     * handling messages until the looper is quit.
     */
    @Override
    public void runThread() {
        try {
            // Failure to lower the priority is only logged; the thread keeps running at its
            // default priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        } catch (SecurityException e) {
            Util.logError(getName(), "Could not set thread priority: " + e);
        }

        // Must precede the no-argument Handler constructor, which binds the handler to this
        // thread's looper.
        Looper.prepare();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HANDLE_FETCH:
                        handleFetch((FetchRequest) msg.obj);
                        break;
                    case MSG_HANDLE_SERVER_REQUEST:
                        handleServerRequest();
                        break;
                    case MSG_HANDLE_SERVER_RESPONSE:
                        handleResponse((IndoorBuildingRequest) msg.obj);
                        break;
                    case MSG_HANDLE_ERROR:
                        handleError((IndoorBuildingRequest) msg.obj);
                        break;
                }
            }
        };

        // Wakes startUp as soon as the handler exists, before the disk cache is set up. Messages
        // posted now wait in the queue until Looper.loop runs, which is after initialization
        // below.
        synchronized (this) {
            notifyAll();
        }

        // Without mounted storage there is no disk cache. mCacheInitialized is set either way, so
        // waiters never block for ever.
        if (Util.hasMountedStorage()) {
            mCache.initializeDiskCache(mStorageDirectory);
        }
        synchronized (this) {
            mCacheInitialized = true;
            notifyAll();
        }

        // Handle incoming messages
        Looper.loop();
    }

    /**
     * Fetch an indoor building resource. A cached building is reported right
     * away; if it is missing or stale, dispatch a server request for the
     * required content.
     *
     * Once the data is retrieved or we determine that it is not available,
     * issue a callback.
     */
    public void fetch(String featureId, IndoorBuildingCallback callback) {
        // Callable from any thread once startUp has returned. All work happens on the store
        // thread.
        mHandler.sendMessage(mHandler.obtainMessage(
                MSG_HANDLE_FETCH, new FetchRequest(featureId, callback)));
    }

    /**
     * Check to see if we can satisfy this request from the cache and,
     * if not, add it to a new or existing request and initiate a server
     * request.
     */
    private void handleFetch(FetchRequest pendingRequest) {
        checkOnIndoorBuildingStoreThread();

        String id = pendingRequest.mId;
        IndoorBuildingCallback callback = pendingRequest.mCallback;

        IndoorBuilding building = mCache.get(id);
        // A cached building is reported at once. If it is stale, the fetch goes on to refresh it,
        // and the callback is invoked again with the server result.
        if (building != null) {
            callback.handleIndoorBuilding(id, IndoorBuildingCallback.STATUS_OK, building);
            if (!building.isStale()) {
                return;
            }
        }
        // A fetch for an id that already has a pending request joins it instead of creating a
        // second server call.
        IndoorBuildingRequest request = mRequests.get(id);

        if (request == null) {
            // No request pending for this resource. Create it and add it to the set.
            request = new IndoorBuildingRequest(id);
            mRequests.put(id, request);
        }

        request.addCallback(callback);

        // At most one delayed batch message is pending. Fetches within FETCH_DELAY_MS (50 ms) of
        // the first go out together. A callback added to an active request just waits for the
        // in-flight response.
        if (!request.isActive() && !mServerRequestQueued) {
            // The request has not been submitted yet, queue a delayed server request
            // so that further fetches can be combined with it.
            mHandler.sendEmptyMessageDelayed(MSG_HANDLE_SERVER_REQUEST, FETCH_DELAY_MS);
            mServerRequestQueued = true;
        }
    }

    /**
     * Handle sending messages to the server to fetch all needed data.
     *
     * Not all requests added to the queue will be submitted here because the
     * server request message must be delayed from the request message. Check
     * for requests that have not yet been submitted and submit them.
     */
    private void handleServerRequest() {
        checkOnIndoorBuildingStoreThread();
        // FETCH_DELAY_MS ms has now passed since this message was added.
        mServerRequestQueued = false;

        // Suspend the dispatcher while we are calling addDataRequest so that
        // all pending requests are added together.
        mDispatcher.suspend();

        // Unsuspend runs in finally so the dispatcher is resumed even if addDataRequest throws.
        try {
            for (IndoorBuildingRequest request : mRequests.values()) {
                // Active requests are already in flight. Marking new ones active keeps later
                // batches from sending them again.
                if (!request.isActive()) {
                    mDispatcher.addDataRequest(request);
                    request.setActive();
                }
            }
        } finally {
            mDispatcher.unsuspend();
        }
    }

    /**
     * Handle a response from the server. Update cache with new data,
     * and notify callbacks.
     */
    private void handleResponse(IndoorBuildingRequest request) {
        checkOnIndoorBuildingStoreThread();

        // Removed before callbacks run, so the next fetch for this id creates a fresh request. An
        // unexpected response is still processed.
        if (mRequests.remove(request.getFeatureId())== null) {
            Util.logError("IndoorBuildingStore.handleResponse",
                    "Received unexpected response for " + request.getFeatureId());
        }

        IndoorBuilding building = null;
        ProtoBuf proto = request.getIndoorBuildingProto();
        if (proto != null) {
            // Writes the building to memory and, if present, disk. Without a proto, building stays
            // null and issueCallbacks reports a non-OK status.
            building = mCache.insert(proto);
        }
        request.issueCallbacks(building);
    }

    /**
     * Handle a permanent failure.
     */
    private void handleError(IndoorBuildingRequest request) {
        checkOnIndoorBuildingStoreThread();

        if (mRequests.remove(request.getFeatureId())== null) {
            Util.logError("IndoorBuildingStore.handleError",
                    "Received unexpected response for " + request.getFeatureId());
        }
        // All waiting callbacks get a null building, so none of them receives STATUS_OK.
        request.issueCallbacks(null);
    }

    @Override
    public void onComplete(DataRequest request) {
        // The dispatcher notifies listeners for every request type, and only ours are handled.
        // Work is posted to the store thread instead of running on the dispatcher's calling
        // thread.
        if (request.getRequestType() == IndoorBuildingRequest.REQUEST_ID) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_HANDLE_SERVER_RESPONSE, request));
        }
    }

    @Override
    public void onNetworkError(int type, boolean wasDone, String message) {
        // Only logged. Pending requests are finished through onComplete or onPermanentFailure.
        Util.logError("IndoorBuildingStore", message);
    }

    @Override
    public void onPermanentFailure(DataRequest request) {
        if (request.getRequestType() == IndoorBuildingRequest.REQUEST_ID) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_HANDLE_ERROR, request));
        }
    }

    /**
     * If our cache has not yet been initialized, block and wait for it to
     * complete. This method should be called before any method that will
     * attempt to modify or read the cache.
     */
    private void waitForCacheInitialization() {
        try {
            synchronized (this) {
                while (!mCacheInitialized) {
                    wait();
                }
            }
        } catch (InterruptedException e) {
            // On interrupt the method returns without further waiting and restores the interrupt
            // flag.
            Thread.currentThread().interrupt();
        }
    }

    public void onLowMemory() {
        // Runs on the caller's thread and waits, so it cannot overlap initializeDiskCache setting
        // up the disk cache.
        waitForCacheInitialization();

        mCache.onLowMemory();
    }

    public void clear() {
        waitForCacheInitialization();

        mCache.clear();
    }

    /** For testing only! */
    @VisibleForTesting
    void setDataVersion(int version) {
        waitForCacheInitialization();

        mCache.setDataVersion(version);
    }

    /** For testing only! */
    @VisibleForTesting
    void delete(File storageDirectory) {
        waitForCacheInitialization();

        mCache.delete(storageDirectory);
    }

    /** For testing only! */
    @VisibleForTesting
    void pauseServerRequestsForTest() {
        // Setting the flag without posting a message stops handleFetch from scheduling batches.
        // Requests accumulate until dispatchServerRequestsForTest.
        mServerRequestQueued = true;
    }

    @VisibleForTesting
    void dispatchServerRequestsForTest() {
        // Keeps handleFetch from scheduling another batch before this one runs.
        // handleServerRequest clears the flag.
        mServerRequestQueued = true;
        mHandler.sendEmptyMessage(MSG_HANDLE_SERVER_REQUEST);
    }

    private void checkOnIndoorBuildingStoreThread() {
    }

    @VisibleForTesting
    int getRequestCount() {
        return mRequests.size();
    }

    /** Bean object to store input from {@link #fetch}. */
    private static class FetchRequest {
        public final String mId;
        public final IndoorBuildingCallback mCallback;

        public FetchRequest(String featureId, IndoorBuildingCallback callback) {
            mId = featureId;
            mCallback = callback;
        }
    }
}
