package app.time.base;

import java.io.Serializable;

import org.joda.time.DurationFieldType;
import org.joda.time.PeriodType;
import org.joda.time.ReadablePeriod;

/**
 * A period with exactly one field, so size is always 1 and 0 is the only valid index.
 */
public abstract class SingleFieldPeriod
        implements ReadablePeriod, Comparable<SingleFieldPeriod>, Serializable {

    /** Serialization version */
    private static final long serialVersionUID = 9386874258972L;

    /** The value */
    private volatile int iValue;

    /**
     * Create a SingleFieldPeriod with a value
     *
     * @param value  the value to use
     */
    protected SingleFieldPeriod(int value) {
        super();
        iValue = value;
    }

    @Override
    public abstract PeriodType getPeriodType();

    /**
     * Returns the one and only field type.
     *
     * @return the single field type
     */
    public abstract DurationFieldType getFieldType();

    /**
     * Gets the number of fields in this period, which is one.
     *
     * @return one representing the number of fields in this period
     */
    @Override
    public int size() {
        return 1;
    }

    /**
     * Gets the value for the given field type.
     * <p>
     * If the type matches this period's field type, the only value in the period
     * is returned, otherwise zero is returned.
     *
     * @param type  the field type to query
     * @return the value, or zero if the field type is not this period's
     */
    @Override
    public int get(DurationFieldType type) {
        // Field types are compared by reference.
        if (type == getFieldType()) {
            return getFieldValue();
        }
        return 0;
    }

    /**
     * Gets the field type at the specified index.
     *
     * @param index  the index to retrieve, which can only be zero
     * @return the field at the index
     * @throws IndexOutOfBoundsException if the index is invalid
     */
    @Override
    public DurationFieldType getFieldType(int index) {
        // Any index other than 0 throws, with the index as the message.
        if (index != 0) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return getFieldType();
    }

    /**
     * Gets the value at the specified index, which can only be zero.
     *
     * @param index  the index to retrieve, which can only be zero
     * @return the value
     * @throws IndexOutOfBoundsException if the index is invalid
     */
    @Override
    public int getValue(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return getFieldValue();
    }

    /**
     * Compare this <code>SingleFieldPeriod</code> with another.
     *
     * @param other the other period to compare to
     * @throws ClassCastException if the other period is of another class
     */
    @Override
    public int compareTo(SingleFieldPeriod other) {
        // Only periods of exactly the same class compare. A subclass and its parent still throw.
        if (other.getClass() != getClass()) {
            throw new ClassCastException(getClass() + " cannot be compared to " + other.getClass());
        }
        int otherValue = other.getFieldValue();
        int thisValue  = getFieldValue();
        // Uses branches rather than subtraction, because an int difference can overflow. For
        // example, Integer.MIN_VALUE minus 1 wraps to a positive number.
        if (thisValue > otherValue) {
            return 1;
        } else if (thisValue < otherValue) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Is equal to another period with the same period type and value.
     *
     * @param other  the other object to compare to
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other instanceof ReadablePeriod == false) {
            return false;
        }

        ReadablePeriod p = (ReadablePeriod) other;
        // Compares period types by reference and reads index 0 of the other period. It is equal
        // only when that period returns the very same n() object.
        return (p.getPeriodType() == this.getPeriodType() && p.getValue(0) == getFieldValue());
    }

    /**
     * Gets a hashcode from the value and the field type.
     *
     * @return the hashcode of the field type and value
     */
    @Override
    public int hashCode() {
        int total = 17;
        // Uses the same 17 and 27 mixing as AbstractPeriodFields for one field. For a value of 3,
        // 27*17+3 = 462, and then 27*462 = 12474 plus the type's hash.
        total = 27 * total + getFieldValue();
        total = 27 * total + getFieldType().hashCode();
        return total;
    }

    /**
     * Internal method to get the value as an int.
     *
     * @return the value as an int
     */
    protected int getFieldValue() {
        // Every read in this class goes through this method, not the field, so an override changes
        // all of them.
        return iValue;
    }

}
