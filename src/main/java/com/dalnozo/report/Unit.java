package com.dalnozo.report;

/** A simple placeholder class for defining units */

public class Unit
{
  /**
   * Distinct instances serve as tokens compared by identity; the private constructor prevents any
   * others.
   */
  public static final Unit MM = new Unit();
  public static final Unit CM = new Unit();
  public static final Unit INCH = new Unit();
  public static final Unit PIXEL = new Unit();
  public static final Unit POINT = new Unit();

  private Unit()
  {
  }
}
