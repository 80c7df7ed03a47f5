package app.time.base;

import java.util.Date;

import org.joda.convert.ToString;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.ReadableInstant;

public abstract class AbstractInstant implements ReadableInstant {

    protected AbstractInstant() {
        super();
    }

    /**
     * Compares this object with the specified object by their millisecond instants.
     *
     * @param instant an instant to check against
     * @return negative value if this is less, 0 if equal, or positive value if greater
     * @throws NullPointerException if the object is null
     */
    @Override
    public int compareTo(ReadableInstant instant) {
        // Orders by millis only. Unlike equals, chronology is ignored, so this can return 0 where
        // equals returns false.
        if (this == instant) {
            return 0;
        }
        long thisMillis = this.getMillis();
        long otherMillis = instant.getMillis();
        if (thisMillis == otherMillis) {
            return 0;
        }
        // Uses branches rather than subtraction to avoid long overflow.
        if (thisMillis < otherMillis) {
            return -1;
        }
        return 1;
    }

    /**
     * Convert this instant to a <code>java.util.Date</code>.
     *
     * @return the Date object with the same millisecond instant as this object
     */
    public Date toDate() {
        // Returns a new Date on every call, and changing it does not touch this instant.
        return new Date(getMillis());
    }

    /**
     * Is the instant equal to another, comparing the millisecond instants
     * and the chronologies.
     *
     * @param instant an instant to check against
     * @return true if the millis and the chronologies are equal
     */
    @Override
    public boolean equals(Object instant) {
        if (this == instant) {
            return true;
        }
        if (instant instanceof ReadableInstant == false) {
            return false;
        }
        ReadableInstant other = (ReadableInstant) instant;
        // Both the millis and the chronology must match.
        return (getMillis() == other.getMillis() &&
                org.joda.time.field.FieldUtils.equals(getChronology(), other.getChronology()));
    }

    /**
     * Gets a hash code for the instant compatible with the equals method.
     *
     * @return suitable for hashtables
     */
    @Override
    public int hashCode() {
        // Includes the chronology hash, so objects equal under equals also hash alike.
        return ((int) (getMillis() ^ (getMillis() >>> 32))) + getChronology().hashCode();
    }

    @Override
    @ToString()
    public String toString() {
        return ISODateTimeFormat.dateTime().print(this);
    }
}
