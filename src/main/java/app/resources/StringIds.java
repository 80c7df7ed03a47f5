/*
 * Holds a single string identifier as a compile-time int constant.
 */
package app.resources;

/**
 * Resource identifier.
 */
public final class StringIds {

    public static final int stringOne = 2131820553;
}
