package com.google.android.maps.driveabout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Clips a polyline against a convex 2D region.
 */
public class Clipper2D {
  /**
   * Builders are kept across calls and reused; only the first mNumBuilders are live for the
   * current clip.
   */
  private final ArrayList<Polyline.Builder> mLineBuilders =
      new ArrayList<Polyline.Builder>();
  private final ArrayList<IntArrayBuilder> mExtraBuilders =
      new ArrayList<IntArrayBuilder>();

  /**
   * Number of currently active builders.  This may be smaller than
   * mLineBuilders.size() and mExtraBuilders.size().
   */
  private int mNumBuilders;
  private boolean mHasExtras;

  private Region2D mRegion;
  private int mNumStages;
  /**
   * One slot per clipping edge, holding the previous point that reached that stage, so a crossing
   * can be found against it.
   */
  private Point[] mLastPoint;

  public Clipper2D(Region2D clippingRegion) {
    setClippingRegion(clippingRegion);
  }

  public void setClippingRegion(Region2D clippingRegion) {
    mRegion = clippingRegion;
    mNumStages = clippingRegion.getNumVertices();
    // Stage count equals the region's vertex count, one stage per edge.
    mLastPoint = new Point[mNumStages];
    for (int ii = 0; ii < mLastPoint.length; ii++) {
      mLastPoint[ii] = new Point();
    }
  }

  public void clipPolyline(Polyline in, List<Polyline> out) {
    clipPolylineWithExtras(in, null, out, null);
  }

  /**
   * @param in Polyline to clip
   * @param extras extra array to clip alongside the given polyline.
   *    Must contain one entry per vertex of in.
   * @param out List to hold the clipped polyline(s)
   * @param outExtra List to hold the extra array(s). May be null if extra
   *    is null
   */
  public void clipPolylineWithExtras(Polyline in, int[] extras,
                                    List<Polyline> out, List<int[]> outExtra) {
    mNumBuilders = 0;
    // Extras are tracked only when both the input and output lists are given; otherwise extras are
    // ignored.
    mHasExtras = ((extras != null) && (outExtra != null));

    Rectangle2D bound = in.getBound2D();

    // Shortcircuits: if polygon does not intersect clipper
    // bail
    if (!mRegion.intersects(bound)) {
      return;
    }

    // Or if the polygon is wholly contained wthin the clipper
    // then return the polygon unmodified.
    if (mRegion.contains(bound)) {
      // The input polyline itself is added, not a copy.
      out.add(in);
      if (mHasExtras) {
        outExtra.add(extras);
      }
      return;
    }

    // Otherwise clip.
    Point tmp = new Point();
    int nVertices = in.getNumVertices();
    in.getVertex(0, tmp);
    // The first vertex starts a new piece; later ones continue it.
    handlePolylinePoint(0, tmp, (mHasExtras ? extras[0] : 0), true);
    for (int ii = 1; ii < nVertices; ii++) {
      in.getVertex(ii, tmp);
      handlePolylinePoint(0, tmp, (mHasExtras ? extras[ii] : 0), false);
    }

    for (int ii = 0; ii < mNumBuilders; ii++) {
      Polyline.Builder curLineBuilder = mLineBuilders.get(ii);

      // Pieces with fewer than two vertices are dropped, and builders are reset so the next call
      // can reuse them.
      if (curLineBuilder.getNumVertices() > 1) {
        out.add(curLineBuilder.toPolyline());
      }
      curLineBuilder.reset();

      if (mHasExtras) {
        IntArrayBuilder curExtraBuilder = mExtraBuilders.get(ii);
        if (curExtraBuilder.size() > 1) {
          outExtra.add(curExtraBuilder.toArray());
        }
        curExtraBuilder.reset();
      }
    }
  }

  private void handlePolylinePoint(int clipStage, Point curPt, int cur_extra,
                                   boolean moveTo) {
    if (clipStage == mNumStages) {
      // If the code reaches this point, then the point has passed through
      // every clipping plane.
      output(curPt, cur_extra, moveTo);
    } else {
      // To clip against the planes, first get the two end points of the
      // clip line.
      Point v0, v1;
      // Stage 0 clips against the closing edge from the last vertex back to vertex 0; stage k
      // against the edge ending at vertex k.
      if (clipStage == 0) {
        v0 = mRegion.getLastVertex();
        v1 = mRegion.getVertex(0);
      } else {
        v0 = mRegion.getVertex(clipStage - 1);
        v1 = mRegion.getVertex(clipStage);
      }
      int curSign = PointUtil2D.sign(v0, v1, curPt);
      // A non-negative sign is the kept side of this edge.
      if (curSign >= 0) {
        if (!moveTo
            && PointUtil2D.sign(v0, v1, mLastPoint[clipStage]) < 0) {
          // Entering: the crossing point starts a new piece (moveTo true) before the current point
          // continues it.
          Point midPoint = new Point();
          PointUtil2D.lineAndSegmentIntersect(v0, v1, curPt,
              mLastPoint[clipStage], midPoint);
          // Crossing points take the extra value of the current point.
          handlePolylinePoint(clipStage + 1, midPoint, cur_extra, true);
        }
        handlePolylinePoint(clipStage + 1, curPt, cur_extra, moveTo);
      } else if (!moveTo
          && PointUtil2D.sign(v0, v1, mLastPoint[clipStage]) >= 0) {
        // Leaving: the crossing point ends the current piece and the outside point goes no
        // further.
        Point midPoint = new Point();
        PointUtil2D.lineAndSegmentIntersect(v0, v1, mLastPoint[clipStage],
            curPt, midPoint);
        handlePolylinePoint(clipStage + 1, midPoint, cur_extra, false);
      }
      // Updated even for a moveTo, so the next point compares against this one.
      mLastPoint[clipStage].set(curPt);
    }
  }

  /**
   * Clipper that clips individual line segments.  The input Polyline
   * should contain an even number of vertices.  The example below has
   * 3 segments.
   *
   *    0---1   2---3   4---5
   *
   * Does not support extra array. Use clipPolylineWithExtras
   */
  public void clipLineSegments(Polyline in, ArrayList<Polyline> out) {
    mNumBuilders = 0;
    mHasExtras = false;

    Point tmp = new Point();
    int nVertices = in.getNumVertices();
    // Each pair starts with moveTo, so segments are never joined, and no bound shortcut is tried.
    for (int ii = 0; ii < nVertices; ii += 2) {
      in.getVertex(ii, tmp);
      handlePolylinePoint(0, tmp, 0, true);
      in.getVertex(ii + 1, tmp);
      handlePolylinePoint(0, tmp, 0, false);
    }

    for (int ii = 0; ii < mNumBuilders; ii++) {
      Polyline.Builder curLineBuilder = mLineBuilders.get(ii);

      if (curLineBuilder.getNumVertices() > 1) {
        out.add(curLineBuilder.toPolyline());
      }
      curLineBuilder.reset();
    }
  }

  private void output(Point p, int extra, boolean moveTo) {
    if (moveTo) {
      // A new piece reuses an idle builder when one exists, and only allocates when all are in
      // use.
      if (mNumBuilders == mLineBuilders.size()) {
        mLineBuilders.add(new Polyline.Builder());
        mExtraBuilders.add(new IntArrayBuilder());
      }
      mNumBuilders++;
    }
    Polyline.Builder lineBuilder = mLineBuilders.get(mNumBuilders - 1);
    // The extra is recorded only when the builder reports it accepted the vertex, keeping both
    // arrays the same length.
    if (lineBuilder.addVertex(p) && mHasExtras) {
      IntArrayBuilder extraBuilder = mExtraBuilders.get(mNumBuilders - 1);
      extraBuilder.addInt(extra);
    }
  }

  /**
   * Builder for growable arrays of ints.
   */
  static class IntArrayBuilder {
    private int[] mBuffer;
    private int mPos;

    IntArrayBuilder() {
      this(16);
    }

    /**
     * Capacity must be at least 1, since doubling zero stays zero.
     */
    IntArrayBuilder(int initalCapacity) {
      mBuffer = new int[initalCapacity];
      mPos = 0;
    }

    void addInt(int i) {
      if (mPos == mBuffer.length) {
        int[] newBuffer = new int[2 * mBuffer.length];
        System.arraycopy(mBuffer, 0, newBuffer, 0, mBuffer.length);
        mBuffer = newBuffer;
      }
      mBuffer[mPos++] = i;
    }

    int[] toArray() {
      // Copy just the active part of the buffer.
      int[] tmpBuffer = new int[mPos];
      System.arraycopy(mBuffer, 0, tmpBuffer, 0, mPos);
      return tmpBuffer;
    }

    /**
     * Keeps the buffer so later use does not reallocate.
     */
    void reset() {
      mPos = 0;
    }

    int size() {
      return mPos;
    }
  }
}
