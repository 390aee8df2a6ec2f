/*
 * Declares the descriptor for a photo and video block: Media.MEDIA_PROTO entries, links to more
 * photos and more videos, a nested report-inappropriate section, two totals and a photo size. The
 * nested section is its own ProtoBufType and is created before the parent is populated, so the
 * parent can reference it.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class PhotoVideo {

  /**
   * Tag 2 is not used: MORE_PHOTOS starts at 3, and the static block registers the same numbers,
   * skipping 2 as well.
   */
  public interface PhotoVideoProto {
    static final int MEDIA = 1;
    static final int MORE_PHOTOS = 3;
    static final int MORE_VIDEOS = 4;
    static final int REPORT_INAPPROPRIATE_PHOTO_VIDEO = 5;
    /** Total number of photos */
    static final int TOTAL_NUM_PHOTOS = 6;
    /** Total number of videos */
    static final int TOTAL_NUM_VIDEOS = 7;
    static final int PHOTO_SIZE = 8;

    /**
     * These are the values for PHOTO_SIZE; the Long 1 passed for that field in the static block
     * equals IMAGE_MEDIUM.
     */
    public interface PhotoSizeType {
      static final int IMAGE_SMALL = 0;
      static final int IMAGE_MEDIUM = 1;
      static final int IMAGE_LARGE = 2;
      static final int IMAGE_ORIGINAL = 3;
      static final int IMAGE_SMALL_FOR_WEB = 4;
      /** Deprecated size. */
      static final int DEPRECATED_IMAGE_HUGE = 5;
    }
    public interface ReportInappropriatePhotoVideo {
      static final int TITLE = 1;
      static final int LOCALE = 2;
      static final int COUNTRY = 3;
      static final int LAT_LNG_CID = 4;
      static final int PHOTO_SOURCE_URL = 5;
      static final int VIDEO_SOURCE_URL = 6;
      static final int PHOTO_FEATURE_URL = 7;
      static final int VIDEO_FEATURE_URL = 8;
      static final int SUBMIT_URL = 9;
    }
  }

  public static final ProtoBufType PHOTO_VIDEO_PROTO;
  public static final ProtoBufType PHOTO_VIDEO_PROTO_REPORT_INAPPROPRIATE_PHOTO_VIDEO;

  static {
    PHOTO_VIDEO_PROTO = new ProtoBufType();
    PHOTO_VIDEO_PROTO_REPORT_INAPPROPRIATE_PHOTO_VIDEO = new ProtoBufType();

    PHOTO_VIDEO_PROTO
        .addElement(1051, 1, Media.MEDIA_PROTO)
        .addElement(539, 3, LinkProto.LINK)
        .addElement(539, 4, LinkProto.LINK)
        .addElement(
            539,
            5,
            PHOTO_VIDEO_PROTO_REPORT_INAPPROPRIATE_PHOTO_VIDEO)
        .addElement(533, 6, null)
        .addElement(533, 7, null)
        .addElement(542, 8, Primitives.toLong(1L));

    // Both source URL fields use code 1060, while the other seven entries use 548.
    PHOTO_VIDEO_PROTO_REPORT_INAPPROPRIATE_PHOTO_VIDEO
        .addElement(548, 1, null)
        .addElement(548, 2, null)
        .addElement(548, 3, null)
        .addElement(548, 4, null)
        .addElement(1060, 5, null)
        .addElement(1060, 6, null)
        .addElement(548, 7, null)
        .addElement(548, 8, null)
        .addElement(548, 9, null);
  }
}
