package com.google.common;

/**
 * Both arguments must use the same time base. relativeTime may fall before or after baseTime.
 */
public interface DateFormatter {

  /**
   * Formats a relative date (a date in the past or future relative to some specified
   * base time) to allow users to distinguish relative times that are close together.
   *
   * @param relativeTime the time to format
   * @param baseTime the time it is relative to
   * @return a friendly relative date
   */
  String formatRelativeTime(long relativeTime, long baseTime);


}
