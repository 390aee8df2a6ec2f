/*
 * Schemas for recommendation personalization. A HotpotUpdate records one user action on a place
 * (starred, dismissed, rated or forgotten) along with a rating, a HotpotUpdateParam wraps those
 * updates, and PersonalizationParams pairs a request Type with that wrapper.
 * RecommendationReasonProto explains a recommendation through seed places and justifications. Each
 * nested type is declared before the type that embeds it, because static fields are set in textual
 * order.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Recommendations {
  /**
   * CLUSTER_DOC_ID is declared with type code 278, the same as SeedPlace.CLUSTER_DOC_ID, so both
   * fields are encoded alike.
   */
  public interface HotpotUpdate {
    static final int CLUSTER_DOC_ID = 1;
    static final int TYPE = 2;
    static final int RATING = 3;

    public interface Type {
      static final int STARRED = 1;
      static final int DISMISSED = 2;
      static final int RATED = 3;
      static final int FORGET = 4;
    }
  }

  public static final ProtoBufType HOTPOT_UPDATE =
      new ProtoBufType()
          .addElement(278,
                      HotpotUpdate.CLUSTER_DOC_ID, null)
          .addElement(542,
                      HotpotUpdate.TYPE, null)
          .addElement(533,
                      HotpotUpdate.RATING, null);

  public interface HotpotUpdateParam {
    static final int HOTPOT_UPDATE = 1;
  }

  /**
   * Its one field, at tag 1, holds HOTPOT_UPDATE under type code 1051, the code that
   * RECOMMENDATION_REASON_PROTO also uses for its seed places and justifications.
   */
  public static final ProtoBufType HOTPOT_UPDATE_PARAM =
      new ProtoBufType()
          .addElement(1051,
                      HotpotUpdateParam.HOTPOT_UPDATE, HOTPOT_UPDATE);

  public interface PersonalizationParams {
    public interface TypeId {
      /**
       * Kept in a nested TypeId interface so that this identifier stays apart from the field tags
       * TYPE and HOTPOT_UPDATE_PARAM.
       */
      static final int MESSAGE_TYPE_ID = 14691185;
    }

    static final int TYPE = 1;
    static final int HOTPOT_UPDATE_PARAM = 2;

    public interface Type {
      static final int SEED_PLACES = 1;
      static final int PERSONAL_RECOMMENDATIONS = 2;
      static final int SOCIAL_RECOMMENDATIONS = 3;
      static final int BLENDED_RECOMMENDATIONS = 4;
      static final int ONLY_RECOMMENDATIONS = 5;
      static final int STRONGER_BLENDED_RECOMMENDATIONS = 6;
      static final int RECOMMENDATIONS_FOR_RECENTLY_RATED_PLACES = 7;
    }
  }

  /**
   * Data takes the path from PERSONALIZATION_PARAMS, tag 2, to HOTPOT_UPDATE_PARAM, tag 1, to
   * HOTPOT_UPDATE; TYPE at tag 1 takes a PersonalizationParams.Type value from 1 to 7.
   */
  public static final ProtoBufType PERSONALIZATION_PARAMS =
      new ProtoBufType()
          .addElement(542,
                      PersonalizationParams.TYPE, null)
          .addElement(539,
                      PersonalizationParams.HOTPOT_UPDATE_PARAM, HOTPOT_UPDATE_PARAM);

  public interface SeedPlace {
    static final int CLUSTER_DOC_ID = 1;
    static final int NAME = 2;
  }

  public static final ProtoBufType SEED_PLACE =
      new ProtoBufType()
          .addElement(278,
                      SeedPlace.CLUSTER_DOC_ID, null)
          .addElement(548,
                      SeedPlace.NAME, null);

  public interface Justification {
    static final int TYPE = 1;
    static final int TITLE = 2;
    static final int AUTHOR = 3;
    static final int GAIA_ID = 4;
    static final int PROVIDER = 5;
    static final int RATING = 6;
    static final int URL = 7;
    static final int ICON_URL = 8;
    static final int SNIPPET = 9;
    static final int FULL_TEXT = 10;

    public interface Type {
      static final int REVIEWS = 1;
      static final int MY_MAP = 2;
    }
  }

  /**
   * Every text field, from TITLE to FULL_TEXT, uses type code 548; GAIA_ID uses 531 and RATING
   * uses 533, and TYPE holds a Justification.Type value such as MY_MAP (2).
   */
  public static final ProtoBufType JUSTIFICATION =
      new ProtoBufType()
          .addElement(542,
                      Justification.TYPE, null)
          .addElement(548,
                      Justification.TITLE, null)
          .addElement(548,
                      Justification.AUTHOR, null)
          .addElement(531,
                      Justification.GAIA_ID, null)
          .addElement(548,
                      Justification.PROVIDER, null)
          .addElement(533,
                      Justification.RATING, null)
          .addElement(548,
                      Justification.URL, null)
          .addElement(548,
                      Justification.ICON_URL, null)
          .addElement(548,
                      Justification.SNIPPET, null)
          .addElement(548,
                      Justification.FULL_TEXT, null);

  public interface RecommendationReasonProto {
    public interface TypeId {
      static final int MESSAGE_TYPE_ID = 14704774;
    }

    static final int SEED_PLACE = 1;
    static final int JUSTIFICATION = 2;
  }

  /**
   * Must come after SEED_PLACE and JUSTIFICATION, whose types it nests at tags 1 and 2.
   */
  public static final ProtoBufType RECOMMENDATION_REASON_PROTO =
      new ProtoBufType()
          .addElement(1051,
                      RecommendationReasonProto.SEED_PLACE, SEED_PLACE)
          .addElement(1051,
                      RecommendationReasonProto.JUSTIFICATION, JUSTIFICATION);
}
