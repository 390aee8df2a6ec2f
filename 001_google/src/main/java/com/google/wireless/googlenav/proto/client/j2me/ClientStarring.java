/*
 * Builds the wire schemas for client-side starring data. Each ProtoBufType is created empty in its
 * field, then filled once in the static block with entries of a type code, a field tag from the
 * matching interface, and a nested type or other data. The types link to one another:
 * STARRING_PREFS_PROTO nests STAR_DETAILS_STORAGE_PROTO, which nests STAR_DETAILS_PROTO, which
 * nests STAR_RESULT_PROTO around Search's result type.
 */
package com.google.wireless.googlenav.proto.client.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.wireless.googlenav.proto.j2me.Search;
import com.google.wireless.googlenav.proto.j2me.Starring;

public class ClientStarring {
  public static final ProtoBufType STAR_DETAILS_PROTO = new ProtoBufType();
  public static final ProtoBufType STAR_RESULT_PROTO = new ProtoBufType();
  public static final ProtoBufType STAR_WITH_DETAILS_PROTO = new ProtoBufType();
  public static final ProtoBufType STAR_DETAILS_STORAGE_PROTO = new ProtoBufType();
  public static final ProtoBufType STAR_MRUITEM = new ProtoBufType();
  public static final ProtoBufType STARRING_PREFS_PROTO = new ProtoBufType();
  public static final ProtoBufType STAR_DETAILS_INDEX_PROTO = new ProtoBufType();
  public static final ProtoBufType STAR_DETAILS_INDEX_ENTRY_PROTO = new ProtoBufType();

  /**
   * Constants here are field tags, not values; each must stay unique within this message because
   * addElement keys fields by them.
   */
  public static interface StarDetailsProto {
    /**
     * Values carried in the TYPE field, not tags.
     */
    public static interface StarType {
      public static final int LSI = 0;
      public static final int WSSI = 1;
    }

    public static final int URL = 1;
    public static final int TYPE = 2;
    public static final int RESULT = 3;
    public static final int TEMPORARY = 4;
  }

  public static interface StarResultProto {
    public static final int SEARCH_RESULT_PROTO = 1;
  }

  public static interface StarWithDetailsProto {
    public static final int PROTO = 1;
    public static final int DETAILS = 2;
  }

  public static interface StarDetailsStorageProto {
    public static final int STAR_DETAILS = 1;
  }

  public static interface StarMRUItem {
    public static final int URL = 1;
  }

  public static interface StarringPrefsProto {
    public static final int STAR_DETAILS_STORAGE = 1;
    public static final int MUST_IMPORT_FAVORITES = 2;
    public static final int STAR_MRU_ITEMS = 3;
  }

  public static interface StarDetailsIndexProto {
    public static final int DETAILS = 1;
  }

  public static interface StarDetailsIndexEntryProto {
    public static final int BLOCK_NUMBER = 1;
    public static final int URL = 2;
  }

  static {
    // Entries can point at types declared later in this class, such as STAR_RESULT_PROTO, because
    // every field initializer has already run when this block starts; only element lists are
    // filled here.
    STAR_DETAILS_PROTO.addElement(292, StarDetailsProto.URL, null)
        .addElement(542, StarDetailsProto.TYPE, null)
        .addElement(539, StarDetailsProto.RESULT, STAR_RESULT_PROTO)
        .addElement(536, StarDetailsProto.TEMPORARY, null);

    STAR_RESULT_PROTO.addElement(539, StarResultProto.SEARCH_RESULT_PROTO,
        Search.SEARCH_RESULT_PROTO);

    // Both entries nest whole schemas, one from Starring and one from this class, so a star and
    // its details travel as one message.
    STAR_WITH_DETAILS_PROTO.addElement(283, StarWithDetailsProto.PROTO,
        Starring.STAR_PROTO).addElement(283, StarWithDetailsProto.DETAILS,
        STAR_DETAILS_PROTO);

    STAR_DETAILS_STORAGE_PROTO.addElement(1051,
        StarDetailsStorageProto.STAR_DETAILS, STAR_DETAILS_PROTO);

    STAR_MRUITEM.addElement(292, StarMRUItem.URL, null);

    // MUST_IMPORT_FAVORITES passes ProtoBuf.TRUE as its data argument, unlike the scalar fields
    // elsewhere in this class, which pass null.
    STARRING_PREFS_PROTO.addElement(283,
        StarringPrefsProto.STAR_DETAILS_STORAGE, STAR_DETAILS_STORAGE_PROTO)
        .addElement(280, StarringPrefsProto.MUST_IMPORT_FAVORITES, ProtoBuf.TRUE)
        .addElement(1051, StarringPrefsProto.STAR_MRU_ITEMS, STAR_MRUITEM);

    STAR_DETAILS_INDEX_PROTO.addElement(1051, StarDetailsIndexProto.DETAILS,
        STAR_DETAILS_INDEX_ENTRY_PROTO);

    // Reached in this class only as the nested type of STAR_DETAILS_INDEX_PROTO's DETAILS field.
    STAR_DETAILS_INDEX_ENTRY_PROTO.addElement(531,
        StarDetailsIndexEntryProto.BLOCK_NUMBER, null).addElement(548,
        StarDetailsIndexEntryProto.URL, null);
  }
}
