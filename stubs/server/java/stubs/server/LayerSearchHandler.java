// Part of the stand-in for the navigation data server (see StubServer): request type 46.
package stubs.server;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.wireless.googlenav.proto.j2me.Search;
import com.google.wireless.googlenav.proto.j2me.Search.SearchRequestProto;
import com.google.wireless.googlenav.proto.j2me.Search.SearchResponseProto;
import com.google.wireless.googlenav.proto.j2me.Searchresponsepayload;
import com.google.wireless.googlenav.proto.j2me.Searchresponsepayload.SearchResponseWithPayloadProto;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Answers searches (46): a query finds the places whose category is one of its words (so
 * "Gas stations" finds the gas places), and is answered with them and the info of their
 * category's layer; a query that finds none gets the status NO_RESULTS and no layer.
 */
public class LayerSearchHandler implements RequestHandler {
  private final AreaData mArea;

  public LayerSearchHandler(AreaData area) {
    mArea = area;
  }

  @Override
  public void handle(DataInputStream request, DataOutputStream response) throws IOException {
    String query = ProtoBufUtil.readProtoBufResponse(Search.SEARCH_REQUEST_PROTO, request)
        .getString(SearchRequestProto.QUERY);
    List<String> words = Arrays.asList(query.toLowerCase().split("\\s+"));
    ProtoBuf out = new ProtoBuf(Searchresponsepayload.SEARCH_RESPONSE_WITH_PAYLOAD_PROTO);
    ProtoBuf result = out.createGroup(SearchResponseWithPayloadProto.RESPONSE);
    result.setString(SearchResponseProto.ORIGINAL_QUERY, query);
    String category = null;
    for (int i = 0; i < mArea.mPlaces.size(); i++) {
      AreaData.Place place = mArea.mPlaces.get(i);
      if (words.contains(place.mCategory.toLowerCase())
          && (category == null || category.equals(place.mCategory))) {
        category = place.mCategory;
        result.addProtoBuf(SearchResponseProto.SEARCH_RESULT, LayerItemHandler.searchResult(place));
      }
    }
    int count = result.getCount(SearchResponseProto.SEARCH_RESULT);
    result.setInt(SearchResponseProto.STATUS, count == 0
        ? SearchResponseProto.ResponseStatus.NO_RESULTS : SearchResponseProto.ResponseStatus.SUCCESS);
    result.setInt(SearchResponseProto.TOTAL_RESULTS, count);
    out.setProtoBuf(SearchResponseWithPayloadProto.RESPONSE, result);
    if (category != null) {
      out.setProtoBuf(SearchResponseWithPayloadProto.LAYER_INFO,
          LayerInfoHandler.layerInfo(category));
    }
    ProtoBufUtil.writeProtoBufToOutput(response, out);
  }

  @Override
  public String describe(DataInputStream request) throws IOException {
    return "search \"" + ProtoBufUtil.readProtoBufResponse(Search.SEARCH_REQUEST_PROTO, request)
        .getString(SearchRequestProto.QUERY) + "\"";
  }
}
