/*
 * Three integer priority levels, ordered low to high: 1, 500 and 1000.
 */
package com.galtetro.app.model;

public class Priority {

	public static int LOW = 1;
    public static int MID = 500;
    public static int HIGH = 1000;
}
