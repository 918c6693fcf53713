/*
 * List model over the JoinDialog's rightColumns field, read anew on every call, so a vector
 * swapped in by loadRightColumns appears once the list is refreshed. It fires no change events.
 */
package com.dalnozo.ui;

import javax.swing.AbstractListModel;

final class RightColumnModel extends AbstractListModel
{
    private final JoinDialog joinDialog;
    
    RightColumnModel(JoinDialog joinDialog)
    {
        this.joinDialog = joinDialog;
    }

    public Object getElementAt(final int index)
    {
        return joinDialog.rightColumns.elementAt(index);
    }

    public int getSize()
    {
        return joinDialog.rightColumns.size();
    }

}
