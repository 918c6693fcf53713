/*
 * Shows the element palette and starts drag-and-drop from it. A custom renderer picks each cell's
 * icon and tooltip from the node's depth and element type. The tree registers itself both as the
 * drag gesture listener and as the drag source listener. When a drag gesture is seen, it takes the
 * lead-selected node: branch nodes are refused with a dialog, and leaves start a copy drag that
 * carries the element's data. Its drag source callbacks do nothing.
 */
package com.dalnozo.report;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class ElementTree extends JTree implements DragGestureListener, DragSourceListener 
{
    /**
     * One renderer component is reused for every cell. Each branch of its method therefore sets or
     * clears the tooltip, so a tooltip never carries over from the previous cell.
     */
    private static class ElementTreeRenderer extends DefaultTreeCellRenderer 
    {
        private final ElementTree elementTree;

        public ElementTreeRenderer(ElementTree elementTree) 
        {
            this.elementTree = elementTree;
        }
        public Component getTreeCellRendererComponent(
            final JTree tree,
            final Object value,
            final boolean sel,
            final boolean expanded,
            final boolean leaf,
            final int row,
            final boolean hasFocus) 
        {
            // The superclass call comes first: it sets the text, selection colours and default
            // icon, and the code below then overrides the icon and tooltip.
            super.getTreeCellRendererComponent(tree,
                    value,
                    sel,
                    expanded,
                    leaf,
                    row,
                    hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            int level = node.getLevel();
            // Level 0 is the root. Leaves at level 1 are the Text-Field and Page-n-of-N entries,
            // and an empty branch such as "Query Fields" with no fields also counts as a leaf
            // here.
            if(leaf && (level==1)) 
            {
                if(value.toString().equals("Text-Field"))
                {
                    setToolTipText("Expressions for functions, conditional formatting, summary calculations, date, time, page number");
                }
                else setToolTipText(null);
                setIcon(new ImageIcon(getClass().getResource("/com/dalnozo/c/b/exp.gif")));
            } else if(leaf && (level == 2)) 
            {
                // Tool tip for draggable elements
                setToolTipText("Click and drag to add this element to a report panel");
                
                // Level-2 leaves hold an ElementNode. For example, a field "id" under "Query
                // Fields" is QUERY_FIELD and gets the value icon. A type with no case below keeps
                // the default icon set by the superclass.
                int type = ((ElementNode)node.getUserObject()).getType();
                if(type == ElementNode.QUERY_FIELD) 
                {
                    setIcon(new ImageIcon(getClass().getResource("/com/dalnozo/c/b/ValueIcon.gif")));
                } 
                else if(type == ElementNode.LINE) 
                {
                    setIcon(new ImageIcon(getClass().getResource("/com/dalnozo/c/b/RLine.gif")));
                } 
                else if(type == ElementNode.RECTANGLE) 
                {
                    setIcon(new ImageIcon(getClass().getResource("/com/dalnozo/c/b/Rectangle.gif")));
                } 
                else if(type == ElementNode.IMAGE) 
                {
                    setIcon(new ImageIcon(getClass().getResource("/com/dalnozo/c/b/image.gif")));
                } 
                else if(type == ElementNode.STATIC_TEXT) 
                {
                    // Static text and page numbers share the same icon.
                    setIcon(new ImageIcon(getClass().getResource("/com/dalnozo/c/b/textfield.gif")));
                } 
                else if(type == ElementNode.PAGE_NUMBER) 
                {
                    setIcon(new ImageIcon(getClass().getResource("/com/dalnozo/c/b/textfield.gif")));
                }
            } else
            {
                setToolTipText(null);
            }
            
            return this;
        }
    }

    public ElementTree(final TreeNode rootNode) 
    {
        super(rootNode);
        // JTree shows per-cell tooltips only after it is registered with the ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(this);
        setCellRenderer(new ElementTreeRenderer(this));
        DragSource dragSource = DragSource.getDefaultDragSource();

        // The recognizer calls dragGestureRecognized when the user starts dragging within this
        // tree.
        dragSource.createDefaultDragGestureRecognizer(
            this,                       // component where drag originates
            DnDConstants.ACTION_COPY_OR_MOVE, // actions
            this);                      // drag gesture recognizer
    }

    public void dragDropEnd(final DragSourceDropEvent dragSourceDropEvent) 
    {
    }

    public void dragEnter(final DragSourceDragEvent dragSourceDragEvent) 
    {
    }

    public void dragExit(final DragSourceEvent dragSourceEvent) 
    {
    }
    
    /**
     * With single selection, the lead selection is the node the user last clicked, which is
     * normally the one being dragged.
     */
    public void dragGestureRecognized(final DragGestureEvent dragLocation) 
    {
        // The drag uses the lead selection, not the node under the mouse; with nothing selected
        // there is nothing to drag.
        if (getLeadSelectionPath() == null) return;
        DefaultMutableTreeNode dragTarget =
            (DefaultMutableTreeNode) getLeadSelectionPath().getLastPathComponent();
        
        // Only the root and the category branches allow children, so a drag gesture on them is
        // refused.
        if(dragTarget.getAllowsChildren()) 
        {
            // The dialog is deferred to a later event so it opens after gesture handling returns,
            // and no drag is started.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(
                        SwingUtilities.getRootPane(ElementTree.this),
                            "Only Children of this node can be dragged",
                            "Not Draggable",
                            JOptionPane.ERROR_MESSAGE);
                }
            });
        } 
        else 
        {
            final ElementNode elementNode = (ElementNode) dragTarget.getUserObject();
            final int type = elementNode.getType();
            // Text fields and query fields carry their display text and an icon. For example,
            // dragging the "id" field sends QUERY_FIELD, the text "id" and the value icon.
            if(type == ElementNode.TEXT_FIELD) 
            {
                final ImageIcon actionImage = new ImageIcon(getClass().getResource("/com/dalnozo/c/b/exp.gif"));
                dragLocation.startDrag(
                    DragSource.DefaultCopyDrop, 
                    new ElementTransferData(type, elementNode.toString(), actionImage), //image
                    this);
            } else if (type == ElementNode.QUERY_FIELD) 
            {
                final ImageIcon actionImage = new ImageIcon(getClass().getResource("/com/dalnozo/c/b/ValueIcon.gif"));
                dragLocation.startDrag(
                    DragSource.DefaultCopyDrop, 
                    new ElementTransferData(type, elementNode.toString(), actionImage), //image
                    this);
            } else if (type == ElementNode.LINE) 
            {
                // Lines, rectangles, images, static text and page numbers carry only their type.
                dragLocation.startDrag(
                    DragSource.DefaultCopyDrop, 
                    new ElementTransferData(type),
                    this);
            } else if (type == ElementNode.RECTANGLE) 
            {
                dragLocation.startDrag(
                    DragSource.DefaultCopyDrop, 
                    new ElementTransferData(type),
                    this);
            } else if (type == ElementNode.IMAGE) 
            {
                dragLocation.startDrag(
                    DragSource.DefaultCopyDrop, 
                    new ElementTransferData(type),
                    this);
            } else if (type == ElementNode.STATIC_TEXT) 
            {
                dragLocation.startDrag(
                    DragSource.DefaultCopyDrop, 
                    new ElementTransferData(type),
                    this);
                    
            } else if (type == ElementNode.PAGE_NUMBER) 
            {
                dragLocation.startDrag(
                    DragSource.DefaultCopyDrop, 
                    new ElementTransferData(type),
                    this);
            }
        }
    }

    public void dragOver(final DragSourceDragEvent dragSourceDragEvent) 
    {
    }
    
    public void dropActionChanged(final DragSourceDragEvent dragSourceDragEvent)
    {
    }
    
}
