/*
 * Draws each JList row as a check box built up front, one ticked, white JCheckBox per String in
 * the given list. Every row always gets its own box, so its ticked state persists and can be read
 * back through getBox.
 */
package com.zalrivo.webupdate;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class TestRenderer implements ListCellRenderer
{
    ArrayList boxes;
    JCheckBox checkBox;
    
    public TestRenderer(ArrayList values)
    {
        boxes = new ArrayList(values.size());
        for (int x = 0; x < values.size(); x++)
        {
            checkBox = new JCheckBox((String)values.get(x), true);
            checkBox.setBackground(Color.white);
            boxes.add(checkBox);
        }
    }
    
    public JCheckBox getBox(int index){
      return (JCheckBox)boxes.get(index);
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
      // Ignores value, selection and focus; an index past the boxes built throws
      // IndexOutOfBoundsException.
      return getBox(index);
    }
    public final int getNumUpdatesList() {
      return boxes.size();
    }
}
