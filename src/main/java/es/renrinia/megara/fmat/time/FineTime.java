package es.renrinia.megara.fmat.time;

import java.io.Serializable;

/**
 * An instant of time, held as the number of microseconds of TAI elapsed since the epoch
 * 1958-01-01T00:00:00 TAI. Instances are immutable: the arithmetic methods return new objects.
 */
public class FineTime implements Serializable, Comparable<FineTime> {
    private static final long serialVersionUID = 1L;

    /**
     * Microseconds in one second.
     */
    private static final long MICROS_PER_SECOND = 1000000L;

    /**
     * The earliest representable instant, before any other time.
     */
    public static final FineTime DISTANT_PAST = new FineTime(Long.MIN_VALUE);

    /**
     * Microseconds of TAI since 1958-01-01T00:00:00 TAI.
     */
    private final long microsecondsTai;

    /**
     * Create a time from a count of TAI microseconds.
     * @param microsecondsTai Microseconds of TAI since 1958-01-01T00:00:00 TAI
     */
    public FineTime(long microsecondsTai) {
        this.microsecondsTai = microsecondsTai;
    }

    /**
     * Get the count of TAI microseconds since the epoch.
     * @return Microseconds of TAI since 1958-01-01T00:00:00 TAI
     */
    public long getMicrosecondsTai() {
        return microsecondsTai;
    }

    /**
     * Return the time a number of seconds later (earlier if negative).
     * @param seconds Seconds to add
     * @return A new FineTime
     */
    public FineTime addSeconds(long seconds) {
        return new FineTime(microsecondsTai + seconds * MICROS_PER_SECOND);
    }

    /**
     * Return the time a number of microseconds later (earlier if negative).
     * @param microseconds Microseconds to add
     * @return A new FineTime
     */
    public FineTime addMicroseconds(long microseconds) {
        return new FineTime(microsecondsTai + microseconds);
    }

    /**
     * Get the time elapsed from another time to this one.
     * @param other The reference time
     * @return This time minus the other, in microseconds
     */
    public long subtract(FineTime other) {
        return microsecondsTai - other.microsecondsTai;
    }

    /**
     * @param other Another time
     * @return true if this time is strictly earlier than the other
     */
    public boolean before(FineTime other) {
        return microsecondsTai < other.microsecondsTai;
    }

    /**
     * @param other Another time
     * @return true if this time is strictly later than the other
     */
    public boolean after(FineTime other) {
        return microsecondsTai > other.microsecondsTai;
    }

    /**
     * @param other Another time
     * @return true if this time is earlier than or equal to the other
     */
    public boolean atOrBefore(FineTime other) {
        return microsecondsTai <= other.microsecondsTai;
    }

    @Override
    public int compareTo(FineTime other) {
        return Long.compare(microsecondsTai, other.microsecondsTai);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FineTime) {
            return microsecondsTai == ((FineTime) obj).microsecondsTai;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (int) (microsecondsTai ^ (microsecondsTai >>> 32));
    }

    /**
     * Return the time as ISO-8601 text in the TAI scale.
     */
    @Override
    public String toString() {
        return new SimpleTimeFormat(new TaiTimeScale()).format(this);
    }
}
