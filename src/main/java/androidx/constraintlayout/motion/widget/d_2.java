/*
 * Abstract base holding the fields shared by its subclasses: two ints a and b that both start at
 * f, a protected int d, a pattern string c and a map e of named ConstraintAttribute values.
 * Subclasses must supply parsing from attributes, filling of splines, cloning and collecting names
 * into a set. When they clone, c(...) copies the base fields across. k, l and j turn loosely typed
 * values into float, int and boolean.
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintAttribute;

import java.util.HashMap;
import java.util.HashSet;

public abstract class d_2 {
    /**
     * Default for a and b, read when an instance is built; because it is not final, changing it
     * only affects instances created afterwards.
     */
    public static int f = -1;

    protected int d;

    HashMap<String, ConstraintAttribute> e;

    int a;

    /**
     * Chained assignment: a gets f first, then b gets that same value, so both start at -1 unless
     * f was changed.
     */
    int b = a = f;

    String c = null;

    abstract void e(Context context, AttributeSet attrs);

    public abstract void a(HashMap<String, androidx.constraintlayout.motion.utils.ViewSpline> splines);

    public void h(HashMap<String, Integer> attrList) {
    }

    /**
     * Copies the base fields of another key into this one.
     */
    public d_2 c(d_2 src) {

        a = src.a;
        b = src.b;
        c = src.c;
        d = src.d;
        // Only the map reference is copied, so both keys then share one map and changes through
        // either are seen by both.
        e = src.e;
        return this;
    }

    @Override
    public abstract d_2 clone();

    abstract void d(HashSet<String> cycleSet);

    /**
     * Whether the given name matches the pattern held in c.
     */
    boolean f(String trigger) {
        // False when either string is null; otherwise c is a regular expression that must match
        // the whole trigger, so "btn.*" matches "btn1" but not "mybtn1".
        return !(c == null || trigger == null) && trigger.matches(c);
    }

    public void g(int type) {
        a = type;
    }

    public d_2 i(int value) {
        b = value;
        return this;
    }

    float k(Object value) {
        if (value instanceof Float) {
            return (Float) value;
        } else {
            // Any non-Float is parsed from its text, so "1.5" gives 1.5f; text that is not a
            // number throws NumberFormatException, and a null value throws NullPointerException.
            return Float.parseFloat(value.toString());
        }
    }

    int l(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        } else {
            return Integer.parseInt(value.toString());
        }
    }

    boolean j(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else {
            // Never fails for non-null text: only "true" in any letter case gives true, and every
            // other string gives false.
            return Boolean.parseBoolean(value.toString());
        }
    }

}
