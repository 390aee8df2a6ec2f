// Part of the stand-in for the navigation data server (see StubServer): simple requests.
package stubs.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Keeps the body of a request that wants no answer: the viewport reports (7), error reports (8),
 * stats (9) and client properties (25).
 */
public class StoreHandler implements RequestHandler {
  private final List<byte[]> mStore;

  public StoreHandler(List<byte[]> store) {
    mStore = store;
  }

  @Override
  public void handle(DataInputStream request, DataOutputStream response) throws IOException {
    mStore.add(request.readAllBytes());
  }
}
