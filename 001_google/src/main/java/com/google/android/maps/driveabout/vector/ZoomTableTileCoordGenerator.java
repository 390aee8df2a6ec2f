/*
 * Maps tile coordinates between zoom levels using a zoom table looked up for the viewport center,
 * so which zoom levels hold tiles can differ by location. Parent and child tiles are found by
 * shifting x and y by the zoom difference, and whole-world tile lists are built for each zoom the
 * table contains. The default constructor takes its quad tree from ParameterManager. Subclasses
 * supply the tiles that cover a camera's viewport.
 */
package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.util.ParameterManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ZoomTableTileCoordGenerator implements TileCoordGenerator {
    protected final int mTileType;
    protected final ZoomTableQuadTree mZoomTableQuadTree;
    
    public ZoomTableTileCoordGenerator(int tileType) {
        this(tileType, ParameterManager.getZoomTableQuadTree());
    }
    
    protected ZoomTableTileCoordGenerator(int tileType, ZoomTableQuadTree quadTree) {
        mTileType = tileType;
        mZoomTableQuadTree = quadTree;
    }
    
    /**
     * Returns null when the table reports no parent zoom (negative). Otherwise both indices shift
     * right by the zoom gap: tile (zoom 10, x 300, y 517) with parent zoom 8 has a gap of 2,
     * giving (8, 75, 129).
     */
    public TileCoords getParent(TileCoords coords, Point viewportCenter) {
        ZoomTable zoomTable = getZoomTable(viewportCenter);
        
        int parentZoom = zoomTable.getParentZoom(coords.getZoom());
        
        TileCoords parentCoords;
        if (parentZoom < 0) {
            parentCoords = null;
        } else {
            int zoomDifference = coords.getZoom() - parentZoom;
            parentCoords = new TileCoords(parentZoom, coords.getX() >> zoomDifference,
                    coords.getY() >> zoomDifference);
        }
        
        return parentCoords;
    }
    
    /**
     * Returns an empty list when there is no child zoom. Otherwise it returns every tile under
     * this one at the child zoom, row by row: (zoom 5, x 3, y 7) with child zoom 7 gives 4×4 = 16
     * tiles, x 12..15 and y 28..31.
     */
    public List<TileCoords> getChildren(TileCoords coords, Point viewportCenter) {
        List<TileCoords> resultList = new ArrayList<TileCoords>();
        ZoomTable zoomTable = getZoomTable(viewportCenter);
        
        int childZoom = zoomTable.getChildZoom(coords.getZoom());
        if (childZoom >= 0) {
            int zoomDifference = childZoom - coords.getZoom();
            int numTilesPerEdge = 1 << zoomDifference;
            for (int i = 0; i < numTilesPerEdge; i++) {
                for (int j = 0; j < numTilesPerEdge; j++) {
                    TileCoords childCoords = new TileCoords(childZoom, (coords.getX() << zoomDifference) + j, (coords.getY() << zoomDifference) + i);
                    resultList.add(childCoords);
                }
            }
        }
        
        return resultList;
    }

    /**
     * Adds every tile of each zoom from 0 to zoom that the table holds, which is 4^z tiles per
     * zoom. With zooms 0 and 2 present that is 1 + 16 = 17 tiles.
     */
    public List<TileCoords> getAllCoordsUpToZoom(int zoom, Point viewportCenter) {
        List<TileCoords> resultList = new ArrayList<TileCoords>();
        ZoomTable zoomTable = getZoomTable(viewportCenter);
        
        for (int currentZoom = 0; currentZoom <= zoom; currentZoom++) {
            if (zoomTable.hasTileZoom(currentZoom)) {
                int maxIndex = 1 << currentZoom;
                for (int x = 0; x < maxIndex; x++) {
                    for (int y = 0; y < maxIndex; y++) {
                        resultList.add(new TileCoords(currentZoom, x, y));
                    }
                }
            }
        }
        
        return resultList;
    }

    protected ZoomTable getZoomTable(Point viewportCenter) {
        // The tile type is narrowed to a byte for the lookup.
        return mZoomTableQuadTree.getZoomTable(viewportCenter, (byte)mTileType);
    }

    public float getMaxCameraZoom(Point viewportCenter) {
        ZoomTable zoomTable = getZoomTable(viewportCenter);
        return zoomTable.getMaxCameraZoom();
    }

    @Override
    public abstract List<TileCoords> getCoordsForViewport(Camera camera);

}
