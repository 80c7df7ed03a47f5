package app.serialization;

/**
 * Written for this build (the class was missing): the buffer that a ValueWriter appends values to;
 * no line of the app calls a member of it.
 */
public class Buffer {
}
