/*
 * Presents a JasperReports design as a stack of editable band panels, with rulers and a list of
 * the design's fields in a split pane. The constructor loads the title, page header, detail, page
 * footer, summary and every group's header and footer into BandPanels; rebuildPanel adds them to a
 * null-layout panel and layoutBands stacks them top to bottom. Property change events add or
 * remove group bands, refreshFields rebuilds the fields from the report's query and drops groups
 * and variables left pointing at missing fields, and toDesign writes the panels' content back into
 * the same JasperDesign.
 */
package com.dalnozo.report;

import com.dalnozo.query.QueryField;
import com.dalnozo.query.SelectQuery;
import com.dalnozo.ui.QueryBuilderDialog;
import com.dalnozo.ui.ReportPropertiesDialog;
import com.dalnozo.ui.SplitPaneUI;
import com.dalnozo.util.Log;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRExpressionChunk;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import unnamed.InstantReport;

/**
 * The report designer panel. It maintains and displays the report bands
 * next to the list of available fields.
 */

public class ReportDesigner extends JPanel implements PropertyChangeListener
{

  /**
   * The five fixed bands show, in order, the design's title, page header, detail, page footer and
   * summary.
   */
  protected BandPanel reportHeader;
  protected BandPanel pageHeader;
  protected BandPanel detail;
  protected BandPanel pageFooter;
  protected BandPanel reportFooter;

  private JPanel bandsPanel;

  protected PageFormat pageFormat;

  protected RulerPanel horizontalRuler;
  protected RulerPanel verticalRuler;

  /**
   * bands holds the five fixed bands in display order. groupHeaders and groupFooters are parallel:
   * index i of each belongs to the same group, and layoutBands, rebuildPanel, validateBands and
   * toDesign all pair them by index.
   */
  private Vector bands = new Vector();
  private Vector groupHeaders = new Vector();
  private Vector groupFooters = new Vector();

  private JScrollPane scrollPane = null;


  private ElementToolBar fieldList;

  private JSplitPane splitPane;

  /**
   * Width and height of the page inside its margins, in design units, taken once at construction;
   * every band is sized to this width.
   */
  int width;
  int height;
  /**
   * Screen dots per inch, used as ruler tick spacing and as the band grid size, so one tick or
   * grid cell spans one screen inch.
   */
  int screenResolution;

  protected Color bandColor = new Color(153, 153, 215);

  private JasperDesign design;
  private ReportModel report;
  /**
   * Seeded by initNameCounter from the number of expressions and only ever increased by
   * nextUniqueName.
   */
  private int nameCounter;

  private DesignElement clipboard;
  /**
   * Filled by appendWarning while bands are checked; toDesign replaces it with an empty buffer
   * before each save.
   */
  private StringBuffer warnings;

  public ReportDesigner(ReportModel report)
  {
    super();
    this.report = report;
    this.design = report.getDesign();

    screenResolution =
        Toolkit.getDefaultToolkit().
        getScreenResolution();
    // Width must be known before any band is created, because createGroupBand sizes each band to
    // it.
    width = getAvailableWidth();
    height = getAvailableHeight();

    bandsPanel = new JPanel();
    // With no layout manager a band shows only where layoutBands places it with setBounds, so
    // every change to the band lists ends in rebuildPanel.
    bandsPanel.setLayout(null);

    // The rulers are built before the bands because each BandPanel is given both rulers when it is
    // created.
    horizontalRuler = new RulerPanel(0, width);
    horizontalRuler.setBackground(Color.white);
    horizontalRuler.setTickSpacing(screenResolution);

    verticalRuler = new RulerPanel(1, height);
    verticalRuler.setBackground(Color.white);
    verticalRuler.setTickSpacing(screenResolution);

    /*************** Create the bands  **********************/
    if (design != null)
    {

      // Each band is 28 taller than its design band, which leaves room for the band's title strip
      // and gripper; a band of height 100 shows as 128.
      reportHeader = createBand("Report Header", bandHeight(design.getTitle()));
      pageHeader = createBand("Page Header", bandHeight(design.getPageHeader()));
      detail = createBand("Report Detail", bandHeight(design.getDetail()));
      pageFooter = createBand("Page Footer", bandHeight(design.getPageFooter()));
      reportFooter = createBand("Report Footer", bandHeight(design.getSummary()));

      // For each group a header and a footer panel are created with the group's name as title;
      // validateBands and toDesign later look the group up by that title.
      JRGroup[] groups = design.getGroups();
      if (groups != null && groups.length > 0)
      {
        for (int i = 0; i < groups.length; i++)
        {
          String name = groups[i].getName();
          JRBand header = groups[i].getGroupHeader();
          JRBand footer = groups[i].getGroupFooter();
          int headerHeight = bandHeight(header);
          int footerHeight = bandHeight(footer);

          BandPanel headerBand =
              createGroupBand(name + " Header",
              headerHeight,
              BandPanel.KIND_GREEN, name);
          BandPanel footerBand =
              createGroupBand(name + " Footer",
              footerHeight,
              BandPanel.KIND_GREEN, name);
          groupHeaders.add(headerBand);
          groupFooters.add(footerBand);
          // Content is loaded only after both panels exist and are stored, so the two vectors stay
          // the same length.
          headerBand.getContent().loadBand(header);
          footerBand.getContent().loadBand(footer);
        }
      }

      reportHeader.getContent().loadBand(design.getTitle());
      pageHeader.getContent().loadBand(design.getPageHeader());
      detail.getContent().loadBand(design.getDetail());
      pageFooter.getContent().loadBand(design.getPageFooter());
      reportFooter.getContent().loadBand(design.getSummary());

    }
    else
    {
      // With no design each band gets height 29, the same height bandHeight gives a missing band.
      reportHeader = createBand("Report Header", 29);
      pageHeader = createBand("Page Header", 29);
      detail = createBand("Report Detail", 29);
      pageFooter = createBand("Page Footer", 29);
      reportFooter = createBand("Report Footer", 29);

    }

    // Fixed bands are registered in display order, then rebuildPanel adds and lays them out before
    // the scroll pane wraps the panel.
    bands.clear();
    bands.add(reportHeader);
    bands.add(pageHeader);
    bands.add(detail);
    bands.add(pageFooter);
    bands.add(reportFooter);
    rebuildPanel();

    scrollPane = new JScrollPane();
    scrollPane.getViewport().add(bandsPanel, null);
    // The rulers go in the header views so they scroll along with the bands.
    scrollPane.setColumnHeaderView(horizontalRuler);
    scrollPane.setRowHeaderView(verticalRuler);

    this.setLayout(new BorderLayout());
    fieldList = new ElementToolBar(design.getFields());
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, fieldList, scrollPane);
    splitPane.setUI(new SplitPaneUI());
    splitPane.setContinuousLayout(true);
    splitPane.setOneTouchExpandable(false);
    // Gives the field list 225 pixels on the left; the bands fill the rest.
    splitPane.setDividerLocation(225);
    splitPane.setDividerSize(7);
    add("Center", splitPane);

    // Runs last, once the design's expressions are in place, so generated names start after the
    // existing count.
    initNameCounter();
  }

  /**
   * Adds the group to the design first; if the design refuses it, an error is shown and no panels
   * are made, so panels and design groups stay in step. Otherwise it builds the header and footer
   * panels as the constructor does and lays everything out again.
   */
  private void addGroup(JRDesignGroup group)
  {
    try
    {
      design.addGroup(group);
    }
    catch (Exception e)
    {
      QueryBuilderDialog.showMessage("Error adding group...", e.getMessage());
      return;
    }
    String name = group.getName();
    JRBand header = group.getGroupHeader();
    JRBand footer = group.getGroupFooter();
    int headerHeight = bandHeight(header);
    int footerHeight = bandHeight(footer);

    BandPanel headerBand =
        createGroupBand(name + " Header", headerHeight, BandPanel.KIND_GREEN,
        name);
    BandPanel footerBand =
        createGroupBand(name + " Footer", footerHeight, BandPanel.KIND_GREEN,
        name);
    groupHeaders.add(headerBand);
    groupFooters.add(footerBand);
    headerBand.getContent().loadBand(header);
    footerBand.getContent().loadBand(footer);
    rebuildPanel();
  }

  /**
   * Collects warning messages reported while the bands are converted
   * into the design.
   *
   * @param name warning text to append
   */
  public void appendWarning(String name)
  {
    // Created on first use; messages are appended with no separator, so callers supply their own
    // spacing or line breaks.
    if (warnings == null)
    {
      warnings = new StringBuffer();
    }

    warnings.append(name);
  }

  /**
   * Asks each band in turn to validate its content.
   *
   * @return always true
   */
  private boolean validateBands()
  {
    // Whatever canSave2 returns is discarded and this method always answers true; toDesign decides
    // whether to save from the warnings collected meanwhile.
    reportHeader.getContent().canSave2();
    pageHeader.getContent().canSave2();
    detail.getContent().canSave2();
    pageFooter.getContent().canSave2();
    reportFooter.getContent().canSave2();

    for (int i = 0; i < groupHeaders.size(); i++)
    {
      BandPanel header = (BandPanel) groupHeaders.elementAt(i);
      BandPanel footer = (BandPanel) groupFooters.elementAt(i);
      // A group panel is checked only when its title names a group in the design, the same test
      // toDesign uses before writing that group's bands.
      JRDesignGroup group = (JRDesignGroup) getGroup(header.getTitle());
      if (group != null)
      {
        header.getContent().canSave2();
        footer.getContent().canSave2();
      }
    }

    return true;
  }

  /**
   * Linear scan of the design's expressions for one whose name equals the given name; expressions
   * without a name are skipped and a null or empty collection gives false.
   */
  private boolean hasExpression(String name)
  {
    boolean hasExp = false;
    Collection expressions = design.getExpressions();
    if (expressions == null || expressions.size() == 0)
    {
      return hasExp;
    }

    String nextFieldName = null;
    JRExpression newExpression = null;
    Iterator iter = expressions.iterator();

    while (iter.hasNext())
    {
      newExpression = (JRExpression) iter.next();
      nextFieldName = newExpression.getName();
      if (nextFieldName != null)
      {
        if (name.equals(nextFieldName))
        {
          hasExp = true;
          break;
        }
      }
    }

    return hasExp;

  }

  /**
   * Fixed bands use the blue kind and no group name; group bands come through createGroupBand with
   * the green kind.
   */
  public BandPanel createBand(String title, int height)
  {
    return createTypedBand(title, height, BandPanel.KIND_BLUE);
  }

  public BandPanel createTypedBand(String title, int height, int typeCode)
  {
    return createGroupBand(title, height, typeCode, null);
  }

  public BandPanel createGroupBand(String title, int height, int typeCode,
                                   String name)
  {
    // The band gets its size here; layoutBands later reads this height back to stack bands, and
    // createBand callers pass heights from bandHeight.
    BandPanel band = new BandPanel(title, horizontalRuler, verticalRuler,
                                   typeCode);
    band.getContent().setDesigner(this);
    band.setSize(new Dimension(width, height));
    // A non-null group name replaces the title given above, so a group panel's getTitle returns
    // the bare group name.
    if (name != null)
    {
      band.setTitle(name);
    }
    band.getContent().setBackground(Color.white);
    band.getContent().setGridSize(screenResolution);

    return band;
  }

  public static JRDesignGroup newGroup(String name)
  {

    // Static, so it touches no designer state; the caller still has to add the group, for example
    // through a new_group property change.
    final JRDesignGroup group = new JRDesignGroup();
    group.setName(name);

    // need to set headers and footers
    group.setGroupHeader(new JRDesignBand());
    group.setGroupFooter(new JRDesignBand());

    return group;
  }

  /**
   * Get a Vector of variable names
   *
   * @return Vector
   */
  public Vector getVariableNames()
  {
    // Names come back in the order of the design's variable array.
    JRVariable[] variables = design.getVariables();
    Vector varList = new Vector();

    for (int i = 0; i < variables.length; i++)
    {
      varList.add(variables[i].getName());
    }

    return varList;
  }

  public JasperDesign getDesign()
  {
    return design;
  }

  /**
   * The counter moves before each try, so names are never reused in one session: with the counter
   * at 4 and base "Text", "Text5" is tried, and if an expression is named "Text5" the result is
   * "Text6".
   */
  public String nextUniqueName(String base)
  {
    nameCounter++;
    String newName = base + nameCounter;
    while (hasExpression(newName))
    {
      nameCounter++;
      newName = base + nameCounter;
    }

    return newName;
  }

  /**
   * Returns the value class of the first field with that exact name, or null when no field
   * matches.
   */
  public Class getFieldType(String fieldName)
  {
    JRField[] fields = design.getFields();
    Class dataType = null;

    for (int i = 0; i < fields.length; i++)
    {
      if (fields[i].getName().equals(fieldName))
      {
        dataType = fields[i].getValueClass();
        break;
      }
    }
    return dataType;
  }

  public Vector getFieldNames()
  {
    JRField[] fields = design.getFields();
    Vector fieldList = new Vector();

    for (int i = 0; i < fields.length; i++)
    {
      fieldList.add(fields[i].getName());
    }

    return fieldList;
  }

  private BandPanel findBand(String title)
  {
    // Every component is cast to BandPanel, which holds because rebuildPanel is the only code
    // shown adding to bandsPanel; returns null when no name matches.
    Component[] components = bandsPanel.getComponents();

    for (int i = 0; i < components.length; i++)
    {
      BandPanel band = (BandPanel) components[i];
      if (band.getName().equals(title))
      {
        return band;
      }
    }

    return null;
  }

  private int bandHeight(JRBand band)
  {
    if (band == null)
    {
      // A missing band gets 29, one more than an empty band's 0 plus 28.
      return 29;
    }
    else
    {
      return band.getHeight() + 28;
    }
  }

  public JRGroup getGroup(String name)
  {
    // Null or empty names return null without consulting the map; an unknown name also gives null
    // from the map.
    if (name == null || name.equals(""))
    {
      return null;
    }
    return (JRGroup) design.getGroupsMap().get(name);
  }

  public Vector getGroupNames()
  {
    JRGroup[] groupsList = design.getGroups();
    Vector groupNames = new Vector();

    for (int i = 0; i < groupsList.length; i++)
    {
      groupNames.add(groupsList[i].getName());
    }

    return groupNames;
  }

  public int getAvailableHeight()
  {
    // A 842-unit page with top and bottom margins of 20 leaves 802.
    return design.getPageHeight() -
        design.getTopMargin() -
        design.getBottomMargin();
  }

  public int getAvailableWidth()
  {
    // A 595-unit page with left and right margins of 20 leaves 555.
    return design.getPageWidth() -
        (design.getLeftMargin() + design.getRightMargin());
  }

  public DesignElement getClipboard()
  {
    return clipboard;
  }

  /**
   * Same null and empty handling as getGroup, looked up in the design's variable map.
   */
  public JRVariable getVariable(String name)
  {
    if (name == null || name.equals(""))
    {
      return null;
    }
    return (JRVariable) design.getVariablesMap().get(name);
  }

  private boolean referencesUnknownField(JRDesignExpression exp)
  {
    // Field chunks must name a field in the design, or the answer is true at once. Variable chunks
    // that name an existing variable are followed one level: that variable's expression, then its
    // initial value expression, is checked for unknown fields with hasUnknownField. Chunks naming
    // no known variable, and all other chunk types, are ignored. invalidField is never set, so
    // reaching the end gives false.
    JRExpressionChunk[] chunks = exp.getChunks();
    boolean invalidField = false;

    if (chunks != null && chunks.length > 0)
    {
      Map fields = design.getFieldsMap();
      Map variablesMap = design.getVariablesMap();

      for (int i = 0; i < chunks.length; i++)
      {
        JRExpressionChunk chunk = chunks[i];
        switch (chunk.getType())
        {
          case JRExpressionChunk.TYPE_FIELD:
          {
            if (!fields.containsKey(chunk.getText()))
            {
              return true;
            }
          }
          break;
          case JRExpressionChunk.TYPE_VARIABLE:
          {
            if (variablesMap.containsKey(chunk.getText()))
            {
              JRVariable variable = getVariable(chunk.getText());
              if (variable != null)
              {
                boolean unknownField = false;
                // Reassigning exp only changes the local copy of the parameter; the caller's
                // expression is not touched.
                exp = (JRDesignExpression) variable.getExpression();
                if (exp != null)
                {
                  unknownField = hasUnknownField(exp);
                }
                if (!unknownField)
                {
                  exp =
                      (JRDesignExpression) variable.getInitialValueExpression();
                  if (exp != null)
                  {
                    unknownField = hasUnknownField(exp);
                  }
                }
                if (unknownField)
                {
                  return true;
                }
              }
            }
          }
          break;
        }
      }
    }
    return invalidField;
  }

  private boolean hasUnknownField(JRDesignExpression exp)
  {
    // Checks field chunks only and does not follow variables, so the search started by
    // referencesUnknownField stops after one level.
    JRExpressionChunk[] chunks = exp.getChunks();
    boolean invalidField = false;

    if (chunks != null && chunks.length > 0)
    {
      Map fields = design.getFieldsMap();
      for (int i = 0; i < chunks.length; i++)
      {
        JRExpressionChunk chunk = chunks[i];
        switch (chunk.getType())
        {
          case JRExpressionChunk.TYPE_FIELD:
          {
            if (!fields.containsKey(chunk.getText()))
            {
              return true;
            }
          }
          break;

        }
      }
    }
    return invalidField;
  }

  /**
   * Adds or removes the group bands when a group is created or removed.
   *
   * @param e PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    // new_group carries the new JRDesignGroup as its new value; remove_group carries the group's
    // name as a String. Any other event, or a value of another type, is ignored.
    if (e.getPropertyName().equals("new_group")
        && e.getNewValue() instanceof JRDesignGroup)
    {
      addGroup( (JRDesignGroup) e.getNewValue());
    }

    if (e.getPropertyName().equals("remove_group")
        && e.getNewValue() instanceof String)
    {
      removeGroup( (String) e.getNewValue());
    }

  }

  private void repaintCanvas()
  {
    // Paints at once with the component's current Graphics instead of queueing a repaint.
    this.paint(this.getGraphics());
  }

  private void removeGroup(String groupName)
  {
    // Panels are found by the group name plus " Header" or " Footer" and removed from both the
    // panel and the parallel vectors.
    BandPanel header = findBand(groupName + " Header");
    BandPanel footer = findBand(groupName + " Footer");

    if (header != null)
    {
      bandsPanel.remove(header);
      groupHeaders.remove(header);
    }

    if (footer != null)
    {
      bandsPanel.remove(footer);
      groupFooters.remove(footer);
    }

    // The group is removed from the design even when no panel was found for it, with the
    // variables that are reset or incremented on it.
    JRVariable[] vars = design.getVariables();
    // Variables reset or incremented on the group are dropped before the group itself, so no
    // variable is left naming a group the design no longer has.
    for (int i = 0; i < vars.length; i++)
    {
      if ((vars[i].getResetGroup() != null && groupName.equals(vars[i].getResetGroup().getName()))
          || (vars[i].getIncrementGroup() != null && groupName.equals(vars[i].getIncrementGroup().getName())))
        design.removeVariable(vars[i].getName());
    }
    design.removeGroup(groupName);
    // Re-adds the remaining bands and lays them out, closing the gap the removed panels left.
    rebuildPanel();
  }

  private void removeInvalidGroups()
  {

    // remove groups whose expression starts with a field the design
    // no longer has
    JRGroup[] groups = design.getGroups();
    // Only the first chunk is examined, so an expression that begins with text or a variable keeps
    // its group even if a later chunk names a missing field. Each removal goes through
    // removeGroup, which also drops the group's variables and redoes the layout.
    for (int i = 0; i < groups.length; i++)
    {
      JRGroup group = groups[i];
      if (group != null)
      {
        int chunkIndex = 0;

        JRDesignExpression exp = (JRDesignExpression) group.getExpression();

        if (exp != null)
        {
          JRExpressionChunk[] chunks = exp.getChunks();
          if (chunks != null && chunks.length > 0)
          {
            JRExpressionChunk chunk = chunks[chunkIndex];
            if (chunk.getType() == JRExpressionChunk.TYPE_FIELD)
            {
              if (!design.getFieldsMap().containsKey(chunk.getText()))
              {
                removeGroup(group.getName());
              }
            }
          }
        }
      }
    }
  }

  private void removeInvalidVariables()
  {
    // remove variables whose expressions refer to fields the design
    // no longer has

    JRVariable[] vars = design.getVariables();
    for (int i = 0; i < vars.length; i++)
    {
      JRVariable var = vars[i];
      if (var != null)
      {
        boolean invalid = false;

        // Page counter variables are never removed.
        if (!ReportAggregates.isPageCounter(var.getName()))
        {
          JRDesignExpression exp =
              (JRDesignExpression) var.getExpression();
          if (exp != null)
          {
            // The initial value expression is checked only when the main expression found nothing;
            // a variable is also dropped when a variable it refers to depends on a missing field.
            invalid = referencesUnknownField(exp);
          }
          if (!invalid)
          {
            exp =
                (JRDesignExpression) var.getInitialValueExpression();
            if (exp != null)
            {
              invalid = referencesUnknownField(exp);
            }
          }

        }

        if (invalid)
        {
          design.removeVariable(var.getName());
        }
      }
    }
  }

  public void layoutBands()
  {
    // Bands are placed one under another from y = 0, each at the designer width and its own
    // height: five fixed bands of 29 put the first group header at y = 145, and its footer
    // directly follows it.
    int offset = 0;
    for (int i = 0; i < bands.size(); i++)
    {
      JPanel band = (JPanel) bands.elementAt(i);

      int once = band.getSize().width;
      int twice = band.getSize().height;

      band.setBounds(0, offset, width, twice);
      band.validate();

      offset += twice;

    }

    for (int i = 0; i < groupHeaders.size(); i++)
    {
      JPanel band = (JPanel) groupHeaders.elementAt(i);

      int once = band.getSize().width;
      int twice = band.getSize().height;

      band.setBounds(0, offset, width, twice);
      band.validate();

      offset += twice;

      band = (JPanel) groupFooters.elementAt(i);

      once = band.getSize().width;
      twice = band.getSize().height;

      band.setBounds(0, offset, width, twice);
      band.validate();

      offset += twice;
    }

    // The total stacked height sets the vertical ruler and the preferred size, which lets the
    // scroll pane scroll over all bands.
    verticalRuler.setLength(offset);
    horizontalRuler.setLength(width);
    bandsPanel.setPreferredSize(new Dimension(width, offset));

    this.validate();
    this.repaint();
  }

  public JasperDesign toDesign()
  {
    // A fresh buffer per save, so warnings from an earlier attempt do not block this one.
    warnings = new StringBuffer();

    // validate the bands
    validateBands();

    // Any collected warning longer than one character is shown and the design is returned without
    // the panels' content being written back.
    if (warnings.length() > 1)
    {
      QueryBuilderDialog.showMessage("Save Report Warnings: ",
                                 warnings.toString());
      return design;
    }

    // do regular bands
    design.setTitle(reportHeader.getContent().createBand());
    design.setPageHeader(pageHeader.getContent().createBand());
    design.setDetail(detail.getContent().createBand());
    design.setPageFooter(pageFooter.getContent().createBand());
    design.setSummary(reportFooter.getContent().createBand());

    // do group bands
    for (int i = 0; i < groupHeaders.size(); i++)
    {
      BandPanel header = (BandPanel) groupHeaders.elementAt(i);
      BandPanel footer = (BandPanel) groupFooters.elementAt(i);
      JRDesignGroup group = (JRDesignGroup) getGroup(header.getTitle());

      // Panels whose title names no design group are skipped and their content is not saved.
      if (group != null)
      {
        group.setGroupHeader(header.getContent().createBand());
        group.setGroupFooter(footer.getContent().createBand());
      }
    }

    // Expressions of a reopened design keep the ids of an earlier run, which can clash with the
    // ids of new ones; every expression gets its own id again.
    Iterator expressions = design.getExpressions().iterator();
    // Ids start at 0 and follow the iteration order of getExpressions.
    for (int id = 0; expressions.hasNext(); id++)
      ((JRDesignExpression) expressions.next()).setId(id);

    return design;
  }

  public void initNameCounter()
  {
    // With 7 existing expressions the counter starts at 7, so the first generated name ends in 8;
    // null or empty gives 0.
    Collection expressions = design.getExpressions();
    if (expressions != null && expressions.size() > 0)
    {
      nameCounter = expressions.size();
    }
    else
    {
      nameCounter = 0;
    }
  }

  public void setClipboard(DesignElement designElement)
  {
    // Holds a single element; each call replaces whatever was held before.
    clipboard = designElement;
  }

  public void refreshFields()
  {

    // Without a design there are no fields or query to rebuild, so nothing changes.
    if (design == null)
    {
      return;
    }

    JRField[] fields = design.getFields();

    // Every field is removed first, so the design ends up with exactly the query's accepted fields
    // and no stale ones.
    for (int i = 0; i < fields.length; i++)
    {
      design.removeField(fields[i].getName());
    }

    SelectQuery query = report.getQuery();

    // With no query, or a query without fields, the design's query is cleared, the field list is
    // shown empty, and variables and groups that used the removed fields are pruned.
    if (query == null)
    {
      design.setQuery(null);
      fieldList.refreshFields(design.getFields());
      removeInvalidVariables();
      removeInvalidGroups();
      return;
    }

    QueryField[] queryFields = query.getFields();

    if (queryFields == null || queryFields.length <= 0)
    {
      design.setQuery(null);
      fieldList.refreshFields(design.getFields());
      removeInvalidVariables();
      removeInvalidGroups();
      return;
    }

    try
    {
      for (int i = 0; i < queryFields.length; i++)
      {
        // Names failing ReportPropertiesDialog.isValidFieldName are logged and skipped, so the
        // design can hold fewer fields than the query has columns.
        if (ReportPropertiesDialog.isValidFieldName(queryFields[i].getName()))
        {
          JRDesignField field = new JRDesignField();
          field.setName(queryFields[i].getName());
          field.setValueClass(queryFields[i].getType());
          try
          {
            design.addField(field);
          }
          catch (Exception e)
          {
            // A field the design refuses, such as a second column of the same name, is logged
            // and left out; the fields after it are still added.
            Log.log(Log.LEVEL_ERROR,
                    InstantReport.class,
                    e.getMessage());
          }
        }
        else
        {
          Log.log(Log.LEVEL_MESSAGE,
                  InstantReport.class,
                  "Invalid Field Name : \"" + queryFields[i].getName() +
                  "\" A valid report field name MUST start with a letter, underscore, or dollar sign ($). All other characters, \ncan be letters, underscores, dollar signs, or digits, BUT no spaces.\n");
        }
      }
    }
    catch (Exception e)
    {
      // An exception escaping the loop stops adding the rest of the fields, but the query is still
      // set and pruning still runs.
      Log.log(Log.LEVEL_ERROR,
              InstantReport.class,
              e.getMessage());
    }

    JRDesignQuery jrquery = new JRDesignQuery();
    // The report query text is the SelectQuery's string form.
    jrquery.setText(query.toString());
    design.setQuery(jrquery);
    fieldList.refreshFields(design.getFields());
    // Pruning runs after the field map is final, because both prune steps decide by looking fields
    // up in it.
    removeInvalidVariables();
    removeInvalidGroups();

  }

  private void rebuildPanel()
  {
    // Everything is removed and re-added in order, fixed bands then each group header followed by
    // its footer, and layoutBands then places them.
    bandsPanel.removeAll();
    for (int i = 0; i < bands.size(); i++)
    {
      BandPanel band = (BandPanel) bands.elementAt(i);
      bandsPanel.add(band);
    }

    for (int i = 0; i < groupHeaders.size(); i++)
    {
      bandsPanel.add( (BandPanel) groupHeaders.elementAt(i));
      bandsPanel.add( (BandPanel) groupFooters.elementAt(i));
    }

    layoutBands();
  }

}
