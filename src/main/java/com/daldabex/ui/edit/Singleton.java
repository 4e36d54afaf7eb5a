/*
 * Keeps one static map from key to object so callers can check for, store, fetch and drop an
 * already created instance.
 */
package com.daldabex.ui.edit;

import java.util.TreeMap;

public class Singleton {
  /**
   * A TreeMap, so keys must be mutually comparable.
   */
  private static TreeMap map = new TreeMap();

  protected static boolean isContains(Object key) {
    return map.containsKey(key);
  }

  protected static void add(Object key, Object value) {
    map.put(key, value);
  }

  protected static void remove(Object key) {
    map.remove(key);
  }

  protected static Object getAlreadyCreated(Object key) {
    return map.get(key);
  }
}
