package app.time.base;

import java.util.Date;

import org.joda.convert.ToString;
import org.joda.time.format.i_2;
import org.joda.time.r_2;

public abstract class AbstractInstant implements r_2 {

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
    public int compareTo(r_2 instant) {
        // Orders by millis only. Unlike equals, chronology is ignored, so this can return 0 where
        // equals returns false.
        if (this == instant) {
            return 0;
        }
        long thisMillis = this.m();
        long otherMillis = instant.m();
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
        return new Date(m());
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
        if (instant instanceof r_2 == false) {
            return false;
        }
        r_2 other = (r_2) instant;
        // Both the millis and the chronology must match.
        return (m() == other.m() &&
                pv.g_2.a(getChronology(), other.getChronology()));
    }

    /**
     * Gets a hash code for the instant compatible with the equals method.
     *
     * @return suitable for hashtables
     */
    @Override
    public int hashCode() {
        // Includes the chronology hash, so objects equal under equals also hash alike.
        return ((int) (m() ^ (m() >>> 32))) + getChronology().hashCode();
    }

    @Override
    @ToString()
    public String toString() {
        return i_2.b().e(this);
    }
}
