/*
 * Defines the wire schemas for Street View metadata, image requests and responses, take-down
 * reports and usage reports. Each schema is a ProtoBufType descriptor, and nested interfaces hold
 * int constants that name each field's tag and each enum value. The descriptors are public static
 * fields created empty and then filled in one static block by chained addElement calls. Each call
 * gives a type code, a tag, and either a default value or the descriptor of a nested message.
 * Nesting links the descriptors into trees: the response embeds the whole metadata tree, and
 * several types embed message descriptors from Geometry, ClientCapabilities and Captcha.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

/**
 * Has no instance members, so the class is used only through its static descriptors and its
 * constant interfaces.
 */
public class Streetview {
    /**
     * Root of the metadata tree; it embeds the data, projection, annotation and model descriptors
     * that follow, and is itself embedded at tag 3 of STREET_VIEW_RESPONSE_PROTO.
     */
    public static final ProtoBufType STREET_VIEW_METADATA_PROTO = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_METADATA_PROTO_DATA_PROPERTIES = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_METADATA_PROTO_PROJECTION_PROPERTIES = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_METADATA_PROTO_ANNOTATION_PROPERTIES = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_METADATA_PROTO_ANNOTATION_PROPERTIES_LINK = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_METADATA_PROTO_MODEL = new ProtoBufType();
    /**
     * Request root; its metadata, super-tile, tiles and thumbnail sub-messages are the descriptors
     * on the next lines, and tiles in turn embeds the Index descriptor.
     */
    public static final ProtoBufType STREET_VIEW_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_REQUEST_PROTO_METADATA = new ProtoBufType();
    /**
     * No addElement call is made on this descriptor, so it defines a message with no fields, yet
     * the request still registers it at tag 61.
     */
    public static final ProtoBufType STREET_VIEW_REQUEST_PROTO_SUPER_TILE = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_REQUEST_PROTO_TILES = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_REQUEST_PROTO_TILES_INDEX = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_REQUEST_PROTO_THUMBNAIL = new ProtoBufType();
    /**
     * Response root; it carries pano id, metadata, super tile, tiles, thumbnail, navigation image,
     * signature and throttled flag.
     */
    public static final ProtoBufType STREET_VIEW_RESPONSE_PROTO = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_RESPONSE_PROTO_SUPER_TILE = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_RESPONSE_PROTO_TILES = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_RESPONSE_PROTO_TILES_TILE = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_RESPONSE_PROTO_THUMBNAIL = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_RESPONSE_PROTO_NAVIGATION_IMAGE = new ProtoBufType();
    /**
     * The request and response pair for take-downs wraps a body message next to a Captcha request
     * or response message.
     */
    public static final ProtoBufType STREET_VIEW_TAKE_DOWN_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_TAKE_DOWN_REQUEST_PROTO_REQUEST_BODY = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_TAKE_DOWN_RESPONSE_PROTO = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_TAKE_DOWN_RESPONSE_PROTO_RESPONSE_BODY = new ProtoBufType();
    /**
     * Embedded by STREET_VIEW_REPORT_PROTO at tag 4 rather than sent on its own in this file.
     */
    public static final ProtoBufType STREET_VIEW_VIEWPOINT_PROTO = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_REPORT_PROTO = new ProtoBufType();
    public static final ProtoBufType STREET_VIEW_REPORT_PROTO_PANORAMA_VISITED = new ProtoBufType();
    /**
     * Like the request super tile, it gets no elements, which matches the empty
     * StreetViewReportResponseProto interface.
     */
    public static final ProtoBufType STREET_VIEW_REPORT_RESPONSE_PROTO = new ProtoBufType();

    /**
     * Each constant equals the tag registered for it in the static block; for example,
     * DATAPROPERTIES is 1 and the first addElement call on the metadata descriptor binds tag 1 to
     * the data properties descriptor.
     */
    public interface StreetViewMetadataProto {
        public static final int DATAPROPERTIES = 1;
        public static final int MODEL = 58;
        public static final int PROJECTIONPROPERTIES = 33;
        public static final int ANNOTATIONPROPERTIES = 49;

        /**
         * Tags run from 2 to 17 plus 61, so they overlap neither the top-level tags 1, 33, 49 and
         * 58 nor any tag of the projection, annotation, link or model descriptors; across the
         * metadata tree a tag number names exactly one field.
         */
        public interface DataProperties {
            public static final int COPYRIGHT = 11;
            public static final int DISABLED = 2;
            public static final int IMAGE_HEIGHT = 5;
            public static final int IMAGE_SOURCE = 16;
            public static final int IMAGE_WIDTH = 4;
            public static final int INFO_LEVEL = 3;
            public static final int INFO_VALUE = 17;
            public static final int LAT_LON = 10;
            public static final int MAX_ZOOM_LEVEL = 14;
            public static final int NUM_ZOOM_LEVELS = 9;
            public static final int PANO_ID = 8;
            public static final int RADIUS = 15;
            public static final int SCENE = 61;
            public static final int STREET_RANGE = 13;
            public static final int TEXT = 12;
            public static final int TILE_HEIGHT = 7;
            public static final int TILE_WIDTH = 6;
        }

        /**
         * Values for DataProperties.SCENE, whose registered default of 0 is OUTDOOR.
         */
        public interface SceneType {
            public static final int INDOOR = 1;
            public static final int OUTDOOR = 0;
        }

        /**
         * Values for DataProperties.IMAGE_SOURCE, whose registered default of 1 is GOOGLE.
         */
        public interface ImageSource {
            public static final int GOOGLE = 1;
            public static final int IMMERSIVE = 2;
        }

        /**
         * Tags 34 to 41 of the projection descriptor; the yaw, tilt and camera pitch fields
         * default to 0, while the field of view and the two visible pitch bounds have their own
         * nonzero defaults.
         */
        public interface ProjectionProperties {
            public static final int CAMERA_PITCH_DEGREE_E6 = 37;
            public static final int HORIZONTAL_FOV_E6 = 39;
            public static final int MAX_VISIBLE_PITCH_E6 = 41;
            public static final int MIN_VISIBLE_PITCH_E6 = 40;
            public static final int PANO_YAW_DEGREE_E6 = 34;
            public static final int PROJECTION_TYPE = 38;
            public static final int TILT_PITCH_DEGREE_E6 = 36;
            public static final int TILT_YAW_DEGREE_E6 = 35;
        }

        /**
         * PROJECTION_TYPE defaults to 3, which is SPHERICAL; the request's Renderer interface uses
         * the same two numbers.
         */
        public interface ProjectionType {
            public static final int CUBIC = 4;
            public static final int SPHERICAL = 3;
        }

        public interface AnnotationProperties {
            public static final int ANNOTATION_HEIGHT_FRACTION_E6 = 51;
            public static final int HORIZON_HEIGHT_FRACTION_E6 = 50;
            public static final int LINK = 52;

            /**
             * Tags of a single Link entry inside AnnotationProperties, which registers tag 52 with
             * this descriptor.
             */
            public interface Link {
                public static final int LINK_STREET_RANGE = 57;
                public static final int LINK_TEXT = 56;
                public static final int PANO_ID = 54;
                public static final int ROAD_ARGB = 55;
                public static final int YAW_DEGREE_E6 = 53;
            }
        }

        /**
         * Both map fields are registered without a default; the request's Metadata interface has
         * FETCH_DEPTH_MAP and FETCH_PANO_MAP flags with matching names.
         */
        public interface Model {
            public static final int DEPTH_MAP = 59;
            public static final int PANO_MAP = 60;
        }
    }

    /**
     * LINK_SKIP defaults to -1, IS_PREFETCH and CLIENT_SIDE_THROTTLING_SUPPORTED default to false,
     * and REQUEST_SIGNATURE, CBK_VERSION and RENDERER are registered without defaults.
     */
    public interface StreetViewRequestProto {
        public static final int CBK_VERSION = 58;
        public static final int CLIENT_SIDE_THROTTLING_SUPPORTED = 51;
        public static final int IS_PREFETCH = 50;
        public static final int LAT_LON = 2;
        public static final int LINK_SKIP = 52;
        public static final int METADATA = 17;
        public static final int PANO_ID = 1;
        public static final int RENDERER = 59;
        public static final int REQUEST_SIGNATURE = 49;
        public static final int SUPERTILE = 61;
        public static final int THUMBNAIL = 53;
        public static final int TILES = 33;

        /**
         * Face numbers 1 to 6, the same values StreetViewResponseProto.Face holds.
         */
        public interface Face {
            public static final int BACK = 3;
            public static final int DOWN = 6;
            public static final int FRONT = 1;
            public static final int LEFT = 2;
            public static final int RIGHT = 4;
            public static final int UP = 5;
        }

        /**
         * All three flags default to false in the request metadata descriptor.
         */
        public interface Metadata {
            public static final int FETCH_DEPTH_MAP = 56;
            public static final int FETCH_PANO_MAP = 57;
            public static final int NEEDS_LINK_STREET_RANGE = 18;
        }

        /**
         * Same numbers as ProjectionType in the metadata: SPHERICAL is 3 and CUBIC is 4.
         */
        public interface Renderer {
            public static final int CUBIC = 4;
            public static final int SPHERICAL = 3;
        }

        /**
         * Empty because its descriptor has no fields.
         */
        public interface SuperTile {
        }

        /**
         * Width and height of the requested thumbnail, both registered without defaults.
         */
        public interface Thumbnail {
            public static final int HEIGHT = 55;
            public static final int WIDTH = 54;
        }

        /**
         * A tiles request carries the ClientCapabilities message at tag 34, a tile size and a
         * zoom, and a list of Index entries at tag 37, each naming one tile by x index, y index
         * and face.
         */
        public interface Tiles {
            public static final int CLIENT_CAPABILITIES = 34;
            public static final int INDEX = 37;
            public static final int TILE_SIZE = 35;
            public static final int ZOOM = 36;

            public interface Index {
                public static final int FACE = 60;
                public static final int TILE_XINDEX = 39;
                public static final int TILE_YINDEX = 40;
            }
        }
    }

    /**
     * Tags of the response root; METADATA at tag 3 holds a full StreetViewMetadataProto message.
     */
    public interface StreetViewResponseProto {
        public static final int METADATA = 3;
        public static final int NAVIGATIONIMAGE = 68;
        public static final int PANO_ID = 2;
        public static final int SIGNATURE = 33;
        public static final int SUPERTILE = 27;
        /**
         * THROTTLED defaults to false, so a response that omits it reads as not throttled.
         */
        public static final int THROTTLED = 34;
        public static final int THUMBNAIL = 35;
        public static final int TILES = 17;

        public interface Face {
            public static final int BACK = 3;
            public static final int DOWN = 6;
            public static final int FRONT = 1;
            public static final int LEFT = 2;
            public static final int RIGHT = 4;
            public static final int UP = 5;
        }

        public interface NavigationImage {
            public static final int HEIGHT = 70;
            public static final int IMAGE_DATA = 71;
            public static final int WIDTH = 69;
        }

        /**
         * The super tile response carries only its data field at tag 28.
         */
        public interface SuperTile {
            public static final int SUPER_TILE_DATA = 28;
        }

        public interface Thumbnail {
            public static final int HEIGHT = 37;
            public static final int THUMBNAIL_DATA = 38;
            public static final int WIDTH = 36;
        }

        /**
         * NUM_HORIZONTAL_TILES and NUM_VERTICAL_TILES give the grid size at the given zoom, and
         * each TILE entry carries its own x index, y index, face and data.
         */
        public interface Tiles {
            public static final int NUM_HORIZONTAL_TILES = 20;
            public static final int NUM_VERTICAL_TILES = 21;
            public static final int TILE = 22;
            public static final int ZOOM = 19;

            public interface Tile {
                public static final int FACE = 26;
                public static final int TILE_DATA = 25;
                public static final int TILE_XINDEX = 23;
                public static final int TILE_YINDEX = 24;
            }
        }
    }

    /**
     * CAPTCHA_REQUEST embeds Captcha.CAPTCHA_REQUEST_PROTO; the body names the panorama and the
     * concern.
     */
    public interface StreetViewTakeDownRequestProto {
        public static final int CAPTCHA_REQUEST = 1;
        public static final int REQUESTBODY = 2;

        /**
         * YAW_DEGREE_E6 and PITCH_DEGREE_E6 default to 0, while the other body fields,
         * TYPE_OF_CONCERN included, have no default.
         */
        public interface RequestBody {
            public static final int DESCRIPTION = 8;
            public static final int EMAIL_ADDRESS = 7;
            public static final int LAT_LON = 4;
            public static final int LOCALIZED_TYPE_OF_CONCERN = 6;
            public static final int PANO_ID = 3;
            public static final int PITCH_DEGREE_E6 = 10;
            public static final int TYPE_OF_CONCERN = 5;
            public static final int YAW_DEGREE_E6 = 9;
        }

        /**
         * Values for RequestBody.TYPE_OF_CONCERN, numbered 0 (OTHER) through 9.
         */
        public interface TypeOfConcern {
            public static final int BAD_IMAGE_QUALITY = 9;
            public static final int BLUR_FACE = 1;
            public static final int BLUR_LICENSE_PLATE = 2;
            public static final int ERROR_IN_STREET_VIEW = 8;
            public static final int OFFENSIVE_CONTENT = 6;
            public static final int OTHER = 0;
            public static final int REMOVE_CAR = 5;
            public static final int REMOVE_FACE = 3;
            public static final int REMOVE_HOUSE = 4;
            public static final int SECURITY_CONCERNS = 7;
        }
    }

    /**
     * SERVER_ERROR defaults to false; CAPTCHA_RESPONSE embeds Captcha.CAPTCHA_RESPONSE_PROTO.
     */
    public interface StreetViewTakeDownResponseProto {
        public static final int CAPTCHA_RESPONSE = 2;
        public static final int RESPONSEBODY = 3;
        public static final int SERVER_ERROR = 1;

        public interface ResponseBody {
            public static final int RESPONSE_STATUS = 4;

            /**
             * Values for ResponseBody.RESPONSE_STATUS, which has no registered default.
             */
            public interface Status {
                public static final int ERROR_EMAIL_ADDRESS = 2;
                public static final int INVALID_REQUEST = 1;
                public static final int SUCCESS = 0;
            }
        }
    }

    /**
     * SCENE and the three counters all default to 0.
     */
    public interface StreetViewViewpointProto {
        public static final int NAVIGATION_COUNT = 4;
        public static final int PANNING_COUNT = 2;
        public static final int SCENE = 1;
        public static final int ZOOMING_COUNT = 3;

        /**
         * Unlike the metadata SceneType, this one adds USER_PHOTOS as 2.
         */
        public interface SceneType {
            public static final int INDOOR = 1;
            public static final int OUTDOOR = 0;
            public static final int USER_PHOTOS = 2;
        }
    }

    /**
     * A report holds PanoramaVisited entries at tag 1, each with a pano id and a Geometry map
     * point, and viewpoint messages at tag 4.
     */
    public interface StreetViewReportProto {
        public static final int PANORAMAVISITED = 1;
        public static final int VIEWPOINT = 4;

        public interface PanoramaVisited {
            public static final int LAT_LON = 3;
            public static final int PANO_ID = 2;
        }
    }

    public interface StreetViewReportResponseProto {
    }

    static {
        // The field initializers above have already constructed every descriptor before this block
        // runs, so a call here can name a nested descriptor before that descriptor's own fields
        // are added further down.
        STREET_VIEW_METADATA_PROTO.addElement(282, 1, STREET_VIEW_METADATA_PROTO_DATA_PROPERTIES).addElement(282, 33, STREET_VIEW_METADATA_PROTO_PROJECTION_PROPERTIES).addElement(282, 49, STREET_VIEW_METADATA_PROTO_ANNOTATION_PROPERTIES).addElement(538, 58, STREET_VIEW_METADATA_PROTO_MODEL);
        // Numeric defaults are boxed with Primitives.toLong: tile width and height default to 512,
        // NUM_ZOOM_LEVELS to 4, INFO_LEVEL to 0 and INFO_VALUE to 2000, while a null third
        // argument leaves the field without a default.
        STREET_VIEW_METADATA_PROTO_DATA_PROPERTIES.addElement(536, 2, ProtoBuf.FALSE).addElement(533, 3, Primitives.toLong(0L)).addElement(533, 17, Primitives.toLong(2000L)).addElement(277, 4, null).addElement(277, 5, null).addElement(533, 6, Primitives.toLong(512L)).addElement(533, 7, Primitives.toLong(512L)).addElement(292, 8, null).addElement(533, 9, Primitives.toLong(4L)).addElement(283, 10, Geometry.MAP_POINT_PROTO).addElement(548, 11, "").addElement(548, 12, "").addElement(548, 13, "").addElement(277, 14, null).addElement(277, 15, null).addElement(542, 16, Primitives.toLong(1L)).addElement(542, 61, Primitives.toLong(0L));
        // HORIZONTAL_FOV_E6 defaults to 80000000, and MIN_VISIBLE_PITCH_E6 and
        // MAX_VISIBLE_PITCH_E6 default to -90000000 and 90000000, a range symmetric about 0.
        STREET_VIEW_METADATA_PROTO_PROJECTION_PROPERTIES.addElement(533, 34, Primitives.toLong(0L)).addElement(533, 35, Primitives.toLong(0L)).addElement(533, 36, Primitives.toLong(0L)).addElement(533, 37, Primitives.toLong(0L)).addElement(542, 38, Primitives.toLong(3L)).addElement(533, 39, Primitives.toLong(80000000L)).addElement(533, 40, Primitives.toLong(-90000000L)).addElement(533, 41, Primitives.toLong(90000000L));
        // The horizon and annotation height fractions default to 450000 and 500000; tag 52 binds
        // the Link descriptor.
        STREET_VIEW_METADATA_PROTO_ANNOTATION_PROPERTIES.addElement(533, 50, Primitives.toLong(450000L)).addElement(533, 51, Primitives.toLong(500000L)).addElement(1050, 52, STREET_VIEW_METADATA_PROTO_ANNOTATION_PROPERTIES_LINK);
        // ROAD_ARGB gets a negative default, and YAW_DEGREE_E6 defaults to 0.
        STREET_VIEW_METADATA_PROTO_ANNOTATION_PROPERTIES_LINK.addElement(533, 53, Primitives.toLong(0L)).addElement(292, 54, null).addElement(533, 55, Primitives.toLong(-2130839438L)).addElement(548, 56, "").addElement(548, 57, "");
        STREET_VIEW_METADATA_PROTO_MODEL.addElement(547, 59, null).addElement(547, 60, null);
        // Tag 2 embeds Geometry.MAP_POINT_PROTO for LAT_LON.
        STREET_VIEW_REQUEST_PROTO.addElement(548, 1, null).addElement(539, 2, Geometry.MAP_POINT_PROTO).addElement(533, 52, Primitives.toLong(-1L)).addElement(538, 17, STREET_VIEW_REQUEST_PROTO_METADATA).addElement(538, 61, STREET_VIEW_REQUEST_PROTO_SUPER_TILE).addElement(538, 33, STREET_VIEW_REQUEST_PROTO_TILES).addElement(538, 53, STREET_VIEW_REQUEST_PROTO_THUMBNAIL).addElement(536, 49, null).addElement(536, 50, ProtoBuf.FALSE).addElement(536, 51, ProtoBuf.FALSE).addElement(533, 58, null).addElement(1054, 59, null);
        STREET_VIEW_REQUEST_PROTO_METADATA.addElement(536, 18, ProtoBuf.FALSE).addElement(536, 56, ProtoBuf.FALSE).addElement(536, 57, ProtoBuf.FALSE);
        STREET_VIEW_REQUEST_PROTO_TILES.addElement(283, 34, ClientCapabilities.CLIENT_CAPABILITIES_PROTO).addElement(277, 35, null).addElement(277, 36, null).addElement(1050, 37, STREET_VIEW_REQUEST_PROTO_TILES_INDEX);
        STREET_VIEW_REQUEST_PROTO_TILES_INDEX.addElement(277, 39, null).addElement(277, 40, null).addElement(542, 60, null);
        STREET_VIEW_REQUEST_PROTO_THUMBNAIL.addElement(277, 54, null).addElement(277, 55, null);
        // Tag 3 embeds the metadata root, so a response carries the same nested data, projection,
        // annotation and model fields defined above.
        STREET_VIEW_RESPONSE_PROTO.addElement(548, 2, null).addElement(539, 3, STREET_VIEW_METADATA_PROTO).addElement(538, 27, STREET_VIEW_RESPONSE_PROTO_SUPER_TILE).addElement(538, 17, STREET_VIEW_RESPONSE_PROTO_TILES).addElement(538, 35, STREET_VIEW_RESPONSE_PROTO_THUMBNAIL).addElement(538, 68, STREET_VIEW_RESPONSE_PROTO_NAVIGATION_IMAGE).addElement(548, 33, null).addElement(536, 34, ProtoBuf.FALSE);
        STREET_VIEW_RESPONSE_PROTO_SUPER_TILE.addElement(291, 28, null);
        // The grid size fields and zoom have no defaults; tag 22 binds the per-tile descriptor
        // defined on the next line.
        STREET_VIEW_RESPONSE_PROTO_TILES.addElement(277, 19, null).addElement(277, 20, null).addElement(277, 21, null).addElement(1050, 22, STREET_VIEW_RESPONSE_PROTO_TILES_TILE);
        STREET_VIEW_RESPONSE_PROTO_TILES_TILE.addElement(277, 23, null).addElement(277, 24, null).addElement(542, 26, null).addElement(291, 25, null);
        STREET_VIEW_RESPONSE_PROTO_THUMBNAIL.addElement(277, 36, null).addElement(277, 37, null).addElement(291, 38, null);
        STREET_VIEW_RESPONSE_PROTO_NAVIGATION_IMAGE.addElement(277, 69, null).addElement(277, 70, null).addElement(291, 71, null);
        // Tag 1 embeds the Captcha request message and tag 2 the body.
        STREET_VIEW_TAKE_DOWN_REQUEST_PROTO.addElement(283, 1, Captcha.CAPTCHA_REQUEST_PROTO).addElement(538, 2, STREET_VIEW_TAKE_DOWN_REQUEST_PROTO_REQUEST_BODY);
        STREET_VIEW_TAKE_DOWN_REQUEST_PROTO_REQUEST_BODY.addElement(292, 3, null).addElement(283, 4, Geometry.MAP_POINT_PROTO).addElement(286, 5, null).addElement(292, 6, null).addElement(292, 7, null).addElement(292, 8, null).addElement(533, 9, Primitives.toLong(0L)).addElement(533, 10, Primitives.toLong(0L));
        STREET_VIEW_TAKE_DOWN_RESPONSE_PROTO.addElement(536, 1, ProtoBuf.FALSE).addElement(539, 2, Captcha.CAPTCHA_RESPONSE_PROTO).addElement(538, 3, STREET_VIEW_TAKE_DOWN_RESPONSE_PROTO_RESPONSE_BODY);
        STREET_VIEW_TAKE_DOWN_RESPONSE_PROTO_RESPONSE_BODY.addElement(286, 4, null);
        // SCENE uses the same type code as the metadata enums and defaults to 0, OUTDOOR.
        STREET_VIEW_VIEWPOINT_PROTO.addElement(542, 1, Primitives.toLong(0L)).addElement(533, 2, Primitives.toLong(0L)).addElement(533, 3, Primitives.toLong(0L)).addElement(533, 4, Primitives.toLong(0L));
        STREET_VIEW_REPORT_PROTO.addElement(1050, 1, STREET_VIEW_REPORT_PROTO_PANORAMA_VISITED).addElement(1051, 4, STREET_VIEW_VIEWPOINT_PROTO);
        STREET_VIEW_REPORT_PROTO_PANORAMA_VISITED.addElement(292, 2, null).addElement(283, 3, Geometry.MAP_POINT_PROTO);
    }
}
