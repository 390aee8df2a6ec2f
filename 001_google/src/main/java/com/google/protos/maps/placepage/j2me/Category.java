/*
 * Defines a category with a label, two item lists and an ellipsis flag; each item is a
 * CATEGORY_PROTO_ITEM holding just a NAME.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Category {

  public interface CategoryProto {
    public static final int CATEGORY_LABEL = 1;
    public static final int ZIPPY_CLOSED_ITEM = 2;
    public static final int ZIPPY_OPENED_ITEM = 3;
    public static final int SHOW_CLOSED_ZIPPY_ELLIPSIS = 4;

    public interface Item {
      public static final int NAME = 1;
    }
  }

  public static final ProtoBufType CATEGORY_PROTO = new ProtoBufType();
  public static final ProtoBufType CATEGORY_PROTO_ITEM = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = CATEGORY_PROTO;
    protoBufType.addElement(548, CategoryProto.CATEGORY_LABEL, null);
    // The closed and opened item lists share CATEGORY_PROTO_ITEM, so a field added to the item
    // type appears in both lists.
    protoBufType.addElement(1051, CategoryProto.ZIPPY_CLOSED_ITEM, CATEGORY_PROTO_ITEM);
    protoBufType.addElement(1051, CategoryProto.ZIPPY_OPENED_ITEM, CATEGORY_PROTO_ITEM);
    protoBufType.addElement(536, CategoryProto.SHOW_CLOSED_ZIPPY_ELLIPSIS, null);

    protoBufType = CATEGORY_PROTO_ITEM;
    protoBufType.addElement(548, CategoryProto.Item.NAME, null);
  }
}
