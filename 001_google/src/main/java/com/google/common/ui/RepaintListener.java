package com.google.common.ui;

/**
 * Something that can be asked to draw itself again.
 */
public interface RepaintListener {
  void repaint();
}
