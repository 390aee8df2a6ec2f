package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Protos for reporting on user actions related to ads -- clicks and 
 * phone calls. 
 */
public class AdEvent {

  /**
   * AdEventReportRequest is sent whenever an ad is clicked.
   */
  public static interface AdEventReportRequestProto {
    public static interface AdEventType {
      // The user clicked on directions.
      public static final int DIRECTIONS_TO = 1;

      // The user requested to view the street view image of an ad.
      public static final int STREET_VIEW = 2;

      // The user wants to add a result to their contacts.
      public static final int SAVE_TO_CONTACTS = 3;

      // The user clicked to see more details on the pairing.
      public static final int VIEW_DETAILS = 4;

      // The user clicked to place the ad.
      public static final int PHONE_CALL = 5;
      
      // The user clicked on get store locator
      public static final int STORE_LOCATOR = 6;
    }
    
    // Unique ID of the generated event. This can be any ID that the client 
    // has not used recently. If an exact match on UUID is found, the 
    // recorded duplications will not be counted.
    public static final int UNIQUE_ID = 1;
    
    // The event type, as defined above.
    public static final int EVENT_TYPE = 2;
    
    // The time that the event occurred.
    public static final int EVENT_TIME = 3;
  }
  
  /**
   * Naming Base.DATE_TIME_PROTO here initializes Base first, so EVENT_TIME's nested type is filled
   * before this type is used.
   */
  public static final ProtoBufType AD_EVENT_REPORT_REQUEST_PROTO = new ProtoBufType();
  static {
    AD_EVENT_REPORT_REQUEST_PROTO.addElement(
        548, AdEventReportRequestProto.UNIQUE_ID, null).addElement(
            542, AdEventReportRequestProto.EVENT_TYPE, null).addElement(
                539, AdEventReportRequestProto.EVENT_TIME, Base.DATE_TIME_PROTO);
  }

  /**
   * AdEventReportResponse is sent in response to an AdEventReportRequest.
   */
  public static interface AdEventReportResponseProto {
  }
  
  /**
   * No elements are added, so a response carries no fields.
   */
  public static final ProtoBufType AD_EVENT_REPORT_RESPONSE_PROTO = new ProtoBufType();
  
}
