/*
 * Holds a fixed millisecond length that AbstractDuration2 compares, hashes and prints.
 */
package app.time.base;

import java.io.Serializable;

public abstract class AbstractMillisInstant extends AbstractDuration2 implements Serializable {

    private static final long serialVersionUID = 2581698638990L;
    private volatile long millis;

    protected AbstractMillisInstant(long duration) {
        millis = duration;
    }

    @Override
    public long getMillis() {
        return millis;
    }

    protected AbstractMillisInstant(long startInstant, long endInstant) {
        // safeSubtract throws on long overflow rather than wrapping. For example, start 1000 and
        // end 4500 store 3500.
        millis = org.joda.time.field.FieldUtils.safeSubtract(endInstant, startInstant);
    }
}
