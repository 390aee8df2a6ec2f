package com.google.wireless.social.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

/**
 * Each ProtoBufType constant holds a message layout built in the static block below, and the
 * nested interface of the matching name holds that layout's tag numbers. These must stay in step.
 * A tag constant must equal the tag passed to addElement for the field it names. For example,
 * Location.ID = 17 matches LOCATION's entry for tag 17, which nests PLACE_ID. If one side changes
 * without the other, reads and writes land on a different field.
 */
public class Common {
    public static final ProtoBufType POINT = new ProtoBufType();
    public static final ProtoBufType PLACE_ID = new ProtoBufType();
    public static final ProtoBufType LOCATION = new ProtoBufType();
    public static final ProtoBufType LATITUDE_PREFERENCES = new ProtoBufType();
    public static final ProtoBufType SUGGESTION_DISMISSAL = new ProtoBufType();
    public static final ProtoBufType SUGGESTION_ACCEPTANCE = new ProtoBufType();
    public static final ProtoBufType SUGGEST_REASON = new ProtoBufType();
    public static final ProtoBufType PROFILE_PHOTO_DATA = new ProtoBufType();
    public static final ProtoBufType USER_PHOTO_DATA = new ProtoBufType();
    public static final ProtoBufType FRIEND_ENTRY = new ProtoBufType();
    public static final ProtoBufType FRIEND_PROFILE = new ProtoBufType();
    public static final ProtoBufType ACTIVITY_FRIEND = new ProtoBufType();
    public static final ProtoBufType NETWORK_INITIATED_PREFERENCE = new ProtoBufType();
    public static final ProtoBufType LOCATION_REPORT_REASON = new ProtoBufType();
    public static final ProtoBufType USER_LOCATION_DEBUG_INFO = new ProtoBufType();
    public static final ProtoBufType BATTERY_STEP = new ProtoBufType();
    public static final ProtoBufType STATIONARY_SETTING = new ProtoBufType();
    public static final ProtoBufType SMART_GPS_SETTING = new ProtoBufType();
    public static final ProtoBufType BATTERY_STEP_SETTING = new ProtoBufType();
    public static final ProtoBufType BATTERY_STEP_SETTINGS = new ProtoBufType();
    public static final ProtoBufType RALLY_POINT = new ProtoBufType();
    public static final ProtoBufType CHECKIN_PREFERENCE = new ProtoBufType();
    public static final ProtoBufType FRIEND_CIRCLE = new ProtoBufType();
    public static final ProtoBufType COMMENT = new ProtoBufType();
    public static final ProtoBufType MEDIA = new ProtoBufType();
    public static final ProtoBufType ACTIVITY = new ProtoBufType();
    public static final ProtoBufType STREAM = new ProtoBufType();
    public static final ProtoBufType KEY_VALUE_PAIR = new ProtoBufType();
    public static final ProtoBufType GET_LOCATION_HISTORY_SUMMARY_REQUEST_PAYLOAD = new ProtoBufType();
    public static final ProtoBufType GET_LOCATION_HISTORY_SUMMARY_RESPONSE = new ProtoBufType();
    /**
     * The four home-location payload types get no addElement call, and their interfaces declare no
     * tags, so they have no fields.
     */
    public static final ProtoBufType GET_HOME_LOCATION_REQUEST_PAYLOAD = new ProtoBufType();
    public static final ProtoBufType SET_HOME_LOCATION_REQUEST_PAYLOAD = new ProtoBufType();
    public static final ProtoBufType GET_HOME_LOCATION_RESPONSE_PAYLOAD = new ProtoBufType();
    public static final ProtoBufType SET_HOME_LOCATION_RESPONSE_PAYLOAD = new ProtoBufType();

    // Field layouts of the message types: (type and flags, tag, default value or nested type)
    static {
        POINT.addElement(277, 1, null).addElement(277, 2, null);
        PLACE_ID.addElement(548, 1, null).addElement(542, 2, null);
        // POSITION (tag 1) nests POINT and ID (tag 17) nests PLACE_ID. Of the flags,
        // SHOULD_AUTO_CHECKIN, AUTO_CHECKIN_ENABLED and HOME (12, 13, 16) default to false, and
        // the two NOTIFY flags (14, 15) default to true. HOME_LOCATION_SOURCE (tag 21) takes
        // Location.LocationSource values, which start at 1.
        LOCATION.addElement(539, 1, POINT).addElement(548, 2, null).addElement(548, 3, null).addElement(1060, 4, null)
                .addElement(533, 5, null).addElement(548, 6, null).addElement(548, 7, null).addElement(548, 8, null)
                .addElement(531, 9, null).addElement(548, 10, null).addElement(548, 11, null)
                .addElement(536, 12, ProtoBuf.FALSE).addElement(536, 13, ProtoBuf.FALSE)
                .addElement(536, 14, ProtoBuf.TRUE).addElement(536, 15, ProtoBuf.TRUE)
                .addElement(536, 16, ProtoBuf.FALSE).addElement(1051, 17, PLACE_ID).addElement(529, 18, null)
                .addElement(548, 19, null).addElement(548, 20, null).addElement(542, 21, null);
        LATITUDE_PREFERENCES.addElement(536, 1, null).addElement(539, 2, LOCATION);
        // SUGGEST_REASON gets its own field two lines below, yet it can be named here. Every
        // constant above is constructed by its field initializer before this static block runs, so
        // the object already exists even though its addElement calls come later. The same holds
        // for ACTIVITY inside FRIEND_PROFILE, and for STATIONARY_SETTING and SMART_GPS_SETTING
        // inside BATTERY_STEP. A "new ProtoBufType()" declaration moved below the static block
        // would still be null at these points.
        SUGGESTION_DISMISSAL.addElement(531, 1, null).addElement(539, 2, SUGGEST_REASON);
        SUGGESTION_ACCEPTANCE.addElement(531, 1, null).addElement(539, 2, SUGGEST_REASON);
        SUGGEST_REASON.addElement(286, 1, null);
        PROFILE_PHOTO_DATA.addElement(547, 1, null).addElement(548, 2, null).addElement(533, 3, null)
                .addElement(533, 4, null);
        // PHOTO (tag 2) nests PROFILE_PHOTO_DATA.
        USER_PHOTO_DATA.addElement(275, 1, null).addElement(283, 2, PROFILE_PHOTO_DATA);
        // LOCATION_BLURRED and LOCATION_BLURRED_BY default to false. SHARING, SHARING_WITH and
        // SHARED_VIA_CIRCLE have no default. STATE takes FriendState values, which start at 0.
        FRIEND_ENTRY.addElement(275, 1, null).addElement(286, 2, null).addElement(536, 3, null).addElement(536, 4, null)
                .addElement(536, 5, ProtoBuf.FALSE).addElement(536, 6, ProtoBuf.FALSE).addElement(536, 7, null);
        // These calls are not in tag order: 17 comes before 12, and 21 before 13. Match fields by
        // tag number, not by position in the chain. Tag 11 appears neither in this layout nor in
        // FriendProfile. ENTRY (tag 1) nests FRIEND_ENTRY and CHECIN (tag 23) nests ACTIVITY.
        FRIEND_PROFILE.addElement(283, 1, FRIEND_ENTRY).addElement(548, 2, null).addElement(548, 3, null)
                .addElement(548, 4, null).addElement(533, 5, null).addElement(533, 6, null).addElement(531, 7, null)
                .addElement(533, 8, null).addElement(1060, 9, null).addElement(548, 10, null).addElement(542, 17, null)
                .addElement(542, 12, null).addElement(536, 21, ProtoBuf.FALSE).addElement(548, 13, null)
                .addElement(531, 14, null).addElement(531, 15, null).addElement(536, 16, ProtoBuf.FALSE)
                .addElement(548, 18, null).addElement(548, 19, null).addElement(548, 20, null)
                .addElement(536, 22, ProtoBuf.FALSE).addElement(1051, 23, ACTIVITY).addElement(548, 24, null)
                .addElement(533, 25, null).addElement(536, 26, ProtoBuf.FALSE);
        ACTIVITY_FRIEND.addElement(531, 1, null).addElement(548, 2, null).addElement(548, 3, null)
                .addElement(542, 4, null).addElement(531, 5, null).addElement(548, 6, null);
        NETWORK_INITIATED_PREFERENCE.addElement(548, 1, null).addElement(548, 2, null).addElement(531, 3, null)
                .addElement(542, 4, null);
        // None of the 27 tags has a default. MOVEMENT_STATUS, PREVIOUS_MOVEMENT_STATUS, TRIGGER,
        // POSITIVE_CONCLUSION and NEGATIVE_CONCLUSION take values from the nested interfaces of
        // LocationReportReason.
        LOCATION_REPORT_REASON.addElement(533, 1, null).addElement(531, 2, null).addElement(531, 3, null)
                .addElement(531, 4, null).addElement(548, 5, null).addElement(533, 6, null).addElement(531, 7, null)
                .addElement(531, 8, null).addElement(531, 9, null).addElement(531, 10, null).addElement(542, 11, null)
                .addElement(542, 12, null).addElement(535, 13, null).addElement(535, 14, null).addElement(533, 15, null)
                .addElement(535, 16, null).addElement(535, 17, null).addElement(533, 18, null).addElement(533, 19, null)
                .addElement(548, 20, null).addElement(548, 21, null).addElement(542, 22, null).addElement(542, 23, null)
                .addElement(542, 24, null).addElement(533, 25, null).addElement(548, 26, null).addElement(548, 27, null);
        // The only field is REASONS, tag 1, which nests LOCATION_REPORT_REASON.
        USER_LOCATION_DEBUG_INFO.addElement(1051, 1, LOCATION_REPORT_REASON);
        // Every numeric default in this block is boxed with Primitives.toLong, even 0, and every
        // boolean default is ProtoBuf.TRUE or ProtoBuf.FALSE; keep that form for new defaults.
        // OFFLINE_LOCATIONS_MAX_AGE (tag 18) is documented in milliseconds, so its default of
        // 259,200,000 is 259,200,000 / 3,600,000 = 72 hours, or 3 days. Other defaults:
        // OFFLINE_LOCATIONS_MAX_SIZE (17) is 200, MAX_CHECKIN_ACCURACY (13) is 300 and
        // LOGGING_LEVEL (7) is 0. SMART_GPS (11) and FRIEND_SEARCH (14) default to false.
        // PERCENTAGE, the two intervals, the source lists and SEND_OFFLINE_LOCATIONS have no
        // default. Tags 8, 9 and 10 all nest STATIONARY_SETTING, in the same order as
        // LocationSource: GPS, WIFI, CELL.
        BATTERY_STEP.addElement(277, 1, null).addElement(275, 2, null).addElement(275, 3, null)
                .addElement(1054, 4, null).addElement(1054, 5, null).addElement(531, 6, null)
                .addElement(533, 7, Primitives.toLong(0L)).addElement(539, 8, STATIONARY_SETTING)
                .addElement(539, 9, STATIONARY_SETTING).addElement(539, 10, STATIONARY_SETTING)
                .addElement(536, 11, ProtoBuf.FALSE).addElement(539, 12, SMART_GPS_SETTING)
                .addElement(533, 13, Primitives.toLong(300L)).addElement(536, 14, ProtoBuf.FALSE)
                .addElement(531, 15, Primitives.toLong(1800000L)).addElement(536, 16, null)
                .addElement(533, 17, Primitives.toLong(200L)).addElement(531, 18, Primitives.toLong(259200000L));
        // All three stationary slots of a BatteryStep share this single layout, so they share one
        // set of defaults. Those are OVERLAP_PERCENT 60, REQUIRED_OBSERVATIONS 4 and
        // MIN_OBSERVATION_INTERVAL 300000. SMART_GPS_SETTING also uses tag 1 for OVERLAP_PERCENT,
        // but its default there is 50, not 60.
        STATIONARY_SETTING.addElement(533, 1, Primitives.toLong(60L)).addElement(533, 2, Primitives.toLong(4L))
                .addElement(531, 3, Primitives.toLong(300000L));
        // Defaults are GPS_TIMEOUT 10000, MAX_CACHE_SIZE 200, MAX_SPEED 13 and
        // MIN_SLOW_DOWN_OBSERVATION_INTERVAL 180000. With these defaults, the slow-down cache
        // limit (tag 7, value 5) exceeds the observations required after slowing down (tag 5,
        // value 3).
        SMART_GPS_SETTING.addElement(533, 1, Primitives.toLong(50L)).addElement(531, 2, Primitives.toLong(10000L))
                .addElement(533, 3, Primitives.toLong(200L)).addElement(533, 4, Primitives.toLong(13L))
                .addElement(533, 5, Primitives.toLong(3L)).addElement(531, 6, Primitives.toLong(180000L))
                .addElement(533, 7, Primitives.toLong(5L));
        // VERSION defaults to 0. PLATFORM has no default.
        BATTERY_STEP_SETTING.addElement(548, 1, null).addElement(533, 2, Primitives.toLong(0L))
                .addElement(1051, 3, BATTERY_STEP);
        // The nesting runs three levels deep. BatteryStepSettings has SETTING entries of
        // BatteryStepSetting. Each of those has BATTERY_STEP entries. Each step nests stationary
        // and smart GPS settings.
        BATTERY_STEP_SETTINGS.addElement(1051, 1, BATTERY_STEP_SETTING);
        RALLY_POINT.addElement(275, 1, null).addElement(275, 2, null).addElement(1043, 3, null).addElement(531, 4, null)
                .addElement(531, 5, null);
        // AUTO_CHECKIN_ENABLED defaults to true here, while the same-named flag in LOCATION (tag
        // 13) defaults to false. The other flags here default to false. Tags 4 and 5 nest
        // LOCATION.
        CHECKIN_PREFERENCE.addElement(536, 1, ProtoBuf.TRUE).addElement(536, 2, ProtoBuf.FALSE)
                .addElement(536, 3, ProtoBuf.FALSE).addElement(1051, 4, LOCATION).addElement(1051, 5, LOCATION)
                .addElement(536, 6, ProtoBuf.FALSE).addElement(536, 7, ProtoBuf.FALSE)
                .addElement(536, 8, ProtoBuf.FALSE);
        FRIEND_CIRCLE.addElement(531, 1, null).addElement(548, 2, null).addElement(542, 3, null)
                .addElement(533, 4, null);
        COMMENT.addElement(548, 1, null).addElement(548, 2, null).addElement(531, 3, null).addElement(548, 4, null)
                .addElement(548, 5, null).addElement(539, 6, LOCATION).addElement(531, 7, null).addElement(531, 8, null);
        MEDIA.addElement(548, 1, null).addElement(548, 2, null).addElement(533, 3, null).addElement(533, 4, null)
                .addElement(548, 5, null);
        // LOCATION (7) nests LOCATION, COMMENTS (10) nests COMMENT, MEDIA (13) nests MEDIA and
        // ORIGINAL_AUTHOR (19) nests ACTIVITY_FRIEND. Unlike the flags in LOCATION, the flags at
        // tags 12, 14 and 15 have no default. This layout is nested inside FRIEND_PROFILE and
        // STREAM, so changes here affect both.
        ACTIVITY.addElement(548, 1, null).addElement(548, 2, null).addElement(531, 3, null).addElement(531, 4, null)
                .addElement(548, 5, null).addElement(548, 6, null).addElement(539, 7, LOCATION).addElement(531, 8, null)
                .addElement(531, 9, null).addElement(1051, 10, COMMENT).addElement(533, 11, null)
                .addElement(536, 12, null).addElement(1051, 13, MEDIA).addElement(536, 14, null)
                .addElement(536, 15, null).addElement(548, 16, null).addElement(548, 17, null).addElement(531, 18, null)
                .addElement(539, 19, ACTIVITY_FRIEND).addElement(548, 20, null);
        STREAM.addElement(1051, 1, ACTIVITY);
        KEY_VALUE_PAIR.addElement(548, 1, null).addElement(548, 2, null);
        GET_LOCATION_HISTORY_SUMMARY_REQUEST_PAYLOAD.addElement(533, 1, null);
        GET_LOCATION_HISTORY_SUMMARY_RESPONSE.addElement(536, 1, null).addElement(531, 2, null).addElement(531, 3, null)
                .addElement(533, 4, null).addElement(533, 5, null).addElement(533, 6, null).addElement(533, 7, null)
                .addElement(533, 8, null).addElement(533, 9, null).addElement(548, 10, null).addElement(548, 11, null)
                .addElement(548, 12, null).addElement(548, 13, null).addElement(548, 14, null).addElement(548, 15, null);
    }

    public interface Point {
        public static final int LATITUDE_E7 = 1;
        public static final int LONGITUDE_E7 = 2;
    }
    
    public interface PlaceId {
        public static final int ID = 1;
        public static final int TYPE = 2;
        
        public interface Type {
            /**
             * Values 0 through 4; here 0 is a real member.
             */
            public static final int CID = 0;
            public static final int FEATURE = 1;
            public static final int PABLO_ID = 2;
            public static final int PABLO_REFERENCE = 3;
            public static final int HOME = 4;
        }
    }
    
    public interface Location {
        public static final int POSITION = 1;
        public static final int LOCAL_CLUSTER_ID = 2;
        public static final int NAME = 3;
        public static final int REVERSE_GEOCODE = 4;
        public static final int ACCURACY = 5;
        public static final int SOURCE = 6;
        public static final int PLATFORM = 7;
        public static final int LOCALE = 8;
        public static final int TIMESTAMP = 9;
        public static final int MAPS_RESULT_URL = 10;
        public static final int CLICK_TRACKING_URL = 11;
        public static final int SHOULD_AUTO_CHECKIN = 12;
        public static final int AUTO_CHECKIN_ENABLED = 13;
        public static final int NOTIFY_AUTO_CHECKIN_ENABLED = 14;
        public static final int NOTIFY_MANUAL_CHECKIN_ENABLED = 15;
        public static final int HOME = 16;
        public static final int ID = 17;
        public static final int RATING = 18;
        public static final int URL = 19;
        public static final int FORMATTED_PHONE_NUMBER = 20;
        public static final int HOME_LOCATION_SOURCE = 21;
        
        public interface LocationSource {
            public static final int MANUAL = 1;
            public static final int INFERRED = 2;
        }
    }
    
    public interface LatitudePreferences {
        public static final int HISTORY_ENABLED = 1;
        public static final int HOME_LOCATION = 2;  // location
    }
    
    public interface SuggestionDismissal {
        public static final int DISMISS_GAIA_ID = 1;
        public static final int SUGGEST_REASON = 2;
    }
    
    public interface SuggestionAcceptance {
        public static final int ACCEPT_GAIA_ID = 1;
        public static final int SUGGEST_REASON = 2;
    }
    
    public interface SuggestReason {
        public static final int REASON = 1;
        
        public interface Reason {
            public static final int MAGIC = 0;
        }
    }
    
    public interface ProfilePhotoData {
        public static final int DATA = 1;
        public static final int MIMETYPE = 2;
        public static final int PIXEL_WIDTH = 3;
        public static final int PIXEL_HEIGHT = 4;
    }
    
    public interface UserPhotoData {
        public static final int GAIA_ID = 1;
        public static final int PHOTO = 2;  // ProfilePhotoData
    }
    
    public interface FriendEntry {
        public static final int GAIA_ID = 1;
        public static final int STATE = 2;
        public static final int SHARING = 3;
        public static final int SHARING_WITH = 4;
        public static final int LOCATION_BLURRED = 5;
        public static final int LOCATION_BLURRED_BY = 6;
        public static final int SHARED_VIA_CIRCLE = 7;
        
        public interface FriendState {
            public static final int INVITED = 0;
            public static final int INVITED_BY = 1;
            public static final int BLOCKED = 2;
            public static final int MUTUAL = 3;
        }
    }
    
    public interface FriendProfile {
        public static final int ENTRY = 1;
        public static final int EMAIL = 2;
        public static final int NAME = 3;
        public static final int PHONE = 4;
        public static final int LAT_E6 = 5;
        public static final int LNG_E6 = 6;
        public static final int LOCATION_TIMESTAMP = 7;
        public static final int LOCATION_ACCURACY = 8;
        public static final int REVERSE_GEO_CODE = 9;
        public static final int STATUS = 10;
        public static final int PHONE_NUM_TYPE = 12;
        public static final int PHOTO_URL = 13;
        public static final int LOCATION_AGE = 14;
        public static final int NEXT_LOCATION_TIMESTAMP = 15;
        public static final int MOVING = 16;
        /**
         * Takes PresenceType values, which start at 1. PHONE_NUM_TYPE takes PhoneType values,
         * which start at 0.
         */
        public static final int PRESENCE = 17;
        public static final int FIRST_NAME = 19;
        public static final int LAST_NAME = 20;
        public static final int PHONE_VERIFIED = 21;
        public static final int RALLY_POINTS_SUPPORTED = 22;
        public static final int CHECKIN = 23;
        public static final int PLACE_NAME = 24;
        public static final int NUM_CIRCLES = 25;
        public static final int PUSH_SUPPORTED = 26;
        /**
         * Declared last, but its value 18 falls between PRESENCE (17) and FIRST_NAME (19). It is
         * tag 18 in the FRIEND_PROFILE layout. 11 is the only tag up to 26 left unassigned.
         */
        public static final int VERIFYING_MOBILE_NUMBER = 18;
        
        public interface PhoneType {
            public static final int MOBILE = 0;
            public static final int HOME = 1;
            public static final int WORK = 2;
            public static final int OTHER = 3;
        }
        
        public interface PresenceType {
            public static final int OFFLINE = 1;
            public static final int AVAILABLE = 2;
            public static final int AWAY = 3;
            public static final int BUSY = 4;
        }
    }
    
    public interface ActivityFriend {
        public static final int GAIA_ID = 1;
        public static final int NAME = 2;
        public static final int PHOTO_URL = 3;
        public static final int RELATIONSHIP = 4;
        public static final int INTERMEDIATE_GAIA_ID = 5;
        public static final int PROFILE_URL = 6;
        
        public interface RelationshipState {
            public static final int MUTUAL = 0;
            public static final int NOT_MUTUAL = 1;
        }
    }
    
    public interface NetworkInitiatedPreference {
        public static final int TOKEN = 1;
        public static final int PLATFORM = 2;
        public static final int TIMESTAMP = 3;
        public static final int OPERATION = 4;
        
        public interface OPERATION {
            public static final int UPDATE = 1;
            public static final int DELETE = 2;
            public static final int CLEAR = 3;
            public static final int ADD = 4;
        }
    }
    
    /**
     * This message indicates the reasons why the user location
     * strategy decided to send a location update to the server.
     */
    public interface LocationReportReason {
        /** The version of the strategy used when deciding to send
         *  this location update.*/
        public static final int STRATEGY_VERSION = 1;
        
        /* General information. */
        /** The time the decision to send a location update was made. */
        public static final int TIMESTAMP = 2;
        /** The time the system was started. */
        public static final int SYSTEM_START_TIME = 3;
        /** The time the application was started. */
        public static final int APPLICATION_START_TIME = 4;
        /** The process id of the application running the strategy. */
        public static final int PROCESS_ID = 5;
        /** The current battery level in percent. */
        public static final int BATTERY_LEVEL = 6;

        /* Setting information for the currently used settings. */
        public static final int MINIMUM_INTERVAL_MILLIS = 7;
        public static final int MOVING_INTERVAL_MILLIS = 8;
        public static final int STATIONARY_INTERVAL_MILLIS = 9;
        public static final int LAST_UPDATE_TIMESTAMP = 10;
        /** The current movement status. */
        public static final int MOVEMENT_STATUS = 11;
        /** The movement status the last time a location update was sent. */
        public static final int PREVIOUS_MOVEMENT_STATUS = 12;

        /* Information on the last sent update. */
        public static final int LATITUDE_E6 = 13;
        public static final int LONGITUDE_E6 = 14;
        /** The accuracy of the sent update. */
        public static final int ACCURACY = 15;
        public static final int PREVIOUS_LATITUDE_E6 = 16;
        public static final int PREVIOUS_LONGITUDE_E6 = 17;
        /** The accuracy of the last update sent to the server. */
        public static final int PREVIOUS_ACCURACY = 18;
        public static final int MINIMUM_MOVE_ACCURACY = 19;

        /* Information on the new best location update. */
        /** The provider name that provided the update to be sent. */
        public static final int PROVIDER_SOURCE = 20;
        /** The provider name that provided the previous update. */
        public static final int PREVIOUS_PROVIDER_SOURCE = 21;
        /** The trigger for the current location update strategy. */
        public static final int TRIGGER = 22;
        
        /* The reason why the strategy decided to send the update. */
        public static final int POSITIVE_CONCLUSION = 23;
        
        /* The reason why the strategy decided to not send an update. */
        public static final int NEGATIVE_CONCLUSION = 24;

        /* Information on how successful the sending of updates are. */
        /** The number of times the transmission of location update failed. */
        public static final int TRANSMISSION_FAILED_COUNT = 25;
        
        /* A message describing an exception that occured before sending the
         * current update. */
        public static final int EXCEPTION = 26;
        
        /** Latest messages written to the event log. */
        public static final int EVENT_LOG_BUFFER = 27;

        /**
         * An enumeration describing which value of movement status was set at
         * the time.
         */
        public interface MovementStatus {
            /**
             * Values start at 1, so 0 is not a movement status. Trigger likewise starts at 1.
             */
            public static final int MOVEMENT_UNKNOWN = 1;
            public static final int STATIONARY = 2;
            public static final int MOVING = 3;
        }

        /**
         * An enumeration indicating what triggered the current location update
         * or scheduling event for the location update.
         */
        public interface Trigger {
            public static final int SET_TO_MANUAL = 1;
            public static final int SET_TO_AUTOMATIC = 2;
            public static final int FRIEND_SEARCH = 3;
            public static final int BACKGROUND_ALGORITHM = 4;
            public static final int SERVER_INITIATED = 5;
            public static final int BACKGROUND_ALGORITHM_BACKUP = 6;
        }

        /** Enumeration used for the positive conclusion field. */
        public interface PositiveConclusion {
            /**
             * Values 0 through 7 are all taken. 0 is the unset value, as with NO_UNSET in
             * NegativeConclusion.
             */
            public static final int YES_UNSET = 0;
            /** Indicates that due to an earlier error, the update should be sent. */
            public static final int YES_ERROR = 1;
            /** Indicates that due to the application being in the background,
             *  the update should be sent. */
            public static final int YES_BACKGROUND = 2;
            /** Indicates that due to the lack of a previous update, an update
             *  should be sent. */
            public static final int YES_FIRST_LOCATION = 3;
            /** Indicates that due to the phone being plugged in an update should
             *  be sent. */
            public static final int YES_PLUGGED_IN = 4;
            /** Indicates that better gps positions have been seen. */
            public static final int YES_BETTER_GPS = 5;
            /** Indicates that because the screen was turned on an update should be sent. */
            public static final int YES_SCREEN_ON = 6;
            /** Indicates that a better accuracy than previously seen has been found. */
            public static final int YES_BETTER_ACCURACY = 7;
        }

        /** Enumeration used for the negative conclusion. */
        public interface NegativeConclusion {
            /**
             * NO_ERRONEOUS = 1 is declared last, but it fills the gap between NO_UNSET and
             * NO_LOW_BATTERY. Values 0 through 7 are all taken, so a new conclusion needs 8 or
             * higher.
             */
            public static final int NO_UNSET = 0;
            /** Indicates that due to battery level being critially low, no update
             *  should be sent. */
            public static final int NO_LOW_BATTERY = 2;
            /** Indicates that it was too soon to send an update for regular conclusions. */
            public static final int NO_TOO_SOON = 3;
            /** Indicates that it was too soon to send an update when moving. */
            public static final int NO_TOO_SOON_MOVING = 4;
            /** Indicates that it was too soon to send an update when stationary. */
            public static final int NO_TOO_SOON_STATIONARY = 5;
            /** Indicates that no location is available. */
            public static final int NO_LOCATION_UNAVAILABLE = 6;
            /** Indicates that the location should not be sent because it is
             * too old. */
            public static final int NO_LOCATION_STALE = 7;
            /** Indicates that an update was received that seem to be faulty, and so was discarded. */
            public static final int NO_ERRONEOUS = 1;
        }
    }

    public interface UserLocationDebugInfo {
        /**
         * The message type id of this message.
         */
        public interface TypeId {
            /**
             * Only UserLocationDebugInfo, BatteryStepSettings and CheckinPreference declare a
             * TypeId. The id is not a field tag and is never passed to addElement.
             */
            public static final int MESSAGE_TYPE_ID = 14181997;
        }

        /**
        * The reasons the user location strategy decided to update or not
        * update the server.
        */
        public static final int REASONS = 1;
    }

    public interface BatteryStep {
        /** Used in the forground and background definitions to know which sources to pick. */
        public interface LocationSource {
            /**
             * These are the values listed in FOREGROUND_SOURCES and BACKGROUND_SOURCES. The
             * stationary setting tags 8 to 10 follow the same GPS, WIFI, CELL order.
             */
            public static final int GPS = 0;
            public static final int WIFI = 1;
            public static final int CELL = 2;
        }
        /** The battery level percentage this step applies for. */
        public static final int PERCENTAGE = 1;
        /** How frequent updates can be while moving. */
        public static final int MOVING_INTERVAL = 2;
        /** How frequent updates can be while stationary. */
        public static final int STATIONARY_INTERVAL = 3;
        /** The list of which source types to use while the screen is on. */
        public static final int FOREGROUND_SOURCES = 4;
        /** The list of which source types to use while the screen is off. */
        public static final int BACKGROUND_SOURCES = 5;

        /** The minimum interval between samples taken with the location manager. */
        public static final int POLL_INTERVAL = 6;

        /** How proactive we should be with logging of statstics.
         * A higher level gives more logging. */
        public static final int LOGGING_LEVEL = 7;

        /** The GPS settings to use if the setting is known to be stationary. */
        public static final int GPS_STATIONARY_SETTING = 8;

        /** The Wifi Settings to use if the setting is known to be stationary. */
        public static final int WIFI_STATIONARY_SETTING = 9;

        /** The Cell settings to use if the setting is known to be stationary. */
        public static final int CELL_STATIONARY_SETTING = 10;

        /** Whether smart GPS is used in the given step. */
        public static final int SMART_GPS = 11;
        
        /** The smart GPS settings to use in the given step. */
        public static final int WIFI_SMART_GPS_SETTING = 12;
        
        /**
         * Defaults to 300 in the BATTERY_STEP layout.
         */
        public static final int MAX_CHECKIN_ACCURACY = 13;

        /** Indicates if the location strategy can trigger friend search. */
        public static final int FRIEND_SEARCH = 14;
        /** The minimum time between friend search requests. */
        public static final int FRIEND_SEARCH_INTERVAL = 15;

        /** Tells if offline locations should be sent. */
        public static final int SEND_OFFLINE_LOCATIONS = 16;
        /** The maximum number of offline locations that should be collected. */
        public static final int OFFLINE_LOCATIONS_MAX_SIZE = 17;
        /** Locations older than this time in milliseconds will not be sent to the server. */
        public static final int OFFLINE_LOCATIONS_MAX_AGE = 18;
    }

    public interface StationarySetting {
        /** How much of the cache should contain accurate values. */
        public static final int OVERLAP_PERCENT = 1;
        /** The number of stationary locations before we can consolidate. */
        public static final int REQUIRED_OBSERVATIONS = 2;
        /** The minimum interval between each valid observation. */
        public static final int MIN_OBSERVATION_INTERVAL = 3;
    }

    public interface SmartGpsSetting {
        /** How much of the cache should contain accurate values. */
        public static final int OVERLAP_PERCENT = 1;
        /** How long to wait for a gps location. */
        public static final int GPS_TIMEOUT = 2;
        /** The maximum number of observations allowed in the location cache. */
        public static final int MAX_CACHE_SIZE = 3;
        /** A limit preventing obviously bogus moving speeds from affecting the
         *  location strategy. */
        public static final int MAX_SPEED = 4;
        /** How many observations are required after slowing down. */
        public static final int MIN_SLOW_DOWN_OBSERVATIONS = 5;
        /** How much time we must wait after slowing down. */
        public static final int MIN_SLOW_DOWN_OBSERVATION_INTERVAL = 6;
        /** The maximum number of observations to cache when shifting from smart to
         *  stationary. */
        public static final int MAX_SLOW_DOWN_LOCATION_CACHE_SIZE = 7;
    }

    /**
     * The message containing information about a single update step.
     * This message is used in {@link BatteryStepSettings}.
     */
    public interface BatteryStepSetting {
        /** Which platform these settings apply for. */
        public static final int PLATFORM = 1;
        /** The version of the battery steps. */
        public static final int VERSION = 2;
        /** The list of steps to consider for updates. */
        public static final int BATTERY_STEP = 3;
    }

    /** The message type containing the battery step settings. */
    public interface BatteryStepSettings {
        /**
         * The message type id of this message.
         */
        public interface TypeId {
            public static final int MESSAGE_TYPE_ID = 14497364;
        }

        /** The list of different step settings. */
        public static final int SETTING = 1;
    }

    /** A message describing a single rally point. */
    public interface RallyPoint {
        /** A unique id for this rally point. */
        public static final int RALLY_POINT_ID = 1;
        /** Gaia id of the owner of the rally point. */
        public static final int OWNER_GAIA_ID = 2;
        /** Gaia ids of the participants of the rally point. */
        public static final int PARTICIPANT_GAIA_ID = 3;
        /** Timestamp when the rally point was created. */
        public static final int TIMESTAMP = 4;
        /** Duration of the rally point. */
        public static final int DURATION = 5;
    }

    /** Preference for automatic checkin and notification. */
    public interface CheckinPreference {
        /**
         * The message type id of this message.
         */
        public interface TypeId {
            public static final int MESSAGE_TYPE_ID = 15361536;
        }

        /** Automatic checkin enabled ? */
        public static final int AUTO_CHECKIN_ENABLED = 1;
        /** Automatic checkin notification enabled ? */
        public static final int NOTIFY_AUTO_CHECKIN_ENABLED = 2;
        /** Manual checkin notification enabled ? */
        public static final int NOTIFY_MANUAL_CHECKIN_ENABLED = 3;
        /** The list of locations to automatically checkin at. */
        public static final int AUTO_CHECKIN_WHITELIST = 4;
        /** The list of locations to not send checkin notifications for. */
        public static final int CHECKIN_NOTIFY_BLACKLIST = 5;
        /** Share with everyone */
        public static final int SHARE_WITH_EVERYONE = 6;
        /** Share with latitude */
        public static final int SHARE_WITH_LATITUDE = 7;
        /** Share with hotpot */
        public static final int SHARE_WITH_HOTPOT = 8;
    }

    /** Preferences for location sharing with a friend circle. */
    public interface FriendCircle {
        /** Unique id of the circle. */
        public static final int ID = 1;
        /** Name of the circle. */
        public static final int NAME = 2;
        /** Location sharing preference for this circle. */
        public static final int SHARING_STATE = 3;
        
        public interface SharingState {
            /** Do not share with this circle. */
            public static final int NOT_SHARING = 0; 
            /** Share city level location with this circle. */
            public static final int CITY_LEVEL = 1; 
            /** Share best available location with this circle. */
            public static final int BEST_AVAILABLE = 2; 
        }
        /** Number of entries in this circle. */
        public static final int MEMBER_COUNT = 4;
    }
    
    /** A comment on a stream activity. */
    public interface Comment {
        /** Comment item id. */
        public static final int ID = 1;
        /** Id of the activity that the comment belongs to. */
        public static final int ACTIVITY_ID = 2;
        /** Gaia id of the comment author. */
        public static final int AUTHOR_GAIA_ID = 3;
        /** Comment content. */
        public static final int CONTENT = 4;
        /** Snippet accompanying the comment. */
        public static final int SNIPPET = 5;
        /** Location information associated with the comment. */
        public static final int LOCATION = 6;
        /** Timestamp of when the comment was created. */
        public static final int TIMESTAMP = 7;
        /** Token of the comment. */
        public static final int TOKEN = 8;
    }
    
    /** Media data associated with a stream activity. */
    public interface Media {
        /** The url of the image. */
        public static final int URL = 1;
        /** The mime type of the image. */
        public static final int MIME_TYPE = 2;
        /** The width in pixel of the image. */
        public static final int WIDTH = 3;
        /** The height in pixel of the image. */
        public static final int HEIGHT = 4;
        /** The url to lead to when the image is being clicked. */
        public static final int LINK_URL = 5;
    }
    
    /** A stream item. */
    public interface Activity {
        /** Activity id. */
        public static final int ID = 1;
        /** Source id. */
        public static final int SOURCE = 2;
        /** Gaia id of the activity author. */
        public static final int AUTHOR_GAIA_ID = 3;
        /** Gaia id of the target author. */
        public static final int TARGET_AUTHOR_GAIA_ID = 4;
        /** Activity content. */
        public static final int CONTENT = 5;
        /** Activity content snippet. */
        public static final int SNIPPET = 6;
        /** Location information associated with this activity. */
        public static final int LOCATION = 7;
        /** Timestamp of when the post was created. */
        public static final int TIMESTAMP = 8;
        /** The token for modifying the activity. */
        public static final int TOKEN = 9;
       /** Comments on this activity. */
        public static final int COMMENTS = 10;
        /** The number of comments available for this activity. */
        public static final int NUM_COMMENTS = 11;
        /** Whether the activity is public or not. */
        public static final int PUBLIC_DATA = 12;
        /** Media associated with the activity. */
        public static final int MEDIA = 13;
        /** Whether the activity is a checkin. */
        public static final int CHECKIN = 14;
        /** Whether the activity is a chalkboard. */
        public static final int CHALKBOARD = 15;
        /** Permanent link to the activity. */
        public static final int PERMALINK_URL = 16;
        /** The url of the activity source. */
        public static final int SOURCE_URL = 17;
        /** The end timestamp of the activity. */
        public static final int END_TIMESTAMP = 18;
        /** The author of the original activity. */
        public static final int ORIGINAL_AUTHOR = 19;
        /** The activity id of the original post. */
        public static final int ORIGINAL_ACTIVITY_ID = 20;
    }
    
    /** A key and value pair. */
    public interface KeyValuePair {
        /** The key of the pair. */
        public static final int KEY = 1;
        /** The value of the pair. */
        public static final int VALUE = 2;
    }
    
    /**
     * A message describing a stream.
     */
    public interface Stream {
        /** Individual items in the location stream. */
        public static final int ACTIVITIES = 1;
    }
    
    /**
     * A message containing the summary information about the user's location history,
     * including home and work address and url to several charts.
     */
    public interface GetLocationHistorySummaryResponse {
        /** Is Location History enabled */
        public static final int IS_HISTORY_ENABLED = 1;
        /** The number of meters the user has traveled to the moon. */
        public static final int METERS_TO_THE_MOON = 2;
        /** The number of meters the user has traveled all time. */
        public static final int METERS_TRAVELED_ALL_TIME = 3;
        /** The number of seconds the user spent at work last week. */
        public static final int SECONDS_SPENT_AT_WORK_LAST_WEEK = 4;
        /** The average number of seconds the user spent at work per week. */
        public static final int SECONDS_SPENT_AT_WORK_PER_WEEK = 5;
        /** The number of seconds the user spent at home last week. */
        public static final int SECONDS_SPENT_AT_HOME_LAST_WEEK = 6;
        /** The average number of seconds the user spent at home per week. */
        public static final int SECONDS_SPENT_AT_HOME_PER_WEEK = 7;
        /** The number of seconds the user spent out of the office/home last week. */
        public static final int SECONDS_SPENT_OUT_LAST_WEEK = 8;
        /** The average number of seconds the user spent out of the office/home per week. */
        public static final int SECONDS_SPENT_OUT_PER_WEEK = 9;
        /** The URL of a static image displaying the user's location
         *  history for last week. */
        public static final int LAST_WEEK_CHART_URL = 10;
        /** The URL of a static image displaying the history of
         *  time spent at their workplace every day of the week. */
        public static final int AT_WORK_GRAPH_URL = 11;
        /** The URL of a static image displaying the history of
         *  time spent at home every day of the week. */
        public static final int AT_HOME_GRAPH_URL = 12;
        /** The URL of a static image displaying the history of
         *  time spent out of the office/home every day of the week. */
        public static final int OUT_GRAPH_URL = 13;
        /** address of home */
        public static final int HOME_ADDRESS = 14;
        /** address of work */
        public static final int WORK_ADDRESS = 15;
    }
    
    /** A message indicating the request for service
     *  GetLocationHistorySummary.
     */
    public interface GetLocationHistorySummaryRequestPayload {
        /** How wide we want the column chart to be, in pixels. */
        public static final int COLUMN_CHART_WIDTH = 1;
    }

    /**
     * A message describing a request for service GetHomeLocation.
     */
    public interface GetHomeLocationRequestPayload {
    }

    /**
     * A message describing a request for service SetHomeLocation.
     */
    public interface SetHomeLocationRequestPayload {
    }

    /**
     * A message describing a response of service GetHomeLocation.
     */
    public interface GetHomeLocationResponsePayload {
    }

    /**
     * A message describing a response of service SetHomeLocation.
     */
    public interface SetHomeLocationResponsePayload {
    }
}
