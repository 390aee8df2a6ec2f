package com.google.geostore.base.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.protos.proto2.bridge.j2me.MessageSetProtos;

/**
 * Layout of a feature ID: CELL_ID and FPRINT share one element type. TEMPORARY_DATA is tag 3 here,
 * not 15 as in the other layouts, so copy tags per class, never across classes.
 */
public class Featureid {

  /**
   * Field tag numbers.
   */
  public interface FeatureIdProto {

    /**
     * The fields include a cell id and a feature fprint.
     *
     */
    public static final int CELL_ID = 1;

    public static final int FPRINT = 2;

    /**
     * Temporary data (small scope for new features)
     * <p>
     * Use this for attributes that are needed only for a short duration (such as for implementing a
     * new feature).
     */
    public static final int TEMPORARY_DATA = 3;
  }

  /**
   * Protocol buffer structure. Each element is added as (field type with its
   * required/optional/repeated flag, tag, default value or nested type).
   */
  public static final ProtoBufType FEATURE_ID_PROTO = new ProtoBufType()
      .addElement(278, FeatureIdProto.CELL_ID, null)
      .addElement(278, FeatureIdProto.FPRINT, null)
      .addElement(539, FeatureIdProto.TEMPORARY_DATA, MessageSetProtos.MESSAGE_SET);
}
