/*
 * Declares the location server's message schemas: tag constants in nested interfaces, code sets
 * for enumerated fields, and ProtoBufType objects that the static block wires together. A
 * GLocRequest carries platform, app and user profiles plus request elements, which nest cellular,
 * Wi-Fi, sensor, geocode and other profiles from sibling schema classes; GLocReply returns reply
 * elements with locations. The LocUpdate and LocQuery request and reply types wrap key elements
 * and can embed a whole GLocRequest. Each ProtoBufType starts empty from its field initializer and
 * gets its elements only in the static block, which Java runs after every field initializer.
 */
package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;
import com.google.location.lbs.wifi.j2me.Wifiprofile;
import com.google.wireless.masf.services.j2me.MasfStubbyBase;

public class Locserver {

  /**
   * Nested by both GGEOCODE_REQUEST and GEOCODE_PARAMS, so changing its elements changes both
   * geocode forms; both of its tags are registered with the same flags and no default.
   */
  public static final ProtoBufType GFEATURE_TYPE_RESTRICT = new ProtoBufType();

  public interface GFeatureTypeRestrict {

    public static final int DESIRED_GFEATURE_TYPE = 1;

    public static final int UNDESIRED_GFEATURE_TYPE = 2;

  }

  public static final ProtoBufType GGEOCODE_REQUEST = new ProtoBufType();

  public interface GGeocodeRequest {

    /**
     * GGeocodeRequest numbers its fields differently from GeocodeParams (NUM_FEATURE_LIMIT is 1
     * here and 2 there, BOUNDING_BOX 3 against 5), so tags from one interface must not be used
     * with the other type.
     */
    public static final int NUM_FEATURE_LIMIT = 1;

    public static final int INCLUDE_BOUNDING_BOXES = 2;

    public static final int BOUNDING_BOX = 3;

    public static final int INCLUDE_PLACES = 6;

    public static final int ADDRESS_LINES_LIMIT = 4;

    /**
     * This int shares its name with the outer ProtoBufType field; the static block qualifies the
     * tag as GGeocodeRequest.GFEATURE_TYPE_RESTRICT and uses the bare name, which there means the
     * outer field, for the nested type.
     */
    public static final int GFEATURE_TYPE_RESTRICT = 5;

    /**
     * Same tag, 9998, as GeocodeParams.INCLUDE_FEATURE_ID, and both default to ProtoBuf.FALSE in
     * the static block.
     */
    public static final int INCLUDE_FEATURE_ID = 9998;

  }

  public static final ProtoBufType GINDOOR_LOCATION_REQUEST = new ProtoBufType();

  public interface GIndoorLocationRequest {

    public static final int ACCURACY = 1;

    /**
     * Code values for the ACCURACY field, which is registered with no default.
     */
    public interface ACCURACY_LEVEL {

      int BUILDING = 1;

      int FLOOR = 2;

      int AREA = 3;

      int ID = 4;

    }
  }

  /**
   * Nested by GLOC_REQUEST under tag 6 and by GLOC_REPLY under tag 4, so changing it changes both
   * directions.
   */
  public static final ProtoBufType GSESSION_PROFILE = new ProtoBufType();

  public interface GSessionProfile {

    public static final int CLIENT_TIMESTAMP = 1;

    public static final int SESSION_ID = 2;

    public static final int SEQ_NUM = 3;
  }

  public static final ProtoBufType GLOC_REQUEST_ELEMENT = new ProtoBufType();

  public interface GLocRequestElement {

    public static final int CELLULAR_PROFILE = 1;

    public static final int WIFI_PROFILE = 2;

    /**
     * Declaration order does not follow tag order (8, 10, 9, 3, ...), so look values up by name
     * and check any new tag against all twelve in this interface.
     */
    public static final int INDOOR_LOCATION_REQUEST = 8;

    public static final int LOCATION_PREFERENCE = 10;

    public static final int SENSORS_PROFILE = 9;

    public static final int LOCATION = 3;

    public static final int NMEA_PROFILE = 5;

    public static final int GEOCODE = 4;

    public static final int TRANSIT_LOCATION_DATA = 11;

    public static final int DEBUG_PROFILE = 99;

    public static final int APP_ID = 6;

    public static final int APP_DATA = 7;

    /**
     * The values are distinct powers of two, so they can be OR-ed together; the
     * LOCATION_PREFERENCE default of 15 in the static block is 1|2|4|8, every source combined.
     */
    public interface LOCATION_SOURCE_TYPE {
      int CELLUAR = 1;
      int WIFI = 2;
      int IP = 4;
      int GATEWAY = 8;
    }

  }

  /**
   * Embedded whole by LOC_UPDATE_REQUEST under tag 9 and by LOC_QUERY_REQUEST under tag 10.
   */
  public static final ProtoBufType GLOC_REQUEST = new ProtoBufType();

  public interface GLocRequest {

    public static final int PLATFORM_PROFILE = 1;

    public static final int APP_PROFILES = 2;

    public static final int USER_PROFILE = 3;

    public static final int REQUEST_ELEMENTS = 4;

    public static final int CLIENT_STATS = 5;

    public static final int SESSION_PROFILE = 6;

    public static final int NLP_PARAMETERS_ID = 7;

    /**
     * GLocRequest has both this interface and an int field named REQUEST_TYPE; Java resolves
     * GLocRequest.REQUEST_TYPE to the field, so GLocRequest.REQUEST_TYPE.QUERY does not compile
     * and these codes must be reached through the interface type another way, such as an import.
     */
    public interface REQUEST_TYPE {
      int QUERY = 1;
      int UPLOAD = 2;
      int GEOCODE_ONLY = 3;
      int RMI = 4;
      int LOCAL_CLUSTER_ID = 5;
      int INDOOR_COLLECTION = 6;
      int TRANSIT = 7;
      int NLP_SYNC = 8;

    }

    /**
     * Tags 257 and 2048 lie far above the others; MASF_CLIENT_INFO nests
     * MasfStubbyBase.MASFCLIENT_INFO_PROTO.
     */
    public static final int MASF_CLIENT_INFO = 257;

    public static final int REQUEST_TYPE = 2048;
  }

  public static final ProtoBufType LOC_UPDATE_REQUEST = new ProtoBufType();

  public interface LocUpdateRequest {

    public static final int REQUESTELEMENT = 1;

    /**
     * GLOC_REQUEST is tag 9 here but 10 in LocQueryRequest, where 9 is EXPERIMENT, so constants
     * from the two wrappers cannot be swapped.
     */
    public static final int GLOC_REQUEST = 9;

    public interface RequestElement {

      public static final int OPERATION = 2;

      public static final int LOCATION = 6;

      public static final int KEYELEMENT = 3;

      /**
       * KEY_TYPE is 4 and KEY is 5 here, while LocQueryRequest.RequestElement.KeyElement uses 3
       * and 4; take each constant from the interface of the type being built.
       */
      public interface KeyElement {

        public static final int KEY_TYPE = 4;

        public static final int KEY = 5;

        public static final int CELL_ID_PROFILE = 7;

        public static final int WIFI_PROFILE = 8;

      }

      public static final int TIMESTAMP = 16;

      public static final int DEBUG_PROFILE = 99;

    }

    /**
     * Codes for RequestElement.OPERATION, which is registered with no default value.
     */
    public interface OPERATION {

      int OPADD = 0;

      int OPREMOVE = 1;

      int OPFORCEREMOVE = 2;

    }

    /**
     * Codes for KeyElement.KEY_TYPE; the numbering skips 3 and jumps from 6 to 1000, so the set
     * cannot be treated as a dense range.
     */
    public interface KEYTYPE {

      int KEYGAIA = 0;

      int KEYGAIA_ASIA = 1;

      int KEYGOOGLE = 2;

      int KEYIP = 4;

      int KEYZWIEBACK = 5;

      int KEYPARTNER = 6;

      int KEYCELLID = 1000;

      int KEYCELL_TOWER = 1001;

      int KEYWIFI = 1002;

      int KEYNONEXIST = 65535;
    }
  }

  public static final ProtoBufType RESPONSE_CODES = new ProtoBufType();

  public interface ResponseCodes {

    /**
     * Interface fields are implicitly public static final, so these members without public are
     * still visible everywhere; 0 is success and the numbering jumps from 22 to 100.
     */
    public interface STATUS {

      static final int STATUS_SUCCESS = 0;

      static final int STATUS_FAILED = 1;

      static final int AUTHORIZATION_REJECTED = 2;

      static final int NO_SOURCE_EXISTS = 3;

      static final int SIGNAL_TOO_WEAK = 4;

      static final int INVALID_REQUEST = 5;

      static final int INVALID_NUM_REQUESTS = 6;

      static final int INVALID_USERLOCATION_FORMAT = 7;

      static final int INVALID_OPERATION_CODE = 8;

      static final int INVALID_MAC_STRING_FORMAT = 9;

      static final int INVALID_CELLID_STRING_FORMAT = 10;

      static final int NON_EXISTENT_AP = 11;

      static final int NON_EXISTENT_CELLID = 12;

      static final int STATUS_FAILED_NO_SOURCE = 13;

      static final int STATUS_FAILED_NO_SAVE = 14;

      static final int PLATFORM_KEY_EXPIRED = 15;

      static final int NO_STORE_EXISTS = 16;

      static final int NO_CELLIDDATA_FOR_UPDATE = 17;

      static final int NON_SUPPORTED_OPERATION_IN_UPDATE = 18;

      static final int NON_SUPPORTED_OPERATION = 19;

      static final int STATUS_FAILED_NO_GEOCODE = 20;

      static final int IP_LOOKUP_FAILED = 21;

      static final int BACKEND_STORAGE_ERROR = 22;

      static final int BLACKLISTED_IP_CELLID = 100;

      static final int BLACKLISTED_IP_WIFI = 101;

    }
  }

  public static final ProtoBufType LOC_UPDATE_REQUEST_REQUEST_ELEMENT = new ProtoBufType();

  static public final ProtoBufType LOC_UPDATE_REQUEST_REQUEST_ELEMENT_KEY_ELEMENT = new ProtoBufType();

  public static final ProtoBufType LOC_UPDATE_REPLY = new ProtoBufType();

  public static final ProtoBufType LOC_UPDATE_REPLY_REPLY_ELEMENT = new ProtoBufType();

  public interface LocUpdateReply {

    public static final int STATUS = 1;

    public static final int REPLYELEMENT = 2;

    public interface ReplyElement {

      public static final int STATUS = 3;

    }
  }

  /**
   * Compared with GGEOCODE_REQUEST this form adds RESULT_LANGUAGE and a Userlocation LOCATION, and
   * its NUM_FEATURE_LIMIT has no default where the other defaults to 1.
   */
  public final static ProtoBufType GEOCODE_PARAMS = new ProtoBufType();

  public interface GeocodeParams {

    public static final int RESULT_LANGUAGE = 1;

    public static final int NUM_FEATURE_LIMIT = 2;

    public static final int INCLUDE_BOUNDING_BOXES = 3;

    public static final int LOCATION = 4;

    public static final int BOUNDING_BOX = 5;

    public static final int ADDRESS_LINES_LIMIT = 6;

    public static final int GFEATURE_TYPE_RESTRICT = 7;

    public static final int INCLUDE_FEATURE_ID = 9998;

    /**
     * The only field in this file that defaults to ProtoBuf.TRUE.
     */
    public static final int MAKE_COMPOSITE_ADDRESS = 9999;

  }

  public static final ProtoBufType LOC_QUERY_REQUEST = new ProtoBufType();

  public interface LocQueryRequest {

    public static final int REQUESTELEMENT = 1;

    public static final int GLOC_REQUEST = 10;

    public static final int EXPERIMENT = 9;

    public interface RequestElement {

      public static final int KEYELEMENT = 2;

      public static final int OPERATION_TYPE = 7;

      public static final int GEOCODE_PARAMS = 8;

      public static final int DEBUG_PROFILE = 99;

      /**
       * Like GLocRequest.REQUEST_TYPE, this interface shares its name with an int field, and a
       * qualified reference through RequestElement resolves to the field.
       */
      public interface OPERATION_TYPE {

        static final int QUERY_ONLY = 0;

        static final int QUERY_SAVE = 1;

      }

      public interface KeyElement {

        public static final int KEY = 4;

        public static final int KEY_TYPE = 3;

        public static final int CELL_TOWER_SIGNAL_PROFILE = 5;

        public static final int WIFI_DEVICE_SIGNAL_PROFILE = 6;

      }
    }

    public interface ACTIVE_EXPERIMENT {

      int WIFI_FOR_ANDROID = 0;

    }
  }

  public final static ProtoBufType LOC_QUERY_REQUEST_REQUEST_ELEMENT = new ProtoBufType();

  static public final ProtoBufType LOC_QUERY_REQUEST_REQUEST_ELEMENT_KEY_ELEMENT = new ProtoBufType();

  public static final ProtoBufType LOC_QUERY_REPLY = new ProtoBufType();

  public interface LocQueryReply {

    public static final int STATUS = 1;

    public static final int REPLYELEMENT = 2;

    public interface ReplyElement {

      public static final int STATUS = 3;

      /**
       * Query replies carry locations in the Userlocation schema, while GLocReplyElement.LOCATION
       * uses Glocation.GLOCATION, so the two reply families are read differently.
       */
      public static final int LOCATION = 4;

      public static final int DEVICE_LOCATION = 5;

    }
  }

  public final static ProtoBufType LOC_QUERY_REPLY_REPLY_ELEMENT = new ProtoBufType();

  public static final ProtoBufType GLOC_REPLY_ELEMENT = new ProtoBufType();

  public interface GLocReplyElement {

    public static final int STATUS = 1;

    public static final int LOCATION = 2;

    public static final int DEVICE_LOCATION = 3;

    public static final int LOCATION_SOURCE = 4;

    public static final int TRANSIT_LOCATION_DATA = 5;
  }

  public static final ProtoBufType GLOC_REPLY = new ProtoBufType();

  public interface GLocReply {

    public static final int STATUS = 1;

    public static final int REPLY_ELEMENTS = 2;

    public static final int PLATFORM_KEY = 3;

    public static final int SESSION_PROFILE = 4;

    public static final int NLP_PARAMETERS = 5;
  }

  // Each element: addElement(type and cardinality flags, tag, default value or nested type)
  static {
    GFEATURE_TYPE_RESTRICT
        .addElement(1045, GFeatureTypeRestrict.DESIRED_GFEATURE_TYPE, null)
        .addElement(1045, GFeatureTypeRestrict.UNDESIRED_GFEATURE_TYPE, null);
    // Defaults passed as the third argument: one feature, zero address lines, and ProtoBuf.FALSE
    // for the three booleans; BOUNDING_BOX and the restrict entry pass nested types instead.
    GGEOCODE_REQUEST
        .addElement(535, GGeocodeRequest.NUM_FEATURE_LIMIT, Primitives.toLong(1L))
        .addElement(536, GGeocodeRequest.INCLUDE_BOUNDING_BOXES, ProtoBuf.FALSE)
        .addElement(539, GGeocodeRequest.BOUNDING_BOX, Grectangle.GRECTANGLE)
        .addElement(533, GGeocodeRequest.ADDRESS_LINES_LIMIT, Primitives.toLong(0L))
        .addElement(539, GGeocodeRequest.GFEATURE_TYPE_RESTRICT, GFEATURE_TYPE_RESTRICT)
        .addElement(536, GGeocodeRequest.INCLUDE_PLACES, ProtoBuf.FALSE)
        .addElement(536, GGeocodeRequest.INCLUDE_FEATURE_ID, ProtoBuf.FALSE);
    GINDOOR_LOCATION_REQUEST
        .addElement(286, GIndoorLocationRequest.ACCURACY, null);
    GSESSION_PROFILE
        .addElement(531, GSessionProfile.CLIENT_TIMESTAMP, null)
        .addElement(548, GSessionProfile.SESSION_ID, null)
        .addElement(533, GSessionProfile.SEQ_NUM, null);
    // Reading another class's static field, such as Gcellular.GCELLULAR_PROFILE, starts that
    // class's initialization if it has not already begun, so in the usual case its static block
    // has filled the type before it is passed here.
    GLOC_REQUEST_ELEMENT
        .addElement(539, GLocRequestElement.CELLULAR_PROFILE, Gcellular.GCELLULAR_PROFILE)
        .addElement(539, GLocRequestElement.WIFI_PROFILE, Gwifi.GWIFI_PROFILE)
        .addElement(539, GLocRequestElement.LOCATION, Glocation.GLOCATION)
        .addElement(539, GLocRequestElement.GEOCODE, GGEOCODE_REQUEST)
        .addElement(539, GLocRequestElement.NMEA_PROFILE, Gnmea.GNMEA_PROFILE)
        .addElement(1045, GLocRequestElement.APP_ID, null)
        .addElement(1059, GLocRequestElement.APP_DATA, null)
        .addElement(539, GLocRequestElement.INDOOR_LOCATION_REQUEST, GINDOOR_LOCATION_REQUEST)
        .addElement(539, GLocRequestElement.SENSORS_PROFILE, Gsensors.GSENSORS_PROFILE)
        .addElement(533, GLocRequestElement.LOCATION_PREFERENCE, Primitives.toLong(15L))
        .addElement(539, GLocRequestElement.TRANSIT_LOCATION_DATA, Gtransit.GTRANSIT_LOCATION_DATA)
        .addElement(539, GLocRequestElement.DEBUG_PROFILE, Gdebugprofile.GDEBUG_PROFILE);
    // REQUEST_ELEMENTS links GLOC_REQUEST_ELEMENT, filled just above, and SESSION_PROFILE links
    // the same GSESSION_PROFILE that GLOC_REPLY uses.
    GLOC_REQUEST
        .addElement(283, GLocRequest.PLATFORM_PROFILE, Glocation.GPLATFORM_PROFILE)
        .addElement(1051, GLocRequest.APP_PROFILES, Glocation.GAPP_PROFILE)
        .addElement(539, GLocRequest.USER_PROFILE, Glocation.GUSER_PROFILE)
        .addElement(1051, GLocRequest.REQUEST_ELEMENTS, GLOC_REQUEST_ELEMENT)
        .addElement(1051, GLocRequest.CLIENT_STATS, Gclientstats.GCLIENT_STATS)
        .addElement(539, GLocRequest.SESSION_PROFILE, GSESSION_PROFILE)
        .addElement(533, GLocRequest.NLP_PARAMETERS_ID, null)
        .addElement(539, GLocRequest.MASF_CLIENT_INFO, MasfStubbyBase.MASFCLIENT_INFO_PROTO)
        .addElement(542, GLocRequest.REQUEST_TYPE, null);
    // LOC_UPDATE_REQUEST_REQUEST_ELEMENT gets its elements only in the next statement; the object
    // already exists from its field initializer, so it can be named here before its contents are
    // added.
    LOC_UPDATE_REQUEST
        .addElement(1050, LocUpdateRequest.REQUESTELEMENT, LOC_UPDATE_REQUEST_REQUEST_ELEMENT)
        .addElement(539, LocUpdateRequest.GLOC_REQUEST, GLOC_REQUEST);
    LOC_UPDATE_REQUEST_REQUEST_ELEMENT
        .addElement(277, LocUpdateRequest.RequestElement.OPERATION, null)
        .addElement(1050, LocUpdateRequest.RequestElement.KEYELEMENT, LOC_UPDATE_REQUEST_REQUEST_ELEMENT_KEY_ELEMENT)
        .addElement(539, LocUpdateRequest.RequestElement.LOCATION, Userlocation.USER_LOCATION_PROTO)
        .addElement(531, LocUpdateRequest.RequestElement.TIMESTAMP, null)
        .addElement(539, LocUpdateRequest.RequestElement.DEBUG_PROFILE, Gdebugprofile.GDEBUG_PROFILE);
    // Update keys nest Cellid.CELL_ID_DATA, while query keys below nest Cellid.CELL_TOWER_SIGNAL;
    // both use Wifiprofile.WIFI_DATA_COLLECTION_REPORT for Wi-Fi data.
    LOC_UPDATE_REQUEST_REQUEST_ELEMENT_KEY_ELEMENT
        .addElement(277, LocUpdateRequest.RequestElement.KeyElement.KEY_TYPE, null)
        .addElement(548, LocUpdateRequest.RequestElement.KeyElement.KEY, null)
        .addElement(539, LocUpdateRequest.RequestElement.KeyElement.CELL_ID_PROFILE, Cellid.CELL_ID_DATA)
        .addElement(539, LocUpdateRequest.RequestElement.KeyElement.WIFI_PROFILE, Wifiprofile.WIFI_DATA_COLLECTION_REPORT);
    // Update and query replies both register STATUS at tag 1 on the outer type and at tag 3 on
    // each reply element.
    LOC_UPDATE_REPLY
        .addElement(286, LocUpdateReply.STATUS, null)
        .addElement(1050, LocUpdateReply.REPLYELEMENT, LOC_UPDATE_REPLY_REPLY_ELEMENT);
    LOC_UPDATE_REPLY_REPLY_ELEMENT
        .addElement(286, LocUpdateReply.ReplyElement.STATUS, null);
    // RESULT_LANGUAGE and NUM_FEATURE_LIMIT use flag values not seen in GGEOCODE_REQUEST, and only
    // ADDRESS_LINES_LIMIT, INCLUDE_FEATURE_ID and MAKE_COMPOSITE_ADDRESS have defaults.
    GEOCODE_PARAMS
        .addElement(292, GeocodeParams.RESULT_LANGUAGE, null)
        .addElement(277, GeocodeParams.NUM_FEATURE_LIMIT, null)
        .addElement(536, GeocodeParams.INCLUDE_BOUNDING_BOXES, null)
        .addElement(539, GeocodeParams.LOCATION, Userlocation.USER_LOCATION_PROTO)
        .addElement(539, GeocodeParams.BOUNDING_BOX, Grectangle.GRECTANGLE)
        .addElement(533, GeocodeParams.ADDRESS_LINES_LIMIT, Primitives.toLong(0L))
        .addElement(539, GeocodeParams.GFEATURE_TYPE_RESTRICT, GFEATURE_TYPE_RESTRICT)
        .addElement(536, GeocodeParams.INCLUDE_FEATURE_ID, ProtoBuf.FALSE)
        .addElement(536, GeocodeParams.MAKE_COMPOSITE_ADDRESS, ProtoBuf.TRUE);
    LOC_QUERY_REQUEST
        .addElement(1050, LocQueryRequest.REQUESTELEMENT, LOC_QUERY_REQUEST_REQUEST_ELEMENT)
        .addElement(531, LocQueryRequest.EXPERIMENT, null)
        .addElement(539, LocQueryRequest.GLOC_REQUEST, GLOC_REQUEST);
    // OPERATION_TYPE defaults to 0, the QUERY_ONLY code.
    LOC_QUERY_REQUEST_REQUEST_ELEMENT
        .addElement(1050, LocQueryRequest.RequestElement.KEYELEMENT, LOC_QUERY_REQUEST_REQUEST_ELEMENT_KEY_ELEMENT)
        .addElement(542, LocQueryRequest.RequestElement.OPERATION_TYPE, Primitives.toLong(0L))
        .addElement(539, LocQueryRequest.RequestElement.GEOCODE_PARAMS, GEOCODE_PARAMS)
        .addElement(539, LocQueryRequest.RequestElement.DEBUG_PROFILE, Gdebugprofile.GDEBUG_PROFILE);
    LOC_QUERY_REQUEST_REQUEST_ELEMENT_KEY_ELEMENT
        .addElement(277, LocQueryRequest.RequestElement.KeyElement.KEY_TYPE, null)
        .addElement(548, LocQueryRequest.RequestElement.KeyElement.KEY, null)
        .addElement(539, LocQueryRequest.RequestElement.KeyElement.CELL_TOWER_SIGNAL_PROFILE, Cellid.CELL_TOWER_SIGNAL)
        .addElement(539, LocQueryRequest.RequestElement.KeyElement.WIFI_DEVICE_SIGNAL_PROFILE, Wifiprofile.WIFI_DATA_COLLECTION_REPORT);
    LOC_QUERY_REPLY
        .addElement(286, LocQueryReply.STATUS, null)
        .addElement(1050, LocQueryReply.REPLYELEMENT, LOC_QUERY_REPLY_REPLY_ELEMENT);
    LOC_QUERY_REPLY_REPLY_ELEMENT
        .addElement(286, LocQueryReply.ReplyElement.STATUS, null)
        .addElement(539, LocQueryReply.ReplyElement.LOCATION, Userlocation.USER_LOCATION_PROTO)
        .addElement(1051, LocQueryReply.ReplyElement.DEVICE_LOCATION, Glocation.GDEVICE_LOCATION);
    // Nests Gtransit.GTRANSIT_LOCATION_DATA as GLOC_REQUEST_ELEMENT does, but at tag 5 here
    // against 11 in the request.
    GLOC_REPLY_ELEMENT
        .addElement(286, GLocReplyElement.STATUS, null)
        .addElement(539, GLocReplyElement.LOCATION, Glocation.GLOCATION)
        .addElement(1051, GLocReplyElement.DEVICE_LOCATION, Glocation.GDEVICE_LOCATION)
        .addElement(533, GLocReplyElement.LOCATION_SOURCE, null)
        .addElement(539, GLocReplyElement.TRANSIT_LOCATION_DATA, Gtransit.GTRANSIT_LOCATION_DATA);
    // SESSION_PROFILE reuses GSESSION_PROFILE from the request side, and NLP_PARAMETERS nests
    // Gpolicy.NLP_PARAMETERS.
    GLOC_REPLY
        .addElement(286, GLocReply.STATUS, null)
        .addElement(1051, GLocReply.REPLY_ELEMENTS, GLOC_REPLY_ELEMENT)
        .addElement(548, GLocReply.PLATFORM_KEY, null)
        .addElement(539, GLocReply.SESSION_PROFILE, GSESSION_PROFILE)
        .addElement(539, GLocReply.NLP_PARAMETERS, Gpolicy.NLP_PARAMETERS);
  }
}
