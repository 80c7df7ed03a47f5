package com.galtetro.app.model.tracking;

/**
 * The kind of object a TrackingEvent refers to. No code names a kind yet, so it holds none.
 */
public enum ObjectType {
}
