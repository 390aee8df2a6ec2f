package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

/**
 * J2ME translation of category.proto.
 */
public class Category {

  // Icon categories for search and other purposes. The tree map/ list is
  // populated by pulling out the icon categories from the collections XML and
  // reusing them here.
  public static interface CategoryInfoProto {
    /**
     * These numbers travel in TYPE and must stay fixed. NONE is 0, but an unset TYPE does not read
     * as NONE (see the static block).
     */
    public static interface CategoryType {
      // no category
      public static final int NONE = 0;

      // normal category
      public static final int DEFAULT = 1;

      // EXTENDED is used when this category maybe extended by new external
      // sources of data. So having this type means that the search may not
      // return results from all the sources for this category.
      public static final int EXTENDED = 2;

      // FOLDER_ALWAYS_UPDATE is like a normal folder and can be launched with all
      // categories (regardless of whether they appears in collections) in its
      // submenu.
      public static final int FOLDER_ALWAYS_UPDATE = 3;

      // CLIENT is a hint to the client to route this search completely on
      // the client, and
      // present a different menu (e.g. Bus stops).
      public static final int CLIENT = 4;

      // Separator is a category that is not actually searchable, but is displayed
      // on the list of available categories to provide a visual separation.
      public static final int SEPARATOR = 5;
    }

    // category type, one of CategoryType
    public static final int TYPE = 1;

    // category ID
    public static final int ID = 2;

    // sub-label and description for a category. This is either a high-level
    // category name, a layer name, a brief description, ...
    public static final int LABEL = 3;

    // principal (default) language label. This is the bulk of the
    // category menu.
    public static final int DISPLAY_TEXT = 4;

    // For languages other than the default, we store a (possible) list of
    // alternate labels.
    public static final int LABEL_PAIR = 5;

    // Index of icon to use for this category on map, or list. May need to
    // be paginated, as client will
    // have only limited space on which to draw these.
    public static final int ICON_INDEX = 6;

    // If ICON_INDEX is -1, ICON_MARKER_INDEX is used instead, as an index for
    // the MarkerIconType enum. The backend will fill the entry with the equivalent tap
    // the proper icon (and as new icons are created, will just add entries to the MarkerIconType
    // enum. For that reason, all values in MarkerIconType are > 100, so they can be
    // differentiated
    // from real indexes into the icon collection.
    public static final int ICON_MARKER_INDEX = 7;
  }

  /**
   * One set of labels for a single locale, held in CategoryInfoProto.LABEL_PAIR.
   */
  public static interface LocaleAndLabelPairProto {
    // Locale specifier for the label & name.
    public static final int LOCALE = 1;

    public static final int LABEL = 2;

    public static final int DISPLAY_TEXT = 3;
  }

  public static interface CategoryTreeInnerNodeProto {
    // The ID for a category folder.
    public static final int ID = 1;

    // A list of category folders under this node, if any.
    public static final int SUB_NODE_ID = 2;
  }

  public static interface CountryToTreeMapProto {
    // Country -- using ISO 3166-1 alpha-2 country code.
    public static final int COUNTRY = 1;

    // Supported UI languages, in their IETF codes.
    public static final int SUPPORTED_LANGUAGE = 2;

    // Trees for categories for each country.
    public static final int CATEGORY_TREE_NODE = 3;
  }

  public static interface CategoryInfoListProto {
    // Search category info.
    public static final int CATEGORY_INFO = 1;
  }

  public final static ProtoBufType CATEGORY_INFO_PROTO = new ProtoBufType();

  public final static ProtoBufType LOCALE_AND_LABEL_PAIR_PROTO = new ProtoBufType();

  public final static ProtoBufType CATEGORY_TREE_INNER_NODE_PROTO = new ProtoBufType();

  public final static ProtoBufType COUNTRY_TO_TREE_MAP_PROTO = new ProtoBufType();

  public final static ProtoBufType CATEGORY_INFO_LIST_PROTO = new ProtoBufType();

  static {
    // TYPE defaults to DEFAULT as a Long from Primitives.toLong, so a category sent without TYPE
    // reads as 1, not 0. LOCALE_AND_LABEL_PAIR_PROTO is linked before its elements are added
    // below.
    CATEGORY_INFO_PROTO.addElement(542, CategoryInfoProto.TYPE,
      Primitives.toLong(CategoryInfoProto.CategoryType.DEFAULT))
      .addElement(292, CategoryInfoProto.ID, null).addElement(548,
        CategoryInfoProto.LABEL, null).addElement(548,
        CategoryInfoProto.DISPLAY_TEXT, null).addElement(1051,
        CategoryInfoProto.LABEL_PAIR, LOCALE_AND_LABEL_PAIR_PROTO).addElement(
        533, CategoryInfoProto.ICON_INDEX, null).addElement(533,
        CategoryInfoProto.ICON_MARKER_INDEX, null);

    LOCALE_AND_LABEL_PAIR_PROTO.addElement(292,
      LocaleAndLabelPairProto.LOCALE, null).addElement(548,
      LocaleAndLabelPairProto.LABEL, null).addElement(548,
      LocaleAndLabelPairProto.DISPLAY_TEXT, null);

    // SUB_NODE_ID has no nested type, so child folders are referred to by ID rather than embedded
    // as nodes.
    CATEGORY_TREE_INNER_NODE_PROTO.addElement(292,
      CategoryTreeInnerNodeProto.ID, null).addElement(1060,
      CategoryTreeInnerNodeProto.SUB_NODE_ID, null);

    COUNTRY_TO_TREE_MAP_PROTO.addElement(292,
      CountryToTreeMapProto.COUNTRY, null).addElement(1060,
      CountryToTreeMapProto.SUPPORTED_LANGUAGE, null).addElement(1051,
      CountryToTreeMapProto.CATEGORY_TREE_NODE, CATEGORY_TREE_INNER_NODE_PROTO);

    // Category.CATEGORY_INFO_PROTO is the same object as CATEGORY_INFO_PROTO above.
    CATEGORY_INFO_LIST_PROTO.addElement(1051, CategoryInfoListProto.CATEGORY_INFO,
      Category.CATEGORY_INFO_PROTO);
  }

}
