/*
 * Runs a SQL query on a JDBC connection, writes the rows as one or more HTML pages in a HTMLTables
 * folder under the working directory, then opens the first page in the default browser.
 * exportTable counts rows with one run of the query, runs it again to feed an HtmlTable, and
 * styles that table from Props settings through private helpers that turn fonts, colours and
 * alignments into CSS text. Each page is assembled in the table's html buffer, saved, and the
 * buffer reset before the next. navigationLinks links the page files fname.html, fname2.html,
 * fname3.html and so on.
 */
package com.dalnozo.ui;

import com.dalnozo.util.Props;
import com.dalnozo.util.HtmlTable;
import com.dalnozo.util.StripingRowListener;
import com.dalnozo.util.StyleCodec;
import com.dalnozo.util.Browser;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class HtmlExporter
{
    public void exportTable(Connection connection, String sql)
    {
        // A missing connection or query ends the export silently, with no message and no file.
        if (connection==null) return;
        if (sql==null) return;

        Statement stmt=null;
        ResultSet rset=null;
        HtmlTable table=new HtmlTable();
        // Odd/even row striping stays on unless html.row.oddeven is set false.
        table.setRowListener(
            new StripingRowListener(Props.getBooleanOrDefault("html.row.oddeven", true)));

        //create folder if it doesnt exist
        File dir=new File(System.getProperty("user.dir")+File.separator+"HTMLTables");
        if (!dir.isDirectory())
        {
            try
            {
                // An exception thrown here is printed and ends the export before any query runs.
                dir.mkdir();
            }
            catch (Exception e)
            {
                System.out.println("DIRECTORY NOT CREATED: "+e.getMessage());
                return;
            }
        }

        String fname=Props.getStringOrDefault("html.page.filename","data_output");
        // file is the path without extension; page 1 adds ".html" to it, later pages add their
        // number first.
        String file=dir.toString()+File.separator+fname;
        String fullfile=file+".html";
        int pages=0;
        int rowcount=0;

        try
        {
            // The query runs twice: this first pass only counts rows, so the page count is known
            // before any HTML is built.
            stmt=connection.createStatement();
            //count the rows first
            rset=stmt.executeQuery(sql);

            while (rset.next())
            {
                rowcount++;
            }
            rset.close();
            stmt.close();

            //now build table with data
            stmt=connection.createStatement();
            // This second result set is the one the table reads columns and rows from, and it
            // stays open until every page is built.
            rset=stmt.executeQuery(sql);
            //feed the rset into the table
            table.buildColumns(rset);
            table.getColumn("TOTAL").setTotal(true);

            //build table props
            table.setTitle(
                Props.getStringOrDefault("html.page.title", "Instant Report HTML output"));
            // Rows per page come from html.page.rowsperpage, 100 by default.
            table.setMaxRows(rowsPerPage());
            table.setBackgroundColor(
                StyleCodec.encodeColor(Props.getColorOrDefault("html.page.background", Color.white)));
            table.setHighlightColors(
                StyleCodec.encodeColor(Props.getColorOrDefault("html.table.border", HtmlTableDialog.tableBorderColor)),
                fontFamilyStyle(Props.getFontOrDefault("html.data.font",HtmlTableDialog.dataFont)));

            //build html page style
            table.setTitleStyle(headerStyle());
            table.setHeaderCellStyle(smallHeaderStyle());
            table.setDataCellStyle(dataStyle());
            table.setRowStyle(rowBackgroundStyle());
            table.setHighlightRowStyle(rowHighlightStyle());
            table.setHighlightCellStyle(dataHighlightStyle());

            //calculate the number of pages
            if (rowcount!=0&&table.getMaxRows()!=0)
            {
                //if there is no remainder of rowcount/maxrows then
                //the number of pages is equal to rowcount/maxrows,
                //else it is 1 page more than that
                if (rowcount%table.getMaxRows()==0)
                {
                    // rowcount/getMaxRows is integer division, so floor changes nothing; the two
                    // branches give the rounded-up quotient, e.g. 250 rows at 100 per page gives
                    // 1+2 = 3 pages and 200 rows gives 2.
                    pages=(int)Math.floor(rowcount/table.getMaxRows());
                }
                else
                {
                    pages=1+(int)Math.floor(rowcount/table.getMaxRows());
                }
            }
            else
            {
                // With no rows or a zero page size, no page is written and the browser is not
                // opened.
                pages=0;
            }

            //this is a chunk of text at the top of each page
            String timeBlock=headerTitleBlock();
            //start the page buffer with that chunk
            table.html=new StringBuffer("");
            // The header title block starts the buffer of page 1; it is appended again after each
            // save for the following page.
            if (!(timeBlock==null||timeBlock.equals("")))
            {
                table.html.append(timeBlock);
            }
            //for each page do:

            for (int i=1; i<pages+1; i++)
            {
                //set the filename accrdingly
                fullfile=(i>1)?file+i+".html":file+".html";
                (new File(fullfile)).delete();

                //create the html table
                table.build();
                //reset with wrapper border table
                table.wrapInBorderTable();
                //append page title
                String pageTitle=pageTitleHeading();
                // The page title is inserted at position 0, ahead of everything the buffer holds
                // after wrapping, including any title block.
                if (!(pageTitle==null||pageTitle.equals("")))
                    table.html.insert(0,pageTitle);
                //insert column headers
                table.prependHead();
                //append navigation links
                String nav=navigationLinks(pages, i, fname);
                // navigationLinks returns an empty string for fewer than two pages, so a one-page
                // export gets no links.
                if ((nav!=null&&!nav.equals("")))
                {
                    table.html.append(nav);
                }
                //append the page footer and the close page tag
                String footer=Props.getString("html.page.footer");
                if (footer!=null && !footer.equals(""))
                    table.html.append(footer);
                // The closing tags come last, after the optional html.page.footer text.
                table.html.append("</body></html>");
                //save into the page file
                table.saveToFile(fullfile);

                //reset the html table
                table.html=new StringBuffer("");
                //and add the title
                //this is a chunk of text at the top of each of the pages

                if (!(timeBlock==null||timeBlock.equals("")))
                {
                    // The buffer was just replaced, so without this append only page 1 would carry
                    // the title block.
                    table.html.append(timeBlock);
                }
            }

            //finally close all connections
            rset.close();
            stmt.close();
            // The connection is closed here on success and again in the finally block, where an
            // error from that second close is ignored.
            connection.close();
        }
        catch (SQLException e)
        {
            // The finally block still runs after this; with no pages it opens nothing.
            pages=0;
            System.out.println(e.getSQLState());
            QueryBuilderDialog.showMessage("SQL Error...", e.getSQLState()+" "+e.getMessage());
            return;
        }
        catch (IOException e)
        {
            // A page that could not be saved is reported, and no page is opened.
            pages=0;
            QueryBuilderDialog.showMessage("HTML Table Error...", e.getMessage());
            return;
        }
        finally
        {
            // Runs on the early returns from the catch blocks too, so the connection is closed on
            // every path that reaches the try; close failures are ignored.
            try
            {
                //just in case nothing was executed
                connection.close();
            }
            catch (Exception e)
            {
            }
            //finally open the first page in the default browser
            //if there are pages and there are rows >0
            if (pages!=0&&rowcount!=0)
            {
                try
                {
                    // Always opens the unnumbered first page, however many pages were written.
                    Browser.openUrl(file+".html");
                }
                catch(InterruptedException e)
                {
                    QueryBuilderDialog.showMessage("Browser Diplay Error:", "Error: "+e.getMessage());
                }
                catch(IOException e)
                {
                    QueryBuilderDialog.showMessage("Browser Diplay Error:", "Error: "+e.getMessage());
                }
            }
        }
    }

    private String rowHighlightStyle()
    {
        String stylestring = "";
        // With no html.row.highlight setting the colour is RGB 204,204,255; the result has the
        // form "background-color:<encoded colour>;".
        Color color = Props.getColorOrDefault("html.row.highlight", new Color(204, 204, 255));
        String stylecolor = StyleCodec.encodeColor(color);
        stylestring += "background-color:" + stylecolor + ";";

        return stylestring;
    }

    private String dataHighlightStyle()
    {
        Font font = Props.getFontOrDefault("html.data.highlight", HtmlTableDialog.highlightFont);
        String fontStyle = fontWeightCss(font) + fontStyleCss(font);

        // Highlighted data cells keep the font's own size, with no increment.
        return (fontFamilyStyle(font) + fontStyle + fontSizeStyle(font, 0));
    }

    private String headerStyle()
    {
        String result = null;
        String textalign = Props.getStringOrDefault("html.header.textalign", "left");
        // Shares the html.header.font key with smallHeaderStyle, but the title gets the size plus
        // 2: a stored 12-point font gives font-size:14pt here and 12pt in the column headers.
        Font font = Props.getFontOrDefault("html.header.font", new Font("Courier", Font.PLAIN, 12));
        String cssAlign = textAlignStyle(textalign);
        String fontStyle = fontWeightCss(font)
                                                  + fontStyleCss(font);
        fontStyle += fontSizeStyle(font, 2);
        result = fontFamilyStyle(font) + cssAlign + fontStyle;
        return (result);
    }

    private String dataStyle()
    {
        String result = null;
        String valign = Props.getStringOrDefault("html.data.vertalign", "top");
        Font font = Props.getFontOrDefault("html.data.font", HtmlTableDialog.dataFont);
        String fontstyle = fontWeightCss(font)
                                         + fontStyleCss(font)
                                         + fontSizeStyle(font, 0);
        result = fontFamilyStyle(font) + verticalAlignStyle(valign) + fontstyle;
        return (result);
    }

    private String smallHeaderStyle()
    {
        String result = null;
        String textalign = Props.getStringOrDefault("html.header.textalign", "left");
        String cssAlign = textAlignStyle(textalign);

        // When html.header.font is unset, the default here is 10 points, against 12 in
        // headerStyle.
        Font font = Props.getFontOrDefault("html.header.font", new Font("Courier", Font.PLAIN, 10));
        String fontStyle = fontWeightCss(font) +
                                                 fontStyleCss(font) +
                                                 fontSizeStyle(font, 0);
        result = fontFamilyStyle(font) + cssAlign + fontStyle;
        return (result);
    }

    private String rowBackgroundStyle()
    {
        String stylestring = "";

        Color color = Props.getColorOrDefault("html.row.background", Color.white);
        String stylecolor = StyleCodec.encodeColor(color);
        stylestring += "background-color:" + stylecolor + ";";

        return stylestring;
    }

    private String fontFamilyStyle(Font font)
    {
        String fontstyle = "font-family";
        // The family name is written as returned, without quotes.
        fontstyle += ":" + font.getFamily() + ";";
        return fontstyle;
    }

    private String fontSizeStyle(Font font, int inc)
    {
        String fontstyle = "font-size";
        String units = "pt";

        int size = font.getSize(); // assume point size
        // inc enlarges the font, e.g. size 12 with inc 2 gives "font-size:14pt;".
        size += inc;
        fontstyle += ":" + size + units + ";";
        return fontstyle;
    }

    private String fontStyleCss(Font font)
    {
        String fontstyle = "font-style";
        // A plain font gives normal and any italic font gives italic; a bold, non-italic font
        // returns an empty string, so no font-style is written.
        if (font.isPlain())
        {
            fontstyle += ":" + "normal" + ";";
        }
        else if (font.isItalic())
        {
            fontstyle += ":" + "italic" + ";";
        }
        else
        {
            fontstyle = "";
        }
        return fontstyle;
    }

    private String fontWeightCss(Font font)
    {
        String fontstyle = "font-weight";
        // Plain gives normal and any bold font gives bold, while an italic, non-bold font returns
        // an empty string; so Font.BOLD|Font.ITALIC together with fontStyleCss yields
        // "font-weight:bold;font-style:italic;".
        if (font.isPlain())
        {
            fontstyle += ":" + "normal" + ";";
        }
        else if (font.isBold())
        {
            fontstyle += ":" + "bold" + ";";
        }
        else
        {
            fontstyle = "";
        }
        return fontstyle;
    }

    private String headerTitleBlock()
    {
        // No block is produced when html.header.title is unset or empty; otherwise the title is
        // wrapped with the header border colour and a background that is white by default.
        if (Props.getString("html.header.title")==null
            ||Props.getString("html.header.title").equals(""))
        {
            return "";
        }
        String borderColor = StyleCodec.encodeColor(Props.getColorOrDefault("html.header.border",
                HtmlTableDialog.tableBorderColor));
        String backgroundColor = StyleCodec.encodeColor(Props.getColorOrDefault("html.header.back",
                Color.white));
        return (HtmlTable.wrapInHeaderTable(Props.getString("html.header.title"),
            borderColor, backgroundColor, 4));
    }

    private String pageTitleHeading()
    {
        if (Props.getString("html.page.title")==null
            ||Props.getString("html.page.title").equals(""))
        {
            return "";
        }
        // Uses the same html.page.title setting that the table receives as its title in
        // exportTable.
        return ("<h1 class=\"bt\">"+Props.getString("html.page.title")+"</h1>");
    }

    public static String navigationLinks(int pages, int page, String fname)
    {
        return navigationLinks(pages, page, fname, "tableBoundBorder");
    }

    public static String navigationLinks(int totalpages, int currentpage, String fname, String classSel)
    {
        // For 3 pages named data_output: page 1 links Next to data_output2.html, page 2 links
        // Previous to data_output.html and Next to data_output3.html, page 3 links Previous to
        // data_output2.html.
        if (totalpages<2)
        {
            return "";
        }

        String nextpage=null;
        String prevpage=null;

        if (currentpage==1)
        {
            nextpage=fname+2+".html";
        }
        else
        {
            if (currentpage==totalpages)
            {
                prevpage=fname+(currentpage-1)+".html";
                // Page 1's file carries no number, so the link back from page 2 drops the "1".
                if (currentpage==2)
                {
                    prevpage=fname+".html";
                }
            }
           else
           {
                nextpage=fname+(currentpage+1)+".html";
                prevpage=fname+(currentpage-1)+".html";
                if (currentpage==2)
                {
                    prevpage=fname+".html";
                }
            }
        }

        // Only page 1 gets no previous link; this single-link markup puts the paragraph inside the
        // span, while the two-link form below puts the spans inside the paragraph.
        if (prevpage==null)
        {
            return ("<span class="+classSel+"><p align=right>" + " <a href=\"" + nextpage + "\"> Next >> </a></p></span>\r\n");
        }

        if (nextpage==null)
        {
            return ("<span class="+classSel+"><p align=right>" + " <a href=\"" + prevpage + "\"> << Previous </a></p></span>\r\n");
        }

        return ("<p align=right><span class="+classSel+">" + " <a href=\"" + prevpage + "\"> << Previous </a></span>" +
                     "&nbsp;" +
            "<span class="+classSel+">" + " <a href=\"" + nextpage + "\"> Next >> </a></span></p>\r\n");
    }

    private int rowsPerPage()
    {
        // A value of zero here leads exportTable to write no pages at all.
        int pagerows = Props.getIntOrDefault("html.page.rowsperpage", 100);
        return (pagerows);
    }

    private String emptyCss()
    {
        // Returns an empty style string.
        return "";
    }

    private String textAlignStyle(String textalign)
    {
        String style = "text-align";

        String lower = textalign.toLowerCase();
        // Matching ignores case; any other value, e.g. "middle", yields an empty string so no
        // text-align is written, while "Justified" becomes "text-align:justify;".
        if (!lower.equals("left") && !lower.equals("right")
                && !lower.equals("center") && !lower.equals("justified"))
        {
            style = "";
        }
        else
        {
            // CSS spells the last one "justify".
            style += ":" + (lower.equals("justified") ? "justify" : lower) + ";";
        }
        return style;
    }

    private String verticalAlignStyle(String vAlign)
    {
        String style = "vertical-align";
        String align = vAlign.toLowerCase();
        // The value is not checked against any list; "Middle" becomes "vertical-align:middle;".
        style += ":" + align + ";";
        return style;
    }
}
