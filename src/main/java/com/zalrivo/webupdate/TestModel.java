/*
 * Read-only Swing list model that serves the items of the ArrayList it is given and keeps that
 * list by reference; listeners are ignored, so a JList is never told when the list changes.
 */
package com.zalrivo.webupdate;

import java.util.ArrayList;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

class TestModel implements ListModel
{
    ArrayList values;

    public TestModel(ArrayList values)
    {
        this.values = values;
    }

    public int getSize()
    {
        return values.size();
    }

    public Object getElementAt(int x)
    {
        return values.get(x);
    }

    public void addListDataListener(ListDataListener l)
    {
        // no action necessary
    }

    public void removeListDataListener(ListDataListener l)
    {
        // no action necessary
    }
}
