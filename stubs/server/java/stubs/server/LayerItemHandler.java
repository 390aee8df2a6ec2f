// Part of the stand-in for the navigation data server (see StubServer): request type 37.
package stubs.server;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.wireless.googlenav.proto.j2me.Layer;
import com.google.wireless.googlenav.proto.j2me.Layer.LayerItemDetailProto;
import com.google.wireless.googlenav.proto.j2me.Layer.LayerItemRequestProto;
import com.google.wireless.googlenav.proto.j2me.Search;
import com.google.wireless.googlenav.proto.j2me.Search.MoreDetailsProto;
import com.google.wireless.googlenav.proto.j2me.Search.RatingProto;
import com.google.wireless.googlenav.proto.j2me.Search.SearchResultProto;
import com.google.wireless.googlenav.proto.j2me.Search.SnippetProto;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Answers layer item details (37) for the item ids of the layer tiles ("place-" and the place's
 * index) with the place's name, address, phone, rating, review count, cid, panorama id and
 * snippet. An item that is not a place of the layer gets an answer without item.
 */
public class LayerItemHandler implements RequestHandler {
  private static final String ITEM_PREFIX = "place-";

  private final AreaData mArea;

  public LayerItemHandler(AreaData area) {
    mArea = area;
  }

  @Override
  public void handle(DataInputStream request, DataOutputStream response) throws IOException {
    ProtoBuf in = ProtoBufUtil.readProtoBufResponse(Layer.LAYER_ITEM_REQUEST_PROTO, request);
    String layerId = in.getString(LayerItemRequestProto.LAYER_ID);
    String itemId = in.getString(LayerItemRequestProto.ITEM_ID);
    ProtoBuf out = new ProtoBuf(Layer.LAYER_ITEM_RESPONSE_PROTO);
    int index = itemId.startsWith(ITEM_PREFIX) && itemId.substring(ITEM_PREFIX.length())
        .matches("\\d+") ? Integer.parseInt(itemId.substring(ITEM_PREFIX.length())) : -1;
    if (index >= 0 && index < mArea.mPlaces.size()
        && mArea.mPlaces.get(index).mCategory.equalsIgnoreCase(layerId)) {
      ProtoBuf item = out.createGroup(Layer.LayerItemResponseProto.ITEM_INFO);
      item.setString(LayerItemDetailProto.LAYER_ID, layerId);
      item.setString(LayerItemDetailProto.ITEM_ID, itemId);
      item.setProtoBuf(LayerItemDetailProto.RESULT, searchResult(mArea.mPlaces.get(index)));
      out.setProtoBuf(Layer.LayerItemResponseProto.ITEM_INFO, item);
    }
    ProtoBufUtil.writeProtoBufToOutput(response, out);
  }

  @Override
  public String describe(DataInputStream request) throws IOException {
    ProtoBuf in = ProtoBufUtil.readProtoBufResponse(Layer.LAYER_ITEM_REQUEST_PROTO, request);
    return "place details of " + in.getString(LayerItemRequestProto.ITEM_ID) + " in layer "
        + in.getString(LayerItemRequestProto.LAYER_ID);
  }

  /**
   * A place as a search result: name, address lines, phone, rating, cid, panorama id and snippet,
   * where it has them.
   */
  static ProtoBuf searchResult(AreaData.Place place) {
    ProtoBuf result = new ProtoBuf(Search.SEARCH_RESULT_PROTO);
    result.setString(SearchResultProto.NAME, place.mName);
    for (String line : place.mAddress) {
      result.addString(SearchResultProto.ADDRESS_LINE, line);
    }
    if (!place.mPhone.isEmpty()) {
      result.setString(SearchResultProto.PHONE, place.mPhone);
    }
    if (place.mRatingE3 >= 0) {
      ProtoBuf rating = result.createGroup(SearchResultProto.RATING);
      rating.setInt(RatingProto.STAR_RATING_AVERAGE_E3, place.mRatingE3);
      rating.setInt(RatingProto.TOTAL_REVIEWS, place.mReviews);
      result.setProtoBuf(SearchResultProto.RATING, rating);
    }
    if (place.mCid >= 0) {
      result.setLong(SearchResultProto.CID, place.mCid);
    }
    if (!place.mPanoId.isEmpty()) {
      result.setString(SearchResultProto.STREET_VIEW_PANO_ID, place.mPanoId);
    }
    if (!place.mSnippet.isEmpty()) {
      ProtoBuf details = result.createGroup(SearchResultProto.MORE_DETAILS);
      ProtoBuf snippet = details.createGroup(MoreDetailsProto.SNIPPET_CHUNK);
      snippet.setString(SnippetProto.TEXT, place.mSnippet);
      details.addProtoBuf(MoreDetailsProto.SNIPPET_CHUNK, snippet);
      result.setProtoBuf(SearchResultProto.MORE_DETAILS, details);
    }
    return result;
  }
}
