/*
 * Tests static helpers of HiddenClassHack. It checks date parsing for three HTTP date forms, and
 * that the HTTP client it builds sends the given user agent to a local server. It also checks the
 * bounding sphere, sphere culling and triangle visibility computations against an identity matrix.
 */
package com.google.android.hiddenclasshack;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HiddenClassHackTest {

  @Test
  public void parsesTheHttpDateForms() {
    long expected = 784111777000L;  // 1994-11-06 08:49:37 GMT
    assertEquals(expected, HiddenClassHack.parseDate("Sun, 06 Nov 1994 08:49:37 GMT"));
    assertEquals(expected, HiddenClassHack.parseDate("Sunday, 06-Nov-94 08:49:37 GMT"));
    // This form puts two spaces before a single-digit day.
    assertEquals(expected, HiddenClassHack.parseDate("Sun Nov  6 08:49:37 1994"));
  }

  @Test
  public void googleHttpClientSendsItsUserAgent() throws Exception {
    // Port 0 lets the system pick a free port, read back below to build the request URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Echoes the User-Agent header as the body, so the body shows exactly what the client sent.
    server.createContext("/", exchange -> {
      byte[] body = exchange.getRequestHeaders().getFirst("User-Agent")
          .getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      HttpResponse response = HiddenClassHack
          .createGoogleHttpClient(RuntimeEnvironment.getApplication().getContentResolver(),
              "Driveabout/1.0")
          .execute(new HttpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
      assertEquals("Driveabout/1.0", EntityUtils.toString(response.getEntity()));
    } finally {
      // Runs even when the request fails, so the server is always stopped.
      server.stop(0);
    }
  }

  @Test
  public void cullsAgainstTheFrustum() {
    float[] sphere = new float[4];
    // From the three vertices (0,0,0), (2,0,0) and (0,2,0), each at distance √2 from (1,1,0).
    HiddenClassHack.computeBoundingSphere(new float[] {0, 0, 0, 2, 0, 0, 0, 2, 0}, 0, 3,
        sphere, 0);
    assertEquals(1f, sphere[0], 1e-6f);
    assertEquals(1f, sphere[1], 1e-6f);
    assertEquals((float) Math.sqrt(2), sphere[3], 1e-6f);

    float[] identity = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    // Each sphere is x, y, z, radius. The result count of 2, with indices 0 and 2, means only the
    // sphere at x=5 is dropped.
    float[] spheres = {0, 0, 0, 0.5f, 5, 0, 0, 1, 1.2f, 0, 0, 0.5f};
    int[] results = new int[3];
    assertEquals(2, HiddenClassHack.frustumCullSpheres(identity, 0, spheres, 0, 3, results, 0, 3));
    assertEquals(0, results[0]);
    assertEquals(2, results[1]);

    // The first triangle lies near the origin, the second between x=3 and x=4. The expected
    // results are 1 for the first alone, -1 for the second alone and 0 for both together.
    float[] triangles = {0, 0, 0, 0.5f, 0, 0, 0, 0.5f, 0, 3, 0, 0, 4, 0, 0, 3, 1, 0};
    assertEquals(1, HiddenClassHack.visibilityTest(identity, 0, triangles, 0,
        new char[] {0, 1, 2}, 0, 3));
    assertEquals(-1, HiddenClassHack.visibilityTest(identity, 0, triangles, 0,
        new char[] {3, 4, 5}, 0, 3));
    assertEquals(0, HiddenClassHack.visibilityTest(identity, 0, triangles, 0,
        new char[] {0, 1, 2, 3, 4, 5}, 0, 6));
  }
}
