/*
 * Holds a page's width and height and maps the names in pageSizeNames to dimensions, in inches
 * through getPageSizeInInches or in millimetres through getPageSizeInMm. The object does not
 * record its unit, so a caller must remember which lookup built it. Static helpers convert between
 * millimetres, inches and whole points at 72 points per inch, so a size from either lookup can be
 * turned into points.
 */
package com.dalnozo.report;

public class PageSize
{
  /**
   * Public and mutable; whether width and height are inches or millimetres depends only on which
   * lookup or caller built the object.
   */
  public double width;
  public double height;

  /**
   * Every conversion below reads this value; it is not final, so changing it changes all of their
   * results.
   */
  static int pointsPerInch = 72;

  /**
   * Display order for a chooser. Only the first fourteen entries have dimensions of their own in
   * the two lookups; "Other..." and "------" match no branch and fall to the final else, giving 0
   * by 0.
   */
  public static String[] pageSizeNames =
      {
          "US Letter",
          "US Legal",
          "Executive",
          "US-Number-10-envelope",
          "Small",
          "Medium",
          "US Tabloid",
          "ISO A3",
          "ISO A4",
          "ISO A5",
          "ISO A6",
          "ISO B4",
          "ISO B5",
          "Japanese-Postcard",
          "Other...",
          "------"
  };

  public PageSize(double width, double height)
  {
    this.width = width;
    this.height = height;
  }

  /**
   * Rounds to the nearest whole point: 8.5 inches gives 612, and 8.264 inches gives 594.99 which
   * rounds to 595.
   */
  public static int inchesToPoints(double inches)
  {return (int) Math.round(pointsPerInch * inches); }

  /**
   * Uses 0.03937 inches per millimetre, so 210 mm gives 8.2677 inches.
   */
  public static double mmToInches(double mm)
  { return mm * 0.03937; }

  /**
   * Converts to inches first and rounds once at the end: 210 mm becomes 8.2677 inches, then
   * 595.27, then 595 points.
   */
  public static int mmToPoints(double mm)
  { return (int) Math.round(pointsPerInch * mmToInches(mm)); }

  /**
   * The cast to double keeps the fraction: 612 points give 8.5 inches rather than 8.
   */
  public static double pointsToInches(int points)
  { return (double) points / pointsPerInch; }

  /**
   * Use only when you know size will be valid. Otherwise use
   * your own handling for naming/size issue.
   *
   * @param name page size name
   * @return PageSize
   */
  public static PageSize getPageSizeInInches(String name)
  {
    // Matching is exact and case-sensitive, and a null name throws NullPointerException. Any
    // unmatched name, "Other..." included, yields 0 by 0, so callers must treat a zero size as
    // unknown.
    if (name.equals("US Letter"))
    {
      return new PageSize(8.5, 11);
    }
    else
    if (name.equals("US Legal"))
    {
      return new PageSize(8.5, 14);
    }
    else
    if (name.equals("Executive"))
    {
      return new PageSize(7.5, 10);
    }
    else
    if (name.equals("US-Number-10-envelope"))
    {
      return new PageSize(4.125, 9.5);
    }
    else
    if (name.equals("Small"))
    {
      return new PageSize(5.556, 5.556);
    }
    else
    if (name.equals("Medium"))
    {
      return new PageSize(6.944, 6.944);
    }
    else
    if (name.equals("US Tabloid"))
    {
      return new PageSize(11 , 17);
    }
    else
    if (name.equals("ISO A3"))
    {
      return new PageSize(11.694,16.528);
    }
    else
    if (name.equals("ISO A4"))
    {
      return new PageSize(8.264,11.694);
    }
    else
    if (name.equals("ISO A5"))
    {
      return new PageSize(5.834,8.264);
    }
    else
    if (name.equals("ISO A6"))
    {
      return new PageSize(4.17,5.834);
    }
    else
    if (name.equals("ISO B4"))
    {
      return new PageSize(10.125,14.333);
    }
    else
    if (name.equals("ISO B5"))
    {
      return new PageSize(7.167,10.125);
    }
    else
    if (name.equals("Japanese-Postcard"))
    {
      return new PageSize(3.94,5.83);
    }
    else
    if (name.equals("Other"))
    {
      return new PageSize(0,0);
    }
    else
    {
      return new PageSize(0,0);
    }
  }

  /**
   * Use only when you know size will be valid. Otherwise use
   * your own handling for naming/size issue.
   *
   * @param name page size name
   * @return PageSize
   */
  public static PageSize getPageSizeInMm(String name)
  {
    // Same names and fallback as the inch lookup but with values in millimetres; 0 by 0 again
    // marks an unmatched name.
    if (name.equals("US Letter"))
    {
      return new PageSize(216, 279);
    }
    else
    if (name.equals("US Legal"))
    {
      return new PageSize(216, 356); 
    }
    else
    if (name.equals("Executive"))
    {
      return new PageSize(190, 254);
    }
    else
    if (name.equals("US-Number-10-envelope"))
    {
      return new PageSize(104.76, 241.3);
    }
    else
      if (name.equals("Small"))
    {
      return new PageSize(141.11, 141.11);
    }
    else
      if (name.equals("Medium"))
    {
      return new PageSize(176.39, 176.39);
    }
    else
    if (name.equals("US Tabloid"))
    {
      return new PageSize(279 , 432);
    }
    else
    if (name.equals("ISO A3"))
    {
      return new PageSize(297 , 419.81);
    }
    else
    if (name.equals("ISO A4"))
    {
      return new PageSize(210, 297);
    }
    else
    if (name.equals("ISO A5"))
    {
      return new PageSize(148, 210);
    }
    else
    if (name.equals("ISO A6"))
    {
      return new PageSize(105, 148);
    }
    else
    if (name.equals("ISO B4"))
    {
      return new PageSize(257,364);
    }
    else
    if (name.equals("ISO B5"))
    {
      return new PageSize(182, 257);
    }
    else
    if (name.equals("Japanese-Postcard"))
    {
      return new PageSize(100,148);
    }
    else
    if (name.equals("Other"))
    {
      return new PageSize(0,0);
    }
    else
    {
      return new PageSize(0,0);
    }
  }

  /**
   * Returns this same instance, so changes made through the result change this object.
   */
  public PageSize toSize()
  {
    return this;
  }
}
