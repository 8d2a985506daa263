// Stand-in for JBuilder's com.borland.jbcl.layout.VerticalFlowLayout: stacks the components top to
// bottom, each at its preferred height and the container's width.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int y = insets.top;
    int width = parent.getWidth() - insets.left - insets.right;
    for (Component comp : parent.getComponents()) {
      int height = comp.getPreferredSize().height;
      comp.setBounds(insets.left, y, width, height);
      y += height;
    }
  }

  public Dimension preferredLayoutSize(Container parent) {
    Insets insets = parent.getInsets();
    Dimension size = new Dimension(0, 0);
    for (Component comp : parent.getComponents()) {
      Dimension pref = comp.getPreferredSize();
      size.width = Math.max(size.width, pref.width);
      size.height += pref.height;
    }
    size.width += insets.left + insets.right;
    size.height += insets.top + insets.bottom;
    return size;
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }
}
