// Part of the stand-in for the navigation data server (see StubServer).
package stubs.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Answers one request type of the stand-in server. {@code request} holds exactly the bytes the
 * app's request wrote with writeRequestData; what goes to {@code response} is what the app's
 * readResponseData reads.
 */
public interface RequestHandler {
  void handle(DataInputStream request, DataOutputStream response) throws IOException;

  /** What {@code request} asks for, for the server's log; empty where its type says enough. */
  default String describe(DataInputStream request) throws IOException {
    return "";
  }
}
