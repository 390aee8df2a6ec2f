package com.google.android.maps.driveabout.model;

import com.google.common.Clock;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a unit of geographic data, such as traffic information or
 * vector map data.
 */
public interface Tile {

  /** Null value for copyright information */
  public static final int NO_COPYRIGHT_YEAR = -1;

  public TileCoords getCoords();
  public boolean expired(Clock clock);
  public void pack(DataOutputStream out) throws IOException;
  public int getDataVersion();
  public String[] getImageryCopyrights();
  public String[] getMapDataCopyrights();
  public int getCopyrightYear();

}
