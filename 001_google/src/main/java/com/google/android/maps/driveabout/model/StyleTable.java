/*
 * Ordered list of styles in which each style's id is its list position, filled either from a
 * stream or from an array of styles. Lookups past the end fall back to the shared default style.
 */
package com.google.android.maps.driveabout.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class StyleTable {

  private static final String TAG = "StyleTable";

  private final ArrayList<Style> mStyles;

  public static StyleTable unpack(DataInput in) throws IOException {
    StyleTable styleTable = new StyleTable();
    int numStyles = VarInt.parse32(in);
    for (int i = 0; i < numStyles; i++) {
      // The loop index becomes the style id, keeping ids equal to list positions.
      styleTable.mStyles.add(Style.unpack(i, in));
    }
    return styleTable;
  }

  public void pack(DataOutput out) throws IOException {
    VarInt.write32(out, mStyles.size());
    for (int i = 0; i < mStyles.size(); i++) {
      mStyles.get(i).pack(out);
    }
  }

  public void load(Style[] styles) {
    clear();
    for (int i = 0; i < styles.length; i++) {
      // Each copy is renumbered to its array index, and earlier contents are cleared first.
      mStyles.add(Style.copy(styles[i], i));
    }
  }

  public StyleTable() {
    mStyles = new ArrayList<Style>();
  }

  public void clear() {
    mStyles.clear();
  }

  public int getNumStyles() {
    return mStyles.size();
  }

  public Style getStyle(int id) {
    // Any id at or past the size, including every id for an empty table, gets the default style.
    if (id >= mStyles.size()) {
      return Style.getDefault();
    } else {
      return mStyles.get(id);
    }
  }

  public Style getDefaultStyle() {
    return Style.getDefault();
  }

  public Style addStyleForTesting(Style style) {
    Style copy = Style.copy(style, mStyles.size());
    mStyles.add(copy);
    return copy;
  }
}
