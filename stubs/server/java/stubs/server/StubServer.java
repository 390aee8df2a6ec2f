// Stand-in for the navigation data server, which cannot be had here: it answers the app's
// batched data requests over HTTP on 127.0.0.1, computing each answer from the request and its
// own small data (AreaData).
package stubs.server;

import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The stand-in server. It speaks the framing of {@link DataRequestDispatcher} on any path, and
 * hands each request of a batch to the {@link RequestHandler} registered for its type (a request
 * of a type without a handler gets an empty answer). Start it with {@link #main} or in-process.
 */
public class StubServer {
  private final HttpServer mServer;
  private final Map<Integer, RequestHandler> mHandlers =
      new ConcurrentHashMap<Integer, RequestHandler>();
  private final Map<Integer, List<byte[]>> mStored = new ConcurrentHashMap<Integer, List<byte[]>>();
  private final AtomicLong mNextCookie = new AtomicLong(1);
  private volatile PrintStream mLog;

  /** A server on 127.0.0.1:{@code port} (0 for a free port) answering from {@code area}. */
  public StubServer(AreaData area, int port) throws IOException {
    mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    mServer.createContext("/", this::exchange);
    register(73, new ClientFeatureRestrictionsHandler(area));
    register(75, new ParametersHandler(area));
    register(43, new DirectionsOptionHandler(area));
    register(53, new LocationShiftHandler(area));
    register(39, new ResourceHandler());
    register(28, new DirectionsHandler(area, getUrl()));
    register(57, new LayerInfoHandler(area));
    register(46, new LayerSearchHandler(area));
    register(37, new LayerItemHandler(area));
    TileHandler.register(this, area);
    register(79, new MapIssueHandler(getStored(79)));
    for (int type : new int[] {7, 8, 9, 25}) {
      register(type, new StoreHandler(getStored(type)));
    }
  }

  /**
   * Runs the server with the shipped data until the process ends.
   *
   * @param args optional port (default: a free one)
   */
  public static void main(String[] args) throws IOException {
    StubServer server = new StubServer(AreaData.load(), args.length > 0
        ? Integer.parseInt(args[0]) : 0);
    server.setLog(System.out);
    server.start();
    System.out.println("Stand-in server at " + server.getUrl());
  }

  /** Sets the handler of request type {@code type}. */
  public void register(int type, RequestHandler handler) {
    mHandlers.put(type, handler);
  }

  /** The bodies of the stored requests of {@code type}, in order of arrival. */
  public List<byte[]> getStored(int type) {
    return mStored.computeIfAbsent(type, t -> Collections.synchronizedList(new ArrayList<byte[]>()));
  }

  /** Prints a line for each request answered to {@code log} (null: none). */
  public void setLog(PrintStream log) {
    mLog = log;
  }

  public void start() {
    mServer.start();
  }

  public void stop() {
    mServer.stop(0);
  }

  public String getUrl() {
    return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
  }

  private void exchange(HttpExchange exchange) throws IOException {
    try {
      InputStream body = exchange.getRequestBody();
      if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
        body = new GZIPInputStream(body);
      }
      byte[] answer = answer(new DataInputStream(body));
      String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
      if (accept != null && accept.contains("gzip")) {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
          out.write(answer);
        }
        answer = zipped.toByteArray();
        exchange.getResponseHeaders().set("Content-Encoding", "gzip");
      }
      exchange.sendResponseHeaders(200, answer.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(answer);
      }
    } catch (IOException | RuntimeException e) {
      System.err.println("Stand-in server: bad batch: " + e);
      exchange.sendResponseHeaders(400, -1);
    } finally {
      exchange.close();
    }
  }

  /** Reads a batch (see DataRequestDispatcher) and returns the framed answers. */
  private byte[] answer(DataInputStream in) throws IOException {
    if (in.readShort() != DataRequestDispatcher.PROTOCOL_VERSION) {
      throw new IOException("unknown protocol version");
    }
    for (int i = 0; i < 4; i++) {
      in.readUTF();
    }
    long cookie = in.readLong();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeShort(DataRequestDispatcher.PROTOCOL_VERSION);
    out.writeLong(cookie != 0 ? cookie : mNextCookie.getAndIncrement());
    int count = in.readUnsignedShort();
    for (int i = 0; i < count; i++) {
      int type = in.readInt();
      byte[] request = new byte[in.readInt()];
      in.readFully(request);
      ByteArrayOutputStream response = new ByteArrayOutputStream();
      RequestHandler handler = mHandlers.get(type);
      try {
        if (handler != null) {
          handler.handle(new DataInputStream(new ByteArrayInputStream(request)),
              new DataOutputStream(response));
          PrintStream log = mLog;
          if (log != null) {
            log.println("[server] request " + type + " "
                + handler.describe(new DataInputStream(new ByteArrayInputStream(request))));
          }
        }
      } catch (IOException | RuntimeException e) {
        System.err.println("Stand-in server: bad request " + type + ": " + e);
        response.reset();
      }
      out.writeInt(type);
      out.writeInt(response.size());
      response.writeTo(out);
    }
    return bytes.toByteArray();
  }
}
