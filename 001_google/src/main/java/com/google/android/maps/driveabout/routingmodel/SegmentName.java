package com.google.android.maps.driveabout.routingmodel;

import java.util.regex.Pattern;

/**
 * This class represents a segment name (ex "Main St", "I-405", "101").  There are
 * two forms: full and short.  For example, "I-405":  The full name is "Interstate 405".
 * The short name is "I-405".  Many segments have an empty full name.
 */
public class SegmentName {
  
  /**
   * Whole string must be digits with at most one trailing uppercase letter, such as "12" or "12B".
   */
  private static final Pattern EXIT_NUMBER_PATTERN = Pattern.compile("[0-9]+[A-Z]?");
  
  private final String mShortText;
  
  private final String mFullText;
  
  private final boolean mIsExitNumber;
  
  public SegmentName(String shortText, String fullText, boolean exitNumber) {
    this.mShortText = shortText;
    this.mFullText = fullText;
    // The exit flag is kept only if it was requested and the full text matches the pattern. The
    // pattern is checked only when exitNumber is true, so a null text fails only in that case.
    this.mIsExitNumber = exitNumber && canBeExitNumber(getFullText());
  }
  
  public String getFullText() {
    // With no full text, the short text stands in.
    return mFullText == null ? mShortText : mFullText;
  }
  
  public String getShortText() {
    return mShortText;
  }
  
  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o instanceof SegmentName) {
      SegmentName that = (SegmentName) o;
      return mShortText.equals(that.mShortText) &&
             (mFullText != null || that.mFullText == null) &&
             ((mFullText == null && that.mFullText == null) || mFullText.equals(that.mFullText)) &&
              mIsExitNumber == that.mIsExitNumber;
    } else {
      return false;
    }
  }
  
  @Override public int hashCode() {
    int result = mShortText == null ? 0 : mShortText.hashCode();
    result = 31 * result + (mFullText == null ? 0 : mFullText.hashCode());
    result = 31 * result + (mIsExitNumber ? 1 : 0);
    return result;
  }
  
  public boolean isExitNumber() {
    return mIsExitNumber;
  }
  
  @Override public String toString() {
    return mShortText;
  }
  
  private static boolean canBeExitNumber(String segmentNameFullText) {
    return EXIT_NUMBER_PATTERN.matcher(segmentNameFullText).matches();
  }
}
