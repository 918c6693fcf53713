/*
 * List model over JoinDialog.joins that reads the vector's element and size on every call and
 * fires no change events. The dialog therefore refreshes the list with updateUI after each edit.
 */
package com.dalnozo.ui;

import javax.swing.AbstractListModel;

final class JoinListModel extends AbstractListModel
{
    private final JoinDialog joinDialog;
    
    JoinListModel(JoinDialog joinDialog)
    {
        this.joinDialog = joinDialog;
    }

    public Object getElementAt(final int index)
    {
        return joinDialog.joins.elementAt(index);
    }

    public int getSize()
    {
        return joinDialog.joins.size();
    }
}
