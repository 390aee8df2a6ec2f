package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * <pre>
 * This proto collects information to display a pie chart.
 * </pre>
 */
public class Polarity {

  /**
   * POSITIVE_TEXT and NEGATIVE_TEXT label the two portions of the pie. The tags must match the
   * addElement calls below.
   */
  public interface PolarityProto {
    static final int POSITIVE_PERCENTAGE = 1;
    /**
     * <pre>
     * String to be displayed next to positive portion of the pie.
     * </pre>
     */
    static final int POSITIVE_TEXT = 2;
    static final int NEGATIVE_TEXT = 3;
  }

  public static final ProtoBufType POLARITY_PROTO;

  static {
    POLARITY_PROTO = new ProtoBufType();

    POLARITY_PROTO
        .addElement(533, 1, null)
        .addElement(548, 2, null)
        .addElement(548, 3, null);
  }
}
