/*
 * Checks that RankMergingFeatureIterator merges several feature iterators into one sequence in
 * descending rank order. Equal ranks keep the order in which their iterators were added, so a5
 * comes before c5. An empty iterator adds nothing, and peek returns the same feature that the
 * following next call returns.
 */
package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.maps.driveabout.model.EmptyFeature;
import com.google.android.maps.driveabout.model.Feature;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankMergingFeatureIteratorTest {
  /**
   * Builds one feature per rank, whose getRank returns that rank and whose toString is the tile
   * letter followed by it, so ranked("a", 9) prints as a9 and the merged order can be compared as
   * strings.
   */
  private static List<Feature> ranked(final String tile, int... ranks) {
    List<Feature> features = new ArrayList<Feature>();
    for (final int rank : ranks) {
      features.add(new EmptyFeature(null) {
        @Override
        public int getRank() {
          return rank;
        }

        @Override
        public String toString() {
          return tile + rank;
        }
      });
    }
    return features;
  }

  @Test
  public void mergesTilesHighestRankFirst() {
    RankMergingFeatureIterator iterator = new RankMergingFeatureIterator();
    iterator.addIterator(ranked("a", 9, 5, 1).iterator());
    iterator.addIterator(ranked("b").iterator());
    iterator.addIterator(ranked("c", 7, 5, 2).iterator());

    List<String> merged = new ArrayList<String>();
    while (iterator.hasNext()) {
      Feature peeked = iterator.peek();
      Feature next = iterator.next();
      assertEquals(peeked, next);
      merged.add(next.toString());
    }
    assertEquals(Arrays.asList("a9", "c7", "a5", "c5", "c2", "a1"), merged);
    assertFalse(iterator.hasNext());
  }
}
