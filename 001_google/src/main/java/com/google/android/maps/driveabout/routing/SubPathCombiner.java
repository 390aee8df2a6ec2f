package com.google.android.maps.driveabout.routing;

import com.google.android.maps.driveabout.Util;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * {@code SubPathCombiner} combines multiple sub-paths into one single sub-path.
 * Combining the sub-paths makes it easier to read directions to a user.
 */
public class SubPathCombiner {

  /**
   * Do not combine sub-paths which are at least this long.
   */
  private static final int MAX_MEDIAN_LENGTH_METERS = 75;

  /**
   * When removing short sub-paths, do not remove ones that have a duration
   * of MIN_SUB_PATH_DURATION_SECONDS or more.
   */
  private static final int MIN_SUB_PATH_DURATION_SECONDS = 15;

  /**
   * Minimum absolute turn angle for a turn to be called a U-Turn.
   */
  private static final int MIN_ANGLE_FOR_UTURN_DEGREES = 165;

  /**
   * The path for which SubPaths will be combined.
   */
  private Searcher.Path mFullPath; 

  public SubPathCombiner(Searcher.Path fullPath) {
    this.mFullPath = fullPath;
  }

  /**
   * Combines the given sub-paths and assigns appropriate maneuvers to them.
   */
  public void combineSubPaths(LinkedList<SubPath> subPaths) {
    // U-turns are found first, while the short sub paths they may span are still separate.
    createUTurnManeuvers(subPaths);
    removeShortSubPaths(subPaths);
  }

  /**
   * Iterates over the given list of sub paths and tries to replace a portion of
   * the list with a new sub path containing a U-turn maneuver.
   */
  void createUTurnManeuvers(LinkedList<SubPath> subPaths) {
    ListIterator<SubPath> iter = subPaths.listIterator();
    while (iter.hasNext()) {
      tryToCreateUturnManeuver(iter);
    }
  }

  /**
   * Removes any sub-paths that are short in time, combining them into the
   * next sub-path. The first and the last sub-path are kept.
   */
  void removeShortSubPaths(LinkedList<SubPath> subPaths) {
    ListIterator<SubPath> iter = subPaths.listIterator();
    SubPath current = null;
    // The first sub path is skipped and never merged; a list shorter than three never enters the
    // loop.
    if (iter.hasNext()) {
      iter.next();
    }
    if (iter.hasNext()) {
      current = iter.next();
    }
    while (iter.hasNext()) {
      SubPath next = iter.next();
      // Drop short sub paths by merging them with the following one, which
      // keeps its maneuver.
      if (current.getCost() < MIN_SUB_PATH_DURATION_SECONDS) {
        SubPath combined = new SubPath(mFullPath,
            current.getStartSegmentIndex(),
            next.getEndSegmentIndex(),
            current.getStartLocation(),
            next.getEndLocation(),
            next.getRoadNames(),
            next.getManeuverType(),
            next.getManeuverSide());
        Util.logDebug("Describer", "Dropping short sub-path: " + current);
        // The cursor ends just after combined, so the next call to next() returns the sub path
        // after the merged pair.
        iter.remove(); // Remove the latest sub-path returned by next().
        iter.previous(); // Go back to "current" path.
        iter.remove(); // Remove "current".
        iter.add(combined); // The combined path is now the current item.
        next = combined;
      }
      current = next;
    }
  }

  void tryToCreateUturnManeuver(ListIterator<SubPath> iter) {
    SubPath firstSubPath = iter.next();
    // 6 is the maneuver code this method gives its U-turns.
    if (firstSubPath.getManeuverType() == 6) {
      // The sub path already is a U-turn, nothing to do here.
      return;
    }

    // Set the iterator back in case we do not find a better sub path to
    // combine with. (The iterator is already at the position after
    // firstSubPath because of the call to next().
    int startIndex = iter.previousIndex();

    // Looks at most two sub paths ahead.
    for (int i = 0; i <= 1 && iter.hasNext(); ++i) {
      SubPath nextSubPath = iter.next();
      float transitionAngle = DescriberUtil.computeTransitionAngle(
          firstSubPath.getLastSegment(), nextSubPath.getLastSegment());
      if (Math.abs(transitionAngle) >= MIN_ANGLE_FOR_UTURN_DEGREES &&
          firstSubPath.getLastSegment().getName(0).equals(
              nextSubPath.getStartSegment().getName(0))) {
        // Starts where firstSubPath ends, so firstSubPath stays and the U-turn replaces the one or
        // two sub paths after it.
        SubPath uTurnPath = new SubPath(mFullPath,
            firstSubPath.getEndSegmentIndex(),
            nextSubPath.getEndSegmentIndex(),
            firstSubPath.getEndLocation(),
            nextSubPath.getEndLocation(),
            nextSubPath.getRoadNames(),
            6, 1);
        // The first remove drops the match; when i is 1, previous() then reaches the sub path in
        // between.
        for (int x = 0; x <= i; ++x) {
          if (x != 0) {
            iter.previous();
          }
          // Remove the sub paths that the U-turn replaces.
          iter.remove();
        }
        // Add the new sub path.
        Util.logDebug("Describer", "Created u-turn maneuver: " + uTurnPath);
        iter.add(uTurnPath);
        break;
      } else if (approximateSubPathLengthMeters(nextSubPath) >
          MAX_MEDIAN_LENGTH_METERS) {
        break;
      }
    }

    // Restore the iterator position.
    int endIndex = iter.nextIndex();
    // Leaves the cursor just after firstSubPath. Example: startIndex 2, U-turn at i 0 gives
    // endIndex 4, one step back, so the U-turn is examined next and skipped as type 6.
    for (int i = 0; i < endIndex - startIndex - 1; ++i) {
      iter.previous();
    }
  }

  /**
   * Returns an approximate length of the given sub-path in meters.
   */
  private double approximateSubPathLengthMeters(SubPath subPath) {
    // Straight-line distance between the ends, not the length along the route, scaled at the start
    // point.
    return subPath.getStartLocation().distanceTo(subPath.getEndLocation()) /
        subPath.getStartLocation().worldUnitsPerMeter();
  }
}
