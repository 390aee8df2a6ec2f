/*
 * Builds the ProtoBufType schemas for an exportable graph. The top-level EXPORTABLE_PGRAPH holds a
 * version plus segment, shared segment, intersection and route name elements, each typed by one of
 * the four schemas declared above it. Their tags live in the nested interfaces. Static fields
 * initialize in textual order, so EXPORTABLE_PGRAPH must stay below those four or it would embed
 * null types.
 */
package com.google.maps.pathfinder.client.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Factory for Exportable PGraph Data ProtoBufTypes.
 */
public class ExportablePgraph {

  public static final ProtoBufType EXPORTABLE_ROUTE_NAME =
      new ProtoBufType()
          .addElement(292, ExportableRouteName.SHORT_TEXT, null)
          .addElement(548, ExportableRouteName.FULL_TEXT, null);

  /**
   * Tags start at 2 and jump from FLAGS (4) to GLOBAL_ID (16). ROUTE_NAME_INDEX uses code 1045
   * with no nested type.
   */
  public static final ProtoBufType EXPORTABLE_SEGMENT =
      new ProtoBufType()
          .addElement(533, ExportableSegment.COST, null)
          .addElement(1045, ExportableSegment.ROUTE_NAME_INDEX, null)
          .addElement(533, ExportableSegment.FLAGS, null)
          .addElement(533, ExportableSegment.GLOBAL_ID, null);

  public static final ProtoBufType EXPORTABLE_SHARED_SEGMENT =
      new ProtoBufType()
          .addElement(548, ExportableSharedSegment.POLYLINE, null)
          .addElement(533, ExportableSharedSegment.PRIORITY_INDEX, null)
          .addElement(533, ExportableSharedSegment.USAGE_INDEX, null);

  /**
   * Both main elements have a debug twin: segment ids (tag 3) pair with tag 5, and costs (tag 4)
   * pair with tag 6. The main pair uses code 547, and the twins use code 1045, the same code as
   * ExportableSegment's ROUTE_NAME_INDEX.
   */
  public static final ProtoBufType EXPORTABLE_INTERSECTION =
      new ProtoBufType()
          .addElement(279, ExportableIntersection.LAT_E7, null)
          .addElement(279, ExportableIntersection.LNG_E7, null)
          .addElement(547, ExportableIntersection.EXPORTABLE_SEGMENT_IDS, null)
          .addElement(547, ExportableIntersection.COSTS, null)
          // For debug only.
          .addElement(1045, ExportableIntersection.EXPORTABLE_SEGMENT_ID_FOR_DEBUG,
              null)
          // For debug only.
          .addElement(1045, ExportableIntersection.COST_FOR_DEBUG, null);

  public static final ProtoBufType EXPORTABLE_PGRAPH =
      new ProtoBufType()
          .addElement(277, ExportablePGraph.VERSION, null)
          .addElement(1051, ExportablePGraph.SEGMENT, EXPORTABLE_SEGMENT)
          .addElement(1051, ExportablePGraph.SHARED_SEGMENT,
              EXPORTABLE_SHARED_SEGMENT)
          .addElement(1051, ExportablePGraph.INTERSECTION,
              EXPORTABLE_INTERSECTION)
          .addElement(1051, ExportablePGraph.ROUTE_NAME,
              EXPORTABLE_ROUTE_NAME);

  /**
   * Tags 2 to 5 follow the order in which EXPORTABLE_PGRAPH registers its four nested schemas.
   */
  public static interface ExportablePGraph {
    public static final int VERSION = 1;
    public static final int SEGMENT = 2;
    public static final int SHARED_SEGMENT = 3;
    public static final int INTERSECTION = 4;
    public static final int ROUTE_NAME = 5;
  }

  public static interface ExportableSegment {
    public static interface SegmentFlags {
      /**
       * UNROUTABLE takes bit value 1, the lowest bit within FLAGS.
       */
      public static final int UNROUTABLE = 1;
    }

    public static final int COST = 2;
    public static final int ROUTE_NAME_INDEX = 3;
    // Bit mask over flags
    public static final int FLAGS = 4;
    public static final int GLOBAL_ID = 16;
  }

  public static interface ExportableSharedSegment {
    public static final int POLYLINE = 1;
    public static final int PRIORITY_INDEX = 2;
    public static final int USAGE_INDEX = 3;
  }

  public static interface ExportableIntersection {
    public static final int LAT_E7 = 1;
    public static final int LNG_E7 = 2;

    public static final int EXPORTABLE_SEGMENT_IDS = 3;
    public static final int EXPORTABLE_SEGMENT_ID_FOR_DEBUG = 5;

    public static final int COSTS = 4;
    public static final int COST_FOR_DEBUG = 6;
  }

  public static interface ExportableRouteName {
    public static final int SHORT_TEXT = 1;
    public static final int FULL_TEXT = 2;
  }
}
