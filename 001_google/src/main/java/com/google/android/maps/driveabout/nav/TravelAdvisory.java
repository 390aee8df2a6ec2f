package com.google.android.maps.driveabout.nav;

import com.google.common.util.text.TextUtil;

/**
 * Represents a travel advisory with text and a URL.
 */
public class TravelAdvisory {

  private final String mText;
  private final String mUrl;

  /**
   * Either argument may be null or empty; hasText and hasUrl test for that, so callers need not
   * check the getters' results themselves.
   */
  public TravelAdvisory(String text, String url) {
    this.mText = text;
    this.mUrl = url;
  }

  /**
   * @return Text describing the travel advisory.
   */
  public String getText() {
    return mText;
  }

  /**
   * @return True if the text of this travel advisory is non-empty.
   */
  public boolean hasText() {
    return !TextUtil.isEmpty(mText);
  }

  /**
   * @return The URL of the travel advisory.
   */
  public String getUrl() {
    return mUrl;
  }

  /**
   * @return True if the URL of this travel advisory is non-empty.
   */
  public boolean hasUrl() {
    return !TextUtil.isEmpty(mUrl);
  }
}
