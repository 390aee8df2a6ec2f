/*
 * Declares the descriptors for a place page made of stories: PAPER_PROTO holds STORY_PROTO entries
 * plus a PLACE_INFO, and a story carries a type, a SIMPLE_STORY and an extension field.
 * RAW_HTML_PROTO is not linked into the others here. The nested interfaces give the tags passed to
 * addElement, and StoryType names integer values for the TYPE field.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Paper {

  /**
   * SERIALIZED_EXTENSION is registered with code 547, a code no other field in this file uses.
   */
  public interface StoryProto {
    static final int TYPE = 1;
    static final int SIMPLE_STORY = 2;
    static final int SERIALIZED_EXTENSION = 3;

    /**
     * The values run from 0 to 52 with no gaps, and 0 (UNKNOWN) matches the Long passed for TYPE
     * in the static block; reusing a number would make two kinds indistinguishable when read back.
     */
    public interface StoryType {
      static final int UNKNOWN = 0;
      static final int RAW_HTML = 1;
      static final int TITLE = 2;
      static final int ADDRESS = 3;
      static final int PHONE = 4;
      static final int AUTHORITY_PAGE = 5;
      static final int CATEGORY = 6;
      static final int DETAILS = 7;
      static final int REVIEW_RATINGS = 8;
      static final int DETAILED_REVIEWS = 9;
      static final int ASPECTOR = 10;
      static final int RATINGS_SUMMARY = 11;
      static final int FRANKENSNIPPET = 12;
      static final int HOTEL_PRICE = 13;
      static final int JUSTIFICATIONS = 14;
      static final int OPENING_HOURS = 15;
      static final int DISTANCE = 16;
      static final int PP_PHOTO_VIDEO_MODULES = 17;
      static final int WIKIPEDIA_DESCRIPTION = 18;
      static final int OWNERS_DESCRIPTION = 19;
      static final int SEARCH_SNIPPET = 20;
      static final int PRICE_ATTRIBUTE = 21;
      static final int HOTEL_PRICE_OPTIONS = 22;
      static final int TOOLBELT = 23;
      static final int STATIC_MAP = 24;
      static final int NEARBY_TRANSIT = 25;
      static final int RELATED_PLACES = 26;
      static final int PROVIDER_BLOCKS = 27;
      static final int GOOGLE_REVIEWS = 28;
      static final int DEPRECATED_REALESTATE_ATTRIBUTES = 29;
      static final int REVIEWS_HEADLINE = 30;
      static final int LIVE_MAPS = 31;
      static final int CITYBLOCK = 32;
      static final int DEPRECATED_REALESTATE_INSPECTION_TIMES = 33;
      static final int OWNER_UPDATES = 34;
      static final int PP_POI_COVER_PHOTO = 35;
      static final int AWARDS = 36;
      static final int STORE_PRODUCTS = 37;
      static final int DEPRECATED_REALESTATE_DETAILS = 38;
      static final int RESERVATIONS_URL_ATTRIBUTE = 39;
      static final int HOTEL_RATING_STARS_ATTRIBUTE = 40;
      static final int LINE_SUMMARY = 41;
      static final int TIMETABLE24_H = 42;
      static final int TRANSIT_AGENCY_ATTRIBUTION = 43;
      static final int LINE_SCHEDULE = 44;
      static final int HIERARCHIES_RELATION = 45;
      static final int STRUCTURED_ADDRESS = 46;
      static final int WEB_REFERENCES = 47;
      static final int REVIEW_PERMALINK = 48;
      static final int ATTRIBUTION = 49;
      static final int OFFERS = 50;
      static final int KNOWN_FOR_TERMS = 51;
      static final int TRANSIT_ALERT = 52;
    }
  }

  public interface SimpleStory {
    static final int TITLE = 1;
    static final int SNIPPET = 2;
    static final int URL = 3;
  }

  public interface PlaceInfo {
    static final int LATITUDE_E6 = 1;
    static final int LONGITUDE_E6 = 2;
    static final int TIME_ZONE_ID = 3;
    static final int TIME_ZONE_OFFSET_MIN = 4;
    static final int CID = 5;
  }

  public interface PaperProto {
    static final int STORY = 1;
    static final int PLACE_INFO = 2;
  }

  public interface RawHtmlProto {
    static final int RAW_HTML = 1;
  }

  public static final ProtoBufType STORY_PROTO;
  public static final ProtoBufType SIMPLE_STORY;
  public static final ProtoBufType PLACE_INFO;
  public static final ProtoBufType PAPER_PROTO;
  public static final ProtoBufType RAW_HTML_PROTO;

  static {
    // Every descriptor is constructed before any addElement call so that STORY_PROTO can take
    // SIMPLE_STORY, and PAPER_PROTO can take STORY_PROTO and PLACE_INFO, as the same objects that
    // are populated afterwards.
    STORY_PROTO = new ProtoBufType();
    SIMPLE_STORY = new ProtoBufType();
    PLACE_INFO = new ProtoBufType();
    PAPER_PROTO = new ProtoBufType();
    RAW_HTML_PROTO = new ProtoBufType();

    // TYPE gets Primitives.toLong(0L) as its third argument, the value of StoryType.UNKNOWN, where
    // the other fields here pass null or a nested descriptor.
    STORY_PROTO
        .addElement(542, 1, Primitives.toLong(0L))
        .addElement(539, 2, SIMPLE_STORY)
        .addElement(547, 3, null);

    SIMPLE_STORY
        .addElement(548, 1, null)
        .addElement(548, 2, null)
        .addElement(548, 3, null);

    PLACE_INFO
        .addElement(535, 1, null)
        .addElement(535, 2, null)
        .addElement(548, 3, null)
        .addElement(545, 4, null)
        .addElement(546, 5, null);

    // STORY is registered with 1051 and PLACE_INFO with 539, the two codes these files use for
    // fields that take a nested descriptor.
    PAPER_PROTO
        .addElement(1051, 1, STORY_PROTO)
        .addElement(539, 2, PLACE_INFO);

    // RAW_HTML_PROTO registers only tag 1, with the same code 548 that SIMPLE_STORY uses for its
    // title, snippet and URL.
    RAW_HTML_PROTO.addElement(548, 1, null);
  }
}
