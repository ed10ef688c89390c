package es.renrinia.megara.fmat.time;

import java.io.Serializable;

/**
 * A span of time from a start to a finish. The interval is half open: it holds its start but not
 * its finish, so two intervals that touch share no instant.
 * <p>Intervals are ordered by their start only (a {@link TimeConstraint} keeps its disjoint intervals
 * in a sorted set under that order), while {@link #equals(Object)} compares both ends. The bounds
 * may be changed in place with {@link #setStart(FineTime)} and {@link #setStop(FineTime)}.</p>
 */
public class TimeInterval implements Serializable, Comparable<TimeInterval> {
    private static final long serialVersionUID = 1L;

    /**
     * First instant of the interval.
     */
    private FineTime start;

    /**
     * End of the interval, not part of it.
     */
    private FineTime finish;

    /**
     * Create an interval from its two ends.
     * @param start Start time
     * @param finish Finish time
     */
    public TimeInterval(FineTime start, FineTime finish) {
        this.start = start;
        this.finish = finish;
    }

    /**
     * Create an interval from its start and its duration.
     * @param start Start time
     * @param duration Duration in microseconds
     */
    public TimeInterval(FineTime start, long duration) {
        this(start, start.addMicroseconds(duration));
    }

    /**
     * Copy constructor.
     * @param rhs The interval to copy
     */
    public TimeInterval(TimeInterval rhs) {
        this(rhs.start, rhs.finish);
    }

    /**
     * @return The start time
     */
    public FineTime start() {
        return start;
    }

    /**
     * @return The finish time
     */
    public FineTime finish() {
        return finish;
    }

    /**
     * Move the start of the interval.
     * @param start The new start time
     */
    public void setStart(FineTime start) {
        this.start = start;
    }

    /**
     * Move the finish of the interval.
     * @param finish The new finish time
     */
    public void setStop(FineTime finish) {
        this.finish = finish;
    }

    /**
     * @return The length of the interval in microseconds
     */
    public long duration() {
        return finish.subtract(start);
    }

    /**
     * @return The time half way between start and finish
     */
    public FineTime midTime() {
        return start.addMicroseconds(duration() / 2);
    }

    /**
     * Check whether one of the ends is missing.
     * @return true if the start or the finish is null
     */
    public boolean isNull() {
        return (start == null) || (finish == null);
    }

    /**
     * Check whether a time lies in the interval.
     * @param time A time
     * @return true if start &lt;= time &lt; finish
     */
    public boolean contains(FineTime time) {
        return !time.before(start) && time.before(finish);
    }

    /**
     * Check whether another interval lies wholly inside this one.
     * @param interval Another interval
     * @return true if the other interval neither starts before nor finishes after this one
     */
    public boolean contains(TimeInterval interval) {
        return !interval.start.before(start) && !interval.finish.after(finish);
    }

    /**
     * Check whether two intervals share no instant; touching intervals are disjoint.
     * @param interval Another interval
     * @return true if one of the intervals finishes at or before the start of the other
     */
    public boolean isDisjoint(TimeInterval interval) {
        return interval.finish.atOrBefore(start) || finish.atOrBefore(interval.start);
    }

    /**
     * Compare the starts of two intervals.
     */
    @Override
    public int compareTo(TimeInterval other) {
        return start.compareTo(other.start);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TimeInterval) {
            TimeInterval other = (TimeInterval) obj;
            return equal(start, other.start) && equal(finish, other.finish);
        }
        return false;
    }

    private static boolean equal(FineTime a, FineTime b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = (start == null) ? 0 : start.hashCode();
        return 31 * result + ((finish == null) ? 0 : finish.hashCode());
    }

    /**
     * Return a textual description with both ends.
     */
    @Override
    public String toString() {
        return "TimeInterval[start=" + start + ", finish=" + finish + "]";
    }

    /**
     * Return a short textual description: both ends as ISO-8601 separated by a slash.
     * @return A string describing the interval
     */
    public String toStringShort() {
        return start + "/" + finish;
    }
}
