/*
 * Implements the generic ReadablePeriod behaviour for any subclass that supplies getPeriodType()
 * and getValue(index). Size, field types and index lookup all come from the period type, while
 * equality, hashing and array export walk the indices from zero up to size. Conversions and
 * toString build a Joda Period, a MutablePeriod or ISO text from the same values.
 */
package app.time.base;

import org.joda.convert.ToString;
import org.joda.time.DurationFieldType;
import org.joda.time.MutablePeriod;
import org.joda.time.Period;
import org.joda.time.ReadablePeriod;

public abstract class AbstractPeriodFields implements ReadablePeriod {

    protected AbstractPeriodFields() {
        super();
    }

    @Override
    public DurationFieldType getFieldType(int index) {
        return getPeriodType().getFieldType(index);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ReadablePeriod == false) {
            return false;
        }
        ReadablePeriod other = (ReadablePeriod) obj;
        if (size() != other.size()) {
            return false;
        }
        for (int i = 0, isize = size(); i < isize; i++) {
            // Field types are compared by reference, so two periods match only when every index
            // holds the same value and the same field type in the same position.
            if (getValue(i) != other.getValue(i) ||
                    getFieldType(i) != other.getFieldType(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each index mixes in its value and then its field type's hash, so the same values in a
        // different order hash differently.
        int total = 17;
        for (int i = 0, isize = size(); i < isize; i++) {
            total = 27 * total + getValue(i);
            total = 27 * total + getFieldType(i).hashCode();
        }
        return total;
    }

    public int[] toArray() {
        int[] result = new int[size()];
        for (int i = 0, isize = size(); i < isize; i++) {
            result[i] = getValue(i);
        }
        return result;
    }

    @Override
    public int get(DurationFieldType type) {
        // A type that the period type does not support yields 0 instead of an error.
        int index = indexOf(type);
        return (index == -1 ? 0 : getValue(index));
    }

    public int indexOf(DurationFieldType type) {
        return getPeriodType().indexOf(type);
    }

    public Period toFormatter() {
        return new Period(this);
    }

    @Override
    public boolean isSupported(DurationFieldType type) {
        return getPeriodType().isSupported(type);
    }

    @Override
    public Period toPeriod() {
        return toFormatter();
    }

    @Override
    public MutablePeriod toMutablePeriod() {
        return new MutablePeriod(this);
    }

    @Override
    public int size() {
        return getPeriodType().size();
    }

    @Override
    @ToString()
    public String toString() {
        return org.joda.time.format.ISOPeriodFormat.standard().print(this);
    }
}
