/*
 * List model over the JoinDialog's leftColumns field, read anew on every call, so a vector swapped
 * in by loadLeftColumns appears once the list is refreshed. It fires no change events.
 */
package com.dalnozo.ui;

import javax.swing.AbstractListModel;

final class LeftColumnModel extends AbstractListModel
{
    private final JoinDialog joinDialog;
    
    LeftColumnModel(JoinDialog joinDialog)
    {
        this.joinDialog = joinDialog;
    }

    public Object getElementAt(final int index)
    {
        return joinDialog.leftColumns.elementAt(index);
    }

    public int getSize()
    {
        return joinDialog.leftColumns.size();
    }
}
