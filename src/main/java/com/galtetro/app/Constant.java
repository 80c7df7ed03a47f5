package com.galtetro.app;

/** Fixed values of the old screens and alarms. */
public final class Constant {

    /** Minutes between two sends of the stored listening events (as the events worker's period). */
    public static final Integer TIME_ALARM_EVENTS = 15;

    private Constant() {
    }
}
