package com.google.guava.common.collect;

import java.util.LinkedHashMap;

/**
 * Makes maps with the key and value types inferred.
 */
public class Maps {
  private Maps() {}

  public static <K, V> LinkedHashMap<K, V> newLinkedHashMap() {
    return new LinkedHashMap<K, V>();
  }
}
