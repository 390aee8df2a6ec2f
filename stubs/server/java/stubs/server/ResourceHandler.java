// Part of the stand-in for the navigation data server (see StubServer): request type 39.
package stubs.server;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.wireless.googlenav.proto.j2me.Resourcerequest;
import com.google.wireless.googlenav.proto.j2me.Resourcerequest.ResourceRequestProto;
import com.google.wireless.googlenav.proto.j2me.Resourcerequest.ResourceResponseProto.Response;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Answers resource requests (39) by URL. {@code /file/voice_instructions[_imperial|_yards].zip}
 * is a voice bundle as CannedSpeechBundle reads it (messages.xml naming a clip for each predefined
 * message, each maneuver id and a ladder of distances in the file's units; each clip a short
 * generated tone), answered 304 when the client's hash is current. A URL whose path starts with
 * {@link #IMAGE_PATH} (step images, sign icons) is a generated PNG of its {@code w} x {@code h}
 * (default 64). Anything else is 404.
 */
public class ResourceHandler implements RequestHandler {
  /** Path prefix of the image URLs this server hands out. */
  public static final String IMAGE_PATH = "/image/";

  private static final Pattern BUNDLE = Pattern.compile("/file/voice_instructions(_\\w+)?\\.zip");
  private static final String[] PREDEFINED = {"THEN", "GPS_LOST", "DATA_LOST",
      "NAVIGATION_RESUMED", "PLEASE_DESCRIBE_PROBLEM", "ARRIVED", "WILL_ARRIVE",
      "DESTINATION_ON_LEFT", "DESTINATION_ON_RIGHT", "DESTINATION_WILL_BE_ON_LEFT",
      "DESTINATION_WILL_BE_ON_RIGHT", "GENERIC_CONTINUE"};
  /** Maneuver ids 1..MANEUVERS cover every canned step id the app's guidance events use. */
  private static final int MANEUVERS = 40;
  private static final Pattern DISTANCE = Pattern.compile("([\\d.]+)([a-z]+)");
  private static final Map<String, Double> UNIT_METERS =
      Map.of("m", 1.0, "km", 1000.0, "ft", 0.3048, "yd", 0.9144, "mi", 1609.344);
  private static final int SAMPLE_RATE = 8000;

  private final Map<String, byte[]> mBundles = new ConcurrentHashMap<String, byte[]>();

  @Override
  public void handle(DataInputStream request, DataOutputStream response) throws IOException {
    ProtoBuf in =
        ProtoBufUtil.readProtoBufResponse(Resourcerequest.RESOURCE_REQUEST_PROTO, request);
    String url = in.getString(ResourceRequestProto.URL);
    URI uri = URI.create(url);
    String path = uri.getPath() == null ? "" : uri.getPath();
    ProtoBuf answer = new ProtoBuf(Resourcerequest.RESOURCE_RESPONSE_PROTO_RESPONSE);
    answer.setString(Response.URL, url);
    Matcher bundle = BUNDLE.matcher(path);
    if (bundle.matches() && distances(bundle.group(1)) != null) {
      byte[] zip = mBundles.computeIfAbsent(path, p -> buildBundle(distances(bundle.group(1))));
      CRC32 crc = new CRC32();
      crc.update(zip);
      boolean current = in.has(ResourceRequestProto.HASH)
          && in.getLong(ResourceRequestProto.HASH) == crc.getValue();
      answer.setInt(Response.RESPONSE_CODE, current ? 304 : 200);
      answer.setLong(Response.HASH, crc.getValue());
      if (!current) {
        answer.setBytes(Response.BODY, zip);
        answer.setString(Response.CONTENT_TYPE, "application/zip");
      }
    } else if (path.startsWith(IMAGE_PATH)) {
      answer.setInt(Response.RESPONSE_CODE, 200);
      answer.setBytes(Response.BODY, image(query(uri, "w"), query(uri, "h")));
      answer.setString(Response.CONTENT_TYPE, "image/png");
    } else {
      answer.setInt(Response.RESPONSE_CODE, 404);
    }
    ProtoBuf out = new ProtoBuf(Resourcerequest.RESOURCE_RESPONSE_PROTO);
    out.addProtoBuf(1, answer);
    ProtoBufUtil.writeProtoBufToOutput(response, out);
  }

  /**
   * The spoken distance ladder of a bundle: metric for no suffix, feet then miles for
   * "_imperial", yards then miles for "_yards"; null for any other suffix.
   */
  private static String[] distances(String suffix) {
    String miles = " 0.25mi 0.5mi 0.75mi 1mi 1.5mi 2mi 5mi 10mi";
    if (suffix == null) {
      return "50m 100m 200m 300m 500m 800m 1km 1.5km 2km 5km 10km".split(" ");
    } else if (suffix.equals("_imperial")) {
      return ("100ft 200ft 500ft 1000ft" + miles).split(" ");
    } else if (suffix.equals("_yards")) {
      return ("50yd 100yd 200yd 300yd" + miles).split(" ");
    }
    return null;
  }

  /** The meters of a ladder label such as "1.5km". */
  private static double meters(String label) {
    Matcher m = DISTANCE.matcher(label);
    m.matches();
    return Double.parseDouble(m.group(1)) * UNIT_METERS.get(m.group(2));
  }

  /**
   * A zip of messages.xml and one tone clip per message. Each distance clip covers the meters
   * from halfway below its value to halfway to the next; the last has no upper end.
   */
  private static byte[] buildBundle(String[] distances) {
    StringBuilder xml = new StringBuilder("<voice_instructions>\n");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      int clip = 0;
      for (String type : PREDEFINED) {
        String name = type.toLowerCase() + ".wav";
        xml.append("<predefined_message type=\"").append(type).append("\">").append(name)
            .append("</predefined_message>\n");
        addEntry(zip, name, tone(clip++));
      }
      for (int id = 1; id <= MANEUVERS; id++) {
        String name = "maneuver_" + id + ".wav";
        xml.append("<maneuver_message id=\"").append(id).append("\">").append(name)
            .append("</maneuver_message>\n");
        addEntry(zip, name, tone(clip++));
      }
      int min = 0;
      for (int i = 0; i < distances.length; i++) {
        String name = "distance_" + distances[i].replace('.', '_') + ".wav";
        xml.append("<distance_message min=\"").append(min).append('"');
        if (i + 1 < distances.length) {
          int max = (int) ((meters(distances[i]) + meters(distances[i + 1])) / 2);
          xml.append(" max=\"").append(max).append('"');
          min = max + 1;
        }
        xml.append('>').append(name).append("</distance_message>\n");
        addEntry(zip, name, tone(clip++));
      }
      addEntry(zip, "messages.xml",
          xml.append("</voice_instructions>\n").toString().getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  private static void addEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
    ZipEntry entry = new ZipEntry(name);
    // A fixed time keeps the bundle, and so its hash, the same on every build.
    entry.setTime(0);
    zip.putNextEntry(entry);
    zip.write(data);
    zip.closeEntry();
  }

  /** A 0.1 s 8-bit mono WAV sine tone, its pitch set by the clip's number. */
  private static byte[] tone(int clip) {
    int samples = SAMPLE_RATE / 10;
    double hz = 400 + 15 * clip;
    ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
    writeAscii(out, "RIFF");
    writeLittleEndian(out, 36 + samples, 4);
    writeAscii(out, "WAVEfmt ");
    writeLittleEndian(out, 16, 4);
    writeLittleEndian(out, 1, 2); // PCM
    writeLittleEndian(out, 1, 2); // mono
    writeLittleEndian(out, SAMPLE_RATE, 4);
    writeLittleEndian(out, SAMPLE_RATE, 4); // bytes per second
    writeLittleEndian(out, 1, 2); // block align
    writeLittleEndian(out, 8, 2); // bits per sample
    writeAscii(out, "data");
    writeLittleEndian(out, samples, 4);
    for (int i = 0; i < samples; i++) {
      out.write(128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE)));
    }
    return out.toByteArray();
  }

  private static void writeAscii(ByteArrayOutputStream out, String text) {
    out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
  }

  private static void writeLittleEndian(ByteArrayOutputStream out, int value, int bytes) {
    for (int i = 0; i < bytes; i++) {
      out.write(value >>> (8 * i));
    }
  }

  /** The int value of {@code name} in the URL's query, or 0. */
  private static int query(URI uri, String name) {
    if (uri.getQuery() != null) {
      for (String pair : uri.getQuery().split("&")) {
        if (pair.startsWith(name + "=")) {
          try {
            return Integer.parseInt(pair.substring(name.length() + 1));
          } catch (NumberFormatException e) {
            return 0;
          }
        }
      }
    }
    return 0;
  }

  /** A PNG of the size asked (64 px where not given, at most 512) showing an up arrow. */
  private static byte[] image(int width, int height) throws IOException {
    int w = width > 0 ? Math.min(width, 512) : 64;
    int h = height > 0 ? Math.min(height, 512) : 64;
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // Head: a triangle on the upper half; stem: the middle fifth of the lower half.
        double dx = Math.abs(x - w / 2.0) / w;
        double dy = (double) y / h;
        boolean arrow = dy >= 0.15 && (dy < 0.5 ? dx <= (dy - 0.15) : dy <= 0.85 && dx <= 0.1);
        image.setRGB(x, y, arrow ? 0x1a5fb4 : 0xe8e8e8);
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }
}
