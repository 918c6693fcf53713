package com.dalnozo.ui;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

    /**
     * Table model with one row per bean property that has a getter, a setter and a usable editor;
     * column 1 holds the editor itself.
     */
    public  class BeanPropertyTableModel extends AbstractTableModel {

    private ArrayList propertyNames = new ArrayList();
    private ArrayList propertyEditors = new ArrayList();



    final static String[] columnNames = { "Name", "Value" };

    public BeanPropertyTableModel(Object bean) {
        try {

            // Get the bean's property descriptions.
            BeanInfo info = Introspector.getBeanInfo(bean.getClass());
            // Rows follow the descriptor order returned by introspection; names and editors are
            // kept at matching indexes.
            PropertyDescriptor [] pArray = info.getPropertyDescriptors();

            // For the property we have descriptions for, create an editor.
            for(int i = 0; i < pArray.length; i++) {
                PropertyEditor e = createEditor(bean,pArray[i]);
                if(e != null) {
                    propertyNames.add( pArray[i].getName());
                    propertyEditors.add( e );
                }
            }
        } catch(IntrospectionException e) {
            // On introspection failure the model stays empty with zero rows instead of throwing.
            e.printStackTrace();
        }
    }

    public Class  getColumnClass(int col) {
        if(col == 0) return String.class;
        // Column 1 reports PropertyEditor so the table can choose a renderer and editor for editor
        // values.
        return PropertyEditor.class;
    }
    /**
     *  Gets the columnCount attribute of the BeanPropertyTableModel object
     *
     *@return    The columnCount value
     */
    public int getColumnCount() {
        return 2;
    }


    /**
     *  Gets the columnName attribute of the BeanPropertyTableModel object
     *
     *@return      The columnName value
     */
    public String getColumnName(int col) {
        return columnNames[col];
    }
    /**
     * Creates an editor for a readable and writable property, or returns null.
     */
    private PropertyEditor createEditor(Object bean, PropertyDescriptor property) {
        try {
            final Method getter = property.getReadMethod();
            if(getter == null) return null;

            final Method setter = property.getWriteMethod();
            if(setter == null) return null;

            // A descriptor's own editor class wins; otherwise the editor registered for the
            // property type is used.
            Class c = property.getPropertyEditorClass();
            PropertyEditor editor;
            if(c != null) {
                editor = (PropertyEditor) c.newInstance();
            } else {
                c = property.getPropertyType();
                editor = PropertyEditorManager.findEditor(c);
            }
            // Properties with no editor are left out of the table.
            if(editor == null) return null;

            final Object value = getter.invoke(bean);
            // The editor starts with the bean's current value, read once here.
            editor.setValue(value);

            /** Whenever the editor changes, set the value of the property. **/
            editor.addPropertyChangeListener( new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    try {
                        setter.invoke(bean,editor.getValue());
                    } catch( Exception ie) {
                        // A refused value is reported, and the editor shows the bean's value again.
                        Throwable cause = ie instanceof InvocationTargetException
                            ? ((InvocationTargetException) ie).getTargetException() : ie;
                        QueryBuilderDialog.showMessage("Property Error...", String.valueOf(cause.getMessage()));
                        try { editor.setValue(getter.invoke(bean)); } catch( Exception ge) { }
                    }
                }
            });
            return editor;
        } catch(InstantiationException e) {

        } catch( IllegalAccessException e ) {
        } catch( InvocationTargetException e ) {
        }
        // Any failure to build the editor or read the value hides the property.
        return null; /* If we could not create an editor, return null. */
    }

    /**
     *  Gets the rowCount attribute of the BeanPropertyTableModel object
     *
     *@return    The rowCount value
     */
    public int getRowCount() {
        return propertyNames.size();
    }


    public Object getValueAt(int row, int col) {
        if(col == 0) { return (String) propertyNames.get(row); }
        else        {  return (PropertyEditor) propertyEditors.get(row);}
    }

    public boolean isCellEditable(int row, int col ) {
        // Only the value column is editable; names are fixed.
        if(col == 1 ) return true;
        return false;
    }
}
