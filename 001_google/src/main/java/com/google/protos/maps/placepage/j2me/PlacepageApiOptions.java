/*
 * Declares a one-field descriptor whose only entry, HTML_UNESCAPE, is registered at tag 2 with
 * code 536; tag 1 is not declared.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class PlacepageApiOptions {

  public interface PlacePageApiFieldOptions {
    static final int HTML_UNESCAPE = 2;
  }

  public static final ProtoBufType PLACE_PAGE_API_FIELD_OPTIONS;

  static {
    PLACE_PAGE_API_FIELD_OPTIONS = new ProtoBufType();

    PLACE_PAGE_API_FIELD_OPTIONS
        .addElement(536, 2, null);
  }
}
