// Part of the stand-in for the navigation data server (see StubServer): request type 57.
package stubs.server;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.wireless.googlenav.proto.j2me.Layer;
import com.google.wireless.googlenav.proto.j2me.Layer.LayerCategoryResponseProto;
import com.google.wireless.googlenav.proto.j2me.Layer.LayerInfoProto;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Answers the layer catalogue request (57) with the info of one layer per category of the
 * data's places; a layer's id is its category, as in the layer tiles.
 */
public class LayerInfoHandler implements RequestHandler {
  private static final int MARKER_SIZE = 24;

  private final AreaData mArea;

  public LayerInfoHandler(AreaData area) {
    mArea = area;
  }

  @Override
  public void handle(DataInputStream request, DataOutputStream response) throws IOException {
    ProtoBufUtil.readProtoBufResponse(Layer.LAYER_CATEGORY_REQUEST_PROTO, request);
    Set<String> categories = new LinkedHashSet<String>();
    for (AreaData.Place place : mArea.mPlaces) {
      categories.add(place.mCategory);
    }
    ProtoBuf out = new ProtoBuf(Layer.LAYER_CATEGORY_RESPONSE_PROTO);
    out.setInt(LayerCategoryResponseProto.TYPE, LayerCategoryResponseProto.ResponseType.SUCCESS);
    out.setInt(LayerCategoryResponseProto.NODE_VERSION, 1);
    for (String category : categories) {
      out.addProtoBuf(LayerCategoryResponseProto.LAYER_INFO, layerInfo(category));
    }
    ProtoBufUtil.writeProtoBufToOutput(response, out);
  }

  /** The info of the layer of a category: its id, name and a marker drawn in its own colour. */
  static ProtoBuf layerInfo(String category) throws IOException {
    ProtoBuf info = new ProtoBuf(Layer.LAYER_INFO_PROTO);
    info.setString(LayerInfoProto.LAYER_ID, category);
    info.setString(LayerInfoProto.NAME, category);
    BufferedImage marker = new BufferedImage(MARKER_SIZE, MARKER_SIZE, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = marker.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(new Color(category.hashCode() | 0x404040));
    g.fillOval(2, 2, MARKER_SIZE - 4, MARKER_SIZE - 4);
    g.setColor(Color.WHITE);
    g.setStroke(new BasicStroke(2));
    g.drawOval(2, 2, MARKER_SIZE - 4, MARKER_SIZE - 4);
    g.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(marker, "png", png);
    info.addBytes(LayerInfoProto.ICON_DATA, png.toByteArray());
    return info;
  }
}
