package app.time.base;

import org.joda.convert.ToString;
import org.joda.time.j_2;
import org.joda.time.n_2;
import org.joda.time.u_2;

public abstract class AbstractPeriodFields implements u_2 {

    protected AbstractPeriodFields() {
        super();
    }

    @Override
    public j_2 e(int index) {
        return n().b(index);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof u_2 == false) {
            return false;
        }
        u_2 other = (u_2) obj;
        // Checking sizes first keeps the loop below within the other period's range.
        if (size() != other.size()) {
            return false;
        }
        // Compares position by position, and field types by reference. The same values in a
        // different field order are not equal.
        for (int i = 0, isize = size(); i < isize; i++) {
            if (getValue(i) != other.getValue(i) ||
                    e(i) != other.e(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int total = 17;
        for (int i = 0, isize = size(); i < isize; i++) {
            // Mixes each value, then its field type, in index order. The result depends on field
            // order, just as equals does.
            total = 27 * total + getValue(i);
            total = 27 * total + e(i).hashCode();
        }
        return total;
    }

    public int[] toArray() {
        // Returns a new array on every call, so writing to it does not change this period.
        int[] result = new int[size()];
        for (int i = 0, isize = size(); i < isize; i++) {
            result[i] = getValue(i);
        }
        return result;
    }

    @Override
    public int l(j_2 type) {
        int index = indexOf(type);
        // A field type this period lacks reads as zero instead of failing.
        return (index == -1 ? 0 : getValue(index));
    }

    public int indexOf(j_2 type) {
        return n().e(type);
    }

    public n_2 toFormatter() {
        return new n_2(this);
    }

    @Override
    public int size() {
        return n().g();
    }

    @Override
    @ToString()
    public String toString() {
        return org.joda.time.format.j_2.a().i(this);
    }
}
