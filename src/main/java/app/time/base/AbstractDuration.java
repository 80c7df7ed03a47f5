/*
 * Adds hour-of-day and minute-of-hour getters on top of AbstractInstant. Each getter asks the
 * subclass's chronology to read that field from the subclass's millisecond instant.
 */
package app.time.base;

import org.joda.convert.ToString;

public abstract class AbstractDuration extends AbstractInstant {

    protected AbstractDuration() {
        super();
    }

    public int getHours() {
        return getChronology().hourOfDay().get(getMillis());
    }

    public int getMinutes() {
        return getChronology().minuteOfHour().get(getMillis());
    }

    @Override
    @ToString()
    public String toString() {
        return super.toString();
    }
}
