package com.google.googlenav;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;

/**
 * A util class for {@code Placemark} objects.
 */
public class PlacemarkUtil {
  private PlacemarkUtil() {}

  /**
   * Checks if the two places have the same ID.
   */
  public static boolean isPlaceEquals(ProtoBuf internal, ProtoBuf external) {
    String internalId = ProtoBufUtil.getProtoValueOrNull(internal, 2);
    String externalId = ProtoBufUtil.getProtoValueOrNull(external, 2);
    // Both ids must be present and equal, whatever flag field 16 holds.
    return (externalId == null || internalId == null) ? false
        : externalId.equals(internalId);
  }

  /**
   * Checks if the two places have the same ID.
   */
  public static boolean isPlaceEquals(ProtoBuf place, boolean isCid, String id) {
    String protoId = ProtoBufUtil.getProtoValueOrNull(place, 2);
    // Same rule as above, with the second place given as a flag and an id.
    return (id == null || protoId == null) ? false
        : id.equals(protoId);
  }

  /**
   * J2ME doesn't support converting an unsigned long to a string directly.
   * We implement our own version which converts the long to string manually.
   */
  public static String unsignedLongToString(long value) {
    if (value >= 0) {
      return Long.toString(value);
    }

    // We'd like to do long arithmetic but that would overflow.
    // So we do string arithmetic instead.

    // Strip the first digit before converting to string.
    String lowDigits = Long.toString(value & 0x7fffffffffffffffL);
    // This is 2^63, the weight of the cleared top bit. The result is lowDigits + topBitDigits,
    // added digit by digit from the right. For value = -1: 9223372036854775807 +
    // 9223372036854775808 = 18446744073709551615.
    String topBitDigits = "9223372036854775808";

    StringBuilder sb = new StringBuilder();
    int carry = 0;
    // topBitDigits has 19 digits, at least as many as lowDigits, so missing lowDigits digits
    // count as 0.
    for (int i = topBitDigits.length() - 1, j = lowDigits.length() - 1; i >= 0; i--, j--) {
      int digit = carry;
      if (j >= 0) {
        digit += (lowDigits.charAt(j) - '0');
      }
      digit += (topBitDigits.charAt(i) - '0');
      sb.append((char) ((digit % 10) + '0'));
      carry = digit / 10;
    }
    // A final carry makes the 20th digit.
    if (carry != 0) {
      sb.append(carry);
    }

    // Digits were appended least significant first.
    return sb.reverse().toString();
  }
}
