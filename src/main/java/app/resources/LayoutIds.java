/*
 * Holds three layout identifiers as compile-time int constants.
 */
package app.resources;

/**
 * Resource identifiers.
 */
public final class LayoutIds {

    public static final int layoutOne = 2131427330;

    public static final int layoutTwo = 2131427372;

    public static final int layoutThree = 2131427389;
}
