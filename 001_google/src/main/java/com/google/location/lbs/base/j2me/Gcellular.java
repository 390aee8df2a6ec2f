package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Wire schemas for the cell a device is camped on, as sent in a location request element. Only
 * the fields the app sets are declared; other parsed fields are kept by tag.
 */
public class Gcellular {

  public static final ProtoBufType GCELL = new ProtoBufType();

  public interface GCell {

    public static final int LAC = 1;

    public static final int CELL_ID = 2;

    public static final int MNC = 3;

    public static final int MCC = 4;

    public static final int RSSI = 5;

  }

  public static final ProtoBufType GCELLULAR_PROFILE = new ProtoBufType();

  public interface GCellularProfile {

    public static final int PRIMARY_CELL = 1;

    public static final int TIMESTAMP = 2;

  }

  static {
    GCELL
        .addElement(533, GCell.LAC, null)
        .addElement(533, GCell.CELL_ID, null)
        .addElement(533, GCell.MNC, null)
        .addElement(533, GCell.MCC, null)
        .addElement(533, GCell.RSSI, null);
    GCELLULAR_PROFILE
        .addElement(539, GCellularProfile.PRIMARY_CELL, GCELL)
        .addElement(531, GCellularProfile.TIMESTAMP, null);
  }
}
