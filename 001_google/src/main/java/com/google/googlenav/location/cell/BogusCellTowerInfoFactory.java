/*
 * Implements CellTowerInfoFactory by returning whatever CellTowerInfo was last passed to
 * setCellTowerInfo, unchanged and uncopied.
 */
package com.google.googlenav.location.cell;

public class BogusCellTowerInfoFactory implements CellTowerInfoFactory {
  private CellTowerInfo cellTowerInfo;

  @Override
  public CellTowerInfo getCellTowerInfo() {
    // Null until set; CellTowerInfo.getCachedCellIdMcc then keeps its previous MCC.
    return cellTowerInfo;
  }

  public void setCellTowerInfo(CellTowerInfo cellTowerInfo) {
    this.cellTowerInfo = cellTowerInfo;
  }
}
