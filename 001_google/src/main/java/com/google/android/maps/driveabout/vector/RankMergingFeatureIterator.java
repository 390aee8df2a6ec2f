package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Feature;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.PriorityQueue;

/**
 * Merges iterators whose features each come highest rank first into one iterator that yields all
 * their features highest rank first. Features of equal rank come in the order their iterators
 * were added.
 */
public class RankMergingFeatureIterator implements Iterator<Feature> {

  /** An added iterator with its next feature taken out. */
  private static class Source implements Comparable<Source> {
    final Iterator<Feature> mIterator;
    final int mOrder;
    Feature mHead;

    Source(Iterator<Feature> iterator, int order) {
      mIterator = iterator;
      mOrder = order;
      mHead = iterator.next();
    }

    @Override
    public int compareTo(Source other) {
      int byRank = other.mHead.getRank() - mHead.getRank();
      return byRank != 0 ? byRank : mOrder - other.mOrder;
    }
  }

  private final PriorityQueue<Source> mSources = new PriorityQueue<Source>();
  private int mAdded;

  /** Adds an iterator whose features are sorted by descending rank. */
  public void addIterator(Iterator<Feature> iterator) {
    if (iterator.hasNext()) {
      mSources.add(new Source(iterator, mAdded++));
    }
  }

  @Override
  public boolean hasNext() {
    return !mSources.isEmpty();
  }

  /** Returns the next feature without taking it. */
  public Feature peek() {
    if (mSources.isEmpty()) {
      throw new NoSuchElementException();
    }
    return mSources.peek().mHead;
  }

  @Override
  public Feature next() {
    Source source = mSources.poll();
    if (source == null) {
      throw new NoSuchElementException();
    }
    Feature result = source.mHead;
    if (source.mIterator.hasNext()) {
      source.mHead = source.mIterator.next();
      mSources.add(source);
    }
    return result;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
