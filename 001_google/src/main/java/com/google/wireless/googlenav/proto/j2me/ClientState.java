/*
 * Defines the schemas for client state kept as protocol buffers: saved searches and directions,
 * waypoint history, friend and photo data, account, layer and wizard state, category lists,
 * location history and tile history. Most nested interfaces hold the int tags of one message, and
 * a matching ProtoBufType field is that message's schema, which the static block fills by calling
 * addElement for its tags. Many schemas nest others, either from this class or from package
 * classes such as Directions, Geometry, Search and Friends, so they form trees rooted at types
 * like CLIENT_SAVED_DIRECTIONS_PROTO or TILE_HISTORY_PROTO. Every schema object is created by a
 * field initializer before the static block runs, so a registration can point at a schema whose
 * own fields are only added further down the block.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;
import com.google.location.lbs.base.j2me.Locserver;
import com.google.wireless.social.proto.j2me.Common;

/**
 * Has no instance fields or methods; everything is static and is set up once, when the class is
 * initialized.
 */
public class ClientState {

  /**
   * Tags of CLIENT_SAVED_SEARCH_PROTO; the first two nest the payload search response and the map
   * info schemas, the last two take plain values with no default.
   */
  public interface ClientSavedSearchProto {
    public static final int SEARCH_RESPONSE_WITH_PAYLOAD = 1;
    public static final int MAP_INFO = 2;
    public static final int QUERY_TYPE = 3;
    public static final int DISPLAYED_QUERY = 4;
  }
  
  /**
   * Tags of CLIENT_SAVED_DIRECTIONS_PROTO; of the two index fields only SELECTED_TRIP_INDEX is
   * given a default (0), and the two flags default to true and false respectively.
   */
  public interface ClientSavedDirectionsProto {
    public static final int TITLE = 1;
    public static final int DIRECTIONS_RESPONSE = 2;
    public static final int WAYPOINT_INFO = 3;
    public static final int SELECTED_TRIP_INDEX = 4;
    public static final int SELECTED_STEP_INDEX = 5;
    public static final int IS_STEP_BUBBLE_SHOWING = 6;
    public static final int ARE_WALKING_STEPS_EXPANDED = 7;

  }
  
  /**
   * Tags of CLIENT_WAYPOINT_INFO_PROTO, a schema nested both in saved directions under
   * WAYPOINT_INFO and in every waypoint history entry, so adding or changing one of its fields
   * changes both places.
   */
  public interface ClientWaypointInfoProto {
    public static final int SOURCE = 1;
    public static final int NAME = 2;
    public static final int DETAILS = 3;
    /**
     * Seven values, 0 to 6; SOURCE is registered with default 0, the same number as
     * SOURCE_USER_STRING.
     */
    public interface WaypointType{
      public static final int SOURCE_USER_STRING = 0; 
      public static final int SOURCE_MAP_POINT = 1;
      public static final int SOURCE_MY_LOCATION = 2;
      public static final int SOURCE_SERVER_RESPONSE = 3;
      public static final int SOURCE_FAVORITE = 4;
      public static final int SOURCE_EXTERNAL_APP = 5;
      public static final int SOURCE_LATITUDE = 6;
    }
  }

  /**
   * DEFINITIONS nests Directions.DIRECTIONS_OPTION_RESPONSE_PROTO; NEED_UPDATE defaults to false.
   */
  public interface ClientSavedOptionProto {
    public static final int DEFINITIONS = 1;
    public static final int NEED_UPDATE = 2;
  }
  
  public interface ClientWaypointHistoryProto {
    public static final int WAYPOINT = 1;
    /**
     * Numbered from 2, continuing after the enclosing WAYPOINT tag 1 instead of restarting at 1;
     * each nested tag interface here whose schema is registered with flag 1050 follows the same
     * pattern.
     */
    public interface Waypoint {
      public static final int LOCATION = 2;
      public static final int WAYPOINT_INFO = 3;
    }
  }
  
  /**
   * Tags 3 and 4 have no constant here; the nested ProfilePhotoResponseGaiaIds takes 6 to 9 after
   * its parent tag 5, and the outer numbering resumes at 10.
   */
  public interface ClientSavedFriendsProto {
    public static final int PRIVACY_SETTING = 1;
    public static final int SEARCH_RESPONSE = 2;
    public static final int PROFILEPHOTORESPONSEGAIAIDS = 5;
    /**
     * Same four kinds of field as ClientSavedFriendPhotosProto.ProfilePhoto but on tags 6 to 9
     * rather than 2 to 5, so data read through one set of constants can't be read back through the
     * other.
     */
    public interface ProfilePhotoResponseGaiaIds {
      public static final int PHOTO_RESPONSE_GAIA_ID = 6;
      public static final int SMALL_PHOTO = 7;
      public static final int LARGE_PHOTO = 8;
      public static final int URL = 9;
    }
    /**
     * BATTERY_STEP nests Common.BATTERY_STEP; the remaining tags up to 15 take plain values with
     * no default.
     */
    public static final int BATTERY_STEP = 10;
    public static final int NEXT_UPDATE_TIME = 11;
    public static final int LAST_LOCATION = 12;
    public static final int LAST_LOCATION_ACCURACY = 13;
    public static final int CURRENTLY_FOCUSED_TAB = 14;
    public static final int FRIEND_REFRESH_TIME = 15;
  }
  
  public interface ClientSavedFriendPhotosProto {
    public static final int PROFILEPHOTO = 1;
    /**
     * Tags 2 to 5 follow the parent tag PROFILEPHOTO 1; this interface and the top-level
     * ProfilePhoto share a simple name, so code here always qualifies it as
     * ClientSavedFriendPhotosProto.ProfilePhoto.
     */
    public interface ProfilePhoto {
      public static final int GAIA_ID = 2;
      public static final int SMALL_PHOTO = 3;
      public static final int LARGE_PHOTO = 4;
      public static final int URL = 5;
    }
  }
  
  /**
   * Tags of the SECURITY_POPUP_SETTINGS schema, which is nested into the minimal Latitude settings
   * under tag 1.
   */
  public interface SecurityPopupSettings {

    /**
     * Last security warning level shown to user.
     */
    public static final int LAST_WARNING_LEVEL_SHOWN = 1;
    
    /**
     * Last security warning accepted by the user.
     */
    public static final int LAST_WARNING_ACCEPTED_BY_USER = 2;
    
    /**
     * The last time the latitude settings were active.
     */
    public static final int LAST_ACTIVE_UPDATE_TIMESTAMP = 3;
    
    /**
     * The number of updates since the last time latitude was active.
     */
    public static final int LOCATION_UPDATES_SINCE_ACTIVE_COUNT = 4;
  }
  
  /**
   * Proto for minimal state that needs to be saved for Latitude.
   */
  public interface ClientSavedFriendsMinimalSettingsProto {
    /**
     * The five tags after this one carry the same fields, flags and nested types as
     * ClientSavedFriendsProto but are renumbered: PRIVACY_SETTING 1 becomes 2, BATTERY_STEP 10
     * becomes 3, NEXT_UPDATE_TIME 11 becomes 4, LAST_LOCATION 12 becomes 5 and
     * LAST_LOCATION_ACCURACY 13 becomes 6, so copying a value between the two messages means
     * mapping its tag, not reusing it.
     */
    public static final int SECURITY_POPUP_SETTINGS = 1;
    public static final int PRIVACY_SETTING = 2;
    public static final int BATTERY_STEP = 3;
    public static final int NEXT_UPDATE_TIME = 4;
    public static final int LAST_LOCATION = 5;
    public static final int LAST_LOCATION_ACCURACY = 6;
  }
  
  /**
   * AUTH_TOKEN has no default; FEATURE_ACCOUNT_STATE is registered with default 0.
   */
  public interface ClientSavedGaiaAccountStateProto {
    /**
     * Definitions for types of supported feature account types.
     */
    public interface FeatureAccountType {
      // Type for Latitude features.
      public static final int FEATUREACCOUNTTYPE_LATITUDE = 1;
    }
    public static final int AUTH_TOKEN = 1;
    public static final int FEATURE_ACCOUNT_STATE = 2; 
  }
  
  /**
   * BUZZ_USER_STATE nests Privacy.BUZZ_USER_STATE_PROTO and USER_PROFILE nests
   * Common.ACTIVITY_FRIEND.
   */
  public interface ClientSavedActivityFullPrefsProto {
    public static final int BUZZ_USER_STATE = 1;
    public static final int USER_PROFILE = 2;
  }
  
  public interface ClientLayerManagerStateProto {
    
    /**
     * Uses tags 2 to 9 under the outer LAYERSTATE tag 1; the constants are not declared in tag
     * order (ICON_CHAR 6 follows NAME 7, LAYER_ID 8 follows DELETE_ON_SIGNOUT 9), so check all of
     * them before picking a new tag.
     */
    public interface LayerState {
      // Type of a layer state.
      public static final int TYPE = 2;
      
      // Layer specific data held to properly resurrect the specific layer.
      public static final int LAYER_STATE_DATA = 3;
      
      // True if the layer is sticky.
      public static final int STICKY = 4;
      
      // Whether the layer is visible.
      public static final int IS_VISIBLE_LAYER = 5;
      
      // User defined name of the layer.
      public static final int NAME = 7;
      
      // In case the layer needs an icon, this gives the icon char.
      public static final int ICON_CHAR = 6;
      
      // State defining if the layer must be removed when signed out.
      public static final int DELETE_ON_SIGNOUT = 9;
      
      // Id of the layer.
      public static final int LAYER_ID = 8;
    }

    /**
     * Four values, 0 to 3; no registration in this file refers to them.
     */
    public interface FeatureSetState {
      public static final int STATE_NONE = 0;
      public static final int STATE_HOVER = 1;
      public static final int STATE_OPEN = 2;
      public static final int STATE_LIST = 3;
    }
    
    /**
     * The outer tags jump from 1 to 10, skipping exactly the 2 to 9 used by LayerState; 13 has no
     * constant.
     */
    public static final int LAYERSTATE = 1;
    public static final int ACTIVE_LAYER_STATE = 10;

    /** Index of currently active layer. */
    public static final int ACTIVE_LAYER_CURRENT_INDEX = 11;

    /** Flag indicating if Layers dialog help screen was displayed. */
    public static final int SHOW_LAYERS_DIALOG_HELP = 12;
    
    /**
     * State indicating if navigation is allowed in the active layer.
     */
    public static final int NAVIGATION_ALLOWED_IN_ACTIVE_LAYER = 14;
  }

  /**
   * Single flag, registered with no default.
   */
  public interface ClientWizardManagerStateProto {
    public static final int IS_POST_UPDATE_WIZARD_ACTIVE = 1;
  }

  /**
   * LOCATION nests Geometry.MAP_POINT_PROTO; REVERSE_GEOCODE is registered with flag 1060 and no
   * nested type.
   */
  public interface ClientPostUpdateWizardStateProto {
    public static final int IS_FILE_BROWSER_ACTIVE = 1;
    public static final int LOCATION = 2;
    public static final int REVERSE_GEOCODE = 3;
    public static final int CURRENT_TEXT = 4;
  }

  /**
   * CATEGORY_INFO nests Category.CATEGORY_INFO_PROTO with flag 1051.
   */
  public interface ClientCategoryHistoryProto {
    public static final int CATEGORY_INFO = 1;
  }

  public interface SearchDialogPreferencesProto {
    public static final int CATEGORY_TREE_SHOWN = 1;
  }

  /**
   * ID nests the PHOTO_ID schema, which is also the ID of PROFILE_PHOTO.
   */
  public interface ClientSavedPhotoCacheIndex {
    public static final int ID = 1;
  }

  /**
   * Tags of PHOTO_ID; URL takes a string-style flag 548 while both Gaia id tags share flag 531.
   */
  public interface PhotoId {
    public static final int URL = 1;
    public static final int GAIA_ID = 2;
    public static final int INTERMEDIATE_GAIA_ID = 3;
  }

  /**
   * PROFILEPHOTOPHOTO nests PROFILE_PHOTO_PROFILE_PHOTO_PHOTO, whose only tag DATA is 3,
   * continuing after 2.
   */
  public interface ProfilePhoto {
    public static final int ID = 1;
    public static final int PROFILEPHOTOPHOTO = 2;
    public interface ProfilePhotoPhoto {
      public static final int DATA = 3;
    }
  }

  /**
   * CONTACTS nests Friends.GET_SUGGESTED_FRIEND_LIST_RESPONSE_PROTO; TIMESTAMP and INITIAL_SIZE
   * have no default.
   */
  public interface SuggestedFriendListProto {
    public static final int TIMESTAMP = 1;
    public static final int INITIAL_SIZE = 2;
    public static final int CONTACTS = 3;
  }

  /**
   * USER_PROFILE and PROFILE both nest Search.SEARCH_RESULT_PROTO, the first with flag 539 and the
   * second with 1051.
   */
  public interface ClientLatitudeWidgetModelProto {
    public static final int USER_PROFILE = 1;
    public static final int PROFILE = 2;
    public static final int PHOTO = 3;
    public static final int UPDATED_TIME = 4;
    public static final int SIGNED_IN = 5;
  }

  /**
   * LOCATIONS nests LOCATION_HISTORY_ENTRY_PROTO; the three IS_STATIONARY flags each default to
   * false.
   */
  public interface LocationHistoryProto {
    public static final int LOCATIONS = 1;
    public static final int IS_STATIONARY_GPS = 2;
    public static final int IS_STATIONARY_WIFI = 3;
    public static final int IS_STATIONARY_CELL = 4;
  }
  
  public interface LocationHistoryEntryProto {
    /**
     * Three values, 0 to 2; the SOURCE field that sits beside them is registered with no default.
     */
    public interface Source {
      public static final int GPS = 0;
      public static final int WIFI = 1;
      public static final int CELL = 2;
    }
    public static final int LATITUDE_E6 = 1;
    public static final int LONGITUDE_E6 = 2;
    public static final int SOURCE = 3;
    public static final int ACCURACY = 4;
    public static final int TIMESTAMP = 5;
    public static final int MAC_ADDRESSES = 6;
    /**
     * COLLECTION_DATA nests Locserver.GLOC_REQUEST from the imported location library.
     */
    public static final int COLLECTION_DATA = 7;
  }
  
  /**
   * ACCOUNT_NAME is the only tag, registered with flag 1060.
   */
  public interface ClientLatitudeOptInHistoryProto {
    public static final int ACCOUNT_NAME = 1;
  }
  
  public interface ClientOptInHistoryAccountFeatureProto {
    /**
     * Four values, 0 to 3; FEATURE is registered with no default.
     */
    public interface Feature {
      public static final int LATITUDE = 0;
      public static final int GOOGLE_PLUS = 1;
      public static final int BUZZ = 2;
      public static final int CHECKINS = 3;
    }
    
    public static final int ACCOUNT_NAME = 1;
    public static final int FEATURE = 2;
  }
  
  /**
   * ACCOUNT_FEATURE nests CLIENT_OPT_IN_HISTORY_ACCOUNT_FEATURE_PROTO, so each entry pairs an
   * account name with a Feature value.
   */
  public interface ClientOptInHistoryProto {
    public static final int ACCOUNT_FEATURE = 1;
  }
  
  public interface ClientCustomCategories {
    public static final int CATEGORY = 1;
  }

  /**
   * Same tag 1 as ClientCustomCategories, but registered with flag 1045 rather than 1060.
   */
  public interface ClientHiddenCategories {
    public static final int CATEGORY = 1;
  }
  
  /**
   * All three coordinates are registered with flag 533 and no default.
   */
  public interface TileCoordsProto {
    public static final int X_COORDINATE = 1;
    public static final int Y_COORDINATE = 2;
    public static final int ZOOM = 3;
  }

  public interface TileHistoryProto {
    public static final int ENTRY = 1;
  }
  
  /**
   * TILE_COORDS nests TILE_COORDS_PROTO and USAGE nests TILE_HISTORY_ENTRY_USAGE_PROTO, giving the
   * chain history, entry, coords or usage.
   */
  public interface TileHistoryEntryProto {
    public static final int TILE_COORDS = 1;
    public static final int USAGE = 2;
    public static final int DESCRIPTION = 3;
  }
  
  public interface TileHistoryEntryUsageProto {
    /**
     * Different possible usage types.
     */
    public interface UsageType {
      /**
       * Four values, 0 to 3; USAGE_TYPE is registered with no default.
       */
      public static final int MY_LOCATION = 0;
      public static final int OFFLINE_MAP = 1;
      public static final int SEARCH_RESULT = 2;
      public static final int DIRECTIONS_ENDPOINT = 3;
    }
    
    public static final int USAGE_TYPE = 1;
    public static final int TIMESTAMP = 2;
  }
  
  /**
   * Empty until the static block adds its four fields.
   */
  public static final ProtoBufType CLIENT_SAVED_SEARCH_PROTO = new ProtoBufType();

  public static final ProtoBufType CLIENT_SAVED_DIRECTIONS_PROTO = new ProtoBufType();

  public static final ProtoBufType CLIENT_WAYPOINT_INFO_PROTO = new ProtoBufType();

  public static final ProtoBufType CLIENT_SAVED_OPTION_PROTO = new ProtoBufType();

  public static final ProtoBufType CLIENT_WAYPOINT_HISTORY_PROTO = new ProtoBufType();

  /**
   * Schema of each entry under CLIENT_WAYPOINT_HISTORY_PROTO's WAYPOINT tag.
   */
  public static final ProtoBufType CLIENT_WAYPOINT_HISTORY_PROTO_WAYPOINT = new ProtoBufType();

  public static final ProtoBufType CLIENT_SAVED_FRIENDS_PROTO = new ProtoBufType();

  /**
   * Schema nested under ClientSavedFriendsProto.PROFILEPHOTORESPONSEGAIAIDS, built from the tags
   * in ClientSavedFriendsProto.ProfilePhotoResponseGaiaIds.
   */
  public static final ProtoBufType CLIENT_SAVED_FRIENDS_PROTO_PROFILE_PHOTO_RESPONSE_GAIA_IDS = 
    new ProtoBufType();

  public static final ProtoBufType CLIENT_SAVED_FRIEND_PHOTOS_PROTO = new ProtoBufType();

  public static final ProtoBufType CLIENT_SAVED_FRIEND_PHOTOS_PROTO_PROFILE_PHOTO =
    new ProtoBufType();

  /**
   * Schema object, distinct from the interface SecurityPopupSettings and from the tag
   * ClientSavedFriendsMinimalSettingsProto.SECURITY_POPUP_SETTINGS.
   */
  public static final ProtoBufType SECURITY_POPUP_SETTINGS = new ProtoBufType();

  public static final ProtoBufType CLIENT_SAVED_FRIENDS_MINIMAL_SETTINGS_PROTO = 
    new ProtoBufType();
  
  public static final ProtoBufType CLIENT_SAVED_GAIA_ACCOUNT_STATE_PROTO = 
    new ProtoBufType();

  /**
   * Saved buzz user state and profile.
   */
  public static final ProtoBufType CLIENT_SAVED_ACTIVITY_FULL_PREFS_PROTO = 
    new ProtoBufType();  
  
  public static final ProtoBufType CLIENT_LAYER_MANAGER_STATE_PROTO = 
    new ProtoBufType();

  /**
   * Schema of each layer under ClientLayerManagerStateProto.LAYERSTATE.
   */
  public static final ProtoBufType CLIENT_LAYER_MANAGER_STATE_PROTO_LAYER_STATE = 
    new ProtoBufType();

  public static final ProtoBufType CLIENT_WIZARD_MANAGER_STATE_PROTO = new ProtoBufType();

  public static final ProtoBufType CLIENT_POST_UPDATE_WIZARD_STATE_PROTO = new ProtoBufType();

  public static final ProtoBufType CLIENT_CATEGORY_HISTORY_PROTO = new ProtoBufType();

  public static final ProtoBufType SEARCH_DIALOG_PREFERENCES_PROTO = new ProtoBufType();

  public static final ProtoBufType CLIENT_SAVED_PHOTO_CACHE_INDEX = new ProtoBufType();

  public static final ProtoBufType PHOTO_ID = new ProtoBufType();

  public static final ProtoBufType PROFILE_PHOTO = new ProtoBufType();

  /**
   * Schema nested in PROFILE_PHOTO under PROFILEPHOTOPHOTO.
   */
  public static final ProtoBufType PROFILE_PHOTO_PROFILE_PHOTO_PHOTO = new ProtoBufType();

  public static final ProtoBufType SUGGESTED_FRIEND_LIST_PROTO = new ProtoBufType();

  public static final ProtoBufType CLIENT_LATITUDE_WIDGET_MODEL_PROTO = new ProtoBufType();

  public static final ProtoBufType LOCATION_HISTORY_PROTO = new ProtoBufType();

  public static final ProtoBufType LOCATION_HISTORY_ENTRY_PROTO = new ProtoBufType();

  public static final ProtoBufType CLIENT_LATITUDE_OPT_IN_HISTORY_PROTO = new ProtoBufType();

  /**
   * Histories per opt-in account.
   */
  public static final ProtoBufType CLIENT_OPT_IN_HISTORY_ACCOUNT_FEATURE_PROTO = new ProtoBufType();
  
  /**
   * History of opt-in accounts and their features.
   */
  public static final ProtoBufType CLIENT_OPT_IN_HISTORY_PROTO = new ProtoBufType();
  
  /**
   * Saved local categories.
   */
  public static final ProtoBufType CLIENT_CUSTOM_CATEGORIES = new ProtoBufType();
  
  public static final ProtoBufType CLIENT_HIDDEN_CATEGORIES = new ProtoBufType();
  
  /**
   * Tile coords information.
   */
  public static final ProtoBufType TILE_COORDS_PROTO = new ProtoBufType();

  /**
   * History of recently viewed tiles.
   */
  public static final ProtoBufType TILE_HISTORY_PROTO = new ProtoBufType();
  
  /**
   * Entry for a single user tile.
   */
  public static final ProtoBufType TILE_HISTORY_ENTRY_PROTO = new ProtoBufType();
  
  /**
   * Usage information for a user tile.
   */
  public static final ProtoBufType TILE_HISTORY_ENTRY_USAGE_PROTO = new ProtoBufType();
  
  // addElement arguments: field type and cardinality flags, tag, default value or message type.
  static {
    // Reading a schema field of another class, here Searchresponsepayload and Geometry,
    // initializes that class first if it is not yet initialized.
    CLIENT_SAVED_SEARCH_PROTO.addElement(539,
      ClientSavedSearchProto.SEARCH_RESPONSE_WITH_PAYLOAD, Searchresponsepayload.SEARCH_RESPONSE_WITH_PAYLOAD_PROTO);
    CLIENT_SAVED_SEARCH_PROTO.addElement(539, ClientSavedSearchProto.MAP_INFO,
      Geometry.MAP_INFO_PROTO);
    CLIENT_SAVED_SEARCH_PROTO.addElement(533, ClientSavedSearchProto.QUERY_TYPE, null);
    CLIENT_SAVED_SEARCH_PROTO.addElement(548, ClientSavedSearchProto.DISPLAYED_QUERY, null);

    CLIENT_SAVED_DIRECTIONS_PROTO.addElement(548, ClientSavedDirectionsProto.TITLE, null);
    CLIENT_SAVED_DIRECTIONS_PROTO.addElement(539, ClientSavedDirectionsProto.DIRECTIONS_RESPONSE,
      Directions.DIRECTIONS_RESPONSE_PROTO);
    // CLIENT_WAYPOINT_INFO_PROTO gets its fields only further down this block; the object already
    // exists because its field initializer ran before the block.
    CLIENT_SAVED_DIRECTIONS_PROTO.addElement(1051, ClientSavedDirectionsProto.WAYPOINT_INFO,
      CLIENT_WAYPOINT_INFO_PROTO);
    // SELECTED_TRIP_INDEX falls back to 0 when unset, whereas SELECTED_STEP_INDEX below has no
    // default.
    CLIENT_SAVED_DIRECTIONS_PROTO.addElement(533,
      ClientSavedDirectionsProto.SELECTED_TRIP_INDEX,
        Primitives.toLong(0L));
    CLIENT_SAVED_DIRECTIONS_PROTO.addElement(533,
      ClientSavedDirectionsProto.SELECTED_STEP_INDEX, null);
    CLIENT_SAVED_DIRECTIONS_PROTO.addElement(536,
      ClientSavedDirectionsProto.IS_STEP_BUBBLE_SHOWING,
        ProtoBuf.TRUE);
    CLIENT_SAVED_DIRECTIONS_PROTO.addElement(536,
      ClientSavedDirectionsProto.ARE_WALKING_STEPS_EXPANDED,
        ProtoBuf.FALSE);

    // Default 0 equals ClientWaypointInfoProto.WaypointType.SOURCE_USER_STRING.
    CLIENT_WAYPOINT_INFO_PROTO.addElement(542, ClientWaypointInfoProto.SOURCE,
      Primitives.toLong(0L));
    CLIENT_WAYPOINT_INFO_PROTO.addElement(548, ClientWaypointInfoProto.NAME,
        null);
    CLIENT_WAYPOINT_INFO_PROTO.addElement(539, ClientWaypointInfoProto.DETAILS,
        Search.SEARCH_RESULT_PROTO);

    CLIENT_SAVED_OPTION_PROTO.addElement(
        539, ClientSavedOptionProto.DEFINITIONS, Directions.DIRECTIONS_OPTION_RESPONSE_PROTO);
    CLIENT_SAVED_OPTION_PROTO.addElement(
        536, ClientSavedOptionProto.NEED_UPDATE, ProtoBuf.FALSE);

    // The entry schema named here is filled in by the next two registrations.
    CLIENT_WAYPOINT_HISTORY_PROTO.addElement(1050, ClientWaypointHistoryProto.WAYPOINT,
      CLIENT_WAYPOINT_HISTORY_PROTO_WAYPOINT);

    // LOCATION nests Directions.LOCATION_PROTO and WAYPOINT_INFO nests the shared waypoint info
    // schema.
    CLIENT_WAYPOINT_HISTORY_PROTO_WAYPOINT.addElement(539,
      ClientWaypointHistoryProto.Waypoint.LOCATION,
        Directions.LOCATION_PROTO);
    CLIENT_WAYPOINT_HISTORY_PROTO_WAYPOINT.addElement(539,
      ClientWaypointHistoryProto.Waypoint.WAYPOINT_INFO,
        CLIENT_WAYPOINT_INFO_PROTO);

    CLIENT_SAVED_FRIENDS_PROTO.addElement(539, ClientSavedFriendsProto.PRIVACY_SETTING,
        Friends.LOCATION_PRIVACY_SETTING_PROTO);
    CLIENT_SAVED_FRIENDS_PROTO.addElement(539, ClientSavedFriendsProto.SEARCH_RESPONSE,
        Search.SEARCH_RESPONSE_PROTO);
    // Flag 1050 paired with a nested interface's schema, whose tags continue after this tag 5.
    CLIENT_SAVED_FRIENDS_PROTO.addElement(1050, ClientSavedFriendsProto.PROFILEPHOTORESPONSEGAIAIDS,
        CLIENT_SAVED_FRIENDS_PROTO_PROFILE_PHOTO_RESPONSE_GAIA_IDS);
    // Same flag and nested type as BATTERY_STEP in the minimal settings.
    CLIENT_SAVED_FRIENDS_PROTO.addElement(1051, ClientSavedFriendsProto.BATTERY_STEP,
        Common.BATTERY_STEP);
    CLIENT_SAVED_FRIENDS_PROTO.addElement(531, ClientSavedFriendsProto.NEXT_UPDATE_TIME,
        null);
    CLIENT_SAVED_FRIENDS_PROTO.addElement(539, ClientSavedFriendsProto.LAST_LOCATION,
        Geometry.MAP_POINT_PROTO);
    CLIENT_SAVED_FRIENDS_PROTO.addElement(533, ClientSavedFriendsProto.LAST_LOCATION_ACCURACY,
        null);
    CLIENT_SAVED_FRIENDS_PROTO.addElement(533, ClientSavedFriendsProto.CURRENTLY_FOCUSED_TAB,
        null);
    CLIENT_SAVED_FRIENDS_PROTO.addElement(531, ClientSavedFriendsProto.FRIEND_REFRESH_TIME,
        null);

    // Registers the four photo fields on tags 6 to 9.
    CLIENT_SAVED_FRIENDS_PROTO_PROFILE_PHOTO_RESPONSE_GAIA_IDS.addElement(531,
        ClientSavedFriendsProto.ProfilePhotoResponseGaiaIds.PHOTO_RESPONSE_GAIA_ID,
          null);
    CLIENT_SAVED_FRIENDS_PROTO_PROFILE_PHOTO_RESPONSE_GAIA_IDS.addElement(547,
        ClientSavedFriendsProto.ProfilePhotoResponseGaiaIds.SMALL_PHOTO,
          null);
    CLIENT_SAVED_FRIENDS_PROTO_PROFILE_PHOTO_RESPONSE_GAIA_IDS.addElement(547,
        ClientSavedFriendsProto.ProfilePhotoResponseGaiaIds.LARGE_PHOTO,
          null);
    CLIENT_SAVED_FRIENDS_PROTO_PROFILE_PHOTO_RESPONSE_GAIA_IDS.addElement(548,
        ClientSavedFriendsProto.ProfilePhotoResponseGaiaIds.URL,
          null);

    CLIENT_SAVED_FRIEND_PHOTOS_PROTO.addElement(1050, ClientSavedFriendPhotosProto.PROFILEPHOTO,
        CLIENT_SAVED_FRIEND_PHOTOS_PROTO_PROFILE_PHOTO);

    // GAIA_ID is registered with flag 275, while the matching PHOTO_RESPONSE_GAIA_ID above uses
    // 531.
    CLIENT_SAVED_FRIEND_PHOTOS_PROTO_PROFILE_PHOTO.addElement(275,
        ClientSavedFriendPhotosProto.ProfilePhoto.GAIA_ID,
          null);
    CLIENT_SAVED_FRIEND_PHOTOS_PROTO_PROFILE_PHOTO.addElement(547,
        ClientSavedFriendPhotosProto.ProfilePhoto.SMALL_PHOTO,
          null);
    CLIENT_SAVED_FRIEND_PHOTOS_PROTO_PROFILE_PHOTO.addElement(547,
        ClientSavedFriendPhotosProto.ProfilePhoto.LARGE_PHOTO,
          null);
    CLIENT_SAVED_FRIEND_PHOTOS_PROTO_PROFILE_PHOTO.addElement(548,
        ClientSavedFriendPhotosProto.ProfilePhoto.URL,
          null);
    
    // None of the four security popup fields gets a default.
    SECURITY_POPUP_SETTINGS.addElement(533,
        SecurityPopupSettings.LAST_WARNING_LEVEL_SHOWN,
        null);
    
    SECURITY_POPUP_SETTINGS.addElement(536,
        SecurityPopupSettings.LAST_WARNING_ACCEPTED_BY_USER,
        null);
    
    SECURITY_POPUP_SETTINGS.addElement(531,
        SecurityPopupSettings.LAST_ACTIVE_UPDATE_TIMESTAMP,
        null);
    
    SECURITY_POPUP_SETTINGS.addElement(531,
        SecurityPopupSettings.LOCATION_UPDATES_SINCE_ACTIVE_COUNT,
        null);
    
    // The second argument is the int tag from ClientSavedFriendsMinimalSettingsProto, the third
    // the schema object of almost the same name.
    CLIENT_SAVED_FRIENDS_MINIMAL_SETTINGS_PROTO.addElement(539,
        ClientSavedFriendsMinimalSettingsProto.SECURITY_POPUP_SETTINGS,
        SECURITY_POPUP_SETTINGS);
    
    CLIENT_SAVED_FRIENDS_MINIMAL_SETTINGS_PROTO.addElement(539,
        ClientSavedFriendsMinimalSettingsProto.PRIVACY_SETTING,
        Friends.LOCATION_PRIVACY_SETTING_PROTO);

    CLIENT_SAVED_FRIENDS_MINIMAL_SETTINGS_PROTO.addElement(1051,
        ClientSavedFriendsMinimalSettingsProto.BATTERY_STEP,
        Common.BATTERY_STEP);
    
    CLIENT_SAVED_FRIENDS_MINIMAL_SETTINGS_PROTO.addElement(531,
        ClientSavedFriendsMinimalSettingsProto.NEXT_UPDATE_TIME,
        null);

    CLIENT_SAVED_FRIENDS_MINIMAL_SETTINGS_PROTO.addElement(539,
        ClientSavedFriendsMinimalSettingsProto.LAST_LOCATION,
        Geometry.MAP_POINT_PROTO); 
    
    CLIENT_SAVED_FRIENDS_MINIMAL_SETTINGS_PROTO.addElement(533,
        ClientSavedFriendsMinimalSettingsProto.LAST_LOCATION_ACCURACY,
        null);
    
    CLIENT_SAVED_GAIA_ACCOUNT_STATE_PROTO.addElement(548,
        ClientSavedGaiaAccountStateProto.AUTH_TOKEN,
        null);

    // Default 0 when unset.
    CLIENT_SAVED_GAIA_ACCOUNT_STATE_PROTO.addElement(541,
        ClientSavedGaiaAccountStateProto.FEATURE_ACCOUNT_STATE,
        Primitives.toLong(0L));

    CLIENT_SAVED_ACTIVITY_FULL_PREFS_PROTO.addElement(539,
        ClientSavedActivityFullPrefsProto.BUZZ_USER_STATE,
        Privacy.BUZZ_USER_STATE_PROTO);
    
    CLIENT_SAVED_ACTIVITY_FULL_PREFS_PROTO.addElement(539,
        ClientSavedActivityFullPrefsProto.USER_PROFILE,
        Common.ACTIVITY_FRIEND);

    // Layers nest the LayerState schema filled in below.
    CLIENT_LAYER_MANAGER_STATE_PROTO.addElement(1050, ClientLayerManagerStateProto.LAYERSTATE,
      CLIENT_LAYER_MANAGER_STATE_PROTO_LAYER_STATE);
    CLIENT_LAYER_MANAGER_STATE_PROTO.addElement(542, ClientLayerManagerStateProto.ACTIVE_LAYER_STATE,
      null);
    CLIENT_LAYER_MANAGER_STATE_PROTO.addElement(533, ClientLayerManagerStateProto.ACTIVE_LAYER_CURRENT_INDEX,
      null);
    // The help flag defaults to true, so it reads as set until stored otherwise.
    CLIENT_LAYER_MANAGER_STATE_PROTO.addElement(536, ClientLayerManagerStateProto.SHOW_LAYERS_DIALOG_HELP,
      ProtoBuf.TRUE);
    // Default 0 when unset.
    CLIENT_LAYER_MANAGER_STATE_PROTO.addElement(541,
      ClientLayerManagerStateProto.NAVIGATION_ALLOWED_IN_ACTIVE_LAYER,
      Primitives.toLong(0L));

    // Registers LAYER_ID first, not in tag order; TYPE and LAYER_STATE_DATA use flags 286 and 291,
    // found nowhere else in this file.
    CLIENT_LAYER_MANAGER_STATE_PROTO_LAYER_STATE.addElement(
      548, ClientLayerManagerStateProto.LayerState.LAYER_ID, null);
    CLIENT_LAYER_MANAGER_STATE_PROTO_LAYER_STATE.addElement(
      286, ClientLayerManagerStateProto.LayerState.TYPE, null);
    CLIENT_LAYER_MANAGER_STATE_PROTO_LAYER_STATE.addElement(
      291, ClientLayerManagerStateProto.LayerState.LAYER_STATE_DATA, null);
    CLIENT_LAYER_MANAGER_STATE_PROTO_LAYER_STATE.addElement(
      536, ClientLayerManagerStateProto.LayerState.STICKY, null);
    CLIENT_LAYER_MANAGER_STATE_PROTO_LAYER_STATE.addElement(
      536, ClientLayerManagerStateProto.LayerState.IS_VISIBLE_LAYER, null);
    CLIENT_LAYER_MANAGER_STATE_PROTO_LAYER_STATE.addElement(
      548, ClientLayerManagerStateProto.LayerState.NAME, null);
    CLIENT_LAYER_MANAGER_STATE_PROTO_LAYER_STATE.addElement(
      533, ClientLayerManagerStateProto.LayerState.ICON_CHAR, null);
    CLIENT_LAYER_MANAGER_STATE_PROTO_LAYER_STATE.addElement(
      536, ClientLayerManagerStateProto.LayerState.DELETE_ON_SIGNOUT, null);

    CLIENT_WIZARD_MANAGER_STATE_PROTO.addElement(536, ClientWizardManagerStateProto.IS_POST_UPDATE_WIZARD_ACTIVE,
      null);

    CLIENT_POST_UPDATE_WIZARD_STATE_PROTO.addElement(
      536, ClientPostUpdateWizardStateProto.IS_FILE_BROWSER_ACTIVE, null);
    CLIENT_POST_UPDATE_WIZARD_STATE_PROTO.addElement(539, ClientPostUpdateWizardStateProto.LOCATION,
      Geometry.MAP_POINT_PROTO);
    // Takes flag 1060 with no nested type, the same flag as MAC_ADDRESSES and APPLICATION_NAME.
    CLIENT_POST_UPDATE_WIZARD_STATE_PROTO.addElement(1060, ClientPostUpdateWizardStateProto.REVERSE_GEOCODE,
      null);
    CLIENT_POST_UPDATE_WIZARD_STATE_PROTO.addElement(548, ClientPostUpdateWizardStateProto.CURRENT_TEXT,
      null);

    CLIENT_CATEGORY_HISTORY_PROTO.addElement(1051, ClientCategoryHistoryProto.CATEGORY_INFO,
      Category.CATEGORY_INFO_PROTO);

    // Flag 280 is used only here; the default is false.
    SEARCH_DIALOG_PREFERENCES_PROTO.addElement(280, SearchDialogPreferencesProto.CATEGORY_TREE_SHOWN,
      ProtoBuf.FALSE);

    CLIENT_SAVED_PHOTO_CACHE_INDEX.addElement(1051, ClientSavedPhotoCacheIndex.ID,
      PHOTO_ID);

    // PHOTO_ID must have these tags before any cache index or profile photo that nests it is read
    // or written.
    PHOTO_ID.addElement(548, PhotoId.URL, null);
    PHOTO_ID.addElement(531, PhotoId.GAIA_ID, null);
    PHOTO_ID.addElement(531, PhotoId.INTERMEDIATE_GAIA_ID, null);

    // ID nests PHOTO_ID with flag 539, while the cache index uses flag 1051 for the same schema.
    PROFILE_PHOTO.addElement(539, ProfilePhoto.ID, PHOTO_ID);
    PROFILE_PHOTO.addElement(1050, ProfilePhoto.PROFILEPHOTOPHOTO,
      PROFILE_PHOTO_PROFILE_PHOTO_PHOTO);

    PROFILE_PHOTO_PROFILE_PHOTO_PHOTO.addElement(547, ProfilePhoto.ProfilePhotoPhoto.DATA,
      null);

    SUGGESTED_FRIEND_LIST_PROTO.addElement(531, SuggestedFriendListProto.TIMESTAMP,
        null);
    SUGGESTED_FRIEND_LIST_PROTO.addElement(533, SuggestedFriendListProto.INITIAL_SIZE,
        null);
    SUGGESTED_FRIEND_LIST_PROTO.addElement(539, SuggestedFriendListProto.CONTACTS,
        Friends.GET_SUGGESTED_FRIEND_LIST_RESPONSE_PROTO);

    CLIENT_LATITUDE_WIDGET_MODEL_PROTO.addElement(539, ClientLatitudeWidgetModelProto.USER_PROFILE,
        Search.SEARCH_RESULT_PROTO);
    CLIENT_LATITUDE_WIDGET_MODEL_PROTO.addElement(1051, ClientLatitudeWidgetModelProto.PROFILE,
        Search.SEARCH_RESULT_PROTO);
    CLIENT_LATITUDE_WIDGET_MODEL_PROTO.addElement(1059, ClientLatitudeWidgetModelProto.PHOTO,
        null);
    CLIENT_LATITUDE_WIDGET_MODEL_PROTO.addElement(531, ClientLatitudeWidgetModelProto.UPDATED_TIME,
        null);
    CLIENT_LATITUDE_WIDGET_MODEL_PROTO.addElement(536, ClientLatitudeWidgetModelProto.SIGNED_IN,
        null);

    // Each location entry nests LOCATION_HISTORY_ENTRY_PROTO.
    LOCATION_HISTORY_PROTO.addElement(1051, LocationHistoryProto.LOCATIONS,
      LOCATION_HISTORY_ENTRY_PROTO);
    LOCATION_HISTORY_PROTO.addElement(536, LocationHistoryProto.IS_STATIONARY_GPS,
      ProtoBuf.FALSE);
    LOCATION_HISTORY_PROTO.addElement(536, LocationHistoryProto.IS_STATIONARY_WIFI,
      ProtoBuf.FALSE);
    LOCATION_HISTORY_PROTO.addElement(536, LocationHistoryProto.IS_STATIONARY_CELL,
      ProtoBuf.FALSE);

    // Latitude and longitude share flag 533 with ACCURACY; TIMESTAMP uses 531.
    LOCATION_HISTORY_ENTRY_PROTO.addElement(533, LocationHistoryEntryProto.LATITUDE_E6,
        null);
    LOCATION_HISTORY_ENTRY_PROTO.addElement(533, LocationHistoryEntryProto.LONGITUDE_E6,
        null);
    LOCATION_HISTORY_ENTRY_PROTO.addElement(542, LocationHistoryEntryProto.SOURCE,
        null);
    LOCATION_HISTORY_ENTRY_PROTO.addElement(533, LocationHistoryEntryProto.ACCURACY,
        null);
    LOCATION_HISTORY_ENTRY_PROTO.addElement(531, LocationHistoryEntryProto.TIMESTAMP,
        null);
    LOCATION_HISTORY_ENTRY_PROTO.addElement(1060, LocationHistoryEntryProto.MAC_ADDRESSES,
        null);
    LOCATION_HISTORY_ENTRY_PROTO.addElement(539, LocationHistoryEntryProto.COLLECTION_DATA,
        Locserver.GLOC_REQUEST);
    
    CLIENT_LATITUDE_OPT_IN_HISTORY_PROTO.addElement(1060,
        ClientLatitudeOptInHistoryProto.ACCOUNT_NAME,
        null);
    
    CLIENT_OPT_IN_HISTORY_ACCOUNT_FEATURE_PROTO.addElement(548,
        ClientOptInHistoryAccountFeatureProto.ACCOUNT_NAME,
        null);
    CLIENT_OPT_IN_HISTORY_ACCOUNT_FEATURE_PROTO.addElement(542,
        ClientOptInHistoryAccountFeatureProto.FEATURE,
        null);
    
    // Entries nest the account-feature schema registered just above.
    CLIENT_OPT_IN_HISTORY_PROTO.addElement(1051, ClientOptInHistoryProto.ACCOUNT_FEATURE, 
        CLIENT_OPT_IN_HISTORY_ACCOUNT_FEATURE_PROTO);
    
    // Support for local categories.
    CLIENT_CUSTOM_CATEGORIES.addElement(1060,
        ClientCustomCategories.CATEGORY,
        null);
    
    // Flag 1045 appears only here.
    CLIENT_HIDDEN_CATEGORIES.addElement(1045,
        ClientHiddenCategories.CATEGORY,
        null);
    
    TILE_COORDS_PROTO.addElement(533, TileCoordsProto.X_COORDINATE,
        null);
    TILE_COORDS_PROTO.addElement(533, TileCoordsProto.Y_COORDINATE,
        null);
    TILE_COORDS_PROTO.addElement(533, TileCoordsProto.ZOOM,
        null);
    
    // TILE_HISTORY_ENTRY_PROTO is filled in by the three registrations that follow.
    TILE_HISTORY_PROTO.addElement(1051, TileHistoryProto.ENTRY,
        TILE_HISTORY_ENTRY_PROTO);
    
    TILE_HISTORY_ENTRY_PROTO.addElement(539, TileHistoryEntryProto.TILE_COORDS,
        TILE_COORDS_PROTO);
    TILE_HISTORY_ENTRY_PROTO.addElement(1051, TileHistoryEntryProto.USAGE,
        TILE_HISTORY_ENTRY_USAGE_PROTO);
    TILE_HISTORY_ENTRY_PROTO.addElement(548, TileHistoryEntryProto.DESCRIPTION,
        null);
    
    TILE_HISTORY_ENTRY_USAGE_PROTO.addElement(542, TileHistoryEntryUsageProto.USAGE_TYPE,
        null);
    // TIMESTAMP takes flag 1043, used nowhere else in this file.
    TILE_HISTORY_ENTRY_USAGE_PROTO.addElement(1043, TileHistoryEntryUsageProto.TIMESTAMP,
        null);
  }
}
