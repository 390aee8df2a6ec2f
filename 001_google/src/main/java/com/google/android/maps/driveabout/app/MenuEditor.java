/*
 * Sets the visibility or checked state of items in one wrapped Menu, looked up by item ID; every
 * method finds the item with findItem and quietly does nothing when no item has that ID.
 */
package com.google.android.maps.driveabout.app;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Utility class to edit Menu properties.
 */
public class MenuEditor {
  /**
   * The reference is kept, so every call edits the same Menu that was passed to the constructor.
   */
  private final Menu mMenu;

  public MenuEditor(Menu menu) {
    mMenu = menu;
  }

  public void showItem(int itemId) {
    MenuItem menuItem = mMenu.findItem(itemId);
    if (menuItem != null) {
      menuItem.setVisible(true);
    }
  }

  public void hideItem(int itemId) {
    MenuItem menuItem = mMenu.findItem(itemId);
    if (menuItem != null) {
      menuItem.setVisible(false);
    }
  }
  
  public void checkItem(int itemId) {
    MenuItem menuItem = mMenu.findItem(itemId);
    if (menuItem != null) {
      menuItem.setChecked(true);
    }
  }
  
  public void uncheckItem(int itemId) {
    MenuItem menuItem = mMenu.findItem(itemId);
    if (menuItem != null) {
      menuItem.setChecked(false);
    }
  }
}
