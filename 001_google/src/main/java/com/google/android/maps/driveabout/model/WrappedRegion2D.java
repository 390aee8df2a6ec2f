/*
 * Abstract 2D region: subclasses supply vertices, segments and point containment, and the concrete
 * methods here build polygon tests on top of them. The bounding box comes from the unwrapped
 * region, converted back with WrappedRectangle2D. Both contains(Region2D) and intersects reject
 * early on disjoint bounding boxes and then rely on hasEdgeIntersections to find crossings between
 * this region's segments and the subject polygon's edges.
 */
package com.google.android.maps.driveabout.model;

public abstract class WrappedRegion2D {
    protected boolean mIsWrapped;

    public abstract boolean contains(Point point);

    public abstract int getNumSegments();

    public abstract int getNumVertices();

    public abstract void getSegment(int i, Point[] pointArr);

    public abstract Point getVertex(int i);

    public abstract Region2D getUnwrappedRegion();

    public Point getLastVertex() {
        return getVertex(getNumVertices() - 1);
    }

    public WrappedRectangle2D getBoundingBox() {
        return WrappedRectangle2D.fromUnwrappedRectangle(getUnwrappedRegion().getBoundingBox());
    }

    public boolean contains(Region2D subjectPolygon) {
        if (!getBoundingBox().intersects(subjectPolygon.getBoundingBox())) {
            return false;
        }
        for (int i = 0; i < subjectPolygon.getNumVertices(); i++) {
            if (!contains(subjectPolygon.getVertex(i))) {
                return false;
            }
        }
        // Having every vertex inside is not enough for a non-convex region, since a subject edge
        // can leave and re-enter between two inside vertices, so any crossing rejects containment.
        return !hasEdgeIntersections(subjectPolygon);
    }

    public boolean intersects(Region2D subjectPolygon) {
        // If either shape contains the other's first vertex they overlap; otherwise they can only
        // overlap through an edge crossing, which is the costliest test and so comes last.
        return getBoundingBox().intersects(subjectPolygon.getBoundingBox()) && (contains(subjectPolygon.getVertex(0)) || subjectPolygon.contains(getVertex(0)) || hasEdgeIntersections(subjectPolygon));
    }

    // Tests every segment of this region against every edge of the closed subject polygon.
    private boolean hasEdgeIntersections(Region2D subjectPolygon) {
        int mNumSegments = getNumSegments();
        int mNumVertices = subjectPolygon.getNumVertices();
        if (mNumSegments == 0 || mNumVertices == 0) {
            return false;
        }
        // Reused buffer that getSegment refills with the two endpoints on each outer pass.
        Point[] mStoredSegment = new Point[2];
        // Starting prevVertex at the last vertex makes the first edge the closing one; with 4
        // vertices the edges tested are (3,0), (0,1), (1,2), (2,3).
        Point lastVertex = subjectPolygon.getLastVertex();
        for (int i = 0; i < mNumSegments; i++) {
            getSegment(i, mStoredSegment);
            Point prevVertex = lastVertex;
            for (int j = 0; j < mNumVertices; j++) {
                Point curVertex = subjectPolygon.getVertex(j);
                if (PointUtil2D.segmentsIntersect(mStoredSegment[0], mStoredSegment[1], prevVertex, curVertex)) {
                    return true;
                }
                prevVertex = curVertex;
            }
        }
        return false;
    }
}
