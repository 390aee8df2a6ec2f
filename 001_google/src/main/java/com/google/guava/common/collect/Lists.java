/*
 * Static factories returning a new, empty ArrayList or LinkedList on each call, with the element
 * type inferred from the call site.
 */
package com.google.guava.common.collect;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Makes lists with the element type inferred.
 */
public class Lists {
  private Lists() {}

  public static <E> ArrayList<E> newArrayList() {
    return new ArrayList<E>();
  }

  /**
   * The list starts empty; capacity only presizes its storage, and a negative value makes the
   * ArrayList constructor throw IllegalArgumentException.
   */
  public static <E> ArrayList<E> newArrayListWithCapacity(int capacity) {
    return new ArrayList<E>(capacity);
  }

  public static <E> LinkedList<E> newLinkedList() {
    return new LinkedList<E>();
  }
}
