/*
 * Builds a feature restrictions response by hand, frames it with writeProtoBufToOutput and passes
 * it to handleClientFeatureRestrictionsResponse. It then asks isFeatureAllowedForMapPoint about
 * navigation at four points. The allowed S2 ranges are packed as 64-bit little-endian values in
 * the bytes field, two values per range. Points inside the ranges must be allowed, and points
 * outside them refused.
 */
package com.google.googlenav;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.Config;
import com.google.common.android.AndroidConfig;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.map.MapPoint;
import com.google.wireless.googlenav.proto.j2me.Clientfeaturerestrictions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class ClientFeatureRestrictionsTest {

  @Test
  public void decidesNavigationByTheS2RangesOfAParsedResponse() throws Exception {
    // Allowed S2 cell id ranges as the server sends them: the north-east quarter of face 0
    // (around 0,0) and all of face 4, whose ids have the top bit set.
    long[] ranges = {0x1000000000000000L, 0x1800000000000000L, 0x8000000000000000L,
        0x9fffffffffffffffL};
    // Each value takes 8 bytes, so the four values fill 32 bytes; putLong advances the buffer, so
    // the values lie in the order listed.
    ByteBuffer data = ByteBuffer.allocate(8 * ranges.length).order(ByteOrder.LITTLE_ENDIAN);
    for (long range : ranges) {
      data.putLong(range);
    }
    ProtoBuf restriction = new ProtoBuf(Clientfeaturerestrictions.FEATURE_RESTRICTIONS_PROTO);
    restriction.setBytes(1, data.array());
    ProtoBuf feature = new ProtoBuf(Clientfeaturerestrictions.CLIENT_FEATURE_PROTO);
    feature.setInt(1, ClientFeatureRestrictions.NAVIGATION_FEATURE);
    feature.setInt(2, 4);
    feature.setProtoBuf(3, restriction);
    ProtoBuf response =
        new ProtoBuf(Clientfeaturerestrictions.FEATURE_RESTRICTIONS_RESPONSE_PROTO);
    response.addProtoBuf(1, feature);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ProtoBufUtil.writeProtoBufToOutput(new DataOutputStream(bytes), response);

    Config.setConfig(new AndroidConfig(RuntimeEnvironment.getApplication()));
    ClientFeatureRestrictions restrictions = new ClientFeatureRestrictions();
    restrictions.handleClientFeatureRestrictionsResponse(
        new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

    int nav = ClientFeatureRestrictions.NAVIGATION_FEATURE;
    // One degree north and east lies near 0,0, in the north-east quarter of face 0; the second
    // point must also fall inside one of the two ranges.
    assertTrue(restrictions.isFeatureAllowedForMapPoint(nav, new MapPoint(1000000, 1000000), false));
    assertTrue(restrictions.isFeatureAllowedForMapPoint(nav, new MapPoint(19432608, -99133209),
        false));
    // One degree south and west of 0,0 lies outside that north-east quarter, so navigation is
    // refused there.
    assertFalse(restrictions.isFeatureAllowedForMapPoint(nav, new MapPoint(-1000000, -1000000),
        true));
    assertFalse(restrictions.isFeatureAllowedForMapPoint(nav, new MapPoint(-33868820, 151209296),
        true));
  }
}
