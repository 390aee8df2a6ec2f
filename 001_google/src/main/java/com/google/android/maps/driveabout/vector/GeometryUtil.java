package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.model.Polyline;

/**
 * Utility class to extrude a line and add the quads to the vertex, index, and
 * texture coordinate buffers.
 * <p>
 * This is used to draw roads and lines.
 * <p>
 * Extruding a line means pushing its endpoints aside by some width, forming a
 * strip of width {@code 2 * width}. The strip is composed of quadrilaterals.
 * Each quad is rendered as two triangles.
 */
public class GeometryUtil {

  /**
   * Number of vertices used to extrude a segment of a polyline without
   * connectors.
   */
  public static final int VERTICES_PER_EXTRUDED_SEGMENT = 4;

  /**
   * Number of vertices used to extrude a segment of a polyline, including the
   * connector vertex at the end of the segment.
   */
  public static final int VERTICES_PER_EXTRUDED_CONNECTED_SEGMENT = 5;

  /** Square root of 2. Used by regular and thin roads. */
  private static final float SQRT_2 = (float) Math.sqrt(2.0);

  /** A quarter of a 1.16 fixed point value. */
  private static final int COORD_ENDCAP_NONE = 16384;

  /** Middle of a 1.16 fixed point value. */
  private static final int COORD_ENDCAP_START = 32768;

  /** End of a 1.16 fixed point value. */
  private static final int COORD_ENDCAP_END = 65536;

  /** Complete texture coordinates for a start endcap. */
  private static final int[] START_ENDCAP_TEXCOORDS = {
    0, COORD_ENDCAP_END, COORD_ENDCAP_END, COORD_ENDCAP_END,
    0, COORD_ENDCAP_START, COORD_ENDCAP_END, COORD_ENDCAP_START
    };

  /** Complete texture coordinates for an end endcap. */
  private static final int[] END_ENDCAP_TEXCOORDS = {
    0, COORD_ENDCAP_START, COORD_ENDCAP_END, COORD_ENDCAP_START,
    0, COORD_ENDCAP_END, COORD_ENDCAP_END, COORD_ENDCAP_END
  };

  /** Complete texture coordinates for a single turn joint. */
  private static final int[] NORMAL_TURN_TEXCOORDS = {
    0, COORD_ENDCAP_NONE, COORD_ENDCAP_END, COORD_ENDCAP_NONE
  };

  /** Complete texture coordinates for a fallback turn joint. */
  private static final int[] FALLBACK_TURN_TEXCOORDS = {
    0, COORD_ENDCAP_NONE, COORD_ENDCAP_END, COORD_ENDCAP_NONE,
    COORD_ENDCAP_START, COORD_ENDCAP_NONE,
    0, COORD_ENDCAP_NONE, COORD_ENDCAP_END, COORD_ENDCAP_NONE
  };

  /**
   * Precomputed texture coordinates as 1.16 fixed point values, used to cut up
   * a texture into continuous linear strips each of length
   * {@code (1/2)^segmentsLg2}.
   * {@code sSegmentTextureCoords[segmentsLg2][fixedPointTexCoordValues]}
   * <p>
   * The texture coordinate values are computed lazily so that the entire table
   * is only generated if it's used.
   */
  private static final int[][] sSegmentTextureCoords = new int[16][];

  /**
   * Scratch points reused so we don't allocate for each vertex.
   */
  private final Point mPoint0 = new Point();
  /**
   * mPoint0 to mPoint9 are shared by every method here, and addExtrudedSegment writes mPoint2 and
   * mPoint3, so a caller must not keep a live value in those two across that call. Because the
   * points are instance state, one instance must not run two extrusions at the same time.
   */
  private final Point mPoint1 = new Point();
  private final Point mPoint2 = new Point();
  private final Point mPoint3 = new Point();
  private final Point mPoint4 = new Point();
  private final Point mPoint5 = new Point();
  private final Point mPoint6 = new Point();
  private final Point mPoint7 = new Point();
  private final Point mPoint8 = new Point();
  private final Point mPoint9 = new Point();

  /**
   * Extrudes a poly line representing a road.
   * <p>
   * This requires more work than generating an extruded polyline because the
   * vertices have to match the texture and because we need to generate end caps
   * at the beginning and end of the polyline.
   *
   * @param centerline The centerline of a road.
   * @param extrusionDistance the distance to push the road out; nothing is
   * drawn if it is less than 1
   * @param origin each value in centerline is made relative to this point
   * @param unitSize number of world units in a coordinate value
   * @param vertices The extruded road geometry is written to this buffer as
   * relative coordinates. The road is made up of quads.
   * @param texCoords The fixed point texture coordinates for the end caps and
   * joints are written to this buffer.
   * @param indices Each quad is rendered as two triangles, this step figures
   * out the index list for the extruded polyline.
   */
  public void addExtrudedRoad(Polyline centerline,
      float extrusionDistance,
      Point origin,
      int unitSize,
      VertexBuffer vertices,
      TexCoordBuffer texCoords,
      IndexBuffer indices) {

    // Sign of a positive angle.
    final int positiveSign = 1;

    // For polylines with fewer than 2 points, there is no road to draw.
    // For polylines with exactly 2 points, there is only one segment and no
    // joints.
    // For polylines with more than 2 points, the polyline has multiple
    // segments.

    int numberOfPoints = centerline.getNumVertices();
    // Nothing is written to any buffer in this case.
    if (extrusionDistance < 1 || numberOfPoints < 2) {
      return;
    }

    // Two points have no joints. That path writes 6 vertices and 2 quads, matching the 6 and 12 in
    // the size methods below.
    if (numberOfPoints == 2) {
      addSingleExtrudedRoadSegment(centerline, extrusionDistance, origin,
          unitSize, vertices, texCoords, indices);
      return;
    }

    Point curPoint = mPoint0;
    Point next = mPoint1;
    Point nextNext = mPoint2;

    Point segment = mPoint3;
    Point nextSegment = mPoint4;
    Point nextNextOrtho = mPoint6;
    Point nextOrtho = mPoint7;  // Offset along the segment used for end caps.
    Point ortho = mPoint5;
    Point sum = mPoint8;
    Point temp = mPoint9;

    int firstVertexIndex = vertices.vertexCount();

    // Starting end cap.
    centerline.getRelativeVertex(0, origin, curPoint);
    centerline.getRelativeVertex(1, origin, next);
    PointUtil2D.subtract(next, curPoint, segment);
    PointUtil2D.getOrtho(segment, extrusionDistance, ortho);
    PointUtil2D.getOrtho(ortho, nextOrtho);
    PointUtil2D.add(curPoint, nextOrtho, curPoint);

    // first start endcap pair at CurrentPoint +nextOrtho-(orthgonal)
    PointUtil2D.add(curPoint, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);
    PointUtil2D.subtract(curPoint, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);
    // second start endcap pair at CurrentPoint -nextOrtho-(orthgonal)
    PointUtil2D.subtract(curPoint, nextOrtho, curPoint);
    PointUtil2D.add(curPoint, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);
    PointUtil2D.subtract(curPoint, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);

    // Write the start end cap.
    texCoords.addTexCoordsFixed(START_ENDCAP_TEXCOORDS);
    // Create two quads for the start endcap, the second one reaching into the
    // first joint.
    indices.addQuadIndices(firstVertexIndex, firstVertexIndex + 1,
        firstVertexIndex + 2, firstVertexIndex + 3);
    // Vertices +4 and +5 are not written yet: they are the first pair of the first joint. So both
    // joint forms must begin with the pair on each side of next, in this order.
    indices.addQuadIndices(firstVertexIndex + 2, firstVertexIndex + 3,
        firstVertexIndex + 4, firstVertexIndex + 5);


    // Evaluates to firstVertexIndex + 4, the first vertex of the first joint, right after the four
    // start cap vertices. From here on it always points at the first vertex of the joint being
    // written.
    int firstSegmentVertex
            = firstVertexIndex + VERTICES_PER_EXTRUDED_CONNECTED_SEGMENT - 1;

    float extrusionDistanceSquared = extrusionDistance * extrusionDistance;

    // For each segment, draw the joint at the end of the segment.
    for (int i = 1; i < numberOfPoints - 1; i++) {

      centerline.getRelativeVertex(i + 1, origin, nextNext);

      PointUtil2D.subtract(nextNext, next, nextSegment);
      PointUtil2D.getOrtho(nextSegment, extrusionDistance, nextNextOrtho);

      // Identify the turn angle as left (positive) or right (negative).
      long cross = PointUtil2D.crossProduct(segment, nextSegment);
      // A zero cross product, from a straight or fully reversed step, counts as a right turn.
      int sg = cross > 0 ? positiveSign : -positiveSign;

      // The sum of the two orthogonal vectors points along the bisector of
      // the joint.
      PointUtil2D.add(ortho, nextNextOrtho, sum);

      // With both orthogonals of length d and a turn angle θ between the segments, this is d² (1 +
      // cos θ), ignoring rounding. Scaling sum by d² / jointLength2 gives it length d / cos(θ /
      // 2). On a straight continuation the factor is 1/2 and sum becomes ortho itself, of length
      // d. At a right angle the factor is 1 and the joint lies d √2 from next.
      float jointLength2 = Point.dotProduct(nextNextOrtho, sum);
      boolean drawCornerJoint = false;
      // As the turn nears a full reversal, jointLength2 nears zero and the scale factor would blow
      // up, so such joints go to the fallback. The dotProduct >= 0 test below also sends every
      // turn sharper than 90 degrees there.
      if (jointLength2 > 1) {
        float dotProduct = Point.dotProduct(segment, nextSegment);
        if (dotProduct >= 0) {
          // Scale the bisector so that the joint lies at the extrusion
          // distance from both segments.
          float jointLength = extrusionDistanceSquared / jointLength2;

          Point.scalarMultiply(sum, jointLength, sum);

          temp.set(next);
          if (sg == positiveSign) {
            PointUtil2D.add(temp, sum, temp);
          } else {
            PointUtil2D.subtract(temp, sum, temp);
          }

          // Check if the joint is within 1/2 a segment on either of the two
          // lines adjacent to it; if so, then render a single vertex pair for
          // the joint.
          if (Point.uninterpolate(next, curPoint, temp) < 0.5f
              && Point.uninterpolate(next, nextNext, temp) < 0.5f) {
            // The joint can be drawn as a corner joint: one vertex on each
            // side of the road.
            drawCornerJoint = true;

            PointUtil2D.add(next, sum, temp);
            vertices.addScaledVertex(temp, unitSize);
            PointUtil2D.subtract(next, sum, temp);
            vertices.addScaledVertex(temp, unitSize);

            // Write the joint.
            texCoords.addTexCoordsFixed(NORMAL_TURN_TEXCOORDS);
            // Joins this joint's pair to the next pair written, which belongs to the following
            // joint or to the end cap. A corner joint adds 2 vertices, hence the step of 2.
            indices.addQuadIndices(firstSegmentVertex,
                firstSegmentVertex + 1, firstSegmentVertex + 2,
                firstSegmentVertex + 3);
            firstSegmentVertex += 2;
          }
        }
      }

      // The joint cannot be drawn as a single vertex pair, so output a
      // fallback joint.
      if (!drawCornerJoint) {
        // A fallback joint consists of 5 vertices: next +- the orthogonal of
        // the incoming segment, next itself, and next +- the orthogonal of
        // the outgoing segment.
        PointUtil2D.add(next, ortho, temp);
        vertices.addScaledVertex(temp, unitSize);
        PointUtil2D.subtract(next, ortho, temp);
        vertices.addScaledVertex(temp, unitSize);

        vertices.addScaledVertex(next, unitSize);

        PointUtil2D.add(next, nextNextOrtho, temp);
        vertices.addScaledVertex(temp, unitSize);
        PointUtil2D.subtract(next, nextNextOrtho, temp);
        vertices.addScaledVertex(temp, unitSize);

        // Write the joint.
        texCoords.addTexCoordsFixed(FALLBACK_TURN_TEXCOORDS);

        // Fills the wedge between the incoming and outgoing pairs around the center vertex +2, on
        // the side chosen by the turn: +1 and +4 are the minus side, +0 and +3 the plus side.
        // These offsets follow the five-vertex order written above, so change both together.
        if (sg == positiveSign) {
          indices.addTriangleIndices(
              firstSegmentVertex + 2, firstSegmentVertex + 1,
              firstSegmentVertex + 4);
        } else {
          indices.addTriangleIndices(
              firstSegmentVertex + 0, firstSegmentVertex + 2,
              firstSegmentVertex + 3);
        }
        // Joins the outgoing pair (+3, +4) to the first pair of the next joint or end cap. The
        // incoming pair was already joined by the previous quad.
        indices.addQuadIndices(
            firstSegmentVertex + 3, firstSegmentVertex + 4,
            firstSegmentVertex + 5, firstSegmentVertex + 6);

        firstSegmentVertex += 5;
      }

      ortho.set(nextNextOrtho);
      segment.set(nextSegment);
      curPoint.set(next);
      next.set(nextNext);
    }

    // Ending end cap.
    PointUtil2D.add(nextNext, nextNextOrtho, temp);
    vertices.addScaledVertex(temp, unitSize);
    PointUtil2D.subtract(nextNext, nextNextOrtho, temp);
    vertices.addScaledVertex(temp, unitSize);

    // Shift the end cap and extrude it again.
    PointUtil2D.getOrtho(nextNextOrtho, nextOrtho);
    // Mirrors the start cap: the unshifted pair comes first, then a pair shifted along the
    // segment, with the sign opposite to the start cap's. nextNext still holds the last vertex
    // here, because the loop copies it into next but never overwrites it afterwards.
    PointUtil2D.subtract(nextNext, nextOrtho, nextNext);
    PointUtil2D.add(nextNext, nextNextOrtho, temp);
    vertices.addScaledVertex(temp, unitSize);
    PointUtil2D.subtract(nextNext, nextNextOrtho, temp);
    vertices.addScaledVertex(temp, unitSize);

    // Write the end cap.
    texCoords.addTexCoordsFixed(END_ENDCAP_TEXCOORDS);

    // The end cap quad follows immediately after the last joint.
    indices.addQuadIndices(firstSegmentVertex, firstSegmentVertex + 1,
        firstSegmentVertex + 2, firstSegmentVertex + 3);
  }

  private void addSingleExtrudedRoadSegment(Polyline centerline,
      float extrusionDistance,
      Point origin,
      int unitSize,
      VertexBuffer vertices,
      TexCoordBuffer texCoords,
      IndexBuffer indices) {
    int firstVertexIndex = vertices.vertexCount();
    Point curPoint = mPoint0;
    Point next = mPoint1;

    Point segment = mPoint2;
    Point ortho = mPoint3;
    Point nextOrtho = mPoint4;
    Point midPoint = mPoint5;
    Point temp = mPoint6;

    centerline.getRelativeVertex(0, origin, curPoint);
    centerline.getRelativeVertex(1, origin, next);

    PointUtil2D.subtract(next, curPoint, segment);
    PointUtil2D.getOrtho(segment, extrusionDistance, ortho);
    PointUtil2D.getOrtho(ortho, nextOrtho);

    // Shift both endpoints along the segment by the extrusion distance.
    PointUtil2D.add(curPoint, nextOrtho, curPoint);
    PointUtil2D.subtract(next, nextOrtho, next);

    PointUtil2D.add(curPoint, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);
    PointUtil2D.subtract(curPoint, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);

    // Taken after both endpoints were shifted, so the middle pair is centered on the shifted
    // segment.
    PointUtil2D.midpoint(curPoint, next, midPoint);

    PointUtil2D.add(midPoint, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);
    PointUtil2D.subtract(midPoint, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);

    PointUtil2D.add(next, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);
    PointUtil2D.subtract(next, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);

    // Texture coordinate at the middle of the segment, which depends on the
    // length of the segment relative to the extrusion distance.
    float midTexCoord = -0.25f * (segment.norm() / extrusionDistance) + 0.5f;
    // A segment as long as the extrusion distance gives 0.25, that is 16384. A zero length gives
    // 0.5, that is 32768. Beyond twice the distance the value is negative.
    int midTexCoordFixed = (int) (65536.0f * midTexCoord);

    texCoords.addTexCoordFixed(0, COORD_ENDCAP_END);
    texCoords.addTexCoordFixed(COORD_ENDCAP_END, COORD_ENDCAP_END);
    texCoords.addTexCoordFixed(0, midTexCoordFixed);
    texCoords.addTexCoordFixed(COORD_ENDCAP_END, midTexCoordFixed);
    texCoords.addTexCoordFixed(0, COORD_ENDCAP_END);
    texCoords.addTexCoordFixed(COORD_ENDCAP_END, COORD_ENDCAP_END);

    indices.addQuadIndices(firstVertexIndex, firstVertexIndex + 1,
          firstVertexIndex + 2, firstVertexIndex + 3);

    indices.addQuadIndices(firstVertexIndex + 2, firstVertexIndex + 3,
          firstVertexIndex + 4, firstVertexIndex + 5);
  }

  /**
   * Returns the maximum number of vertices that will be produced for a road
   * with {@code centerline}.
   *
   * @param centerline the centerline of the road
   * @return the maximum number of vertices produced when computing the extruded
   * road geometry for centerline
   */
  public static int maxVerticesForExtrudedRoad(Polyline centerline) {
    int numVertices = centerline.getNumVertices();
    int numSegments = numVertices - 1;

    // For example, 4 points, 3 segments, give 8 + 2 * 5 = 18. Corner joints use only 2 vertices,
    // so the actual count can be lower.
    return numSegments == 1
        ? 6  // There is a single segment for the road, hence, 6 vertices
        : 8  // The start and end caps have 4 vertices each,
            + (numSegments - 1) * 5;  // there are numSegments - 1 joints
            // with each joint consisting of up to 5 vertices
  }

  /**
   * Returns the maximum number of indices for a road with {@code centerline}.
   *
   * @param centerline the centerline of the road
   * @return the maximum number of indices produced when computing the extruded
   * road geometry for the centerline
   */
  public static int indicesForExtrudedRoad(Polyline centerline) {
    int numVertices = centerline.getNumVertices();
    int numSegments = numVertices - 1;

    // A corner joint uses one quad, a fallback joint one quad and one
    // triangle. Each quad takes 6 indices and each triangle 3.
    return numSegments == 1
        ? 12  // A single segment is drawn as 2 quads.
        : (numSegments + 2) * 6  // Two quads for the start cap, one for the
              // end cap and one for each joint,
            + (numSegments - 1) * 3; // plus a triangle for each fallback joint.
  }

  /**
   * Computes a set of texture coordinates appropriate for rendering a texture
   * on an extruded line. The texture is divided up into horizontal parts,
   * each of which is of length |1/numSubTextures|.
   *
   * @param numSubTextures the number of horizontal parts to include
   * @return an array holding 5 {X, Y} fixed point pairs per sub texture, all
   * at the vertical middle of the sub texture
   */
  private static int[] computeSegmentTextureCoords(int numSubTextures) {
    // Each sub texture has one coordinate pair for each of the 5 vertices of
    // a connected segment.
    int[] textureCoords
        = new int[numSubTextures * ((2 + 3) * 2)];

    final int oneInFixedPoint = 1 << 16;
    // Starts at the vertical middle of the first sub texture and steps one whole sub texture each
    // time. For 4 sub textures the y values are 8192, 24576, 40960 and 57344. Both divisions are
    // exact for every power of two up to 1 << 15.
    int yValue = COORD_ENDCAP_START / numSubTextures;

    int numCoordsPerTuple = 5 * 2;

    for (int i = 0;
         i < textureCoords.length;
         i += numCoordsPerTuple) {
      textureCoords[i] = 0;
      textureCoords[i + 1] = yValue;

      textureCoords[i + 2] = oneInFixedPoint;
      textureCoords[i + 3] = yValue;

      textureCoords[i + 4] = oneInFixedPoint;
      textureCoords[i + 5] = yValue;

      textureCoords[i + 6] = 0;
      textureCoords[i + 7] = yValue;

      textureCoords[i + 8] = COORD_ENDCAP_START;
      textureCoords[i + 9] = yValue;

      yValue += oneInFixedPoint / numSubTextures;
    }
    return textureCoords;
  }

  /**
   * numSubTexturesPower must be 0 to 15, the size of sSegmentTextureCoords. The returned array is
   * shared by all callers and must not be changed.
   */
  private static int[] getSegmentTextureCoords(int numSubTexturesPower) {
    if (sSegmentTextureCoords[numSubTexturesPower] == null) {
      int numSubTextures = 1 << numSubTexturesPower;
      sSegmentTextureCoords[numSubTexturesPower]
              = computeSegmentTextureCoords(numSubTextures);
    }
    return sSegmentTextureCoords[numSubTexturesPower];
  }

  /**
   * Extrudes a polyline by the given width, from the given origin.
   * <p>
   * The origin is subtracted from each point in the polyline.
   *
   * @param centerline The centerline is defined by a series of points in
   * absolute coordinates. This is converted into a series of quad vertices
   * relative to the origin and added to the vertices buffer.
   * @param distance half of the width of the geometry that will be created in
   * world units
   * @param connectSegments {@code true} to write connectors between segments as
   * part of the geometry. Each segment will have an additional vertex at the
   * end point of the segment.
   * @param origin each value in centerline is subtracted by this to produce
   * a relative vertex
   * @param unitSize number of world units in a coordinate value
   * @param textureScaleFactor used to figure out how many times a texture will
   * repeat along the length of a line
   * @param vertices the vertex output buffer
   * @param indices the index output buffer, may be null
   * @param texCoords the texture coordinate output buffer, may be null. The
   * x coordinate runs across the line, the y coordinate along it.
   */
  public void addExtrudedPolyline(Polyline centerline, float distance,
      boolean connectSegments, Point origin, int unitSize,
      float textureScaleFactor, VertexBuffer vertices, IndexBuffer indices,
      TexCoordBuffer texCoords) {

    // Allocate space to hold all the vertex pairs, and corresponding indices.
    int numberEndpoints = centerline.getNumVertices();
    int numberSegments = numberEndpoints - 1;
    int firstVertexIndex = vertices.vertexCount();

    int numberVerticesPerSegment = connectSegments ?
        VERTICES_PER_EXTRUDED_CONNECTED_SEGMENT : VERTICES_PER_EXTRUDED_SEGMENT;

    int numberRequiredVertices = numberVerticesPerSegment * numberSegments;

    Point curPoint = mPoint0;
    Point oldPoint = mPoint1;

    vertices.ensureCapacity(vertices.vertexCount() + numberRequiredVertices);

    Point segment = mPoint2;

    if (texCoords != null) {
      texCoords.ensureCapacity(
          texCoords.texCoordCount() + numberRequiredVertices);
    }

    centerline.getVertex(0, oldPoint);
    PointUtil2D.subtract(oldPoint, origin, oldPoint);

    float relativeLength = 0;
    for (int i = 1; i < numberEndpoints; i++) {
      centerline.getVertex(i, curPoint);
      PointUtil2D.subtract(curPoint, origin, curPoint);
      addExtrudedSegment(oldPoint, curPoint, distance, unitSize, connectSegments,
          vertices);

      if (texCoords != null) {
        // Must come after addExtrudedSegment, which overwrites mPoint2 (segment) as scratch.
        PointUtil2D.subtract(curPoint, oldPoint, segment);
        // A segment of norm 200 with unitSize 2 and textureScaleFactor 0.01 advances the
        // coordinate by 1.0, one texture repeat.
        float distanceRelativeToTexture =
          (segment.norm() / unitSize) * textureScaleFactor;

        // Map the texture coordinates to the position along the road.
        texCoords.addTexCoordFloat(0, relativeLength);
        texCoords.addTexCoordFloat(1, relativeLength);

        relativeLength += distanceRelativeToTexture;

        texCoords.addTexCoordFloat(1, relativeLength);
        texCoords.addTexCoordFloat(0, relativeLength);

        // If new segment joints are to be added for this road, then add
        // the texture value such that the middle (the U value) is looked up.
        if (connectSegments) {
          texCoords.addTexCoordFloat(0.5f, relativeLength);
        }
      }

      // Swapping references lets curPoint serve as scratch for the next vertex while oldPoint
      // keeps the previous one, without copying.
      Point swap = oldPoint;
      oldPoint = curPoint;
      curPoint = swap;
    }

    if (indices != null) {
      // Indices are limited to Short.MAX_VALUE, 32767. This check runs after the vertices and
      // texture coordinates for this polyline were added, so those remain in the buffers when it
      // throws.
      if ((firstVertexIndex + numberRequiredVertices) > Short.MAX_VALUE) {
        throw new ArrayIndexOutOfBoundsException(firstVertexIndex +
            numberRequiredVertices + " required, but we can only store " +
            Short.MAX_VALUE);
      }

      Point nextPoint = mPoint2;
      Point tempPoint = mPoint3;
      Point tempPoint2 = mPoint4; // temporary storage
      // Counts triangles, 2 per segment plus one connector per joint, each taking 3 indices.
      int numberIndices = 2 * numberSegments;
      if (connectSegments) {
        numberIndices += numberSegments - 1;
        indices.ensureCapacity(
            indices.indexCount() + (numberIndices * 3));
      } else {
        indices.ensureCapacity(indices.indexCount() + (numberIndices * 3));
      }

      for (int i = 0; i < numberSegments; i++) {
          int segmentFirstVertexIndex
              = firstVertexIndex + (i * numberVerticesPerSegment);
          // Splits quad A, B, C, D into triangles ABC and ACD.
          indices.addTriangleIndices(segmentFirstVertexIndex,
              segmentFirstVertexIndex + 1, segmentFirstVertexIndex + 2);

          indices.addTriangleIndices(segmentFirstVertexIndex,
              segmentFirstVertexIndex + 2, segmentFirstVertexIndex + 3);
      }

      if (connectSegments) {
        for (int i = 0; i < numberSegments - 1; i++) {
          // Reads absolute vertices without subtracting origin. Only differences are used, so the
          // origin cancels. oldPoint and curPoint can be reused because the vertex loop is done.
          centerline.getVertex(i, oldPoint);
          centerline.getVertex(i + 1, curPoint);
          centerline.getVertex(i + 2, nextPoint);
          PointUtil2D.subtract(curPoint, oldPoint, tempPoint);
          PointUtil2D.subtract(nextPoint, curPoint, tempPoint2);
          boolean anticlockwiseCenterline =
            PointUtil2D.crossProduct(tempPoint, tempPoint2) > 0;
          int elementsIndex = firstVertexIndex
              + (i * numberVerticesPerSegment);
          int nextElementsIndex
              = elementsIndex + numberVerticesPerSegment;

          // Fills the gap between this segment's end edge (C or D) and the next segment's start
          // edge (B or A) around the end connector +4, on the side selected by the turn. The
          // offsets rely on the A, B, C, D, end order written by addExtrudedSegment.
          if (anticlockwiseCenterline) {
            indices.addTriangleIndices(elementsIndex + 2,
                nextElementsIndex + 1, elementsIndex + 4);
          } else {
            indices.addTriangleIndices(elementsIndex + 3, elementsIndex + 4,
                nextElementsIndex);
          }
        }
      }
    }
  }

  public void addExtrudedPolylineTexCoords(int numEndpoints,
      boolean connectSegments, int textureScaleFactorLog2,
      int[] segmentMapping, TexCoordBuffer texCoords) {

    int numSegments = numEndpoints - 1;
    int numVerticesPerSegment = connectSegments ?
        VERTICES_PER_EXTRUDED_CONNECTED_SEGMENT : VERTICES_PER_EXTRUDED_SEGMENT;

    texCoords.ensureCapacity(texCoords.texCoordCount()
        + numVerticesPerSegment * numSegments);

    int[] coords = getSegmentTextureCoords(textureScaleFactorLog2);

    if (segmentMapping == null || segmentMapping.length == 1) {
      // The same sub texture is used for every segment.
      int segmentId = segmentMapping == null ? 0 : segmentMapping[0];
      // segmentId must be below 1 << textureScaleFactorLog2 or the offset runs past the array. For
      // example, log2 2 gives 4 sub textures, ids 0 to 3, at offsets 0, 10, 20 and 30.
      int segmentTexIndex = segmentId * (2 + 3) * 2;
      int offset = segmentTexIndex;
      // Each sub texture holds 5 pairs in the order A, B, C, D, connector. Without connectSegments
      // only the first 4 pairs, 8 values, are copied, which works because the connector pair is
      // last.
      int copyLength = numVerticesPerSegment * 2;

      for (int i = 1; i < numEndpoints; i++) {
        texCoords.addTexCoordsFixed(coords, offset, copyLength);
      }

    } else {
      // segmentMapping is indexed by the segment's end point, 1 to numEndpoints - 1, so it needs
      // at least numEndpoints entries. Index 0 is not read here.
      for (int startPoint = 1; startPoint < numEndpoints; startPoint++) {
        int segmentId = segmentMapping[startPoint];
        int segmentTexIndex = segmentId * (2 + 3) * 2;
        int offset = segmentTexIndex;
        int copyLength = numVerticesPerSegment * 2;
        texCoords.addTexCoordsFixed(coords, offset, copyLength);
      }
    }
  }

  /**
   * Extrudes a single line segment into a filled rectangle, adding it to the
   * vertex list.
   *
   * @param start the start point of the line segment
   * @param end the end point of the line segment
   * @param radius half the width of the road
   * @param unitSize number of world units per coordinate value
   * @param connectSegments {@code true} to write connectors between segments as
   * part of the geometry. In particular, the end point is added as an extra
   * vertex.
   */
  private void addExtrudedSegment(Point start, Point end, float radius,
                                  int unitSize, boolean connectSegments, VertexBuffer vertices) {
    Point temp = mPoint2;
    Point ortho = mPoint3;

    // A, B, C, D are the corners of the extruded segment.
    //    ->
    // B--------A
    // |        |
    // |        |
    // C--------D
    // <-
    PointUtil2D.subtract(end, start, temp);
    PointUtil2D.getOrtho(temp, radius, ortho);
    // A
    PointUtil2D.add(start, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);
    // B
    PointUtil2D.subtract(start, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);
    // C
    PointUtil2D.subtract(end, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);
    // D
    PointUtil2D.add(end, ortho, temp);
    vertices.addScaledVertex(temp, unitSize);

    if (connectSegments) {
      // The end point is used by the connector triangles between segments.
      vertices.addScaledVertex(end, unitSize);
    }
  }

  /**
   * Extrudes a polyline to one side only, by the given distance.
   *
   * @param centerline The centerline is defined by a series of points in
   *        absolute coordinates. This is converted into a series of quad
   *        vertices relative to the origin and added to the vertices buffer.
   * @param distance the extrusion distance; its sign selects the side of the
   *        polyline that is extruded and the winding of the triangles
   * @param origin each value in centerline is subtracted by this to produce
   *        a relative vertex
   * @param unitSize number of world units in a coordinate value
   * @param textureScaleFactor used to figure out how many times a texture will
   *        repeat along the length of a line
   * @param vertices the vertex output buffer
   * @param indices the index output buffer
   * @param texCoords the texture coordinate output buffer. This may be null.
   * @param thinTexCoordBuffer texture coordinates scaled by the square root of
   *        2; only written if texCoords is not null. This may be null.
   */
  public void addHalfExtrudedPolyline(Polyline centerline, float distance,
      Point origin, int unitSize, float textureScaleFactor,
      VertexBuffer vertices, IndexBuffer indices, TexCoordBuffer texCoords,
      TexCoordBuffer thinTexCoordBuffer) {
    int numPoints = centerline.getNumVertices();
    int numSegments = numPoints - 1;
    int firstVertexIndex = vertices.vertexCount();
    int numRequiredVertices = numSegments * VERTICES_PER_EXTRUDED_SEGMENT;

    Point P0 = mPoint0;
    Point P1 = mPoint1;
    Point tempPoint2 = mPoint2;
    Point tempPoint3 = mPoint3;
    Point temp = mPoint4;

    vertices.ensureCapacity(vertices.vertexCount() + numRequiredVertices);
    if (texCoords != null) {
      texCoords.ensureCapacity(
          texCoords.texCoordCount() + numRequiredVertices);
      if (thinTexCoordBuffer != null) {
        thinTexCoordBuffer.ensureCapacity(
            thinTexCoordBuffer.texCoordCount() + numRequiredVertices);
      }
    }

    centerline.getVertex(0, P0);
    PointUtil2D.subtract(P0, origin, P0);

    float startTextureCoordValue = 0f;

    for (int i = 1; i < numPoints; i++) {
      centerline.getVertex(i, P1);
      PointUtil2D.subtract(P1, origin, P1);

      PointUtil2D.subtract(P1, P0, tempPoint2);

      // The sign of distance picks the side of the offset. P0 and P1 stay on the centerline, so
      // texture x is 0 there and 1 at the outer edge.
      PointUtil2D.getOrtho(tempPoint2, -distance, tempPoint3);

      vertices.addScaledVertex(P0, unitSize);
      PointUtil2D.add(P0, tempPoint3, temp);
      vertices.addScaledVertex(temp, unitSize);
      PointUtil2D.add(P1, tempPoint3, temp);
      vertices.addScaledVertex(temp, unitSize);
      vertices.addScaledVertex(P1, unitSize);


      if (texCoords != null) {
        float distanceRelativeToTexture =
          (tempPoint2.norm() / unitSize) * textureScaleFactor;

        // Map the texture coordinates to the position along the road.
        texCoords.addTexCoordFloat(0, startTextureCoordValue);
        texCoords.addTexCoordFloat(1, startTextureCoordValue);
        if (thinTexCoordBuffer !=  null) {
          // Both axes are scaled by √2, so a coordinate of 1.0 along the line becomes about 1.414.
          thinTexCoordBuffer.addTexCoordFloat(0, startTextureCoordValue *SQRT_2);
          thinTexCoordBuffer.addTexCoordFloat(SQRT_2, startTextureCoordValue *SQRT_2);
        }

        startTextureCoordValue += distanceRelativeToTexture;

        texCoords.addTexCoordFloat(1, startTextureCoordValue);
        texCoords.addTexCoordFloat(0, startTextureCoordValue);
        if (thinTexCoordBuffer !=  null) {
          thinTexCoordBuffer.addTexCoordFloat(SQRT_2, startTextureCoordValue *SQRT_2);
          thinTexCoordBuffer.addTexCoordFloat(0, startTextureCoordValue *SQRT_2);
        }
      }

      Point swap = P0;
      P0 = P1;
      P1 = swap;
    }

    // Two triangles per segment plus up to one connector triangle per joint.
    int numTriangles = numSegments * 2 + (numSegments - 1);
    indices.ensureCapacity(indices.indexCount() + (numTriangles * 3));

    Point nextPoint = mPoint2;
    Point tempPoint0 = mPoint3;
    Point tempPoint1 = mPoint4;

    for (int i = 0; ; i++) {
      int segmentFirstVertexIndex
          = firstVertexIndex + (i * VERTICES_PER_EXTRUDED_SEGMENT);
      if (distance > 0) {
        indices.addTriangleIndices(segmentFirstVertexIndex,
            segmentFirstVertexIndex + 1, segmentFirstVertexIndex + 2);
        indices.addTriangleIndices(segmentFirstVertexIndex,
            segmentFirstVertexIndex + 2, segmentFirstVertexIndex + 3);
      } else {
        // For negative distance the offset lies on the other side, so the winding is reversed to
        // keep the triangles facing the same way as for positive distance.
        indices.addTriangleIndices(segmentFirstVertexIndex,
            segmentFirstVertexIndex + 2, segmentFirstVertexIndex + 1);
        indices.addTriangleIndices(segmentFirstVertexIndex,
            segmentFirstVertexIndex + 3, segmentFirstVertexIndex + 2);
      }

      // The break comes after the segment's triangles, so the last segment still gets them but no
      // connector.
      if (i == numSegments - 1) {
        break;
      }

      // Absolute vertices suffice because only differences are used. P0 and P1 are free once the
      // vertex loop is done.
      centerline.getVertex(i, P0);
      centerline.getVertex(i + 1, P1);
      centerline.getVertex(i + 2, nextPoint);

      PointUtil2D.subtract(P1, P0, tempPoint0);
      PointUtil2D.subtract(nextPoint, P1, tempPoint1);

      long cross = PointUtil2D.crossProduct(tempPoint0, tempPoint1);

      // Only fill the gap on the extruded side of the turn.
      if (cross * distance > 0) {
        int elementsIndex
            = segmentFirstVertexIndex + VERTICES_PER_EXTRUDED_SEGMENT;

        if (distance > 0) {
          // Joins this segment's end P1 (+3) and its offset end (+2) to the next segment's offset
          // start (elementsIndex + 1). The next segment starts at the same P1, so no new vertex is
          // needed.
          indices.addTriangleIndices(
              segmentFirstVertexIndex + 3, segmentFirstVertexIndex + 2,
              elementsIndex + 1);
        } else {
          indices.addTriangleIndices(
              segmentFirstVertexIndex + 2, segmentFirstVertexIndex + 3,
              elementsIndex + 1);
        }
      }
    }
  }
}
