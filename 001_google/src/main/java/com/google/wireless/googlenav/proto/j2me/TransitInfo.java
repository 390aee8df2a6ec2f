/*
 * Defines schemas for transit station and line lookups. A station request names a request type and
 * a feature id. A station result holds station info, lines with trip groups and departures, nearby
 * stations of the same result type, a refresh interval and a request type. A line result pairs
 * line info with its stations. Several types are created empty and filled in later static blocks
 * because other types nest them first; blocks run in textual order at class load.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class TransitInfo {
  public interface TransitStationRequestProto {
    public interface RequestType {
      public static final int FULL_REQUEST = 0;
      public static final int UPDATE_REALTIME_SCHEDULE_ONLY = 1;
    }

    public static final int REQUEST_TYPE = 1;  // optional RequestType
    public static final int FEATURE_ID = 2;    // optional string
  }

  public interface TransitStationInfoProto {
    public static final int FEATURE_ID = 1;  // optional string
    public static final int NAME = 2;        // optional string
    public static final int LOCATION = 3;    // optional EfficientMapPointProto
  }

  public interface TransitStationResultProto {
    public static final int INFO = 1;              // optional TransitStationInfoProto
    public static final int LINES_FOR_STATION = 4; // repeated TransitLineWithDeparturesAtStationProto
    public static final int NEARBY_STATIONS = 5;   // repeated TransitStationResultProto
    public static final int REFRESH_INTERVAL_SECS = 6;  // optional uint32
    /**
     * Takes TransitStationRequestProto.RequestType values; at tag 7 of
     * TRANSIT_STATION_RESULT_PROTO it defaults to FULL_REQUEST.
     */
    public static final int REQUEST_TYPE = 7; // optional TransitStationRequestProto.RequestType
  }

  public static final ProtoBufType TRANSIT_STATION_REQUEST_PROTO =
      new ProtoBufType();
  static {
    // Request type defaults to FULL_REQUEST (0), boxed as a long.
    TRANSIT_STATION_REQUEST_PROTO
        .addElement(542, 1,
            Primitives.toLong(TransitStationRequestProto.RequestType.FULL_REQUEST))
        .addElement(548, 2, null);
  }

  public static final ProtoBufType TRANSIT_STATION_INFO_PROTO =
      new ProtoBufType();
  static {
    TRANSIT_STATION_INFO_PROTO
        .addElement(548, 1, null)
        .addElement(548, 2, null)
        .addElement(539, 3,
            Geometry.EFFICIENT_MAP_POINT_PROTO);
  }

  /**
   * Created empty here and filled further down, since TRANSIT_STATION_RESULT_PROTO nests it first.
   * The next two types are likewise nested by blocks that run before their own.
   */
  public static final ProtoBufType TRANSIT_LINE_WITH_DEPARTURES_AT_STATION_PROTO = 
      new ProtoBufType();

  public static final ProtoBufType TRIP_GROUP_AND_DEPARTURES_PROTO = new ProtoBufType();

  public static final ProtoBufType TRANSIT_LINE_DISPLAY_PROPERTIES_PROTO =
      new ProtoBufType();

  public static final ProtoBufType TRANSIT_STATION_RESULT_PROTO =
      new ProtoBufType();
  static {
    // Tag 5 nests this same type, so a nearby station can carry its own nearby stations to any
    // depth the data holds. Tags 2 and 3 are not registered. The refresh interval defaults to 0
    // and the request type to FULL_REQUEST (0).
    TRANSIT_STATION_RESULT_PROTO
        .addElement(539, 1, TRANSIT_STATION_INFO_PROTO)
        .addElement(1051, 4, TRANSIT_LINE_WITH_DEPARTURES_AT_STATION_PROTO)
        .addElement(1051, 5, TRANSIT_STATION_RESULT_PROTO)
        .addElement(541, 6, Primitives.toLong(0L))
        .addElement(542, 7,
            Primitives.toLong(TransitStationRequestProto.RequestType.FULL_REQUEST));
  }

  public interface TransitLineInfoProto {
    public static final int FEATURE_ID = 1;            // optional string
    public static final int NAME = 2;                  // optional string
    public static final int DISPLAY_PROPERTY = 3;      // optional TransitLineDisplayPropertiesProto
    public static final int AGENCY_NAME = 4;           // optional string
    public static final int SCHEDULE_URL = 5;          // optional string
    public static final int BUY_TICKET_URL = 6;        // optional string
  }

  public static final ProtoBufType TRANSIT_LINE_INFO_PROTO =
      new ProtoBufType();
  static {
    // Tag 3 nests TRANSIT_LINE_DISPLAY_PROPERTIES_PROTO, which is still empty at this point and
    // filled further down.
    TRANSIT_LINE_INFO_PROTO
        .addElement(548, 1, null)
        .addElement(548, 2, null)
        .addElement(539, 3,
            TRANSIT_LINE_DISPLAY_PROPERTIES_PROTO)
        .addElement(548, 4, null)
        .addElement(548, 5,  null)
        .addElement(548, 6, null);
  }

  static {
    // Realtime status defaults to NOT_AVAILABLE (0). That constant's interface is declared further
    // down, which works because an interface constant with a literal value is a compile-time
    // constant and needs no initialization.
    TRANSIT_LINE_WITH_DEPARTURES_AT_STATION_PROTO
        .addElement(539, 1, TRANSIT_LINE_INFO_PROTO)
        .addElement(1051, 2, TRIP_GROUP_AND_DEPARTURES_PROTO)
        .addElement(542, 3,
            Primitives.toLong(TransitLineWithDeparturesAtStationProto.RealtimeDataStatus.NOT_AVAILABLE));
  }

  public static final ProtoBufType TRANSIT_LINE_RESULT_PROTO = 
      new ProtoBufType();
  static {
    // Reuses TRANSIT_STATION_INFO_PROTO, already filled above, for each station on the line.
    TRANSIT_LINE_RESULT_PROTO
        .addElement(539, 1, TRANSIT_LINE_INFO_PROTO)
        .addElement(1051, 2,
            TRANSIT_STATION_INFO_PROTO);
  }

  public static final ProtoBufType DEPARTURE_PROTO = new ProtoBufType();
  static {
    // Time at tag 1 nests Base.DATE_TIME_PROTO from another class. Tag 2 has no default, even
    // though IN_STATIC_SCHEDULE is 0.
    DEPARTURE_PROTO
        .addElement(539, 1, Base.DATE_TIME_PROTO)
        .addElement(542, 2, null)
        .addElement(545, 3, null);
  }

  static {
    // Filled after TRANSIT_LINE_WITH_DEPARTURES_AT_STATION_PROTO has already nested it at tag 2;
    // it nests DEPARTURE_PROTO, filled just above.
    TRIP_GROUP_AND_DEPARTURES_PROTO
        .addElement(548, 1, null)
        .addElement(1051, 2, DEPARTURE_PROTO);
  }

  static {
    // Filled after TRANSIT_LINE_INFO_PROTO has nested it at tag 3. Neither color has a default.
    TRANSIT_LINE_DISPLAY_PROPERTIES_PROTO
        .addElement(541, 1, null)
        .addElement(541, 2, null);
  }

  public interface TransitLineResultProto {
    public static final int INFO = 1;              // optional TransitLineInfoProto
    public static final int STATIONS_FOR_LINE = 2; // repeated TransitStationInfoProto
  }

  public interface TransitLineWithDeparturesAtStationProto {
    /**
     * NOT_AVAILABLE is the registered default for tag 3 of
     * TRANSIT_LINE_WITH_DEPARTURES_AT_STATION_PROTO.
     */
    public interface RealtimeDataStatus {
      public static final int NOT_AVAILABLE = 0;
      public static final int REALTIME_FEED_DOWN = 1;
      public static final int AVAILABLE = 2;
    }
    
    public static final int INFO = 1;                // optional TransitLineInfoProto
    public static final int TRIP = 2;                // repeated TripGroupAndDeparturesProto
    public static final int REALTIME_DATA_STATUS = 3;  // optional RealtimeDataStatus
  }

  public interface DepartureProto {
    public interface RealtimeScheduleRelationship {
      public static final int IN_STATIC_SCHEDULE = 0;
      public static final int ADDED = 1;
      public static final int AD_HOC = 2;
      public static final int CANCELED = 3;
    }

    public static final int TIME = 1;                             // optional DateTimeProto
    public static final int REALTIME_SCHEDULE_RELATIONSHIP = 2;   // optional RealtimeScheduleRelationship
    public static final int REALTIME_DELAY = 3;                   // optional sint32
  }

  public interface TripGroupAndDeparturesProto {
    public static final int HEADSIGN = 1;               // optional string.
    public static final int NEXT_DEPARTURE = 2;         // repeated DepartureProto
  }

  public interface TransitLineDisplayPropertiesProto {
    public static final int LABEL_TEXT_COLOR = 1;        // optional uint32
    public static final int LABEL_BACKGROUND_COLOR = 2;  // optional uint32
  }

}
