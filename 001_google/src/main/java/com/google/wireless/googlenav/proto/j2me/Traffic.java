package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Traffic {
  /** Protobuf for the traffic view data associated with geographic location. */
  public interface RoadPointProto {
    int X = 1; // required sint32
    int Y = 2; // required sint32
    int SPEED_CATEGORY = 3; // required SpeedCategoryEnum

    interface SpeedCategoryEnum {
      int UNKNOWN = 0;
      int STOP_AND_GO = 1;
      int SLOW = 2;
      int MEDIUM = 3;
      int FAST = 4;
    }
  }

  /**
   * Tags 1 to 3 must match RoadPointProto. Tag 3 holds a SpeedCategoryEnum value, where 0 is
   * UNKNOWN.
   */
  public static final ProtoBufType ROAD_POINT_PROTO = new ProtoBufType();
  static {
    ROAD_POINT_PROTO
        .addElement(289, 1, null)
        .addElement(289, 2, null)
        .addElement(286, 3, null);
  }

  /** Protobuf for traffic view data associated with each road (roadway). */
  public interface RoadwayProto {
    int ROAD_POINT = 1; // repeated RoadPointProto
    int TRAFFIC_LINE_WIDTH = 2; // optional int32
    int TRAFFIC_LINE_BACKGROUND_WIDTH = 3; // optional int32
  }

  /**
   * Must be declared after ROAD_POINT_PROTO, which it nests as repeated tag 1.
   */
  public static final ProtoBufType ROADWAY_PROTO = new ProtoBufType();
  static {
    ROADWAY_PROTO
        .addElement(1051, 1, ROAD_POINT_PROTO)
        .addElement(533, 2, null)
        .addElement(533, 3, null);
  }

  /**
   * Protobuf for Traffic view data for a particular fetch of a
   * geographic vector tile.
   */
  public interface TrafficVectorTileProto {
    int ROADWAY = 1;     // repeated RoadwayProto
  }

  /**
   * Protobuf for Traffic view data for a particular fetch of a
   * geographic vector tile.
   */
  public static final ProtoBufType TRAFFIC_VECTOR_TILE_PROTO =
      new ProtoBufType();
  static {
    // One tile holds any number of roadways, and each roadway holds any number of road points.
    TRAFFIC_VECTOR_TILE_PROTO
        .addElement(1051, 1, ROADWAY_PROTO);
  }
}
