package app.time.base;

import java.io.Serializable;

import org.joda.time.DurationFieldType;
import org.joda.time.MutablePeriod;
import org.joda.time.PeriodType;
import org.joda.time.ReadWritablePeriod;
import org.joda.time.ReadableInstant;
import org.joda.time.ReadablePeriod;

import org.joda.time.convert.PeriodConverter;

public abstract class AbstractPeriod extends AbstractPeriodFields
        implements Serializable {

    /**
     * Serialization version
     */
    private static final long serialVersionUID = -2110953284060001145L;

    /**
     * A period whose values are all zero.
     */
    private static final ReadablePeriod EMPTY = new AbstractPeriodFields() {
        @Override
        public PeriodType getPeriodType() {
            return PeriodType.standard();
        }

        @Override
        public int getValue(int index) {
            // Returns zero for any index, with no range check.
            return 0;
        }
    };

    /**
     * The period type.
     */
    private final PeriodType iType;
    /**
     * The values.
     */
    private final int[] iValues;

    /**
     * Constructs a period from a duration and period type,
     * and specifying the chronology.
     *
     * @param chronology the chronology to use
     */
    protected AbstractPeriod(long duration, PeriodType type, org.joda.time.Chronology chronology) {
        super();
        // The period type is stored before this is passed to chrono.l, so n() already returns it
        // there.
        iType = checkPeriodType(type);
        org.joda.time.Chronology chrono = org.joda.time.DateTimeUtils.getChronology(chronology);
        iValues = chrono.get(this, duration);
    }

    /**
     * Create a period from an object using a specific chronology.
     *
     * @param period the period to convert
     * @param type the period type to use, null means the type the converter gives for the object
     * @param chronology the chronology to use
     */
    protected AbstractPeriod(Object period, PeriodType type, org.joda.time.Chronology chronology) {
        super();
        PeriodConverter converter = org.joda.time.convert.ConverterManager.getInstance().getPeriodConverter(period);

        // A null type falls back to the type the converter gives for the object.
        if (type == null) {
            type = converter.getPeriodType(period);
        }
        // Must be set before the branch below, because size() reads the type through n().
        iType = checkPeriodType(type);

        if (this instanceof ReadWritablePeriod) {
            // The array is allocated before this is passed to the converter, so calls back into
            // this find it non-null.
            iValues = new int[size()];
            org.joda.time.Chronology chrono = org.joda.time.DateTimeUtils.getChronology(chronology);
            converter.setInto((ReadWritablePeriod) this, period, chrono);
        } else {
            // Otherwise a temporary MutablePeriod is built with the checked type, and its values are taken
            // over.
            MutablePeriod mutable = new MutablePeriod(period, iType, chronology);
            iValues = mutable.getValues();
        }
    }

    /**
     * Gets the period type.
     *
     * @return the period type
     */
    @Override
    public PeriodType getPeriodType() {
        return iType;
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index the index to use
     * @return the value
     * @throws IndexOutOfBoundsException if the index is invalid
     */
    @Override
    public int getValue(int index) {
        // There is no check beyond the array's own bounds.
        return iValues[index];
    }

    /**
     * Checks the specified period type before storing it.
     *
     * @param periodType the period type to check
     * @return the validated period type
     */
    protected PeriodType checkPeriodType(PeriodType periodType) {
        return org.joda.time.DateTimeUtils.getPeriodType(periodType);
    }

    /**
     * Sets a single field in the period to a new value.
     *
     * @param index the index
     * @param value the value to set
     * @throws IndexOutOfBoundsException if the index is invalid
     */
    protected void setField(int index, int value) {
        // The index follows this period's own field order, not the order of any other period.
        iValues[index] = value;
    }

    /**
     * Sets a single field in the period using the field type to identify it.
     *
     * @param type the field type
     * @param value the value to set
     * @throws IllegalArgumentException if the period type does not support the field
     */
    protected void setFieldValue(DurationFieldType type, int value) {
        setFieldValue(iValues, type, value);
    }

    /**
     * Sets a single field in the array using the field type to identify it.
     *
     * @param values the array to update
     * @param type the field type
     * @param value the value to set
     * @throws IllegalArgumentException if the period type does not support the field
     */
    protected void setFieldValue(int[] values, DurationFieldType type, int value) {
        int index = indexOf(type);
        if (index == -1) {
            // A field type this period lacks is accepted only when the value is zero and the type
            // is non-null. Anything else throws.
            if (value != 0 || type == null) {
                throw new IllegalArgumentException("Period does not support field '" + type + "'");
            }
        } else {
            values[index] = value;
        }
    }

    /**
     * Sets all the fields in one go.
     *
     * @param values  the values
     */
    protected void copyValues(int[] values) {
        int[] thisValues = iValues;
        // Copies exactly this period's length. A shorter source array throws, and extra entries
        // are ignored.
        System.arraycopy(values, 0, thisValues, 0, thisValues.length);
    }

    /**
     * Stores a value of the given field type into the array; an unsupported
     * field type is only accepted with a zero value.
     *
     * @throws IllegalArgumentException if the field type is not supported and the value is not zero
     */
    private void copyFieldValue(DurationFieldType type, int[] values, int value) {
        int index = indexOf(type);
        if (index == -1) {
            // A missing field type with a zero value is skipped silently, so merges drop zero
            // fields this type cannot hold.
            if (value != 0) {
                throw new IllegalArgumentException("Period does not support field '" + type.getName() + "'");
            }
        } else {
            values[index] = value;
        }
    }

    /**
     * Sets this period from a read only period.
     * <p>
     * This method does use the period type to map the indices of the input
     * period to this period, which allows different period types to be merged.
     *
     * @param period  the period to set from
     * @throws IllegalArgumentException if any field type with a non-zero value is not supported
     */
    private void setFromPeriod(ReadablePeriod period) {
        // Values are filled by field type into a fresh zeroed array. If one field is rejected, the
        // exception leaves this period unchanged, and fields the source lacks end up zero.
        int[] values = new int[size()];
        for (int iPeriodIndex = 0, iPeriodSize = period.size(); iPeriodIndex < iPeriodSize; iPeriodIndex++) {
            copyFieldValue(period.getFieldType(iPeriodIndex), values, period.getValue(iPeriodIndex));
        }

        // Copied only after every source field has been accepted.
        copyValues(values);
    }

    /**
     * Sets this period from a read only period.
     *
     * @param period  the period to set from, null means all values zero
     */
    protected void setValues(ReadablePeriod period) {
        if (period == null) {
            // A null period clears every field to zero.
            copyValues(new int[size()]);
        } else {
            setFromPeriod(period);
        }
    }

    /**
     * Builds an interval from the instant's millis to the end that the
     * instant's chronology gives for this period.
     *
     * @param instant the start instant
     */
    public org.joda.time.Interval toInterval(ReadableInstant instant) {
        // The start and end millis both come from the given instant.
        long instantMillis = org.joda.time.DateTimeUtils.getInstantMillis(instant);
        long endMillis = org.joda.time.DateTimeUtils.getInstantChronology(instant).add(this, instantMillis, 1);
        return new org.joda.time.Interval(instantMillis, endMillis);
    }

}
