package app.time.base;

import java.io.Serializable;

import org.joda.time.j_2;
import org.joda.time.m_2;
import org.joda.time.o_2;
import org.joda.time.p_2;
import org.joda.time.r_2;
import org.joda.time.u_2;

import ov.i_2;

public abstract class AbstractPeriod extends AbstractPeriodFields
        implements Serializable {

    /**
     * Serialization version
     */
    private static final long serialVersionUID = -2110953284060001145L;

    /**
     * A period whose values are all zero.
     */
    private static final u_2 EMPTY = new AbstractPeriodFields() {
        @Override
        public o_2 n() {
            return o_2.i();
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
    private final o_2 iType;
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
    protected AbstractPeriod(long duration, o_2 type, org.joda.time.a_2 chronology) {
        super();
        // The period type is stored before this is passed to chrono.l, so n() already returns it
        // there.
        iType = checkPeriodType(type);
        org.joda.time.a_2 chrono = org.joda.time.e_2.c(chronology);
        iValues = chrono.l(this, duration);
    }

    /**
     * Create a period from an object using a specific chronology.
     *
     * @param period the period to convert
     * @param type the period type to use, null means the type the converter gives for the object
     * @param chronology the chronology to use
     */
    protected AbstractPeriod(Object period, o_2 type, org.joda.time.a_2 chronology) {
        super();
        i_2 converter = ov.d_2.a().b(period);

        // A null type falls back to the type the converter gives for the object.
        if (type == null) {
            type = converter.a(period);
        }
        // Must be set before the branch below, because size() reads the type through n().
        iType = checkPeriodType(type);

        if (this instanceof p_2) {
            // The array is allocated before this is passed to the converter, so calls back into
            // this find it non-null.
            iValues = new int[size()];
            org.joda.time.a_2 chrono = org.joda.time.e_2.c(chronology);
            converter.b((p_2) this, period, chrono);
        } else {
            // Otherwise a temporary m_2 is built with the checked type, and its values are taken
            // over.
            m_2 mutable = new m_2(period, iType, chronology);
            iValues = mutable.k();
        }
    }

    /**
     * Gets the period type.
     *
     * @return the period type
     */
    @Override
    public o_2 n() {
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
    protected o_2 checkPeriodType(o_2 periodType) {
        return org.joda.time.e_2.i(periodType);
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
    protected void setFieldValue(j_2 type, int value) {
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
    protected void setFieldValue(int[] values, j_2 type, int value) {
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
    private void copyFieldValue(j_2 type, int[] values, int value) {
        int index = indexOf(type);
        if (index == -1) {
            // A missing field type with a zero value is skipped silently, so merges drop zero
            // fields this type cannot hold.
            if (value != 0) {
                throw new IllegalArgumentException("Period does not support field '" + type.e() + "'");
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
    private void setFromPeriod(u_2 period) {
        // Values are filled by field type into a fresh zeroed array. If one field is rejected, the
        // exception leaves this period unchanged, and fields the source lacks end up zero.
        int[] values = new int[size()];
        for (int iPeriodIndex = 0, iPeriodSize = period.size(); iPeriodIndex < iPeriodSize; iPeriodIndex++) {
            copyFieldValue(period.e(iPeriodIndex), values, period.getValue(iPeriodIndex));
        }

        // Copied only after every source field has been accepted.
        copyValues(values);
    }

    /**
     * Sets this period from a read only period.
     *
     * @param period  the period to set from, null means all values zero
     */
    protected void setValues(u_2 period) {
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
    public org.joda.time.h_2 toInterval(r_2 instant) {
        // The start and end millis both come from the given instant.
        long instantMillis = org.joda.time.e_2.g(instant);
        long endMillis = org.joda.time.e_2.f(instant).a(this, instantMillis, 1);
        return new org.joda.time.h_2(instantMillis, endMillis);
    }

}
