/*
 * Declares the callbacks a report writer receives: document and section begin and end markers,
 * elements, attributes, comments, text, character ranges, buffers and entries. It also declares
 * lookupValue, which asks the handler for a value by column name and display name. Every callback
 * may throw any Exception.
 */
package com.dalnozo.util;

/**
 * <p>Interface for report handlers
 *
 */

public interface ReportHandler {
   //methods
   void writeAttribute(String name, String value, boolean isLast) throws Exception;
   void writeCharData(char[] cs,int offset,int size)throws Exception;
   void writeElement(String name, String content, String attributes) throws Exception;
   void beginDocument() throws Exception;
   void beginSection(String comment) throws Exception;
   void writeComment(String comment) throws Exception;
   void writeRange(String begin, String end, int i, int length)throws Exception;
   void writeBuffer(char[] chars, int start, int length) throws Exception ;
   void writeEntry(String nodename, String value) throws Exception ;
   void endDocument() throws Exception;
   void endSection(String comment) throws Exception;
   void writeText(String text) throws Exception;
   Object lookupValue(String columnName,String columnDisplayName)throws Exception;
}
