package com.google.googlenav.location.cell;

/**
 * Provides an abstract interface to get cell-tower information.
 */
public interface CellTowerInfoFactory {
  /**
   * Gets a {@link CellTowerInfo} which represents cellular network to which
   * this phone is currently connected. The returned value can be used to obtain
   * cell-tower information.
   */
  CellTowerInfo getCellTowerInfo();
}
