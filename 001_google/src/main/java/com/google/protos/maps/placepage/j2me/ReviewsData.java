/*
 * Declares the descriptor for review data about one place and the current user: a CID,
 * coordinates, name, address, phones, a token, the author's nickname, a count and a nested section
 * for the user's own review. Tags run from 1 to 14 without gaps and match ReviewsDataProto.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class ReviewsData {

  public interface ReviewsDataProto {
    static final int CID = 1;
    static final int LATITUDE_E6 = 2;
    static final int LONGITUDE_E6 = 3;
    static final int BUSINESS_NAME = 4;
    static final int ADDRESS = 5;
    static final int COUNTRY = 6;
    static final int PHONE_1 = 7;
    static final int PHONE_2 = 8;
    static final int MAPS_AUTH_TOKEN = 9;

    static final int AUTHOR_NICKNAME = 10;
    static final int GAIA_NICKNAME_PRESENT = 11;
    static final int REVIEW_COUNT = 12;
    // If user is already logged in and reviewed this place, we show that information.
    static final int EXISTING_USER_REVIEW = 13;
    static final int URL = 14;
    public interface ExistingUserReviewSection {
      static final int TITLE = 1;
      static final int STAR_RATING = 2;
      static final int BODY = 3;
      static final int DATE = 4;
    }
  }

  public static final ProtoBufType REVIEWS_DATA_PROTO;
  public static final ProtoBufType REVIEWS_DATA_PROTO_EXISTING_USER_REVIEW_SECTION;

  static {
    // The section descriptor is created before REVIEWS_DATA_PROTO is populated because tag 13
    // refers to it.
    REVIEWS_DATA_PROTO = new ProtoBufType();
    REVIEWS_DATA_PROTO_EXISTING_USER_REVIEW_SECTION = new ProtoBufType();

    // Most fields use code 548; the E6 coordinates and REVIEW_COUNT use 533, and
    // GAIA_NICKNAME_PRESENT uses 536.
    REVIEWS_DATA_PROTO
        .addElement(548, 1, null)
        .addElement(533, 2, null)
        .addElement(533, 3, null)
        .addElement(548, 4, null)
        .addElement(548, 5, null)
        .addElement(548, 6, null)
        .addElement(548, 7, null)
        .addElement(548, 8, null)
        .addElement(548, 9, null)
        .addElement(548, 10, null)
        .addElement(536, 11, null)
        .addElement(533, 12, null)
        .addElement(
            539,
            13,
            REVIEWS_DATA_PROTO_EXISTING_USER_REVIEW_SECTION)
        .addElement(548, 14, null);

    // STAR_RATING is the section's only field with code 533; TITLE, BODY and DATE use 548.
    REVIEWS_DATA_PROTO_EXISTING_USER_REVIEW_SECTION
        .addElement(
            548, 1, null)
        .addElement(
            533,
            2,
            null)
        .addElement(
            548, 3, null)
        .addElement(548, 4, null);
  }
}
