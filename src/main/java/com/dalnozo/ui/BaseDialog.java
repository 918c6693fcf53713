package com.dalnozo.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JComboBox;

/**
 * Extension of <code>javax.swing.JDialog</code> with the following additions:
 * <ul>
 * <li>adds enter/esc key handlers
 * <li>adds close action on close operations
 * </ul>
 */
public abstract class BaseDialog extends JDialog
{
    /**
     * One shared instance is added to every component, so componentRemoved can detach that same
     * instance again.
     */
    protected EnterEscapeListener keyListener;

    public BaseDialog(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);

        // recursively adds ALL component in the Dialog (window) keylistener
        this.getLayeredPane().addContainerListener(new RecursiveContainerListener(this));
        // Both panes are watched, so components added later to either one also receive the key
        // listener.
        this.getContentPane().addContainerListener(new RecursiveContainerListener(this));
        keyListener = new EnterEscapeListener(this);
        // Handles Enter and Esc while the dialog itself holds focus.
        this.addKeyListener(keyListener);

        // closing the window acts as cancel
        this.addWindowListener(new WindowCloseListener(this));

        // Closing the window does nothing by itself. WindowCloseListener routes it to onCancel,
        // and the subclass decides whether to hide or dispose.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Called after pressing the <code>Esc</code> key or after closing the dialog window.
     * It implements the cancel action.
     */
    public abstract void onCancel();

    /**
     * Called after pressing the <code>Enter</code> key.
     * It implements the default accept action.
     */
    public abstract void onConfirm();

    // ===========================================
    // The following are helper classes
    // ===========================================

    static class RecursiveContainerListener extends ContainerAdapter
    {
        private final BaseDialog dialog;

        RecursiveContainerListener(BaseDialog dialog)
        {
            this.dialog = dialog;
        }

        private void addKeyListenerRecursively(java.awt.Component c)
        {
            c.addKeyListener(dialog.keyListener);
            if (c instanceof Container)
            {
                Container cont = (Container) c;
                // Registers on nested containers as well, so children added later at any depth
                // also get the key listener.
                cont.addContainerListener(this);
                Component[] elems = cont.getComponents();
                for (int i=0; i<elems.length; i++)
                {
                    addKeyListenerRecursively(elems[i]);
                }
            }
        }

        public void componentAdded(ContainerEvent e)
        {
            addKeyListenerRecursively(e.getChild());
        }

        private void removeKeyListenerRecursively(java.awt.Component c)
        {
            c.removeKeyListener(dialog.keyListener);
            if (c instanceof Container)
            {
                Container cont = (Container) c;
                cont.removeContainerListener(this);
                Component[] elems = cont.getComponents();
                for (int i=0; i<elems.length; i++)
                {
                    removeKeyListenerRecursively(elems[i]);
                }
            }
        }

        public void componentRemoved(ContainerEvent e)
        {
            removeKeyListenerRecursively(e.getChild());
        }
    }

    //=============================================

    static class EnterEscapeListener
            extends KeyAdapter
    {
        private final BaseDialog dialog;

        EnterEscapeListener(BaseDialog dialog)
        {
            this.dialog = dialog;
        }

        public void keyPressed(KeyEvent e)
        {
            // A component that already consumed Enter or Esc prevents the dialog action.
            if (e.isConsumed())
            {
                return;
            }
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
            {
                Component comp = dialog.getFocusOwner();
                // It seems that with Swing the focus is not always on the right component
                // This code forces him what we want for the special case, that is JComboBox
                while(comp!=null)
                {
                    // Walks up from the focus owner to the nearest JComboBox. If that box is
                    // editable, the typed text is committed as the selection, so onConfirm sees
                    // it. A non-editable box is left unchanged.
                    if (comp instanceof JComboBox)
                    {
                        JComboBox b = (JComboBox) comp;
                        if (!b.isEditable())
                        {
                            break;
                        }
                        Object value = b.getEditor().getItem();
                        if (value!=null) b.setSelectedItem(value);
                        break;
                    }
                    comp=comp.getParent();
                }
                dialog.onConfirm();
                // Marking the event consumed lets later listeners, including this one's isConsumed
                // check, skip it.
                e.consume();
            }
            else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
                dialog.onCancel();
                e.consume();
            }
        }
    }

    static class WindowCloseListener
            extends WindowAdapter
    {
          private final BaseDialog dialog;

        WindowCloseListener(BaseDialog dialog)
        {
            this.dialog = dialog;
        }

        public void windowClosing(WindowEvent e)
        {
            // Closing the window is treated exactly like pressing Esc.
            dialog.onCancel();
        }
    }
}
