/*
 * Builds protocol-buffer schemas for directions traffic: icon requests and responses, a directions
 * request, and its response with trips, routes, steps, options, alerts, notes, structured
 * instructions, traffic spans, motion and guidance events. Each schema is a public static
 * ProtoBufType that a field initializer creates empty and the static block then fills with
 * addElement calls. Each call ties a tag to a type code and to a nested ProtoBufType, a default
 * value, or null. The nested interfaces give names to those tags and to the enum values stored in
 * them. Loading this class also initializes ClientCapabilities, Geometry, Search and Base, whose
 * schemas the block reads.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

/**
 * Has no instance state, only shared static schemas and constant interfaces. Every constant in the
 * nested interfaces is implicitly public, static and final, so none of them can be reassigned.
 */
public class Directions {
    /**
     * Java runs these initializers in declaration order before the static block. Every type
     * therefore exists before any is filled, and the block can link a type before that type's own
     * elements are added. For example, the request links DIRECTIONS_OPTION_VALUE_PROTO at tag 10
     * two statements before that type is filled.
     */
    public static final ProtoBufType DIRECTIONS_ICON_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_ICON_RESPONSE_PROTO = new ProtoBufType();
    /**
     * Its elements sit inside DIRECTIONS_ICON_RESPONSE_PROTO at tag 1. The names built as
     * PARENT_CHILD, here and further down, mark types that are registered only inside the named
     * parent.
     */
    public static final ProtoBufType DIRECTIONS_ICON_RESPONSE_PROTO_ICON_DEFINITION = new ProtoBufType();
    public static final ProtoBufType LOCATION_PROTO = new ProtoBufType();
    public static final ProtoBufType TRANSIT_AGENCY_PROTO = new ProtoBufType();
    /**
     * Links LOCATION_PROTO, DIRECTIONS_ICON_REQUEST_PROTO, DIRECTIONS_OPTION_VALUE_PROTO and
     * CURRENT_MOTION_PROTO, plus date-time and map schemas from other classes.
     */
    public static final ProtoBufType DIRECTIONS_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_RESPONSE_PROTO = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_RESPONSE_PROTO_WAYPOINT_FEEDBACK = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_RESPONSE_PROTO_TRIP = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_RESPONSE_PROTO_ALTERNATE_MODE = new ProtoBufType();
    public static final ProtoBufType INTERMEDIATE_STOP_PROTO = new ProtoBufType();
    public static final ProtoBufType TRAVEL_ADVISORY_PROTO = new ProtoBufType();
    public static final ProtoBufType STEP_PROTO = new ProtoBufType();
    public static final ProtoBufType ROUTE_PROTO = new ProtoBufType();
    public static final ProtoBufType ROUTE_PROTO_OFFSET_POLYLINE = new ProtoBufType();
    public static final ProtoBufType ROUTE_PROTO_ETA_FROM_POINT = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_OPTION_DEFINITION_PROTO = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_OPTION_DEFINITION_PROTO_ALLOWABLE_VALUES = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_OPTION_VALUE_PROTO = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_OPTION_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_OPTION_RESPONSE_PROTO = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_ALERT_PROTO = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_NOTE_PROTO = new ProtoBufType();
    public static final ProtoBufType STRUCTURED_INSTRUCTIONS_PROTO = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_STEP_CUE_PROTO = new ProtoBufType();
    public static final ProtoBufType DIRECTIONS_TRAFFIC_SPAN = new ProtoBufType();
    public static final ProtoBufType CURRENT_MOTION_PROTO = new ProtoBufType();
    public static final ProtoBufType GUIDANCE_EVENT_PROTO = new ProtoBufType();

    /**
     * Tag numbers for DIRECTIONS_ICON_REQUEST_PROTO. Capabilities link the ClientCapabilities
     * schema, and the cached version is registered with default 1L.
     */
    public interface DirectionsIconRequestProto {
        public static final int CAPABILITIES = 1;
        public static final int CACHED_ICON_VERSION = 2;
        public static final int CACHED_ICON_ID = 3;
    }

    /**
     * The child tags of a nested type never reuse a tag of its parent, and they mostly follow the
     * parent's own tag. Here ICONDEFINITION is 1 and its children are 2 and 3, while ICON_VERSION
     * is 17. Keep this pattern when adding fields to any nested type.
     */
    public interface DirectionsIconResponseProto {
        public static final int ICON_VERSION = 17;
        public static final int ICONDEFINITION = 1;

        public interface IconDefinition {
            public static final int ID = 2;
            public static final int IMAGE = 3;
        }
    }

    /**
     * Tags for LOCATION_PROTO. GEOCODE links Geometry.GEOMETRY_PROTO, EXTENDED_DATA links
     * Search.SEARCH_RESULT_PROTO, and SYNTHETIC_GEOMETRY defaults to FALSE.
     */
    public interface LocationProto {
        public static final int QUERY = 1;
        public static final int GEOCODE = 2;
        public static final int QUERY_REFINEMENT_TOKEN = 3;
        public static final int WAYPOINT_TYPE = 5;
        public static final int SYNTHETIC_GEOMETRY = 6;
        public static final int EXTENDED_DATA = 7;

        /**
         * Values stored at WAYPOINT_TYPE (tag 5). That tag's registered default is 0L, which is
         * REGULAR.
         */
        public interface WaypointTypeEnum {
            public static final int REGULAR = 0;
            public static final int VIA = 1;
            public static final int ALT_ROUTE_VIA = 2;
            public static final int ROUTE_AROUND_TRAFFIC_VIA = 3;
        }
    }

    /**
     * Tags for TRANSIT_AGENCY_PROTO, which the response lists under its AGENCY tag 12.
     */
    public interface TransitAgencyProto {
        public static final int NAME = 1;
        public static final int MAIN_URL = 2;
        public static final int PHONE = 3;
    }

    /**
     * Tags for DIRECTIONS_REQUEST_PROTO. Numbers 18 and 19 appear neither here nor in the
     * request's registration.
     */
    public interface DirectionsRequestProto {
        public static final int MODE = 1;
        public static final int WAYPOINT = 2;
        public static final int REQUESTED_DATE_TIME = 3;
        public static final int REQUESTED_TIME_TYPE = 4;
        /**
         * Registered with default 3L, so a request that leaves this unset carries the default of
         * 3.
         */
        public static final int TRIP_MAX_COUNT = 5;
        public static final int ICON_REQUEST = 6;
        public static final int REQUESTED_RESULT_TYPE = 7;
        public static final int RESULT_PAGE_OFFSET = 8;
        public static final int MAP_VIEWPORT = 9;
        /**
         * Each entry is a DIRECTIONS_OPTION_VALUE_PROTO, that is, an id at tag 1 and a value at
         * tag 2.
         */
        public static final int OPTIONS = 10;
        public static final int INCLUDE_STREET_VIEW_PANO_ID = 11;
        /**
         * One of only two request flags registered with default TRUE; the other is
         * INCLUDE_MUST_CALL_AGENCY_IN_NOTICE. All other flags registered with ProtoBuf booleans
         * default to FALSE.
         */
        public static final int ADD_STEP_NOTICES_TO_INSTRUCTION_TEXT = 12;
        public static final int INCLUDE_STRUCTURED_INSTRUCTIONS = 13;
        public static final int RETURN_MULTIPLE_ROUTES = 14;
        public static final int VERBOSITY = 15;
        public static final int ENABLE_REFINEMENTS_FOR_LEGACY_CODEBASE = 16;
        /**
         * Links CURRENT_MOTION_PROTO, which holds a course and a speed over ground.
         */
        public static final int CURRENT_MOTION = 17;
        public static final int INCLUDE_TRAFFIC_INFORMATION = 20;
        public static final int INCLUDE_DESTINATION_STEP = 21;
        public static final int INCLUDE_NON_TRANSIT_ALTERNATES = 22;
        public static final int ALT_TRIPS_MAX_POINTS = 23;
        public static final int ACTION_TYPE = 24;
        /**
         * Registered directly after tag 13 rather than in numeric order. Code that reads fields
         * should go by these constants, not by position.
         */
        public static final int INCLUDE_IMAGE_URL = 25;
        /**
         * Links Geometry.IMPLICIT_LOCATION_PROTO.
         */
        public static final int IMPLICIT_LOCATION = 26;
        public static final int INCLUDE_RESULT_URL = 27;
        public static final int INCLUDE_ADS = 28;
        public static final int INCLUDE_TEXT_OVERRIDE_ON_CHAINED_EVENTS = 29;
        public static final int EXCLUDE_NAV_INSTRUCTIONS = 30;
        public static final int INCLUDE_WAYPOINT_EXTENDED_DATA = 31;
        public static final int SCORE_WITH_TRAFFIC = 32;
        public static final int INCLUDE_INTERMEDIATE_STOPS = 33;
        public static final int UPDATE_HISTORY = 34;
        public static final int SPEECH_ENGINE = 35;
        public static final int INCLUDE_MUST_CALL_AGENCY_IN_NOTICE = 36;

        /**
         * Values for MODE at tag 1, which has no registered default. The same four numbers are
         * repeated in DirectionsResponseProto.DirectionsMode and RouteProto.DirectionsMode, so all
         * three copies must stay in step.
         */
        public interface DirectionsMode {
            public static final int MODE_DRIVING = 0;
            public static final int MODE_TRANSIT = 1;
            public static final int MODE_WALKING = 2;
            public static final int MODE_BICYCLING = 3;
        }

        /**
         * Values for REQUESTED_TIME_TYPE, whose request default is 0L, i.e. TIME_TYPE_DEPART_AT.
         * The response registers its tag 4 with no default.
         */
        public interface TimeType {
            public static final int TIME_TYPE_DEPART_AT = 0;
            public static final int TIME_TYPE_ARRIVE_BY = 1;
            public static final int TIME_TYPE_LAST_TRIP = 2;
        }

        /**
         * Values for REQUESTED_RESULT_TYPE, whose default is 0L, i.e. RESULTS_FULL.
         */
        public interface ResultType {
            public static final int RESULTS_FULL = 0;
            public static final int RESULTS_TIME_UPDATE = 1;
        }

        /**
         * Values for VERBOSITY, whose default is 0L, i.e. VERBOSITY_PRINTED.
         */
        public interface VerbosityType {
            public static final int VERBOSITY_PRINTED = 0;
            public static final int VERBOSITY_TURN_BY_TURN = 1;
        }

        /**
         * Values for ACTION_TYPE at tag 24, which is registered with null and so has no default
         * value.
         */
        public interface ActionTypeEnum {
            public static final int ACTION_INITIAL_REQUEST = 0;
            public static final int ACTION_TRAFFIC_UPDATE = 1;
            public static final int ACTION_ALTERNATES = 2;
            public static final int ACTION_ALTERNATE_DETAILS = 3;
            public static final int ACTION_REROUTE_FROM_NEW_LOCATION = 4;
            public static final int ACTION_REROUTE_WITH_NEW_OPTIONS = 5;
            public static final int ACTION_WAYPOINT_REFINEMENT = 6;
        }
    }

    /**
     * Tags for DIRECTIONS_RESPONSE_PROTO. The constants from 22 to 25 are declared in falling
     * order, so look up each by name. STATUS takes ResponseStatus values and MODE takes
     * DirectionsMode values.
     */
    public interface DirectionsResponseProto {
        public static final int STATUS = 1;
        public static final int MODE = 2;
        public static final int REQUESTED_DATE_TIME = 3;
        public static final int REQUESTED_TIME_TYPE = 4;
        /**
         * Group tag for the WaypointFeedback entries, whose own fields use tags 6, 7 and 15.
         */
        public static final int WAYPOINTFEEDBACK = 5;
        /**
         * Group tag for Trip entries, whose fields use tags 9, 20, 21 and 26.
         */
        public static final int TRIP = 8;
        public static final int ICONS = 10;
        public static final int NOTICE = 11;
        public static final int AGENCY = 12;
        /**
         * Registered with default 0L, which is UNITS_UNKNOWN in DistanceUnitsEnum.
         */
        public static final int RECOMMENDED_DISTANCE_UNITS = 13;
        public static final int OPTIONS_USED = 14;
        public static final int ALERT = 16;
        public static final int ALTERNATEMODE = 17;
        /**
         * Registered with default TRUE.
         */
        public static final int DATE_TIME_RELEVANT = 19;
        /**
         * Both AD and TOP_AD carry Search.SEARCH_RESULT_PROTO, but each is registered with its own
         * type code.
         */
        public static final int AD = 25;
        public static final int TOP_AD = 24;
        public static final int USE_YARDS_FOR_SHORT_DISTANCES = 23;
        public static final int RESULT_URL = 22;
        public static final int MFE_DEBUG_INFO = 27;

        /**
         * Each trip links ROUTE_PROTO entries at tag 9 and TRAVEL_ADVISORY_PROTO entries at tag
         * 26.
         */
        public interface Trip {
            public static final int ROUTE = 9;
            public static final int SUMMARY = 20;
            /**
             * Registered with default 0L, i.e. FULL_DETAILS.
             */
            public static final int DETAIL_LEVEL = 21;
            public static final int TRAVEL_ADVISORY = 26;

            public interface DetailLevelType {
                public static final int FULL_DETAILS = 0;
                public static final int STEPS_OMITTED = 1;
            }
        }

        /**
         * Holds a single field at tag 18, just after its group tag ALTERNATEMODE (17).
         */
        public interface AlternateMode {
            public static final int MODE = 18;
        }

        /**
         * Values for STATUS at tag 1, which is registered with no default. Success is 0.
         */
        public interface ResponseStatus {
            public static final int SUCCESS_CODE = 0;
            public static final int BAD_WAYPOINT_COUNT = 1;
            public static final int WAYPOINT_REFINEMENT = 2;
            public static final int WAYPOINT_FAILURE = 3;
            public static final int NO_ROUTES_FOUND = 4;
            public static final int NO_ROUTING_COVERAGE = 5;
            public static final int NO_TRIPS_ON_GIVEN_DATE = 6;
            public static final int NAVIGATION_NOT_ALLOWED = 7;
        }

        /**
         * WAYPOINT links the same LOCATION_PROTO that the request uses for its waypoints, so
         * feedback entries carry the same fields as requested waypoints. STATUS takes
         * WaypointStatus values.
         */
        public interface WaypointFeedback {
            public static final int STATUS = 6;
            public static final int WAYPOINT = 7;
            public static final int STREET_VIEW_PANO_ID = 15;

            public interface WaypointStatus {
                public static final int WAYPOINT_FOUND = 0;
                public static final int WAYPOINT_FOUND_WITH_REFINEMENTS = 1;
                public static final int WAYPOINT_REFINEMENTS = 2;
                public static final int WAYPOINT_NOT_FOUND = 3;
                public static final int WAYPOINT_FROM_REQUEST = 4;
            }
        }

        /**
         * Copy of the request's DirectionsMode values; keep all three copies equal.
         */
        public interface DirectionsMode {
            public static final int MODE_DRIVING = 0;
            public static final int MODE_TRANSIT = 1;
            public static final int MODE_WALKING = 2;
            public static final int MODE_BICYCLING = 3;
        }

        public interface TimeType {
            public static final int TIME_TYPE_DEPART_AT = 0;
            public static final int TIME_TYPE_ARRIVE_BY = 1;
            public static final int TIME_TYPE_LAST_TRIP = 2;
        }

        /**
         * Values for RECOMMENDED_DISTANCE_UNITS (tag 13).
         */
        public interface DistanceUnitsEnum {
            public static final int UNITS_UNKNOWN = 0;
            public static final int UNITS_METRIC = 1;
            public static final int UNITS_IMPERIAL = 2;
        }
    }

    /**
     * Tags for INTERMEDIATE_STOP_PROTO, which steps list under tag 107. Arrival and departure each
     * link Base.DATE_TIME_PROTO, and the location links Geometry.GEOMETRY_PROTO.
     */
    public interface IntermediateStopProto {
        public static final int NAME = 1;
        public static final int ID = 2;
        public static final int ARRIVAL_DATE_TIME = 3;
        public static final int DEPARTURE_DATE_TIME = 4;
        public static final int LOCATION = 5;
    }

    /**
     * Tags for TRAVEL_ADVISORY_PROTO, which trips list under tag 26.
     */
    public interface TravelAdvisoryProto {
        public static final int TEXT = 1;
        public static final int URL = 2;
    }

    /**
     * Tags for STEP_PROTO, which routes list under tag 10.
     */
    public interface StepProto {
        /**
         * Registered with default 0L, i.e. DRIVE in StepTypeEnum.
         */
        public static final int STEP_TYPE = 1;
        public static final int INSTRUCTIONS = 2;
        public static final int DISTANCE_METERS = 3;
        public static final int DURATION_SECONDS = 4;
        public static final int DEPARTURE_POINT_INDEX = 5;
        public static final int DEPARTURE_ADDRESS = 6;
        public static final int ARRIVAL_ADDRESS = 7;
        public static final int DEPARTURE_DATE_TIME = 8;
        public static final int ARRIVAL_DATE_TIME = 9;
        public static final int DEPARTURE_INTERVAL_SECONDS = 10;
        public static final int DIRECTION = 11;
        public static final int ICON_ID = 12;
        public static final int ICON_SUMMARY_TEXT = 13;
        /**
         * Registered with default TRUE, while MUST_CALL_AGENCY defaults to FALSE.
         */
        public static final int SHOW_IN_INSTRUCTIONS = 14;
        public static final int TRANSIT_AGENCY_INDEX = 15;
        public static final int STREET_VIEW_PANO_ID = 16;
        public static final int ALERT_INDEX = 17;
        public static final int NOTICE = 18;
        /**
         * Links STRUCTURED_INSTRUCTIONS_PROTO, which in turn holds the step cues, notes and
         * guidance events.
         */
        public static final int STRUCTURED_INSTRUCTIONS = 19;
        public static final int IMAGE_URL = 20;
        public static final int MUST_CALL_AGENCY = 21;
        public static final int SHOW_LINE_NAME = 23;
        public static final int SHOW_ICON = 24;
        /**
         * Tags jump from 24 to 102 here. LINE_COLOR and TEXT_COLOR are the only two fields
         * registered with the same type code as each other.
         */
        public static final int LINE_COLOR = 102;
        public static final int DEPARTURE_STOP_ID = 103;
        public static final int ARRIVAL_STOP_ID = 104;
        public static final int DEPARTURE_LOCATION = 105;
        public static final int ARRIVAL_LOCATION = 106;
        /**
         * Each entry is an INTERMEDIATE_STOP_PROTO.
         */
        public static final int INTERMEDIATE_STOPS = 107;
        public static final int TEXT_COLOR = 108;

        /**
         * Values for STEP_TYPE.
         */
        public interface StepTypeEnum {
            public static final int DRIVE = 0;
            public static final int TRANSIT = 1;
            public static final int WALK = 2;
            public static final int BICYCLE = 3;
            public static final int DESTINATION = 4;
        }
    }

    /**
     * Tags for ROUTE_PROTO, which trips list under tag 9.
     */
    public interface RouteProto {
        public static final int DISTANCE_METERS = 1;
        public static final int DURATION_SECONDS = 2;
        public static final int TRAFFIC_DELAY_SECONDS = 3;
        public static final int DEPARTURE_DATE_TIME = 4;
        public static final int ARRIVAL_DATE_TIME = 5;
        public static final int COST = 6;
        /**
         * Group tag 7. Its children are ABSOLUTE_POINT at 8, which links Geometry.GEOMETRY_PROTO,
         * and RELATIVE_POINTS at 9.
         */
        public static final int OFFSETPOLYLINE = 7;
        public static final int STEP = 10;
        public static final int MODE = 11;
        /**
         * Group tag 12. Its children are POINT_INDEX at 13 and ETA at 14. The block registers this
         * group before STEP at tag 10.
         */
        public static final int ETAFROMPOINT = 12;
        /**
         * Each entry is a DIRECTIONS_TRAFFIC_SPAN.
         */
        public static final int TRAFFIC_SPAN = 15;
        /**
         * Via waypoints reuse LOCATION_PROTO.
         */
        public static final int VIA_WAYPOINT = 16;

        public interface DirectionsMode {
            public static final int MODE_DRIVING = 0;
            public static final int MODE_TRANSIT = 1;
            public static final int MODE_WALKING = 2;
            public static final int MODE_BICYCLING = 3;
        }

        public interface OffsetPolyline {
            public static final int ABSOLUTE_POINT = 8;
            public static final int RELATIVE_POINTS = 9;
        }

        public interface EtaFromPoint {
            public static final int POINT_INDEX = 13;
            public static final int ETA = 14;
        }
    }

    /**
     * Tags for DIRECTIONS_OPTION_DEFINITION_PROTO, which DIRECTIONS_OPTION_RESPONSE_PROTO lists
     * under tag 1.
     */
    public interface DirectionsOptionDefinitionProto {
        public static final int ID = 1;
        public static final int OPTION_TEXT = 2;
        public static final int TYPE = 3;
        public static final int ALLOWABLEVALUES = 4;
        public static final int DEFAULT_VALUE = 7;

        /**
         * Values for TYPE at tag 3.
         */
        public interface OptionType {
            public static final int BOOLEAN = 0;
            public static final int CHOICE = 1;
        }

        /**
         * Child of the ALLOWABLEVALUES group at tag 4. Its single text field takes tag 6, which is
         * unused by the parent.
         */
        public interface AllowableValues {
            public static final int VALUE_TEXT = 6;
        }
    }

    public interface DirectionsOptionRequestProto {
    }

    /**
     * Each OPTION entry is a DIRECTIONS_OPTION_DEFINITION_PROTO.
     */
    public interface DirectionsOptionResponseProto {
        public static final int OPTION = 1;
    }

    /**
     * Used both by the request's OPTIONS (tag 10) and by the response's OPTIONS_USED (tag 14).
     */
    public interface DirectionsOptionValueProto {
        public static final int ID = 1;
        public static final int VALUE = 2;
    }

    /**
     * Tags for DIRECTIONS_ALERT_PROTO, which the response lists under tag 16. All three fields are
     * registered with the same type code and no default.
     */
    public interface DirectionsAlertProto {
        public static final int HEADLINE = 1;
        public static final int TEXT = 2;
        public static final int URL = 3;
    }

    /**
     * Tags for DIRECTIONS_NOTE_PROTO, which structured instructions list under tag 5. TYPE takes
     * NoteTypeEnum values.
     */
    public interface DirectionsNoteProto {
        public static final int TYPE = 1;
        public static final int TEXT = 2;

        public interface NoteTypeEnum {
            public static final int UNKNOWN = 0;
            public static final int CONTINUE = 1;
            public static final int TOLL = 2;
            public static final int PARTIAL_TOLL = 3;
            public static final int SEASONAL_CLOSURE = 4;
            public static final int ROUNDABOUTS = 5;
            public static final int COUNTRY_BORDER = 6;
            public static final int PROVINCE_BORDER = 7;
            public static final int SIDE_OF_ROAD = 8;
            public static final int TOLL_ZONE_CROSSING = 9;
        }
    }

    /**
     * Tags for STRUCTURED_INSTRUCTIONS_PROTO. STEP_CUE, NOTE and GUIDANCE_EVENT each hold entries
     * of the matching schema.
     */
    public interface StructuredInstructionsProto {
        public static final int MANEUVER_TYPE = 1;
        public static final int MANEUVER_TURN_SIDE = 2;
        public static final int MANEUVER_TURN_NUMBER = 3;
        public static final int STEP_CUE = 4;
        public static final int NOTE = 5;
        public static final int GUIDANCE_EVENT = 6;
        public static final int TURN_ANGLE = 7;

        /**
         * Values for MANEUVER_TYPE, running from 0 to 17.
         */
        public interface ManeuverTypeEnum {
            public static final int UNKNOWN = 0;
            public static final int DEPART = 1;
            public static final int NAME_CHANGE = 2;
            public static final int SLIGHT_TURN = 3;
            public static final int TURN = 4;
            public static final int SHARP_TURN = 5;
            public static final int U_TURN = 6;
            public static final int ON_RAMP = 7;
            public static final int OFF_RAMP = 8;
            public static final int FORK = 9;
            public static final int MERGE = 10;
            public static final int ROUNDABOUT_ENTER = 11;
            public static final int ROUNDABOUT_ENTER_AND_EXIT = 12;
            public static final int STRAIGHT = 13;
            public static final int FERRY = 14;
            public static final int COUNTED_TURN = 15;
            public static final int DESTINATION = 16;
            public static final int ROUNDABOUT_EXIT = 17;
        }

        /**
         * Values for MANEUVER_TURN_SIDE. No zero is named here, and the tag is registered with no
         * default.
         */
        public interface ManeuverSideEnum {
            public static final int LEFT = 1;
            public static final int RIGHT = 2;
        }
    }

    /**
     * Tags for DIRECTIONS_STEP_CUE_PROTO. The block registers them in the order 1, 2, 5, 3, 4.
     */
    public interface DirectionsStepCueProto {
        public static final int TYPE = 1;
        public static final int NAME = 2;
        public static final int ICON_URL = 3;
        public static final int ICON_TEXT = 4;
        public static final int SPOKEN_NAME = 5;

        /**
         * Declared out of numeric order: TYPE_TOWARD_NAME is 1 and TYPE_TO_ROAD_NAME is 0. Match
         * these by value, not by where they appear.
         */
        public interface StepCueType {
            public static final int TYPE_TOWARD_NAME = 1;
            public static final int TYPE_TO_ROAD_NAME = 0;
            public static final int TYPE_TOWARD_ROAD_NAME = 2;
            public static final int TYPE_EXIT_NUMBER = 3;
            public static final int TYPE_FOLLOW_ROAD_NAME = 4;
            public static final int TYPE_FROM_ROAD_NAME = 5;
            public static final int TYPE_TITLE = 6;
            public static final int TYPE_ADDRESS = 7;
            public static final int TYPE_AT_ROAD_NAME = 8;
            public static final int TYPE_INTERSECTION = 9;
        }
    }

    /**
     * Tags for DIRECTIONS_TRAFFIC_SPAN, which routes list under tag 15.
     */
    public interface DirectionsTrafficSpan {
        public static final int START_INDEX = 1;
        public static final int SPEED = 2;

        /**
         * Values for SPEED. Its default, 0L, is SPEED_NODATA.
         */
        public interface SpeedCategory {
            public static final int SPEED_NODATA = 0;
            public static final int SPEED_STOPANDGO = 1;
            public static final int SPEED_SLOW = 2;
            public static final int SPEED_MEDIUM = 3;
            public static final int SPEED_FAST = 4;
            public static final int SPEED_IRRELEVANT = 5;
        }
    }

    /**
     * Tags for CURRENT_MOTION_PROTO, which the request links at tag 17. Neither field has a
     * default.
     */
    public interface CurrentMotionProto {
        public static final int COURSE_OVER_GROUND = 1;
        public static final int SPEED_OVER_GROUND = 2;
    }

    /**
     * Tags for GUIDANCE_EVENT_PROTO, which structured instructions list under tag 6. TYPE takes
     * EventTypeEnum values.
     */
    public interface GuidanceEventProto {
        public static final int TYPE = 1;
        public static final int RELEVANCE_RANGE_END_METERS = 2;
        public static final int MIN_RELEVANCE_SECONDS = 3;
        public static final int MIN_RELEVANCE_METERS = 4;
        public static final int NEXT_STEP_RELEVANT = 5;
        public static final int TEXT_OVERRIDE = 6;
        public static final int NOTE_INDEX = 7;
        public static final int CANNED_MESSAGE_ID = 8;

        /**
         * Values for TYPE at tag 1, which is registered with no default.
         */
        public interface EventTypeEnum {
            public static final int PREPARE = 0;
            public static final int ACT = 1;
            public static final int SUCCESS = 2;
            public static final int NOTE = 3;
        }
    }

    static {
        // Each call is addElement(type code, tag, default or nested type), and it returns the type
        // so that the calls can chain. The tags match DirectionsIconRequestProto, and tag 2 gets
        // default 1L.
        DIRECTIONS_ICON_REQUEST_PROTO.addElement(539, 1, ClientCapabilities.CLIENT_CAPABILITIES_PROTO).addElement(533, 2, Primitives.toLong(1L)).addElement(1043, 3, null);
        // ICON_VERSION gets default 1L, and tag 1 links the nested icon definition type.
        DIRECTIONS_ICON_RESPONSE_PROTO.addElement(533, 17, Primitives.toLong(1L)).addElement(1050, 1, DIRECTIONS_ICON_RESPONSE_PROTO_ICON_DEFINITION);
        // Id and image, both registered with no default.
        DIRECTIONS_ICON_RESPONSE_PROTO_ICON_DEFINITION.addElement(290, 2, null).addElement(547, 3, null);
        // Fills tags 1, 2, 3, 5, 6 and 7. Tag 5 defaults to 0L (REGULAR), and tags 2 and 7 link
        // schemas from Geometry and Search.
        LOCATION_PROTO.addElement(548, 1, null).addElement(539, 2, Geometry.GEOMETRY_PROTO).addElement(548, 3, null).addElement(542, 5, Primitives.toLong(0L)).addElement(536, 6, ProtoBuf.FALSE).addElement(539, 7, Search.SEARCH_RESULT_PROTO);
        // Name, URL and phone, none of them with a default.
        TRANSIT_AGENCY_PROTO.addElement(292, 1, null).addElement(548, 2, null).addElement(548, 3, null);
        // Worked defaults: tag 5 gets 3L, tags 12 and 36 get TRUE, and tags 4, 7, 8 and 15 get 0L.
        // Tags 23 and 24 have no default. Tag 25 is registered between 13 and 14.
        DIRECTIONS_REQUEST_PROTO.addElement(1054, 1, null).addElement(1051, 2, LOCATION_PROTO).addElement(539, 3, Base.DATE_TIME_PROTO).addElement(542, 4, Primitives.toLong(0L)).addElement(533, 5, Primitives.toLong(3L)).addElement(539, 6, DIRECTIONS_ICON_REQUEST_PROTO).addElement(542, 7, Primitives.toLong(0L)).addElement(545, 8, Primitives.toLong(0L)).addElement(539, 9, Geometry.MAP_INFO_PROTO).addElement(1051, 10, DIRECTIONS_OPTION_VALUE_PROTO).addElement(536, 11, ProtoBuf.FALSE).addElement(536, 12, ProtoBuf.TRUE).addElement(536, 13, ProtoBuf.FALSE).addElement(536, 25, ProtoBuf.FALSE).addElement(536, 14, ProtoBuf.FALSE).addElement(542, 15, Primitives.toLong(0L)).addElement(536, 16, ProtoBuf.FALSE).addElement(539, 17, CURRENT_MOTION_PROTO).addElement(536, 20, ProtoBuf.FALSE).addElement(536, 21, ProtoBuf.FALSE).addElement(536, 22, ProtoBuf.FALSE).addElement(533, 23, null).addElement(542, 24, null).addElement(539, 26, Geometry.IMPLICIT_LOCATION_PROTO).addElement(536, 27, ProtoBuf.FALSE).addElement(536, 28, ProtoBuf.FALSE).addElement(536, 29, ProtoBuf.FALSE).addElement(536, 30, ProtoBuf.FALSE).addElement(536, 31, ProtoBuf.FALSE).addElement(536, 32, ProtoBuf.FALSE).addElement(536, 33, ProtoBuf.FALSE).addElement(536, 34, ProtoBuf.FALSE).addElement(548, 35, null).addElement(536, 36, ProtoBuf.TRUE);
        // Tag 13 defaults to 0L and tag 19 to TRUE. Tags 5, 8 and 17 link the three nested
        // response types that are filled just below.
        DIRECTIONS_RESPONSE_PROTO.addElement(286, 1, null).addElement(1054, 2, null).addElement(539, 3, Base.DATE_TIME_PROTO).addElement(542, 4, null).addElement(1050, 5, DIRECTIONS_RESPONSE_PROTO_WAYPOINT_FEEDBACK).addElement(1050, 8, DIRECTIONS_RESPONSE_PROTO_TRIP).addElement(539, 10, DIRECTIONS_ICON_RESPONSE_PROTO).addElement(548, 11, null).addElement(1051, 12, TRANSIT_AGENCY_PROTO).addElement(542, 13, Primitives.toLong(0L)).addElement(536, 23, null).addElement(1051, 14, DIRECTIONS_OPTION_VALUE_PROTO).addElement(1051, 16, DIRECTIONS_ALERT_PROTO).addElement(1050, 17, DIRECTIONS_RESPONSE_PROTO_ALTERNATE_MODE).addElement(536, 19, ProtoBuf.TRUE).addElement(548, 22, null).addElement(539, 24, Search.SEARCH_RESULT_PROTO).addElement(1051, 25, Search.SEARCH_RESULT_PROTO).addElement(539, 27, Base.MFE_DEBUG_INFO_PROTO);
        // Feedback status at 6, LOCATION_PROTO entries at 7 and a text field at 15.
        DIRECTIONS_RESPONSE_PROTO_WAYPOINT_FEEDBACK.addElement(286, 6, null).addElement(1051, 7, LOCATION_PROTO).addElement(548, 15, null);
        // Routes at 9, summary at 20, detail level defaulting to 0L at 21, and advisories at 26.
        DIRECTIONS_RESPONSE_PROTO_TRIP.addElement(1051, 9, ROUTE_PROTO).addElement(548, 20, null).addElement(542, 21, Primitives.toLong(0L)).addElement(1051, 26, TRAVEL_ADVISORY_PROTO);
        // Only the mode at tag 18, with no default.
        DIRECTIONS_RESPONSE_PROTO_ALTERNATE_MODE.addElement(286, 18, null);
        // Name and id, then two Base.DATE_TIME_PROTO links and one Geometry.GEOMETRY_PROTO link.
        INTERMEDIATE_STOP_PROTO.addElement(548, 1, null).addElement(548, 2, null).addElement(539, 3, Base.DATE_TIME_PROTO).addElement(539, 4, Base.DATE_TIME_PROTO).addElement(539, 5, Geometry.GEOMETRY_PROTO);
        // Text and URL, registered with different type codes.
        TRAVEL_ADVISORY_PROTO.addElement(292, 1, null).addElement(548, 2, null);
        // Step type defaults to 0L, tag 14 to TRUE and tag 21 to FALSE. Tags 102 to 108 carry
        // colors, stop ids, locations and intermediate stops.
        STEP_PROTO.addElement(542, 1, Primitives.toLong(0L)).addElement(548, 2, null).addElement(533, 3, null).addElement(533, 4, null).addElement(533, 5, null).addElement(548, 6, null).addElement(548, 7, null).addElement(539, 8, Base.DATE_TIME_PROTO).addElement(539, 9, Base.DATE_TIME_PROTO).addElement(533, 10, null).addElement(548, 11, null).addElement(546, 12, null).addElement(548, 13, null).addElement(536, 14, ProtoBuf.TRUE).addElement(533, 15, null).addElement(548, 16, null).addElement(1045, 17, null).addElement(1060, 18, null).addElement(539, 19, STRUCTURED_INSTRUCTIONS_PROTO).addElement(548, 20, null).addElement(536, 21, ProtoBuf.FALSE).addElement(536, 23, null).addElement(536, 24, null).addElement(535, 102, null).addElement(548, 103, null).addElement(548, 104, null).addElement(539, 105, Geometry.GEOMETRY_PROTO).addElement(539, 106, Geometry.GEOMETRY_PROTO).addElement(1051, 107, INTERMEDIATE_STOP_PROTO).addElement(535, 108, null);
        // Tag 12 is registered before tag 10. Traffic spans are at 15 and via locations at 16.
        ROUTE_PROTO.addElement(533, 1, null).addElement(533, 2, null).addElement(533, 3, null).addElement(539, 4, Base.DATE_TIME_PROTO).addElement(539, 5, Base.DATE_TIME_PROTO).addElement(548, 6, null).addElement(1050, 7, ROUTE_PROTO_OFFSET_POLYLINE).addElement(1050, 12, ROUTE_PROTO_ETA_FROM_POINT).addElement(1051, 10, STEP_PROTO).addElement(542, 11, null).addElement(1051, 15, DIRECTIONS_TRAFFIC_SPAN).addElement(1051, 16, LOCATION_PROTO);
        // The absolute point links Geometry.GEOMETRY_PROTO, and the relative points have no nested
        // type.
        ROUTE_PROTO_OFFSET_POLYLINE.addElement(283, 8, Geometry.GEOMETRY_PROTO).addElement(547, 9, null);
        // Point index at 13 and ETA at 14, with different type codes.
        ROUTE_PROTO_ETA_FROM_POINT.addElement(533, 13, null).addElement(277, 14, null);
        // The group at tag 4 links the allowable-values type, and default value sits at tag 7.
        DIRECTIONS_OPTION_DEFINITION_PROTO.addElement(277, 1, null).addElement(292, 2, null).addElement(286, 3, null).addElement(1050, 4, DIRECTIONS_OPTION_DEFINITION_PROTO_ALLOWABLE_VALUES).addElement(277, 7, null);
        // A single text element at tag 6.
        DIRECTIONS_OPTION_DEFINITION_PROTO_ALLOWABLE_VALUES.addElement(548, 6, null);
        // Id at 1 and value at 2, neither with a default.
        DIRECTIONS_OPTION_VALUE_PROTO.addElement(277, 1, null).addElement(533, 2, null);
        // A list of option definitions at tag 1.
        DIRECTIONS_OPTION_RESPONSE_PROTO.addElement(1051, 1, DIRECTIONS_OPTION_DEFINITION_PROTO);
        // Headline, text and URL at tags 1 to 3.
        DIRECTIONS_ALERT_PROTO.addElement(548, 1, null).addElement(548, 2, null).addElement(548, 3, null);
        // Type at 1 and text at 2.
        DIRECTIONS_NOTE_PROTO.addElement(542, 1, null).addElement(292, 2, null);
        // Cues at 4, notes at 5 and guidance events at 6. Turn number and angle are at 3 and 7.
        STRUCTURED_INSTRUCTIONS_PROTO.addElement(542, 1, null).addElement(542, 2, null).addElement(533, 3, null).addElement(1051, 4, DIRECTIONS_STEP_CUE_PROTO).addElement(1051, 5, DIRECTIONS_NOTE_PROTO).addElement(1051, 6, GUIDANCE_EVENT_PROTO).addElement(533, 7, null);
        // Registered out of order: tag 5 comes before 3 and 4.
        DIRECTIONS_STEP_CUE_PROTO.addElement(542, 1, null).addElement(548, 2, null).addElement(548, 5, null).addElement(548, 3, null).addElement(548, 4, null);
        // Start index at 1, and speed defaulting to 0L (SPEED_NODATA) at 2.
        DIRECTIONS_TRAFFIC_SPAN.addElement(277, 1, null).addElement(542, 2, Primitives.toLong(0L));
        // Course at 1 and speed at 2, with the same type code and no defaults.
        CURRENT_MOTION_PROTO.addElement(533, 1, null).addElement(533, 2, null);
        // Eight elements at tags 1 to 8, none registered with a default.
        GUIDANCE_EVENT_PROTO.addElement(286, 1, null).addElement(545, 2, null).addElement(533, 3, null).addElement(533, 4, null).addElement(536, 5, null).addElement(548, 6, null).addElement(533, 7, null).addElement(533, 8, null);
    }
}
