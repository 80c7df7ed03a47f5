package app.time.base;

import java.io.Serializable;

import org.joda.time.chrono.ISOChronology;

public abstract class AbstractChronoInstant extends AbstractDuration implements Serializable {

    private static final long serialVersionUID = -6728882245981L;
    private volatile long millis;
    private volatile org.joda.time.Chronology chronology;

    public AbstractChronoInstant() {
        this(org.joda.time.DateTimeUtils.currentTimeMillis(), ISOChronology.getInstance());
    }

    /**
     * Check the limits set, and adjust the chronology if necessary.
     */
    private void checkLimits() {
        // Only the two extreme long values trigger this. Any other millis keeps the assigned
        // chronology.
        if (millis == Long.MIN_VALUE || millis == Long.MAX_VALUE) {
            chronology = chronology.withUTC();
        }
    }

    @Override
    public org.joda.time.Chronology getChronology() {
        return chronology;
    }

    /**
     * Checks the chronology before it is stored.
     *
     * @param chronology the chronology to use
     * @return the checked chronology
     */
    protected org.joda.time.Chronology assignChronology(org.joda.time.Chronology chronology) {
        // Runs from the constructor, so an override runs before subclass fields are set and must
        // rely only on its argument.
        return org.joda.time.DateTimeUtils.getChronology(chronology);
    }

    /**
     * Adjusts the specified instant millisecond value for the chronology.
     * This implementation returns the input.
     *
     * @param instant the instant millis
     * @param chronology the chronology
     * @return the updated instant
     */
    protected long adjustTime(long instant, org.joda.time.Chronology chronology) {
        // Also called from the constructor. An override must not depend on subclass fields.
        return instant;
    }


    /**
     * Sets the millis after adjusting them for the chronology.
     *
     * @param instantMillis the new millis
     */
    protected void setTime(long instantMillis) {
        // Unlike the constructor, this does not rerun checkLimits, so the chronology stays as it
        // is.
        millis = adjustTime(instantMillis, chronology);
    }

    @Override
    public long getMillis() {
        return millis;
    }


    public AbstractChronoInstant(long instant, org.joda.time.DateTimeZone zone) {
        this(instant, ISOChronology.getInstance(zone));
    }

    public AbstractChronoInstant(long instant, org.joda.time.Chronology chronology) {
        super();
        // The chronology is assigned first because adjustTime receives it. checkLimits runs last
        // because it reads both fields.
        this.chronology = assignChronology(chronology);
        this.millis = adjustTime(instant, this.chronology);
        checkLimits();
    }

}
