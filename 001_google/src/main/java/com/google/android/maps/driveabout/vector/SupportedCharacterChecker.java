package com.google.android.maps.driveabout.vector;

/**
 * Filters label text down to the characters the map's text renderer can draw: unassigned code
 * points, control characters, private-use characters and lone surrogates are dropped.
 */
public class SupportedCharacterChecker {
  private SupportedCharacterChecker() {
  }

  /** Returns {@code label} without the characters that cannot be displayed. */
  public static String getDisplayableLabel(String label) {
    StringBuilder result = null;
    for (int i = 0; i < label.length(); ) {
      int codePoint = label.codePointAt(i);
      int next = i + Character.charCount(codePoint);
      if (!isDisplayable(codePoint)) {
        if (result == null) {
          result = new StringBuilder(label.length());
          result.append(label, 0, i);
        }
      } else if (result != null) {
        result.append(label, i, next);
      }
      i = next;
    }
    return result == null ? label : result.toString();
  }

  /** Whether {@code codePoint} can be drawn; newlines are kept as they split label lines. */
  static boolean isDisplayable(int codePoint) {
    if (codePoint == '\n') {
      return true;
    }
    switch (Character.getType(codePoint)) {
      case Character.UNASSIGNED:
      case Character.CONTROL:
      case Character.PRIVATE_USE:
      case Character.SURROGATE:
        return false;
      default:
        return true;
    }
  }
}
