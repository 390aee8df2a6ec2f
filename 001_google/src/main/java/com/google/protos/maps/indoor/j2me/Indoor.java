/*
 * Describes two linked message types for indoor maps: a building whose LEVEL field carries
 * INDOOR_LEVEL_PROTO, and the level type itself, which holds IDs, names, an elevation and a
 * number. Both ProtoBufType objects exist before the static block runs. The building can therefore
 * refer to INDOOR_LEVEL_PROTO while that type is still empty, and the level fields added a few
 * lines later are seen through the same reference.
 */
package com.google.protos.maps.indoor.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Indoor {

  public interface IndoorLevelProto {
    public static final int AVERAGE_ELEVATION_METERS = 5;
    public static final int ENCLOSING_BUILDING = 2;
    public static final int ID = 1;
    public static final int NAME = 3;
    public static final int NUMBER = 6;
    public static final int SHORT_NAME = 4;
  }

  public static final ProtoBufType INDOOR_LEVEL_PROTO = new ProtoBufType();

  public interface IndoorBuildingProto {
    public static final int DEFAULT_LEVEL_INDEX = 3;
    public static final int ID = 1;
    public static final int LEVEL = 2;
    public static final int UNDERGROUND = 4;
  }

  public static final ProtoBufType INDOOR_BUILDING_PROTO = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = INDOOR_BUILDING_PROTO;
    protoBufType.addElement(548, IndoorBuildingProto.ID, null);
    protoBufType.addElement(1051, IndoorBuildingProto.LEVEL, INDOOR_LEVEL_PROTO);
    // DEFAULT_LEVEL_INDEX and UNDERGROUND are the only fields in this file given a preset value, a
    // long 0 and ProtoBuf.FALSE; every level field passes null.
    protoBufType.addElement(533, IndoorBuildingProto.DEFAULT_LEVEL_INDEX, Primitives.toLong(0L));
    protoBufType.addElement(536, IndoorBuildingProto.UNDERGROUND, ProtoBuf.FALSE);

    protoBufType = INDOOR_LEVEL_PROTO;
    protoBufType.addElement(548, IndoorLevelProto.ID, null);
    protoBufType.addElement(1060, IndoorLevelProto.ENCLOSING_BUILDING, null);
    protoBufType.addElement(548, IndoorLevelProto.NAME, null);
    protoBufType.addElement(548, IndoorLevelProto.SHORT_NAME, null);
    protoBufType.addElement(545, IndoorLevelProto.AVERAGE_ELEVATION_METERS, null);
    protoBufType.addElement(530, IndoorLevelProto.NUMBER, null);
  }
}
