/*
 * Builds nested ProtoBufType schemas for a sync exchange. A request holds per-corpus requests,
 * each carrying item update requests that wrap a SYNC_ITEM. A response holds per-corpus responses,
 * each carrying operations, an optional error and flags, plus a top-level Gaia reply. Every type
 * is a static final object filled by addElement calls in static blocks, which run in textual order
 * when the class loads. SYNC_ERROR_PROTO is created empty early and only filled in the last block,
 * so the earlier blocks can nest the same object. The interfaces hold the tag numbers used to read
 * and write these fields.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;

public class Sync {
  /**
   * Tags 1, 4 and 2 match the SyncItem constants, and tag 3 is left unassigned, so tags need not
   * be contiguous.
   */
  public static final ProtoBufType SYNC_ITEM = new ProtoBufType();
  static {
    // Each addElement call returns the type itself, which allows the chain. Its arguments are a
    // type code, the field tag, and then a nested message type, a default value or null.
    SYNC_ITEM
        .addElement(539, 1, Starring.STAR_PROTO)
        .addElement(539, 4, Myplaces.MY_PLACES_ITEM_PROTO)
        .addElement(292, 2, null);
  }

  /**
   * Tag 3 nests SYNC_ITEM, which must already exist as an object when this block runs; the block
   * above has filled it.
   */
  public static final ProtoBufType SYNC_ITEM_UPDATE_REQUEST = new ProtoBufType();
  static {
    SYNC_ITEM_UPDATE_REQUEST.addElement(548, 1, null)
        .addElement(535, 2, null)
        .addElement(283, 3, SYNC_ITEM);
  }

  /**
   * Created with no elements so that SYNC_ITEM_UPDATE_RESPONSE and SYNC_CORPUS_RESPONSE_PROTO can
   * point at this same object. Its fields are added only in the static block after
   * SYNC_RESPONSE_PROTO.
   */
  public static final ProtoBufType SYNC_ERROR_PROTO = new ProtoBufType();

  public static final ProtoBufType SYNC_ITEM_UPDATE_RESPONSE = new ProtoBufType();
  static {
    SYNC_ITEM_UPDATE_RESPONSE.addElement(292, 1, null)
        .addElement(539, 2, SYNC_ERROR_PROTO);
  }

  public static final ProtoBufType SYNC_OPERATION = new ProtoBufType();
  static {
    // Both tags share one type code, with tag 1 holding an update response and tag 2 a full sync
    // item.
    SYNC_OPERATION.addElement(539, 1, SYNC_ITEM_UPDATE_RESPONSE)
        .addElement(539, 2, SYNC_ITEM);
  }

  public static final ProtoBufType SYNC_CORPUS_REQUEST_PROTO = new ProtoBufType();
  static {
    // Tag 3 nests SYNC_ITEM_UPDATE_REQUEST, so each corpus request can carry item updates for that
    // corpus.
    SYNC_CORPUS_REQUEST_PROTO.addElement(286, 1, null)
        .addElement(532, 2, null)
        .addElement(1051, 3, SYNC_ITEM_UPDATE_REQUEST);
  }

  public static final ProtoBufType SYNC_REQUEST_PROTO = new ProtoBufType();
  static {
    SYNC_REQUEST_PROTO.addElement(1051, 1, SYNC_CORPUS_REQUEST_PROTO)
        .addElement(536, 2, null);
  }


  public static final ProtoBufType SYNC_CORPUS_RESPONSE_PROTO = new ProtoBufType();
  static {
    // Tag 3 is given ProtoBuf.FALSE as its value, so a response lacking it reads as false. Tag 6,
    // the other bool, has no default registered.
    SYNC_CORPUS_RESPONSE_PROTO.addElement(286, 1, null)
        .addElement(532, 2, null)
        .addElement(536, 3, ProtoBuf.FALSE)
        .addElement(1051, 4, SYNC_OPERATION)
        .addElement(539, 5, SYNC_ERROR_PROTO)
        .addElement(536, 6, null);
  }

  public static final ProtoBufType SYNC_RESPONSE_PROTO = new ProtoBufType();
  static {
    // Reading Gaia.GAIA_RESPONSE_PROTO here makes the JVM initialize the Gaia class first, if it
    // is not already initialized.
    SYNC_RESPONSE_PROTO.addElement(1051, 1, SYNC_CORPUS_RESPONSE_PROTO)
        .addElement(539, 2, Gaia.GAIA_RESPONSE_PROTO);
  }

  static {
    // Fills SYNC_ERROR_PROTO last; the response types above hold a reference to this object, so
    // they see these fields once class initialization completes.
    SYNC_ERROR_PROTO.addElement(286, 1, null)
        .addElement(548, 2, null)
        .addElement(539, 3, Gaia.GAIA_RESPONSE_PROTO);

  }

  public interface SyncItem {
    int STAR_PROTO = 1; // optional StarProto
    int URL = 2; // required string
    int MY_PLACES_ITEM = 4; // optional MyPlacesItemProto
  }

  public interface SyncItemUpdateRequest {
    int REQUEST_ID = 1; // optional string
    int RETRY_COUNT = 2; // optional fixed32
    int SYNC_ITEM = 3; // required SyncItem

  }

  public interface SyncItemUpdateResponse {
    int REQUEST_ID = 1; // required string
    int SYNC_ERROR = 2; // optional SyncErrorProto

  }

  public interface SyncOperation {
    int UPDATE_RESPONSE = 1; // optional SyncItemUpdateResponse
    int SYNC_ITEM = 2; // optional SyncItem
  }

  public interface SyncCorpusRequestProto {
    int CORPUS = 1; // required SyncCorpus
    int LAST_SYNC_TIME = 2; // optional uint64
    int UPDATE_REQUEST = 3; // repeated SyncItemUpdateRequest
    /**
     * Codes for the CORPUS tag. The same three values are declared again in
     * SyncCorpusResponseProto.SyncCorpus, so a change must be made in both places.
     */
    public interface SyncCorpus {
      public static final int STARRING = 1;
      public static final int DEPRECATED_MAPS_ADDRESS_BOOK = 2;
      public static final int MY_PLACES = 3;
    }
  }

  public interface SyncRequestProto {
    int CORPUS_REQUEST = 1; // repeated SyncCorpusRequestProto
    int SUPPORTS_FULL_UPDATES = 2; // optional bool
  }

  public interface SyncCorpusResponseProto {
    int CORPUS = 1; // required SyncCorpus
    int CURRENT_SYNC_TIME = 2; // optional uint64
    int CONTINUED = 3; // optional bool
    int SYNC_OPERATION = 4; // repeated SyncOperation
    int SYNC_ERROR = 5; // optional SyncErrorProto
    int FULL_UPDATE = 6; // optional bool

    public interface SyncCorpus {
      public static final int STARRING = 1;
      public static final int DEPRECATED_MAPS_ADDRESS_BOOK = 2;
      public static final int MY_PLACES = 3;
    }
  }

  public interface SyncResponseProto {
    int CORPUS_RESPONSE = 1; // repeated SyncCorpusResponseProto
    int GAIA_REPLY = 2; // optional GaiaResponseProto
  }

  public interface SyncErrorProto {
    int PERMANENCE = 1; // required Permanence
    int ERROR_DESCRIPTION = 2; // optional string
    int GAIA_REPLY = 3; // optional GaiaResponseProto
    /**
     * Values for PERMANENCE at tag 1 of SYNC_ERROR_PROTO, where no default is registered.
     */
    public interface Permanence {
      public static final int TEMPORARY = 1;
      public static final int PERMANENT = 2;
    }
  }

  // Do not use deprecated Maps Address Book.
  public interface DeprecatedMapsAddressBookEntryProto {
    int QUERY = 1; // optional string
    int USED_COUNT = 2; // optional int
  }

}
