/*
 * Exposes the dialog's selectColumns Vector as a list model, reading it live on every call; the
 * model fires no change events itself.
 */
package com.dalnozo.ui;

import javax.swing.AbstractListModel;

final class SelectListModel extends AbstractListModel {

    private final SelectFieldsDialog dialog ;

    SelectListModel( SelectFieldsDialog dialog ){
        this.dialog = dialog ;
    }
    public Object getElementAt(int index) {
        return dialog.selectColumns.elementAt(index);
    }

    public int getSize() {
        return dialog.selectColumns.size();
    }

}
