/*
 * Holds only the integer codes 0 to 21 that name kinds of map layer, with no descriptor and no
 * static setup.
 */
package com.google.wireless.googlenav.proto.j2me;

public class LayerId {
  /**
   * The codes run from 0 to 21 with no gaps or repeats, so the next free code is 22. SEARCH_LAYER
   * is 0, which is also the value an int field holds before it is assigned.
   */
  public interface LayerType {
    public static final int SEARCH_LAYER = 0;

    public static final int DIRECTIONS_LAYER = 1;

    public static final int FAVORITES_LAYER = 2;

    public static final int FRIENDS_LAYER = 3;

    public static final int PHOTOMAP_LAYER = 4;

    public static final int PLACE_REFINEMENT_LAYER = 5;

    public static final int CLICKABLE_LAYER = 6;

    public static final int TRAFFIC_LAYER = 7;

    public static final int LOCATION_LAYER = 8;

    public static final int STREETVIEW_LAYER = 9;

    public static final int CLICKABLE_SEARCH_LAYER = 10;

    public static final int DEFAULT_CLICKABLE_LAYER = 11;

    public static final int ACTIVITIES_LAYER = 12;

    public static final int CONTEXT_MENU_LAYER = 13;

    public static final int PUBLIC_UPDATES_LAYER = 14;

    public static final int ITEM_DETAILS_LAYER = 15;

    public static final int SMART_MAP_LAYER = 16;

    public static final int SINGLE_PUBLIC_UPDATE_LAYER = 17;

    public static final int BUSINESS_DETAILS_LAYER = 18;

    public static final int MEASUREMENT_LAYER = 19;

    public static final int TRANSIT_LAYER = 20;

    public static final int TRANSIT_NAVIGATION_LAYER = 21;
  }
}
