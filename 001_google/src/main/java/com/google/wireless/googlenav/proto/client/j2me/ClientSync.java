/*
 * Builds the schemas for client-only syncing. SYNCED_DATA_PREFERENCES_PROTO is the top level and
 * nests a view setting, the stored corpora and a queue of pending sync requests. Item and request
 * payloads reuse Sync's types. Each ProtoBufType is allocated in its field and populated once in
 * the static block.
 */
package com.google.wireless.googlenav.proto.client.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.wireless.googlenav.proto.j2me.Sync;

/**
 * Messages for client-only syncing.
 */
public class ClientSync {
  public static interface SyncedDataCorpusStorageProto {
    /**
     * Values for the CORPUS field; they skip 2, so they cannot serve as dense array indices.
     */
    public static interface SyncCorpus {
      public static final int STARRING = 1;
      public static final int MY_PLACES = 3;
    }

    public static final int CORPUS = 1;
    public static final int SYNC_ITEM = 2;
  }

  public static interface SyncedDataStorageProto {
    public static final int CORPUS = 1;
  }

  public static interface SyncedDataPendingQueueProto {
    public static final int LATEST_REQUEST_ID = 1;
    public static final int SYNC_REQUEST_PROTO = 2;
  }

  public static interface SyncedDataViewProto {
    public static final int LOAD_FROM_LOCAL = 1;
  }

  public static interface SyncedDataPreferencesProto {
    public static final int SYNCED_DATA_VIEW = 1;
    public static final int SYNCED_DATA_STORAGE = 2;
    public static final int SYNCED_DATA_PENDING_QUEUE = 3;
  }

  /**
   * These initializers run before the static block below because Java runs static initializers in
   * textual order, so every type exists before any entry refers to it.
   */
  public static final ProtoBufType SYNCED_DATA_CORPUS_STORAGE_PROTO = new ProtoBufType();
  public static final ProtoBufType SYNCED_DATA_STORAGE_PROTO = new ProtoBufType();
  public static final ProtoBufType SYNCED_DATA_PENDING_QUEUE_PROTO = new ProtoBufType();
  public static final ProtoBufType SYNCED_DATA_VIEW_PROTO = new ProtoBufType();
  public static final ProtoBufType SYNCED_DATA_PREFERENCES_PROTO = new ProtoBufType();

  static {
    // Pairs a corpus code with Sync.SYNC_ITEM data; SYNCED_DATA_STORAGE_PROTO below nests this
    // type, which groups items by corpus.
    SYNCED_DATA_CORPUS_STORAGE_PROTO.addElement(286,
        SyncedDataCorpusStorageProto.CORPUS, null).addElement(1051,
        SyncedDataCorpusStorageProto.SYNC_ITEM, Sync.SYNC_ITEM);

    SYNCED_DATA_STORAGE_PROTO.addElement(1051, SyncedDataStorageProto.CORPUS,
        SYNCED_DATA_CORPUS_STORAGE_PROTO);

    // The latest request id sits beside a Sync request, both under the pending-queue message.
    SYNCED_DATA_PENDING_QUEUE_PROTO.addElement(533,
        SyncedDataPendingQueueProto.LATEST_REQUEST_ID, null).addElement(539,
        SyncedDataPendingQueueProto.SYNC_REQUEST_PROTO, Sync.SYNC_REQUEST_PROTO);

    SYNCED_DATA_VIEW_PROTO.addElement(536,
        SyncedDataViewProto.LOAD_FROM_LOCAL, null);

    // Nests the three types set up above; only references are stored, so the schemas only need to
    // exist, not be filled, at this point.
    SYNCED_DATA_PREFERENCES_PROTO.addElement(539,
        SyncedDataPreferencesProto.SYNCED_DATA_VIEW,
        SYNCED_DATA_VIEW_PROTO).addElement(539,
        SyncedDataPreferencesProto.SYNCED_DATA_STORAGE,
        SYNCED_DATA_STORAGE_PROTO).addElement(539,
        SyncedDataPreferencesProto.SYNCED_DATA_PENDING_QUEUE,
        SYNCED_DATA_PENDING_QUEUE_PROTO);
  }
}
