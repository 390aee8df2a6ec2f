package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.util.LRUCache;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.datarequest.BaseDataRequest;
import com.google.googlenav.datarequest.DataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.googlenav.datarequest.DataRequestListener;
import com.google.wireless.googlenav.proto.j2me.Resourcerequest;
import com.google.wireless.googlenav.proto.j2me.Resourcerequest.ResourceRequestProto;
import com.google.wireless.googlenav.proto.j2me.Resourcerequest.ResourceResponseProto;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Fetches resources (step images, road sign icons) by URL with resource requests through the
 * {@link DataRequestDispatcher}, and keeps them in memory and in the disk cache cache_Resource.
 * One instance, made by VectorGlobalState.
 */
public class ResourceManager implements DataRequestListener {
  private static final String TAG = "ResourceManager";
  /** DataRequest.RequestId RESOURCE_REQUEST. */
  private static final int RESOURCE_REQUEST = 39;
  private static final int HTTP_OK = 200;
  private static final int MAX_MEMORY_ENTRIES = 64;

  private static ResourceManager sInstance;

  private final DataRequestDispatcher mDispatcher;
  private final LRUCache<String, Resource> mResources =
      new LRUCache<String, Resource>(MAX_MEMORY_ENTRIES);
  private final Set<ResourceRequest> mOutstanding =
      Collections.synchronizedSet(Collections.newSetFromMap(
          new IdentityHashMap<ResourceRequest, Boolean>()));
  /** The disk cache, or null if there is none. */
  private RecordDirectory mRecords;

  private ResourceManager(DataRequestDispatcher dispatcher, File cacheDirectory) {
    mDispatcher = dispatcher;
    try {
      mRecords = RecordDirectory.open(cacheDirectory, "Resource");
    } catch (IOException e) {
      Util.logException(TAG, e);
    }
  }

  /** Makes the instance getInstance returns, listening to dispatcher. */
  public static synchronized ResourceManager createInstance(DataRequestDispatcher dispatcher,
      File cacheDirectory) {
    sInstance = new ResourceManager(dispatcher, cacheDirectory);
    dispatcher.addDataRequestListener(sInstance);
    return sInstance;
  }

  public static synchronized ResourceManager getInstance() {
    return sInstance;
  }

  public static synchronized void releaseInstance() {
    if (sInstance != null) {
      sInstance.mDispatcher.removeDataRequestListener(sInstance);
      sInstance = null;
    }
  }

  /** As {@link #getResource(String, ResourceListener, boolean)}, not calling back if loaded. */
  public Resource getResource(String url, ResourceListener listener) {
    return getResource(url, listener, false);
  }

  /**
   * Returns the resource of url, loaded from the caches or being fetched. The listener, if any,
   * is called once the resource is loaded or has failed.
   *
   * @param notifyIfAvailable also call the listener if the resource is loaded already
   */
  public Resource getResource(String url, ResourceListener listener, boolean notifyIfAvailable) {
    Resource resource;
    boolean fetch = false;
    synchronized (this) {
      resource = mResources.get(url);
      if (resource == null) {
        resource = new Resource(url);
        mResources.insert(url, resource);
        RecordDirectory.Record record = mRecords == null ? null : mRecords.read(fileName(url), url);
        if (record != null) {
          resource.setData(record.mData);
        } else {
          fetch = true;
        }
      }
      if (listener != null && !resource.isAvailable()) {
        resource.addListener(listener);
        listener = null;
      }
    }
    if (fetch) {
      ResourceRequest request = new ResourceRequest(resource);
      mOutstanding.add(request);
      mDispatcher.addDataRequest(request);
    }
    if (listener != null && notifyIfAvailable) {
      listener.handleResource(resource);
    }
    return resource;
  }

  private static String fileName(String url) {
    return Long.toHexString(Util.longHashCode(url));
  }

  /** Drops the resources in memory, and with includeDisk those on disk too. */
  public synchronized void clearCache(boolean includeDisk) {
    mResources.clear();
    if (includeDisk && mRecords != null) {
      mRecords.clear();
    }
  }

  public synchronized long getDiskCacheSize() {
    return mRecords == null ? 0 : mRecords.size();
  }

  @Override
  public void onComplete(DataRequest request) {
    if (mOutstanding.remove(request)) {
      ((ResourceRequest) request).finish();
    }
  }

  @Override
  public void onPermanentFailure(DataRequest request) {
    if (mOutstanding.remove(request)) {
      ((ResourceRequest) request).fail();
    }
  }

  @Override
  public void onNetworkError(int errorCode, boolean networkEverWorked, String debugMessage) {
    // The dispatcher sends the requests again.
  }

  /** The request for one resource. */
  private class ResourceRequest extends BaseDataRequest {
    private final Resource mResource;
    private ProtoBuf mResponse;

    ResourceRequest(Resource resource) {
      mResource = resource;
    }

    @Override
    public int getRequestType() {
      return RESOURCE_REQUEST;
    }

    @Override
    public void writeRequestData(DataOutput out) throws IOException {
      ProtoBuf request = new ProtoBuf(Resourcerequest.RESOURCE_REQUEST_PROTO);
      request.setString(ResourceRequestProto.URL, mResource.getUrl());
      ProtoBufUtil.writeProtoBufToOutput(out, request);
    }

    @Override
    public boolean readResponseData(DataInput in) throws IOException {
      ProtoBuf response =
          ProtoBufUtil.readProtoBufResponse(Resourcerequest.RESOURCE_RESPONSE_PROTO, in);
      if (response.getCount(ResourceResponseProto.RESPONSE) == 0) {
        return false;
      }
      mResponse = response.getProtoBuf(ResourceResponseProto.RESPONSE, 0);
      return true;
    }

    /** Keeps the fetched bytes, or fails if the server had none. */
    void finish() {
      int code = mResponse.getInt(ResourceResponseProto.Response.RESPONSE_CODE);
      byte[] body = mResponse.getBytes(ResourceResponseProto.Response.BODY);
      if (code != HTTP_OK || body == null) {
        Util.logError(TAG, "Got " + code + " for " + mResource.getUrl());
        fail();
        return;
      }
      synchronized (ResourceManager.this) {
        mResource.setData(body);
        if (mRecords != null) {
          try {
            mRecords.write(fileName(mResource.getUrl()), mResource.getUrl(),
                System.currentTimeMillis(), body);
          } catch (IOException e) {
            Util.logError(TAG, "Cannot cache " + mResource.getUrl() + ": " + e);
          }
        }
      }
      mResource.notifyListeners();
    }

    /** Forgets the resource, so that it is fetched again next time, and tells its listeners. */
    void fail() {
      synchronized (ResourceManager.this) {
        if (mResources.find(mResource.getUrl()) == mResource) {
          mResources.remove(mResource.getUrl());
        }
      }
      mResource.notifyListeners();
    }
  }
}
