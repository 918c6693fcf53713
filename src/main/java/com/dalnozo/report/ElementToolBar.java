/*
 * Builds a vertical, fixed toolbar with a palette tree of report elements above a tabbed property
 * pane. The tree holds a "Query Fields" branch with one leaf per query field, then Text-Field and
 * Page-n-of-N leaves, then a "Graphics" branch. Leaves are made with children disallowed, which is
 * the mark ElementTree checks to decide what can be dragged. refreshFields swaps in a new set of
 * field leaves and re-expands the tree, so the palette follows a changed query.
 */
package com.dalnozo.report;

import com.dalnozo.ui.PropertyTablePane;

import net.sf.jasperreports.engine.JRField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ElementToolBar extends JToolBar implements TreeSelectionListener 
{
    private JTree tree;
    private DefaultMutableTreeNode rootNode;
    private DefaultMutableTreeNode fieldsNode;
    /**
     * The field is static, so each new toolbar replaces it, and getPropertyPanel returns the panel
     * of the most recently built toolbar.
     */
    private static PropertyTablePane propertyPanel;

    public ElementToolBar(JRField[] fields) 
    {
        super(JToolBar.VERTICAL);

        setFloatable(false);

        rootNode = new DefaultMutableTreeNode("Main Report");
        
        new DefaultTreeModel(rootNode);
        // ElementTree supplies the icons, the tooltips and the drag start for the palette.
        tree = new ElementTree(rootNode);
        // Single selection matters because a drag takes the lead selection as the element being
        // dragged.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(this);
        tree.putClientProperty("JTree.lineStyle","Angled");
        // The tree must be built before it is expanded, because expansion walks the nodes that
        // exist at that moment.
        buildTree(fields);
        setTreeExpanded(tree,true);
            
        JComponent treePanel = new JScrollPane(tree);
        treePanel.setPreferredSize(new Dimension(200,200));

        propertyPanel = new PropertyTablePane();
        JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
            
        tabbedPane.addTab("Property",new ImageIcon(getClass().getResource("/com/dalnozo/c/b/property.gif")),propertyPanel);
        
        setLayout(new BorderLayout());
        add(BorderLayout.NORTH,treePanel);
        add(BorderLayout.CENTER,tabbedPane);
    }
    
    /**
     * Appends to the root without clearing it. A second call adds a second set of branches and
     * repoints fieldsNode at the new field branch.
     */
    public void buildTree(JRField[] fields) 
    {
        fieldsNode = new DefaultMutableTreeNode("Query Fields",true);
        // With null fields the "Query Fields" branch is still added, only empty.
        if(fields != null) 
        {
        for(int i=0; i<fields.length; i++) 
        {
                // For fields named "id" and "name", two leaves are added in that order, each typed
                // as a query field.
                fieldsNode.add(createNode(new ElementNode(ElementNode.QUERY_FIELD,fields[i].getName())));
        }
        }
        rootNode.add(fieldsNode);

        rootNode.add(createNode(new ElementNode(ElementNode.TEXT_FIELD,"Text-Field")));
        rootNode.add(createNode(new ElementNode(ElementNode.PAGE_NUMBER,"Page-n-of-N")));

        DefaultMutableTreeNode graphicsNode=new DefaultMutableTreeNode("Graphics",true);
        graphicsNode.add(createNode(new ElementNode(ElementNode.LINE,"Line")));
        graphicsNode.add(createNode(new ElementNode(ElementNode.RECTANGLE,"Rectangle")));
        graphicsNode.add(createNode(new ElementNode(ElementNode.IMAGE,"Image")));
        graphicsNode.add(createNode(new ElementNode(ElementNode.STATIC_TEXT,"Static-Text")));
        rootNode.add(graphicsNode);
    }

    /*
     * This controls the collapsing and expanding of tree traversal
     */
    private void setPathExpanded(JTree tree, TreePath path, boolean expanded) 
    {
        // Recurses into the children before acting on the path itself, so the whole subtree is
        // expanded or collapsed. On a leaf, expandPath has no effect.
        TreeNode node = (TreeNode) path.getLastPathComponent();

        if(node.getChildCount() >= 0) 
        {
            for(Enumeration enumer = node.children(); enumer.hasMoreElements(); ) 
            {
                TreeNode n = (TreeNode) enumer.nextElement();    
                TreePath pp = path.pathByAddingChild(n);
                setPathExpanded(tree,pp,expanded);    
            }    
        }
                
        if(expanded) 
        {    
            tree.expandPath(path);    
        } 
        else 
        {    
            tree.collapsePath(path);    
        }
    }

    /*
     * This controls the collapsing and expanding of tree traversal
     */
    public void setTreeExpanded(JTree tree, boolean expanded) 
    {
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        this.setPathExpanded(tree,new TreePath(root),expanded);
    }

    /*
     * Create each node with the correct text and mark it as not allowing children
     */
    private DefaultMutableTreeNode createNode(ElementNode elementNode) 
    {
        // Disallowing children marks the node as draggable. Branch nodes are created with true
        // instead, and drags from them are refused.
        return new DefaultMutableTreeNode(elementNode, false);
    }

    public static PropertyTablePane getPropertyPanel()
    {
        return ElementToolBar.propertyPanel;
    }

    /** This method causes the tree component to be updated with fields from
      * a query.
      */
    public void refreshFields(JRField[] fields) 
    {
        // fieldsNode is set by buildTree, which the constructor always runs, so here it refers to
        // the current field branch.
        if(fieldsNode != null) 
        {
            // Remove all of the existing nodes...
            fieldsNode.removeAllChildren();
        }
        if(fields != null) 
        {
        for(int i=0; i<fields.length; i++) 
        {
                fieldsNode.add(createNode(new ElementNode(ElementNode.QUERY_FIELD,fields[i].getName())));
        }
        }
        // The nodes were changed directly and the model was not notified, so the tree is
        // re-expanded and its UI rebuilt to show the new leaves.
        this.setTreeExpanded(tree,true);
        tree.updateUI();
    }

    /*
     * This gets invoked each time a different item is selected in the JTree;
     * it looks up the selected node but takes no further action.
     */
    public void valueChanged(TreeSelectionEvent e) 
    {
        if(e.getSource() == tree) 
        {
            DefaultMutableTreeNode
                node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

            // The selection can be cleared, for example after a refresh, in which case there is no
            // node.
            if(node == null) 
            {
                return;
            }
            node.isLeaf();
        }
    }
}
