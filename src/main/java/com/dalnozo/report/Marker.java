/*
 * Three shared Marker instances compared by identity; the private constructor permits no others.
 */
package com.dalnozo.report;

public class Marker {
	public static final Marker FIRST = new Marker();
	public static final Marker SECOND = new Marker();
	public static final Marker THIRD = new Marker();
	private Marker() { }
}
