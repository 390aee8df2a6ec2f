/*
 * Defines the schema of a user location message: a lat/lng point, address, accuracy, altitude,
 * velocity and similar readings, with tag constants and one set of location-type codes. The single
 * static block fills USER_LOCATION_PROTO, pulling nested types from the geostore Point and Address
 * schemas and from this package's Gfeature and Glocation. Locserver nests it in update requests,
 * geocode parameters and query replies.
 */
package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.geostore.base.proto.j2me.Address;
import com.google.geostore.base.proto.j2me.Point;

public class Userlocation {
	
	public final static ProtoBufType USER_LOCATION_PROTO = new ProtoBufType();

	public interface UserLocationProto
	{
		public static final int LAT_LNG = 1;
		public static final int SOURCE = 2;
		public static final int ACCURACY = 3;
		public static final int CONFIDENCE = 4;
		public static final int ADDRESS = 5;
		public static final int MISC = 6;
		public static final int OBSOLETE = 7;
		public static final int FEATURE = 8;
		public static final int LOCATION_STRING = 9;
		/**
		 * Tags jump from 9 to 16, leaving 10 through 15 unassigned in this interface; any new tag
		 * must avoid the seventeen already here.
		 */
		public static final int TIMESTAMP = 16;
		public static final int LOC_TYPE = 17;
		public static final int ALTITUDE = 18;
		public static final int VERTICAL_ACCURACY = 19;
		public static final int VELOCITY = 20;
		public static final int HEADING = 21;
		public static final int GPS_PROFILE = 22;
		/**
		 * Registered with flag value 530, which no other element in this file uses, and kept under
		 * its own tag apart from VELOCITY at 20.
		 */
		public static final int VELOCITY_METER_PER_SECOND = 23;


		public interface LOCTYPE {
			int GPS = 0;
			int MAPCENTER = 1;
		}


	}
	
	static {
		USER_LOCATION_PROTO
		.addElement(539, UserLocationProto.LAT_LNG, Point.POINT_PROTO)
		.addElement(548, UserLocationProto.SOURCE, null)
		.addElement(533, UserLocationProto.ACCURACY, null)
		.addElement(533, UserLocationProto.CONFIDENCE, null)
		.addElement(539, UserLocationProto.ADDRESS, Address.ADDRESS_PROTO)
		.addElement(548, UserLocationProto.MISC, null)
		.addElement(536, UserLocationProto.OBSOLETE, null)
		.addElement(1051, UserLocationProto.FEATURE, Gfeature.GFEATURE)
		.addElement(548, UserLocationProto.LOCATION_STRING, null)
		.addElement(275, UserLocationProto.TIMESTAMP, null)
		.addElement(542, UserLocationProto.LOC_TYPE, null)
		.addElement(533, UserLocationProto.ALTITUDE, null)
		.addElement(533, UserLocationProto.VERTICAL_ACCURACY, null)
		.addElement(533, UserLocationProto.VELOCITY, null)
		.addElement(533, UserLocationProto.HEADING, null)
		.addElement(539, UserLocationProto.GPS_PROFILE, Glocation.GGPS_PROFILE)
		.addElement(530, UserLocationProto.VELOCITY_METER_PER_SECOND, null);
		

	}

}
