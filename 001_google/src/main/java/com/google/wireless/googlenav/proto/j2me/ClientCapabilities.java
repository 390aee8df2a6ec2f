package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;

/**
 * Message describing client capabilities for use in locale requests.
 */
public class ClientCapabilities {

  public static final ProtoBufType CLIENT_CAPABILITIES_PROTO = new ProtoBufType();

  public static interface ClientCapabilitiesProto {
    /**
     * Values carried in PREFERRED_IMAGE_FORMAT. Their order in that field gives the preference.
     */
    public static interface ImageFormat {
      // Various image formats supported by the client. The list is in the
      // order of preference.
      public static final int PNG = 0;

      public static final int GIF = 1;

      public static final int JPEG = 2;

      public static final int CJPEG = 3;
    }

    // The screen resolution
    public static final int MAX_IMAGE_WIDTH = 1;

    public static final int MAX_IMAGE_HEIGHT = 2;

    // The amount of memory, expressed in bytes, available to the MFE
    // for use by cached images.
    public static final int AVAILABLE_IMAGE_MEMORY = 3;

    // Supported image formats on the client.
    public static final int PREFERRED_IMAGE_FORMAT = 16;

    // If true, send only html without <body> </body> tags. For pickers,
    // this is set to true. For other web kit based MFE apps, this is set
    // to false. The reason is that for pickers, MFE inserts only in-line
    // html in the text area. We do not want to open broswers to view the
    // reviews. However, for full screen MFE apps such as places, it makes
    // sense to open a browser for viewing the reviews. This flag controls
    // the switch based on this usage model.
    public static final int HTML_BODY_ONLY = 17;

    // If true, embed images whenever possible in the html gadget output.
    public static final int EMBED_IMAGES = 18;
  }

  static {
    // An unset HTML_BODY_ONLY reads as false and an unset EMBED_IMAGES reads as true. To avoid
    // embedded images, EMBED_IMAGES has to be sent as false.
    CLIENT_CAPABILITIES_PROTO.addElement(533,
        ClientCapabilitiesProto.MAX_IMAGE_WIDTH, null)
        .addElement(533, ClientCapabilitiesProto.MAX_IMAGE_HEIGHT, null)
        .addElement(533, ClientCapabilitiesProto.AVAILABLE_IMAGE_MEMORY, null)
        .addElement(1054,
            ClientCapabilitiesProto.PREFERRED_IMAGE_FORMAT, null)
        .addElement(536, ClientCapabilitiesProto.HTML_BODY_ONLY, ProtoBuf.FALSE)
        .addElement(536, ClientCapabilitiesProto.EMBED_IMAGES, ProtoBuf.TRUE);
  }

}
