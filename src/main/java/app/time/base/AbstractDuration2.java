package app.time.base;

import org.joda.convert.ToString;
import org.joda.time.ReadableDuration;

public abstract class AbstractDuration2 implements ReadableDuration {

    protected AbstractDuration2() {
        super();
    }

    /**
     * Compares this object with the specified object by their millisecond values.
     *
     * @param durationInstant an duration to check against
     * @return negative value if this is less, 0 if equal, or positive value if greater
     * @throws NullPointerException if the object is null
     */
    @Override
    public int compareTo(ReadableDuration durationInstant) {
        // Uses branches rather than subtraction, because the difference of two longs can overflow
        // and flip the sign.
        long thisMillis = this.getMillis();
        long otherMillis = durationInstant.getMillis();
        if (thisMillis < otherMillis) {
            return -1;
        }
        if (thisMillis > otherMillis) {
            return 1;
        }
        return 0;
    }

    /**
     * Is the duration equal to another by comparing the millisecond values.
     *
     * @param durationInstant an duration to check against
     * @return true if the millis are equal
     */
    @Override
    public boolean equals(Object durationInstant) {
        if (this == durationInstant) {
            return true;
        }
        // Any ReadableDuration with the same millis is equal, whatever its concrete class.
        if (durationInstant instanceof ReadableDuration == false) {
            return false;
        }
        ReadableDuration other = (ReadableDuration) durationInstant;
        return (getMillis() == other.getMillis());
    }

    /**
     * Gets a hash code from the long milliseconds.
     *
     * @return a suitable hash code
     */
    @Override
    public int hashCode() {
        long len = getMillis();
        // Folds the high 32 bits into the low ones, so equal millis always give equal hashes, as
        // equals needs.
        return (int) (len ^ (len >>> 32));
    }

    /**
     * Gets the value as "PT", the seconds with the milliseconds as decimals
     * where there are any, and "S".
     *
     * @return value as a String, never null
     */
    @Override
    @ToString()
    public String toString() {
        long millis = this.getMillis();
        StringBuffer buf = new StringBuffer();
        buf.append("PT");
        boolean minus = (millis < 0);

        org.joda.time.format.FormatUtils.appendUnpaddedInteger(buf, millis);
        // pad with zeros so that a digit stands before the three millisecond digits
        while (buf.length() < (minus ? 7 : 6)) {
            // For a negative value, zeros go after the minus sign, so "PT-5" becomes "PT-0005",
            // not "PT0-005".
            buf.insert((minus ? 3 : 2), "0");
        }
        // This is true only for whole seconds, and it holds for negatives too, since division
        // truncates toward zero. For example, "PT2000" becomes "PT2" and "PT1500" becomes
        // "PT1.500".
        if (millis / 1000 * 1000 == millis) {
            buf.setLength(buf.length() - 3);
        } else {
            buf.insert(buf.length() - 3, ".");
        }
        buf.append('S');
        return buf.toString();
    }
}
