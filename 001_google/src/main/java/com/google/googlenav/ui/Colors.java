/*
 * Declares named colour constants for the UI code as 32-bit ints. Every value has 0xff in its top
 * byte, and the lower three bytes hold the channel values.
 */
package com.google.googlenav.ui;

/**
 * This interface holds only constants, so a class that implements it can use these names without
 * qualifying them.
 */
public interface Colors {
  
  public static final int WHITE = 0xffffffff;
  public static final int SILVER = 0xff8c8c8c;
  public static final int YELLOW = 0xffcccc00;
  public static final int DARK_YELLOW = 0xfffff581;
  public static final int LIGHT_YELLOW = 0xfffff9dd;
  public static final int ORANGE = 0xfffb9039;
  public static final int LIGHT_BLUE = 0xffb5d5f9;
  public static final int EVEN_LIGHTER_BLUE = 0xffc5f5ff;
  public static final int GREEN = 0xff006633;
  public static final int ATTRIBUTION_GREEN = 0xff208d20;
  public static final int CHECK_BLUE = 0xff3b63a3;
  public static final int MEDIUM_GRAY = 0xffc8c8c8;
  public static final int MEDIUM_DARK_GRAY = 0xff999c9f;
  public static final int LIGHT_TEXT_GRAY = 0xff999999;
  public static final int DARK_GRAY = 0xff4b4b4b;
  public static final int RED = 0xffff0000;
  public static final int DARK_RED = 0xffaa0000;
  public static final int BLACK = 0xff000000;
  public static final int GRAY = 0xff7f7f7f;
  public static final int POPUP_TIP_YELLOW = 0xfffff1a8;
  public static final int SELECTABLE_TEXT_BLUE = 0xff025ec6;
  public static final int DARK_BLUE = 0xff2a4568;
  
}
