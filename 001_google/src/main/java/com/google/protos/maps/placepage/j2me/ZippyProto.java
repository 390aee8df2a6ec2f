package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * <pre>
 * Contains information required to implement zippy for android.
 * </pre>
 */
public class ZippyProto {

  /**
   * Tags 1 to 4 are all declared below with the same code, so the two additional labels are read
   * the same way as LABEL and OPENED_LABEL.
   */
  public interface Zippy {
    /**
     * <pre>
     * Text to be displayed when zippy content is not visible.
     * </pre>
     */
    static final int LABEL = 1;
    /**
     * <pre>
     * Text to be displayed when zippy content is visible.
     * </pre>
     */
    static final int OPENED_LABEL = 2;
    static final int ADDITIONAL_DEFAULT_LABEL = 3;
    static final int ADDITIONAL_OPENED_LABEL = 4;
  }

  public static final ProtoBufType ZIPPY;

  static {
    ZIPPY = new ProtoBufType();

    ZIPPY
        .addElement(548, 1, null)
        .addElement(548, 2, null)
        .addElement(548, 3, null)
        .addElement(548, 4, null);
  }
}
