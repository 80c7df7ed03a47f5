package app.heartbeat;

/**
 * Written for this build (the class was missing): the type that HeartBeatModule registers its
 * component under; the module subclasses it anonymously and calls no member of it.
 */
public abstract class HeartBeatResultTypeToken {
}
