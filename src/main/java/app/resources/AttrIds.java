/*
 * Holds four attribute identifiers as compile-time int constants, so the language copies their
 * values into each use.
 */
package app.resources;

/**
 * Resource identifiers.
 */
public final class AttrIds {

    public static final int attrOne = 2130772021;

    public static final int attrTwo = 2130772022;

    public static final int attrThree = 2130772023;

    public static final int attrFour = 2130772024;
}
