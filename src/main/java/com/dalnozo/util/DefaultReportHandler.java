/*
 * Implements every ReportHandler callback as an empty method, so a subclass can override only the
 * ones it needs. lookupValue answers null for any column, and writeRange is the one callback that
 * fails by default.
 */
package com.dalnozo.util;

/**
 * <p>Simple Handler that ignores all callbacks, except writeRange which throws a {@link TableException}</p>
 *
 */

public class DefaultReportHandler implements ReportHandler {
   public void writeAttribute(String name, String value, boolean isLast) throws Exception{}

   public void writeCharData(char[] cs,int offset,int size) throws Exception{}

   public void writeElement(String name, String content, String attributes) throws Exception{}

   public void beginDocument() throws Exception{}

   public void beginSection(String comment) throws Exception{}

   public void writeComment(String comment) throws Exception{}

   /**
    * Throws a TableException built from the same four arguments, so writing a range fails unless a
    * subclass overrides this method.
    */
   public void writeRange(String begin, String end, int i,
                          int length) throws TableException,Exception {
      throw new TableException(begin,end,i,length);
   }

   public void writeBuffer(char[] chars, int start, int length) throws Exception {}

   public void writeEntry(String nodename, String value) throws Exception {}

   public Object lookupValue(String columnName,String columnDisplayName)throws Exception{return null;}

   public void endDocument() throws Exception{}

   public void endSection(String comment) throws Exception{}

   public void writeText(String text) throws Exception{}
}
