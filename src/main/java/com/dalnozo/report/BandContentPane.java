/*
 * Shows one report band as a layered Swing pane of design elements and converts between that pane
 * and JasperReports band objects. loadBand clears the pane, pairs each band element with its
 * conditional counterpart through groupElements, and hands each pair to an add method chosen by
 * element class and expression name; createBand goes the other way, collecting what each child's
 * save() returns. Drops of ElementTransferData and the right-click menu add, copy, paste, delete
 * and restack elements, and every new element passes through placeElement, which also hooks both
 * rulers to it. Copy and paste go through the ReportDesigner given to setDesigner, so that must be
 * set before the menu is used. Every child of the pane is treated as a DesignElement.
 */
package com.dalnozo.report;

import com.dalnozo.ui.StringEscaper;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRExpressionChunk;
import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.JRGraphicElement;
import net.sf.jasperreports.engine.JRImage;
import net.sf.jasperreports.engine.JRLine;
import net.sf.jasperreports.engine.JRRectangle;
import net.sf.jasperreports.engine.JRStaticText;
import net.sf.jasperreports.engine.JRTextElement;
import net.sf.jasperreports.engine.JRTextField;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JasperDesign;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Acts as its own drop target, menu action listener and mouse listener, so the constructor wires
 * all three to this instance; the menu items, selectedElement and the click point are state shared
 * between mouseClicked and actionPerformed.
 */
public class BandContentPane extends JLayeredPane implements DropTargetListener,ActionListener,MouseListener
{

    /**
     * Spacing base for the dot grid; paintComponent divides it by gridDivisor, so 72 over 9 puts a
     * dot every 8 pixels.
     */
    protected int gridSize=72;
    protected int dotDensity=8;
    /**
     * Computed once when the field is initialised, so changing dotDensity afterwards leaves the
     * grid spacing as it was.
     */
    protected int gridDivisor=dotDensity+1;
    /**
     * Both rulers are added as component listeners to each element that placeElement adds.
     */
    protected RulerPanel horizontalRuler;
    protected RulerPanel verticalRuler;
    protected JPopupMenu popupMenu;
    protected JMenuItem deleteItem;
    protected JMenuItem cancelItem;
    protected JMenuItem copyItem;
    protected JMenuItem pasteItem;
    protected JMenuItem sendToBackItem;
    protected JMenuItem sendToFrontItem;
    /**
     * Set by the last right-click: the clicked element, or null after a click on the empty pane;
     * the menu actions act on it.
     */
    protected DesignElement selectedElement;
    /**
     * Point of the last right-click, in the coordinates of the component that received the event;
     * pasteElement places its element there.
     */
    protected int clickX;
    protected int clickY;
    /**
     * Null until setDesigner is called; copy and paste dereference it, and getJasperDesign returns
     * null while it is unset.
     */
    private ReportDesigner designer;

    public BandContentPane(RulerPanel horizontalRuler,RulerPanel verticalRuler)
    {
        super();

        this.horizontalRuler=horizontalRuler;
        this.verticalRuler=verticalRuler;

        // Creating the DropTarget with this pane as both component and listener registers it with
        // the pane; the object need not be kept.
        new DropTarget(this,this);
        this.setOpaque(true);
        // The menu is built once and reused; mouseClicked only toggles the items' enabled state
        // before showing it.
        popupMenu=createPopupMenu();
        this.addMouseListener(this);
    }

    /**
     * Dispatches the popup menu items. The checks are independent, but an event has one source, so
     * at most one branch runs; Cancel has no listener and never arrives here. Delete, Copy and the
     * send items act on selectedElement, and mouseClicked disables them whenever it sets that
     * field to null.
     */
    public void actionPerformed(ActionEvent e)
    {
      if (e.getSource()==copyItem)
       designer.setClipboard(selectedElement);
      if (e.getSource()==deleteItem)
       selectedElement.remove();
      if (e.getSource()==pasteItem)
       pasteElement();
      // moveToBack and moveToFront are JLayeredPane methods that restack the element within its
      // layer.
      if (e.getSource()==sendToBackItem)
       moveToBack(selectedElement);
      if (e.getSource()==sendToFrontItem)
      moveToFront(selectedElement);
    }

    /**
     * Common last step of every add method. The element is hidden before it is added and then
     * handed, with its target x and y, to DelayedReveal; the add methods that set only a size rely
     * on these coordinates for the element's position.
     */
    private void placeElement(DesignElement element,int x,int y)
    {
        element.setVisible(false);
        this.add(element);
        // Registering both rulers lets them receive the element's component events when it moves
        // or resizes.
        element.addComponentListener(horizontalRuler);
        element.addComponentListener(verticalRuler);
        new DelayedReveal(element,x,y);
    }

    /**
     * Drop of a query field: a TextFieldElement carrying the dragged text, 100 by 22 at the drop
     * point.
     */
    private void addQueryFieldAt(int x,int y,ElementTransferData data)
    {
        TextFieldElement tfe=new TextFieldElement(data.getText());
        tfe.setBounds(x,y,100,22);
        placeElement(tfe,x,y);
    }

    /**
     * Rebuilds a TextFieldElement from a pair made by groupElements: slot 0 supplies geometry,
     * colours, font, alignment and line spacing, slot 1, when present, the conditional colours,
     * font and print-when expression. A pair with an empty slot 0 adds nothing.
     */
    private void addFieldElement(JRElement[] e)
        { if (e[0]==null) return;
            JRTextField field=(JRTextField)e[0];
            String textExpression=null;
            JRExpression expression=field.getExpression();
            // The label is taken only when the first chunk is a field chunk. Any other expression
            // falls back to the "TEST FIELD" placeholder.
            if (expression!=null && expression.getChunks()[0].getType()==JRExpressionChunk.TYPE_FIELD)
             textExpression=expression.getChunks()[0].getText();

            TextFieldElement tfe=null;
            if (textExpression!=null) tfe=new TextFieldElement(textExpression);
             else tfe=new TextFieldElement("TEST FIELD");
            // Bounds come from the source field here, and the same x and y are passed to
            // placeElement at the end.
            applyCommonProperties(field,tfe);

            applyFontProperties(field,tfe);
            // Left, center, right and justified map to Selector.FIRST through FOURTH; any other
            // alignment leaves the element's own default.
            int align=field.getTextAlignment();
            if (align==JRTextField.HORIZONTAL_ALIGN_LEFT)
                    tfe.setTextAlignment(Selector.FIRST);
            else if (align==JRTextField.HORIZONTAL_ALIGN_CENTER)
                    tfe.setTextAlignment(Selector.SECOND);
            else if (align==JRTextField.HORIZONTAL_ALIGN_RIGHT)
                    tfe.setTextAlignment(Selector.THIRD);
            else if (align==JRTextField.HORIZONTAL_ALIGN_JUSTIFIED)
                    tfe.setTextAlignment(Selector.FOURTH);
            // Double spacing gives Marker.THIRD, 1_1_2 gives Marker.SECOND, and every other value,
            // single spacing included, falls to Marker.FIRST.
            tfe.setLineSpacing(field.getLineSpacing()==JRTextElement.LINE_SPACING_DOUBLE ? Marker.THIRD : field.getLineSpacing()==JRTextElement.LINE_SPACING_1_1_2 ? Marker.SECOND : Marker.FIRST);

            // Slot 1 holds the element grouped with slot 0 under the same print-when name; its
            // settings go to the C_ properties and leave the main ones untouched.
            if (e[1]!=null)
            {
                JRTextField c_field=(JRTextField)e[1];
                tfe.setC_foreColor(c_field.getForecolor());
                tfe.setC_backColor(c_field.getBackcolor());
                // Same font conversion as applyFontProperties, written to the conditional C_
                // setters instead.
                JRFont f=c_field.getFont();
                if (f!=null){
                        String family=f.getFontName();
                        int bold=0;
                        int italic=0;
                        if (f.isBold())bold=Font.BOLD;
                        if (f.isItalic())italic=Font.ITALIC;

                        Boolean underline=f.isUnderline() ? Boolean.TRUE : Boolean.FALSE;
                        tfe.setC_underLineFont(underline);

                        Boolean strike=f.isStrikeThrough() ? Boolean.TRUE
                           :Boolean.FALSE;

                        tfe.setC_strikeThroughFont(strike);

                        tfe.setC_textFont(new Font(family,bold+italic,f.getSize()));
                }
                // The cast requires the print-when expression to be a NegatedExpression; a null
                // one passes the cast unchanged.
                tfe.setC_expression((NegatedExpression)c_field.getPrintWhenExpression());
            }
            placeElement(tfe,field.getX(),field.getY());
    }

    /**
     * Drop of an image: an empty ImageElement sized 100 by 100; only the size is set here, and the
     * position arrives through placeElement.
     */
    private void addImageAt(int x,int y)
    {
        ImageElement ie=new ImageElement();
        ie.setSize(100,100);
        placeElement(ie,x,y);
    }

    /**
     * Rebuilds an ImageElement from a pair; geometry, colours, mode and pen come from slot 0, and
     * the image file only from an expression that is one plain text chunk.
     */
    private void addImage(JRElement[] e)
        { if (e[0]==null) return;
            JRImage img=(JRImage)e[0];
            ImageElement ie=new ImageElement();
            applyCommonProperties(img,ie);
            applyPenSize(img,ie);
            JRExpression expression=img.getExpression();
            if (expression!=null)
            {
                // A file is restored only for a single text chunk. Multi-chunk expressions
                // leave the image without a file.
                if (expression.getChunks().length==1 )
                {
                    JRExpressionChunk chunk=expression.getChunks()[0];
                    if (chunk.getType()==JRExpressionChunk.TYPE_TEXT)
                    {
                        // Example: chunk text ' "logo.png" ' trims to '"logo.png"' and then loses
                        // both quotes, leaving logo.png before StringEscaper.escapesToChars is
                        // applied.
                        String fn=chunk.getText().trim();
                        if (fn.startsWith("\"") && fn.endsWith("\""))
                            fn=fn.substring(1,fn.length()-1);
                        ie.setFile(new File(StringEscaper.escapesToChars(fn)));
                    }
                }
            }

            // Conditional slot: colours and the print-when expression only; pen and file stay
            // those of slot 0.
            if (e[1]!=null)
            {
                JRImage c_image=(JRImage)e[1];
                ie.setC_foreColor(c_image.getForecolor());
                ie.setC_backColor(c_image.getBackcolor());
                ie.setC_expression((NegatedExpression)c_image.getPrintWhenExpression());
            }
            placeElement(ie,img.getX(),img.getY());
    }


    /**
     * Drop of an expression field: a TextField carrying the dragged text, 100 by 22 at the drop
     * point.
     */
    private void addExpressionFieldAt(int x,int y,ElementTransferData data)
    {
        TextField tf=new TextField(data.getText());
        tf.setBounds(x,y,100,22);
        placeElement(tf,x,y);
    }

    /**
     * Rebuilds a TextField from a pair. Unlike addFieldElement, the label is the expression's name
     * rather than a chunk's text, and the whole expression is kept on the element; a field without
     * expression is labelled Text Field.
     */
    private void addTextField(JRElement[] e)
        { if (e[0]==null) return;
            JRTextField field=(JRTextField)e[0];
            String expression=null;
            JRExpression fieldExpression=field.getExpression();
            if (fieldExpression!=null)
                expression=fieldExpression.getName();

            TextField tf=null;
            if (expression!=null) tf=new TextField(expression);
             else tf=new TextField("Text Field");
            applyCommonProperties(field,tf);
            applyFontProperties(field,tf);
            int align=field.getTextAlignment();
            if (align==JRTextField.HORIZONTAL_ALIGN_LEFT)
                    tf.setTextAlignment(Selector.FIRST);
            else if (align==JRTextField.HORIZONTAL_ALIGN_CENTER)
                    tf.setTextAlignment(Selector.SECOND);
            else if (align==JRTextField.HORIZONTAL_ALIGN_RIGHT)
                    tf.setTextAlignment(Selector.THIRD);
            else if (align==JRTextField.HORIZONTAL_ALIGN_JUSTIFIED)
                    tf.setTextAlignment(Selector.FOURTH);
            tf.setLineSpacing(field.getLineSpacing()==JRTextElement.LINE_SPACING_DOUBLE ? Marker.THIRD : field.getLineSpacing()==JRTextElement.LINE_SPACING_1_1_2 ? Marker.SECOND : Marker.FIRST);

            // The field expression itself must be a NegatedExpression, or this cast throws.
            if (fieldExpression!=null)
            {
                    tf.setExpression((NegatedExpression)fieldExpression);
            }

            // Conditional slot handled as in addFieldElement: colours, font and print-when
            // expression go to the C_ setters.
            if (e[1]!=null)
            {
                JRTextField c_field=(JRTextField)e[1];
                tf.setC_foreColor(c_field.getForecolor());
                tf.setC_backColor(c_field.getBackcolor());
                JRFont f=c_field.getFont();
                if (f!=null){
                        String family=f.getFontName();
                        int bold=0;
                        int italic=0;
                        if (f.isBold())bold=Font.BOLD;
                        if (f.isItalic())italic=Font.ITALIC;

                        Boolean underline=f.isUnderline() ? Boolean.TRUE : Boolean.FALSE;
                        tf.setC_underLineFont(underline);

                        Boolean strike=f.isStrikeThrough() ? Boolean.TRUE
                           :Boolean.FALSE;

                        tf.setC_strikeThroughFont(strike);

                        tf.setC_textFont(new Font(family,bold+italic,f.getSize()));
                }
                tf.setC_expression((NegatedExpression)c_field.getPrintWhenExpression());
            }

           placeElement(tf,field.getX(),field.getY());
    }

    /**
     * Drop of a line: a TRAILING line in a 100 by 15 box at the drop point.
     */
    private void addLineAt(int x,int y)
    {
        LineElement le=new LineElement(Mode.TRAILING);
        le.setBounds(x,y,100,15);
        placeElement(le,x,y);
    }

    /**
     * Rebuilds a LineElement from a pair. Unlike most add methods it skips applyCommonProperties,
     * so bounds, colours and mode are set directly here.
     */
    private void addLine(JRElement[] e)
        { if (e[0]==null) return;
            LineElement le=null;
            JRLine line=(JRLine)e[0];
            int x=0;
            int y=0;
            // Only axis-aligned lines are rebuilt. Height 0 gives a horizontal TRAILING line and
            // width 0 a vertical LEADING one; a line keeps at least 1 of each, as the design stores
            // 0 as 1. A line with both width and height above 1 returns without adding anything.
            if (line.getHeight()<=1)
            {
                le=new LineElement(Mode.TRAILING);
                applyPenSize(line,le);
                x=line.getX();
                y=line.getY();
                // Example: a 200 by 1 line gives bounds (x, y, 200, 0); a 1 by 1 line also lands
                // here, since height is tested before width.
                le.setBounds(x,y,line.getWidth(),0);
            }
            else if (line.getWidth()<=1)
            {
                le=new LineElement(Mode.LEADING);
                applyPenSize(line,le);
                x=line.getX();
                y=line.getY();
                // Example: a 1 by 80 line gives bounds (x, y, 0, 80).
                le.setBounds(x,y,0,line.getHeight());
            }
            else
                return;

            le.setForeColor(line.getForecolor());
            le.setBackColor(line.getBackcolor());
            // Any mode other than MODE_OPAQUE turns opaque mode off.
            if (line.getMode()==JRStaticText.MODE_OPAQUE) le.setOpaqueMode(Toggle.ON);
             else le.setOpaqueMode(Toggle.OFF);
            // Only the foreground colour and the print-when expression are taken from the
            // conditional line; its background is not used.
            if (e[1]!=null)
            {
                JRLine c_line=(JRLine)e[1];
                le.setC_foreColor(c_line.getForecolor());
                le.setC_expression((NegatedExpression)c_line.getPrintWhenExpression());
            }
            placeElement(le,x,y);
    }

    /**
     * Drop of a page number: a 140 by 24 PageNumberElement at the drop point.
     */
    private void addPageNumberAt(int x,int y)
    {
        PageNumberElement pe=new PageNumberElement();
        pe.setBounds(x,y,140,24);
        placeElement(pe,x,y);
    }

    /**
     * Rebuilds a PageNumberElement from a pair grouped under the field's own expression name: slot
     * 0 gives page text, colours, mode and font, slot 1, when present, the "of" text. Both
     * expressions must be NegatedExpression instances, whose getNotText supplies each text.
     */
    private void addPageNumber(JRElement[] e)
        { if (e[0]==null) return;
            JRTextField tf=(JRTextField)e[0];
            PageNumberElement pe=new PageNumberElement();
            pe.setPageText(((NegatedExpression)tf.getExpression()).getNotText());
            pe.setForeColor(tf.getForecolor());
            pe.setBackColor(tf.getBackcolor());
            if (tf.getMode()==JRStaticText.MODE_OPAQUE) pe.setOpaqueMode(Toggle.ON);
             else pe.setOpaqueMode(Toggle.OFF);
            JRFont font2=tf.getFont();
            if (font2!=null){
                    String family2=font2.getFontName();
                    int bold2=0;
                    int italic2=0;
                    if (font2.isBold())bold2=Font.BOLD;
                    if (font2.isItalic())italic2=Font.ITALIC;
                    Boolean underline2=font2.isUnderline() ? Boolean.TRUE : Boolean.FALSE;
                    pe.setUnderLineFont(underline2);
                    Boolean strike2=font2.isStrikeThrough() ? Boolean.TRUE
                           :Boolean.FALSE;
                    pe.setStrikeThroughFont(strike2);
                    pe.setTextFont(new Font(family2,bold2+italic2,font2.getSize()));
            }
            // The element spans both saved fields: a 60 wide page part and an 80 wide "of" part
            // give width 140, starting at slot 0's x and y.
            int width=tf.getWidth();
            if (e[1]!=null)
            {
                JRTextField tf2=(JRTextField)e[1];
                pe.setOfText(((NegatedExpression)tf2.getExpression()).getNotText());
                width+=tf2.getWidth();
            }
            else
            {
                // A single field was saved without "of" text and with the chosen alignment.
                pe.setOfText("");
                // Left alignment, or any value not listed, leaves the element's default alignment.
                int align=tf.getTextAlignment();
                if (align==JRTextField.HORIZONTAL_ALIGN_CENTER)
                        pe.setTextAlignment(Selector.SECOND);
                else if (align==JRTextField.HORIZONTAL_ALIGN_RIGHT)
                        pe.setTextAlignment(Selector.THIRD);
                else if (align==JRTextField.HORIZONTAL_ALIGN_JUSTIFIED)
                        pe.setTextAlignment(Selector.FOURTH);
            }
            // Bounds are set here because page numbers do not go through applyCommonProperties.
            pe.setBounds(tf.getX(),tf.getY(),width,tf.getHeight());
            placeElement(pe,tf.getX(),tf.getY());
    }

    /**
     * Drop of a rectangle: 100 by 40, positioned through placeElement.
     */
    private void addRectangleAt(int x,int y)
    {
        RectangleElement rectangle=new RectangleElement();
        rectangle.setSize(100,40);
        placeElement(rectangle,x,y);
    }

    /**
     * Rebuilds a RectangleElement from a pair; slot 0 gives geometry, colours, mode and pen, slot
     * 1 the conditional colours and print-when expression.
     */
    private void addRectangle(JRElement[] e)
        { if (e[0]==null) return;
            JRGraphicElement rect=(JRGraphicElement)e[0];
            RectangleElement rectangle=new RectangleElement();
            applyCommonProperties(rect,rectangle);
            applyPenSize(rect,rectangle);
            if (e[1]!=null)
            {
                JRGraphicElement c_rect=(JRGraphicElement)e[1];
                rectangle.setC_foreColor(c_rect.getForecolor());
                rectangle.setC_backColor(c_rect.getBackcolor());
                rectangle.setC_expression((NegatedExpression)c_rect.getPrintWhenExpression());
            }
            placeElement(rectangle,rect.getX(),rect.getY());
    }

    /**
     * Drop of static text: a 100 by 22 element reading Static Text, positioned through
     * placeElement.
     */
    private void addStaticTextAt(int x,int y)
    {
        StaticTextElement ste=new StaticTextElement("Static Text");
        ste.setSize(100,22);
        placeElement(ste,x,y);
    }


    /**
     * Rebuilds a StaticTextElement from a pair; slot 0 supplies text and look, slot 1 a
     * conditional text, colours, font and print-when expression, mapped as in addFieldElement.
     */
    private void addStaticText(JRElement[] e)
        { if (e[0]==null) return;
            JRStaticText st=(JRStaticText)e[0];
            StaticTextElement ste=new StaticTextElement(st.getText());
            applyCommonProperties(st,ste);
            applyFontProperties(st,ste);
            int align=st.getTextAlignment();
            if (align==JRStaticText.HORIZONTAL_ALIGN_LEFT)
                    ste.setTextAlignment(Selector.FIRST);
            else if (align==JRStaticText.HORIZONTAL_ALIGN_CENTER)
                    ste.setTextAlignment(Selector.SECOND);
            else if (align==JRStaticText.HORIZONTAL_ALIGN_RIGHT)
                    ste.setTextAlignment(Selector.THIRD);
            else if (align==JRStaticText.HORIZONTAL_ALIGN_JUSTIFIED)
                    ste.setTextAlignment(Selector.FOURTH);
            ste.setLineSpacing(st.getLineSpacing()==JRTextElement.LINE_SPACING_DOUBLE ? Marker.THIRD : st.getLineSpacing()==JRTextElement.LINE_SPACING_1_1_2 ? Marker.SECOND : Marker.FIRST);

            if (e[1]!=null)
            {
                JRStaticText c_st=(JRStaticText)e[1];
                ste.setC_foreColor(c_st.getForecolor());
                ste.setC_backColor(c_st.getBackcolor());
                // The conditional element carries its own text, stored beside the main one.
                ste.setC_staticText(c_st.getText());
                JRFont f=c_st.getFont();
                if (f!=null){
                        String family=f.getFontName();
                        int bold=0;
                        int italic=0;
                        if (f.isBold())bold=Font.BOLD;
                        if (f.isItalic())italic=Font.ITALIC;

                        Boolean underline=f.isUnderline() ? Boolean.TRUE : Boolean.FALSE;
                        ste.setC_underLineFont(underline);

                        Boolean strike=f.isStrikeThrough() ? Boolean.TRUE
                           :Boolean.FALSE;

                        ste.setC_strikeThroughFont(strike);

                        ste.setC_textFont(new Font(family,bold+italic,f.getSize()));
                }
                ste.setC_expression((NegatedExpression)c_st.getPrintWhenExpression());
            }
            placeElement(ste,st.getX(),st.getY());
    }

    /**
     * Calls canSave() on each child in component order and returns true whatever those calls
     * yield, for an empty pane as well. Every child must be a DesignElement, or the cast throws.
     */
    public boolean canSave2()
    {
        Component comp[]=this.getComponents();
        if (comp.length==0) return true;
        DesignElement el=null;
        for (int i=0;i<comp.length;i++)
        {
            el=(DesignElement)comp[i];
            el.canSave();
        }
        return true;
    }

    /**
     * Builds the right-click menu with this pane as listener for every item except Cancel. Delete
     * and Copy start disabled since nothing is selected yet; Paste stays enabled, and mouseClicked
     * toggles the others on each click.
     */
    protected JPopupMenu createPopupMenu()
    {
        JPopupMenu pm=new JPopupMenu();
        pm.add(deleteItem=new JMenuItem("Delete"));
        deleteItem.addActionListener(this);
        deleteItem.setEnabled(false);
        pm.add(copyItem=new JMenuItem("Copy"));
        copyItem.addActionListener(this);
        copyItem.setEnabled(false);
        pm.add(pasteItem=new JMenuItem("Paste"));
        pasteItem.addActionListener(this);
        pasteItem.setEnabled(true);
        pm.add(sendToBackItem=new JMenuItem("Send To Back"));
        sendToBackItem.addActionListener(this);
        sendToBackItem.setEnabled(true);
        pm.add(sendToFrontItem=new JMenuItem("Send To Front"));
        sendToFrontItem.addActionListener(this);
        sendToFrontItem.setEnabled(true);
        pm.add(cancelItem=new JMenuItem("Cancel"));
        cancelItem.setEnabled(false);
        return pm;
    }


    /**
     * Drag feedback is not used; only drop acts on the pane.
     */
    public void dragEnter(DropTargetDragEvent event)
    {

    }

    public void dragExit(DropTargetEvent event)
    {

    }

    public void dragOver(DropTargetDragEvent event)
    {

    }

    /**
     * Accepts only ElementTransferData. The drop is accepted before the data is read, then the
     * element type picks an add method that builds a default-sized element at the drop point; any
     * exception while reading or adding is printed and reported as a failed drop.
     */
    public void drop(DropTargetDropEvent event)
    {
        if (event.isDataFlavorSupported(ElementTransferData.dataFlavor)){
            event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            Transferable transfer=event.getTransferable();
            try{
                ElementTransferData data=(ElementTransferData)transfer.getTransferData(ElementTransferData.dataFlavor);
                // The drop location is in this pane's coordinates, which the add methods use
                // directly as element positions.
                int x=(int)(event.getLocation().getX());
                int y=(int)(event.getLocation().getY());
                // Unknown types, or a text field of another category, add nothing but still report
                // success.
                int type=data.getType();
                // type 0 is a text field; its category tells an expression field from a query field
                if (type==0)
                {
                 int category=data.getCategory();
                 if (category==ElementNode.TEXT_FIELD)
                  addExpressionFieldAt(x,y,data);
                 else if (category==ElementNode.QUERY_FIELD)
                  addQueryFieldAt(x,y,data);
                }
                else
                {
                   if (type==ElementNode.LINE)
                    addLineAt(x,y);
                   if (type==ElementNode.RECTANGLE)
                    addRectangleAt(x,y);
                   if (type==ElementNode.IMAGE)
                    addImageAt(x,y);
                   if (type==ElementNode.STATIC_TEXT)
                    addStaticTextAt(x,y);
                   if (type==ElementNode.PAGE_NUMBER)
                    addPageNumberAt(x,y);
                }
                event.dropComplete(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                event.dropComplete(false);
            }
        }
        else
            event.rejectDrop();
    }

    public void dropActionChanged(DropTargetDragEvent event)
    {
    }

    /**
     * Returns the designer's current design, or null while no designer is set.
     */
    public JasperDesign getJasperDesign()
    { if (designer==null)
       return null;
     return designer.getDesign();
    }

    public ReportDesigner getDesigner(){
        return designer;
    }

    /**
     * Replaces the pane's contents with the elements of band. The pane is cleared first, so a null
     * or empty band leaves it empty. Pairs from groupElements are dispatched on the class of slot
     * 0; Hashtable enumeration has no defined order, so elements are added in hash order rather
     * than band order.
     */
    public void loadBand(JRBand band)
    { this.removeAll();
        if (band==null)
            return;

      JRElement[] elements=band.getElements();
      if (elements==null || elements.length<=0)
      return;

      Hashtable groups=new Hashtable();
      groupElements(elements,groups);

      /*
       * Each grouped entry is an array of length 2:
       * 0: the element itself, or the one whose expression name ends with "_n"
       * 1: the matching conditional element, or null
      */
     Enumeration e=groups.elements();
     while (e.hasMoreElements())
     {
      JRElement[] pair=(JRElement[])e.nextElement();
      // The instanceof tests run in this order; a pair whose slot 0 is null or matches none of
      // these classes adds nothing.
      if (pair[0] instanceof JRLine)
       addLine(pair);
      else
       if (pair[0] instanceof JRRectangle)
       {
        addRectangle(pair);
       }
      else
       if (pair[0] instanceof JRImage)
       {
        addImage(pair);
       }
      else
       if (pair[0] instanceof JRStaticText)
       {
        addStaticText(pair);
       }
      else
       if (pair[0] instanceof JRTextField)
       {
        // Text fields are split by expression name: names starting PageNumber-0 become page
        // numbers, Field-0 field elements, and all others plain text fields; a field with no
        // expression is skipped.
        JRTextField field=(JRTextField)pair[0];
        JRExpression expression=field.getExpression();
        if (expression ==null)
          continue;
        String name=expression.getName();
        if (name.startsWith("PageNumber-0"))
         addPageNumber(pair);
        else
        if (name.startsWith("Field-0"))
         addFieldElement(pair);
        else
         addTextField(pair);
       }
     }
      // Layout and repaint follow once all children are added; the early returns above skip them.
      this.revalidate();
      this.repaint();
    }

    /**
     * Only right clicks act. A click on a DesignElement selects it and enables the element items;
     * a click elsewhere clears the selection and disables them. Both store the click point for
     * Paste and open the menu over the clicked component. The constructor registers this listener
     * on the pane only, so the first branch needs it registered on elements as well.
     */
    public void mouseClicked(MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e))
        {
            if (e.getSource() instanceof DesignElement)
            {   selectedElement=(DesignElement)e.getSource();
                deleteItem.setEnabled(true);
                copyItem.setEnabled(true);
                clickX=e.getX();
                clickY=e.getY();
                sendToBackItem.setEnabled(true);
                sendToFrontItem.setEnabled(true);
                popupMenu.show(selectedElement,e.getX(),e.getY());
            }
           else
            {   selectedElement=null;
                deleteItem.setEnabled(false);
                copyItem.setEnabled(false);
                clickX=e.getX();
                clickY=e.getY();
                sendToBackItem.setEnabled(false);
                sendToFrontItem.setEnabled(false);
                popupMenu.show(this,e.getX(),e.getY());
            }
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    /**
     * Draws a border and a dot grid. Dots sit offset = gridSize / gridDivisor apart, each rounded
     * from its exact position: with gridSize 100 and divisor 9 the offset is about 11.11, giving x
     * = 0, 11, 22, 33, 44, 56. gridSize must be positive, since an offset of 0 never advances the
     * loops.
     */
    public void paintComponent(Graphics g)
    {
        int w=getSize().width;
        int h=getSize().height;
        g.drawRect(0,0,w,h);
        // Stepping in double and rounding each dot keeps rounding error from adding up across the
        // row.
        double offset= (double)gridSize/gridDivisor;
        double x=0;
        double y=0;
        for (x=0;x<w;x += offset)
            for (y=0;y<h;y += offset)
            {
                int dotX=(int)Math.round(x);
                int dotY=(int)Math.round(y);
                g.drawLine(dotX,dotY,dotX,dotY);
            }

    }

    /**
     * Pastes a copy of the element held by the designer at the last right-click point. A null
     * clipboard shows an error dialog instead.
     */
    private void pasteElement()
    {
      DesignElement el=designer.getClipboard();
      if (el==null)
      {
       JOptionPane.showMessageDialog(this,"Clipboard is empty or data type is not supported!","Empty Clipboard",JOptionPane.ERROR_MESSAGE);
       return;
      }
      // A copy is placed so the stored element can be pasted again.
      // An element deleted after Copy is put back itself; copy() needs the band it stands on.
      DesignElement new_el=el.getParent()==null ? el : el.copy();
      // The element goes to the last right-click point, not to the position of the element that
      // was copied.
      placeElement(new_el,clickX,clickY);
    }

    /*
     * Groups elements by the name of their print-when expression (page number
     * fields by their own expression); a trailing "_n" marks the first slot.
     * Elements without expression get their own entry under an Integer key.
    */
    private void groupElements(JRElement[] elements,Hashtable target)
    {
     JRExpression exp=null;
     int index=0;
     for (int i=0;i<elements.length;i++)
     { String name=null;
       String key=null;
       boolean negated=false;
       JRElement element=elements[i];
       exp=null;
       if (element instanceof JRTextField)
       {
        JRExpression fieldExpression=((JRTextField)element).getExpression();
        // Keying page-number fields on their own expression puts two of them whose names differ
        // only by a trailing _n into one pair.
        if (fieldExpression!=null && fieldExpression.getName().startsWith("PageNumber-0"))
        exp=fieldExpression;
        else
        exp=element.getPrintWhenExpression();
       }
       else
       {
        exp=element.getPrintWhenExpression();
       }

       if (exp==null)
       {
        JRElement[] pair=new JRElement[2];
        pair[0]=element;
        pair[1]=null;
        // The Integer keys come from their own counter, so they never collide with each other or
        // with the String keys of named expressions.
        target.put(new Integer(index),pair); //normal element
        index++;
       }
       else
       {
        name=exp.getName();
        // Example: names Cond_n and Cond both give key Cond; the first fills slot 0, the second
        // slot 1. A pair that only ever gets slot 1 keeps a null slot 0, which every add method
        // skips, and a repeated name overwrites the earlier element in its slot.
        if (name.endsWith("_n"))
        {
         negated=true;
         key=name.substring(0,name.length()-2);
        }
        else
            key=name;

        JRElement[] pair=null;
        if (target.containsKey(key))
        {
         pair=(JRElement[])target.get(key);
        }
        else
        {
        pair=new JRElement[2]; //elements are based on their PrintWhenExpression
        }
        if (negated)
         pair[0]=element;
        else
         pair[1]=element;
        target.put(key,pair);
       }
     }
    } //groupElements

    /**
     * Builds a new band from the pane's children: height 0 when the pane is empty, otherwise the
     * pane's current height, with every element returned by each child's save() appended in
     * component order. A child may return null or an empty array to contribute nothing.
     */
    public JRBand createBand()
    {
        JRDesignBand band=new JRDesignBand();
        Component comp[]=this.getComponents();
        if (comp.length==0)
        {
            band.setHeight(0);
            return band;
        }

        band.setHeight(this.getSize().height);

        DesignElement el=null;
        JRDesignElement saved[]=null;
        for (int i=0;i<comp.length;i++)
        {   el=(DesignElement)comp[i];
            saved=el.save();
            if (saved==null)
                continue;
             if (saved.length<=0)
                continue;

             for (int j=0;j<saved.length;j++)
              band.addElement(saved[j]);
        }
        return band;
    }

    public void setBackgroundColor(Color color)
    {
        setBackground(color);
        repaint();
    }

    /**
     * Only stores the value; the new spacing shows at the next repaint.
     */
    public void setGridSize(int gridSize)
    {
        this.gridSize=gridSize;
    }

    /**
     * Maps the JasperReports pen onto the target's Unit values: none to MM, 1 point to CM, 2 point
     * to INCH, 4 point to PIXEL, dotted to POINT. Any other pen value leaves the target's pen size
     * unchanged.
     */
    private void applyPenSize(JRGraphicElement source,DesignElement target)
    {
     if (source.getPen()==JRGraphicElement.PEN_NONE)
      target.setPenSize(Unit.MM);
     else if (source.getPen()==JRGraphicElement.PEN_1_POINT)
      target.setPenSize(Unit.CM);
     else if (source.getPen()==JRGraphicElement.PEN_2_POINT)
      target.setPenSize(Unit.INCH);
     else if (source.getPen()==JRGraphicElement.PEN_4_POINT)
      target.setPenSize(Unit.PIXEL);
     else if (source.getPen()==JRGraphicElement.PEN_DOTTED)
      target.setPenSize(Unit.POINT);
    }

    /**
     * Must be called before Copy or Paste is used, since both go through the designer.
     */
    public void setDesigner(ReportDesigner designer)
    {
     this.designer=designer;
    }

    /**
     * Copies bounds, colours and mode, shared by every rebuilt element except lines and page
     * numbers. Only MODE_OPAQUE counts as opaque; every other mode sets Toggle.OFF.
     */
    private void applyCommonProperties(JRElement source, DesignElement target)
    {
        target.setBounds(source.getX(), source.getY(), source.getWidth(),
                      source.getHeight());
        target.setForeColor(source.getForecolor());
        target.setBackColor(source.getBackcolor());
        if (source.getMode()==JRStaticText.MODE_OPAQUE)
            target.setOpaqueMode(Toggle.ON);
    else
            target.setOpaqueMode(Toggle.OFF);
    }

    /**
     * Converts the JasperReports font to an AWT font plus underline and strike-through flags; with
     * no font the target keeps its own. Style flags add up as a bitmask: bold (1) plus italic (2)
     * gives 3, so bold italic SansSerif at 10 points becomes new Font("SansSerif", 3, 10).
     */
    private void applyFontProperties(JRTextElement source, DesignElement target)
    {
        JRFont sourceFont=source.getFont();
        if (sourceFont!=null){
                String family=sourceFont.getFontName();
                int bold=0;
                int italic=0;
                if (sourceFont.isBold())bold=Font.BOLD;
                if (sourceFont.isItalic())italic=Font.ITALIC;

                Boolean underline=sourceFont.isUnderline() ? Boolean.TRUE : Boolean.FALSE;
                target.setUnderLineFont(underline);
                Boolean strike=sourceFont.isStrikeThrough() ? Boolean.TRUE
                       :Boolean.FALSE;
                target.setStrikeThroughFont(strike);
                target.setTextFont(new Font(family,bold+italic,sourceFont.getSize()));
        }
    }
}
