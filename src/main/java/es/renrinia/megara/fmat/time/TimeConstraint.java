package es.renrinia.megara.fmat.time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The time constraint class is intended to represent the concept of a valid time interval or intervals. It consists on a set of disjoint, non-consecutive intervals
 * <p>The internal representation of this class is that of a sorted and disjoint list of non-consecutive TimeIntervals. The fact that the
 * intervals are ordered makes it easier to perform intersection, and merging operations.</p>
 */
public class TimeConstraint implements Serializable, Iterable<TimeInterval> {
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(TimeConstraint.class);

    /**
     * Check whether a collection of time intervals comply with the rules for being a proper time constraint:
     * <ul>
     * <li>each interval must have start earlier than end</li>
     * <li>each interval must have start after of the finish of all the preious intervals
     * </ul>
     * @param list A collection of time intervals
     * @return true is the collection is correct
     * @throws IllegalStateException if the collection is not correct
     */
    private static boolean check(Collection<TimeInterval> list) {
        for (TimeInterval ti : list) {
            // Zero-length intervals, with finish equal to start, pass this test; only null or
            // inverted ones are rejected.
            if (ti.isNull() || ti.finish().before(ti.start())) {
                throw new IllegalStateException(ti.toString() + " is not well formed");
            }
        }
        FineTime previousEnd = FineTime.DISTANT_PAST;
        for (TimeInterval ti : list) {
            // Starts must be strictly after the previous finish, so the collection must iterate in
            // ascending order and touching intervals fail: [0,10],[10,20] is rejected,
            // [0,10],[11,20] accepted. An interval starting at DISTANT_PAST itself is also
            // rejected.
            if (!ti.start().after(previousEnd)) {
                throw new IllegalStateException(ti.start() + " is not after last end: " + previousEnd);
            }
            previousEnd = ti.finish();
        }
        // A malformed collection throws rather than returning false.
        return true;
    }

    /**
     * An ordered list of {@link TimeInterval TimeIntervals}.
     */
    private final TreeSet<TimeInterval> intervals = new TreeSet<TimeInterval>();

    /**
     * Simple default constructor.
     */
    public TimeConstraint() {
    }

    /**
     * Copy constructor for a single {@link TimeInterval TimeInterval}.
     * @param interval The TimeInterval to copy
     */
    public TimeConstraint(TimeInterval interval) {
        this();
        mInclude(interval);
    }

    /**
     * Copy constructor.
     * @param rhs a TimeConstraint as a reference
     */
    public TimeConstraint(TimeConstraint rhs) {
        this();
        // Each interval of rhs goes through mInclude and is rebuilt, so the copy and rhs share no
        // interval objects; include and exclude depend on this because the m-methods change stored
        // bounds in place.
        mInclude(rhs);
    }

    /**
     * Constructor using two times, start and finish.
     * @param start
     * @param finish
     */
    public TimeConstraint(FineTime start, FineTime finish) {
        this();
        mInclude(new TimeInterval(start, finish));
    }

    /**
     * Constructor using start time and duration in microseconds.
     * @param start Start time
     * @param duration Duration in microseconds
     */
    public TimeConstraint(FineTime start, long duration) {
        this();
        mInclude(new TimeInterval(start, duration));
    }

    /**
     * Constructor from a collection of time intervals
     * @param list A collection of time intervals that must comply with the rules of time constraints
     * @throws IllegalArgumentException if the collection does not comply with the rules of time constraints
     * @see TimeConstraint#check(java.util.Collection)
     */
    public TimeConstraint(Collection<TimeInterval> list) {
        this();
        // check throws IllegalStateException on a malformed collection; an empty collection gives
        // an empty constraint.
        if (check(list)) {
            // The given interval objects are stored as they are, not rebuilt through mInclude.
            intervals.addAll(list);
        } else {
            throw new IllegalArgumentException("The provided list is not well formed");
        }
    }

    /**
     * Clear the hold constraint, leaving it empty.
     */
    public void clear() {
        intervals.clear();
    }

    /**
     * Check if the constraint has an specific time interval
     * @param ti TimeInterval to be checked
     * @return true if the constraint holds an interval equal to the time interval parameter
     */
    public boolean has(TimeInterval ti) {
        return intervals.contains(ti);
    }

    /**
     * Obtain the list of time intervals as a List.
     * @return return List of Time Intervals
     */
    public List<TimeInterval> getList() {
        // The list is new, but its elements are the stored interval objects.
        List<TimeInterval> result = new ArrayList<TimeInterval>();
        result.addAll(intervals);
        return result;
    }

    /**
     * Include a Time Interval into the holding constraint. If there is an overlap,
     * the Time Intervals will be merged into one (thus "joining" both).
     * <b>This method changes the interal status of the {@link TimeConstraint}.</b>
     * @param interval The TimeInterval to be included
     * @return This as a TimeConstraint (allows cascading)
     */
    public TimeConstraint mInclude(TimeInterval interval) {

        // The set only ever receives this new object, never the caller's interval, because the
        // merge steps below move stored bounds in place with setStart and setStop.
        TimeInterval newInterval = new TimeInterval(interval);

        if (intervals.isEmpty()) {
            intervals.add(newInterval);
            return this;
        }
        // floor is the greatest stored interval not above the new one in the set's order; null
        // means the new interval sorts before every stored one.
        TimeInterval floor = intervals.floor(newInterval);
        if (floor == null) {
            // A new interval ending exactly at the first start is merged rather than stored apart,
            // since check rejects touching intervals.
            if (newInterval.finish().before(earliest())) {
                intervals.add(newInterval);
                return this;
            }
            // The first stored interval grows backwards to the new start; its finish is extended
            // further down if needed.
            floor = intervals.first();
            floor.setStart(newInterval.start());
        } else {
            SortedSet<TimeInterval> tail = intervals.tailSet(floor);
            Iterator<TimeInterval> iter = tail.iterator();
            // The tail set's first element is floor itself; the iterator is kept to reach the
            // interval after it.
            floor = iter.next();
            // A new start equal to floor's finish is not after it, so touching intervals fall
            // through and are merged into floor.
            if (newInterval.start().after(floor.finish())) {
                /* The new interval starts after the floor: check whether it
                 * reaches the next interval.
                 */
                if (iter.hasNext()) {
                    floor = iter.next();
                    if (newInterval.finish().before(floor.start())) {
                        // No return here: floor now names the following interval, which finishes
                        // after the new one, so the extension step below is skipped.
                        intervals.add(newInterval);
                    } else {
                        // The new interval reaches the following one, which grows backwards and
                        // then absorbs the new finish below.
                        floor.setStart(newInterval.start());
                    }
                } else {
                    intervals.add(newInterval);
                    return this;
                }
            }
        }
        // Extension step: later intervals ending at or before the new finish are swallowed, and
        // the one holding the new finish is merged into floor. For example,
        // {[0,10],[20,30],[40,50]} plus [5,25] gives {[0,30],[40,50]}.
        if (!newInterval.finish().atOrBefore(floor.finish())) {
            SortedSet<TimeInterval> tail = intervals.tailSet(floor);
            Iterator<TimeInterval> iter2 = tail.iterator();
            TimeInterval current = iter2.next(); // This is floor...
            List<TimeInterval> englobed = new ArrayList<TimeInterval>();
            while (iter2.hasNext()) {
                current = iter2.next();
                if (current.finish().atOrBefore(newInterval.finish())) {
                    englobed.add(current);
                } else {
                    break;
                }
            }
            // Swallowed intervals are removed after the loop, not during it, so the tail-set
            // iterator stays usable.
            intervals.removeAll(englobed);
            // When the loop ran off the end, current is the last swallowed interval, already
            // removed, so removing it again changes nothing.
            if (current.contains(newInterval.finish())) {
                intervals.remove(current);
                floor.setStop(current.finish());
            } else {
                floor.setStop(newInterval.finish());
            }
        }
        return this;
    }

    /**
     * Include several time intervals into the holding constraint.
     * <b>This method changes the interal status of the {@link TimeConstraint}.</b>
     * @param tc A collection of time intervals
     * @return This as a TimeConstraint (allows cascading)
     */
    public TimeConstraint mInclude(Iterable<TimeInterval> tc) {
        for (TimeInterval ti : tc) {
            mInclude(ti);
        }
        return this;
    }

    /**
     * Return a TimeConstraint including several time intervals.
     * @param iti A collection of time intervals
     * @return A new TimeConstraint
     */
    public TimeConstraint include(Iterable<TimeInterval> iti) {
        TimeConstraint result = new TimeConstraint(this);
        result.mInclude(iti);
        return result;
    }

    /**
     * Return a TimeConstraint including a single time interval.
     * @param interval A time interval
     * @return A new TimeConstraint
     */
    public TimeConstraint include(TimeInterval interval) {
        TimeConstraint result = new TimeConstraint(this);
        result.mInclude(interval);
        return result;
    }

    /**
     * Exclude a single time interval
     * <b>This method changes the interal status of the {@link TimeConstraint}.</b>
     * @param removeInterval The time interval to exclude
     * @return This as TimeConstraint (allows cascading)
     */
    public TimeConstraint mExclude(TimeInterval removeInterval) {
        if (isEmpty()) {
            return this;
        }
        // A remove interval outside the earliest-to-latest span cannot touch any stored interval.
        if (removeInterval.isDisjoint(getEnclosingInterval())) {
            return this;
        }
        // lower is the greatest stored interval strictly below the remove interval; null means the
        // remove interval sorts at or before the first one.
        TimeInterval runningInterval = intervals.lower(removeInterval);
        SortedSet<TimeInterval> tail = null;
        Iterator<TimeInterval> iter = null;
        FineTime removeIntervalFinish = removeInterval.finish();
        if (runningInterval == null) {
            runningInterval = intervals.first();
            if (removeIntervalFinish.before(runningInterval.start())) {
                return this;
            }
            // The remove interval cuts only the head of the first interval, so trimming its start
            // is the whole change.
            if (removeIntervalFinish.before(runningInterval.finish())) {
                runningInterval.setStart(removeIntervalFinish);
                return this;
            }
            tail = intervals.tailSet(runningInterval);
            // The iterator has not been advanced, so the loop below meets the first interval
            // itself, which ends at or before removeIntervalFinish and is dropped.
            iter = tail.iterator();
        } else {
            tail = intervals.tailSet(runningInterval);
            iter = tail.iterator();
            runningInterval = iter.next();
            FineTime floorFinish = runningInterval.finish();
            // Only when the remove interval starts inside the lower interval does that interval
            // lose its tail.
            if (removeInterval.start().before(floorFinish)) {
                if (removeIntervalFinish.before(floorFinish)) {
                    // The removed interval splits the running interval in two
                    TimeInterval newInterval = new TimeInterval(removeIntervalFinish, floorFinish);
                    // For example, {[0,100]} minus [40,60] leaves [0,40] and [60,100]; both pieces
                    // share an endpoint with the removed interval.
                    runningInterval.setStop(removeInterval.start());
                    intervals.add(newInterval);
                    return this;
                } else {
                    runningInterval.setStop(removeInterval.start());
                }
            }
        }
        // So now the floor has been adjusted to the removeInterval start
        while (iter.hasNext()) {
            runningInterval = iter.next();
            if (runningInterval.finish().atOrBefore(removeIntervalFinish)) {
                // iter.remove keeps the tail-set iteration valid, where intervals.remove would
                // make the next call fail with ConcurrentModificationException; the removal still
                // reaches this constraint's set.
                iter.remove(); // Remove the interval, it has been completely swallowed
            } else {
                // Only the first surviving interval can be cut, losing its head when the remove
                // finish lies strictly inside it; later intervals start later still.
                if (!removeIntervalFinish.atOrBefore(runningInterval.start())
                    && removeIntervalFinish.before(
                        runningInterval.finish())) {
                    runningInterval.setStart(removeIntervalFinish);
                }
                break;
            }
        }

        return this;
    }

    /**
     * Exclude several time intervals
     * <b>This method changes the interal status of the {@link TimeConstraint}.</b>
     * @param tc A collection of TimeIntervals
     * @return This as TimeConstraint (allows cascading)
     */
    public TimeConstraint mExclude(Iterable<TimeInterval> tc) {
        for (TimeInterval ti : tc) {
            mExclude(ti);
        }
        return this;
    }

    /**
     * Exclude several time intervals from the constraint
     * @param iti A collection of TimeIntervals
     * @return A new TimeConstraint
     */
    public TimeConstraint exclude(Iterable<TimeInterval> iti) {
        TimeConstraint result = new TimeConstraint(this);
        result.mExclude(iti);
        return result;
    }

    /**
     * Exclude a single time interval from the holding constraint.
     * @param interval A time interval to exclude
     * @return A new TimeConstraint
     */
    public TimeConstraint exclude(TimeInterval interval) {
        TimeConstraint result = new TimeConstraint(this);
        result.mExclude(interval);
        return result;
    }

    /**
     * Calculate the intersection of a single time interval with the constraint.
     * The new constraint will contain the part of the intersected constraint that was enclosed in the interval.
     * @param ti A time interval to intersect
     * @return A new TimeConstraint containing the intersection
     */
    public TimeConstraint intersection(TimeInterval ti) {
        TimeConstraint result = new TimeConstraint();
        if (isDisjoint(ti)) {
            return result;
        }
        // Stored intervals lying wholly inside ti are added to the result through mInclude, which
        // rebuilds them.
        TimeConstraint enclosed = enclosed(ti);
        result.mInclude(enclosed);
        TimeInterval floor = intervals.floor(ti);
        FineTime start = ti.start();
        FineTime end = null;
        // The stored interval at or before ti that ti starts inside contributes its overlap; if ti
        // also ends inside it, that overlap is the whole answer.
        if ((floor != null) && start.before(floor.finish())) {
            if (ti.finish().atOrBefore(floor.finish())) {
                end = ti.finish();
                TimeInterval leftTi = new TimeInterval(start, end);
                result.mInclude(leftTi);
                return result;
            } else {
                end = floor.finish();
                TimeInterval leftTi = new TimeInterval(start, end);
                result.mInclude(leftTi);
            }
        }
        TimeInterval fake = new TimeInterval(ti.finish(), 0L);
        TimeInterval lower = intervals.lower(fake);
        if ((lower != null) && (lower != floor) && (lower.finish().after(ti.finish()))) {
            TimeInterval rightPart = new TimeInterval(lower.start(), ti.finish());
            result.mInclude(rightPart);
        }
        return result;
    }

    /**
     * Calculate the intersection of another constraint with this one.
     * @param tc Another time constraint
     * @return A new TimeConstraint containing the intersection
     */
    public TimeConstraint and(TimeConstraint tc) {
        TimeConstraint result = new TimeConstraint();
        for (TimeInterval ti : tc) {
            // Each piece is merged with mInclude, so the result stays sorted and disjoint whatever
            // order tc yields its intervals in.
            result.mInclude(intersection(ti));
        }
        return result;
    }

    /**
     * Check if a time interval is disjoint to the constraint.
     * @param interval A time interval
     * @return true if none of the elements of the time intervals are in the constraint.
     */
    public boolean isDisjoint(TimeInterval interval) {
        if ((intervals.isEmpty()) || getEnclosingInterval().isDisjoint(interval)) {
            // No need to do anything!
            return true;
        }
        TimeInterval floor = intervals.floor(interval);
        // A null floor means the interval sorts before the first stored one; ending exactly at
        // that start still counts as disjoint.
        if (floor == null) {
            /* The interval is to the left of the first interval */
            return interval.finish().atOrBefore(intervals.first().start());
        }
        Iterator<TimeInterval> tailIter = intervals.tailSet(floor).iterator();
        TimeInterval ti = tailIter.next();
        // Touching endpoints count as disjoint here, while mInclude merges touching intervals.
        if (interval.start().before(ti.finish())) {
            return false;
        }
        // Only the following interval needs checking, since every later one starts later still.
        if (tailIter.hasNext()) {
            ti = tailIter.next();
            return interval.finish().atOrBefore(ti.start());
        }
        return true;
    }

    /**
     * Check if a constraint is disjoint to the constraint.
     * @param tc Another time constraint
     * @return true if none of the elements of one constraint are cointained in the other
     */
    public boolean isDisjoint(TimeConstraint tc) {
        for (TimeInterval ti : tc) {
            if (!isDisjoint(ti)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Obtain the subset of the constraint enclosed by a time interval.
     * @param interval A time interval
     * @return A TimeConstraint that is a subset of this TimeConstraint
     */
    public TimeConstraint enclosed(TimeInterval interval) {
        if (getEnclosingInterval().isDisjoint(interval)) {
            return new TimeConstraint();
        }
        Set<TimeInterval> enclosedIntervals = new TreeSet<TimeInterval>();
        TimeInterval first = intervals.ceiling(interval);
        if ((first != null) && !first.start().after(interval.finish())) {
            TimeInterval fake = new TimeInterval(interval.finish(), 0L);
            TimeInterval last = intervals.floor(fake);
            boolean includeLast = interval.contains(last);
            enclosedIntervals = intervals.subSet(first, true, last, includeLast);
        }
        // mInclude rebuilds each interval, so the result shares no interval object with this one.
        return new TimeConstraint().mInclude(enclosedIntervals);
    }

    /**
     * Check if the holding constraint complies with the rules of being an {@link TimeConstraint}:
     * <ul>
     * <li>intervals must not be null or inverted
     * <li>intervals must be non-consecutive and disjoint
     * </ul>
     * @return true if the holding constraint is complient with the rules.
     * @see TimeConstraint#check(java.util.Collection)
     */
    public boolean check() {
        return check(intervals);
    }

    /**
     * Get the last interval
     * @return The last time interval in the group that holds this constraint
     */
    public TimeInterval lastInterval() {
        // On an empty constraint TreeSet.last throws NoSuchElementException.
        return intervals.last();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj instanceof TimeConstraint) {
            // Equal sizes plus pairwise equality in ascending order; hashCode over the same set
            // stays consistent with this.
            if (((TimeConstraint) obj).size() != size()) {
                return false;
            }
            Iterator<TimeInterval> it1 = iterator();
            Iterator<TimeInterval> it2 = ((TimeConstraint) obj).iterator();
            while (it1.hasNext() && it2.hasNext()) {
                TimeInterval i1 = it1.next();
                TimeInterval i2 = it2.next();
                if (!i1.equals(i2)) {
                    return false;
                }
            }
            if (it1.hasNext() || it2.hasNext()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return intervals.hashCode();
    }

    @Override
    public Iterator<TimeInterval> iterator() {
        // The set's own iterator is returned, so remove through it changes this constraint, and
        // the elements are the stored, mutable intervals.
        return intervals.iterator();
    }

    /**
     * Get the number of intervals in this constraint
     * @return A number of TimeIntervals in this constraint
     */
    public int size() {
        return intervals.size();
    }

    /**
     * Check if a time point is contained in one of the intervals of the constraint.
     * @param time A time point
     * @return true if the time is within the constraint
     */
    public boolean contains(FineTime time) {
        // A zero-length interval at the time point serves as the search key for the set's floor
        // and lower lookups, here and in the other point searches.
        TimeInterval fakeInterval = new TimeInterval(time, 0L);
        TimeInterval previous = intervals.floor(fakeInterval);
        if (previous == null) {
            return false;
        }
        // Stored intervals are disjoint, so only the floor interval can hold the time; an empty
        // constraint gives false.
        return previous.contains(time);
    }

    /**
     * Get the total duration of this constraint
     * @return The sum of the duration of all the time intervals within the constraint
     */
    public long duration() {
        long duration = 0;
        for (TimeInterval ti : this) {
            duration += ti.duration();
        }
        return duration;
    }

    public double durationInSeconds() {
        // Durations are in microseconds: 2,500,000 gives 2.5 seconds.
        return duration() / 1.0e6d;
    }

    /**
     * Check if a time interval is fully contained within the holding constraint
     * @param interval A time interval
     * @return true if the holding constraint encloses all the elements of the interval
     */
    public boolean contains(TimeInterval interval) {
        TimeInterval previous = intervals.floor(interval);
        if (previous == null) {
            return false;
        }
        // Stored intervals are disjoint and never touch, so an interval fully covered by the
        // constraint must lie inside a single stored one.
        return previous.contains(interval);
    }

    /**
     * Check if the interval surrounded by a start time an duration is fully cointianed with the holding constraint.
     * @param start TimeInterval start time
     * @param duration TimeInterval duration
     * @return true if the holding constraint enclose all the element of the specified interval
     */
    public boolean contains(FineTime start, long duration) {
        return contains(new TimeInterval(start, duration));
    }

    /**
     * Check if the interval surrounded by a start time an finish time is fully cointianed with the holding constraint.
     * @param start TimeInterval start time
     * @param finish TimeInterval finish time
     * @return true if the holding constraint enclose all the element of the specified interval
     */
    public boolean contains(FineTime start, FineTime finish) {
        return contains(new TimeInterval(start, finish));
    }

    /**
     * Find the time of the earliest opening in the contraint, that is the start of the first interval.
     * @return The time of the first point that is part of the time contraint, or <code>null</code> if it is empty
     */
    public FineTime earliest() {
        if (intervals.isEmpty()) {
            return null;
        }
        return intervals.first().start();
    }

    /**
     * Find the time of the latest opening in the contraint, that is the finish of the last interval.
     * @return The time of the last point that is part of the time contraint, or <code>null</code> if it is empty
     */
    public FineTime latest() {
        if (intervals.isEmpty()) {
            return null;
        }
        return intervals.last().finish();
    }

    /**
     * Find the time of the earliest opening in the contraint that is long enough to allocate the specifed duration.
     *
     * <p>This method returns not an interval, but a time. The Interval may be from the time point received to the finish of the
     * found interval, or any desired value.</p>
     * <p>This method returns "<code>null</code>" if the duration
     * requested is larger than the intervals in the constraint.</p>
     * @param duration The duration in microseconds to be found.
     * @return The time of the when an interval can take place with the specifiec duration, or <code>null</code> if no interval
     * matches this characteristic
     */
    public FineTime earliestFor(long duration) {
        for (TimeInterval interval : intervals) {
            // Intervals are scanned in ascending order, so the first fit is the earliest; the
            // result stays null when none is long enough.
            if (interval.duration() >= duration) {
                return interval.start();
            }
        }
        return null;
    }

    /**
     * Find the time of the latest opening in the contraint that is long enough to allocate the specified duration.
     *
     * <p>This method returns not an interval, but a time. The Interval may be from the returned time to
     * the finish of the found interval, or any desired value.</p>
     * <p>This method returns "<code>null</code>" if the duration
     * requested is larger than the intervals in the constraint.</p>
     * @param duration The duration in microseconds to be found.
     * @return The time of the when an interval can take place with the specifiec duration, or <code>null</code> if no interval
     * matches this characteristic
     */
    public FineTime latestFor(long duration) {
        Iterator<TimeInterval> inverseIter = intervals.descendingIterator();
        TimeInterval latest = null;
        while (inverseIter.hasNext()) {
            latest = inverseIter.next();
            if (latest.duration() >= duration) {
                // The slot ends exactly at the interval finish: interval [100,500] with duration
                // 150 gives 350.
                return latest.finish().addMicroseconds(-duration);
            }
        }
        return null;
    }

    /**
     * Find the nearest time where an interval with the requested duration can be found.
     * @param duration The duration in microseconds
     * @param time The reference time
     * @return The nearest start time, or <code>null</code> if no interval is long enough
     */
    public FineTime nearestFor(long duration, FineTime time) {


        TimeInterval fakeInterval = new TimeInterval(time, 0L);
        SortedSet<TimeInterval> tailSet = intervals.tailSet(fakeInterval);
        TimeInterval floor = intervals.floor(fakeInterval);
        // Fast path: when the floor interval holds time and is strictly longer than duration,
        // the slot starts at time if it fits before the finish, otherwise it is pulled back to end
        // at the finish.
        if ((floor != null) && (floor.duration() > duration) && floor.contains(time)) {
            if (floor.finish().subtract(time) > duration) {
                return time;
            } else {
                return floor.finish().addMicroseconds(-duration);
            }
        }
        // headSet excludes the key and is reversed, so the left search walks from the nearest
        // earlier interval backwards.
        SortedSet<TimeInterval> headSet = intervals.headSet(fakeInterval, false).descendingSet();
        Iterator<TimeInterval> iterRight = tailSet.iterator();
        Iterator<TimeInterval> iterLeft = headSet.iterator();
        TimeInterval next = null;
        TimeInterval rightInterval = null;
        TimeInterval leftInterval = null;
        while (iterRight.hasNext()) {
            next = iterRight.next();
            if (next.duration() >= duration) {
                rightInterval = next;
                break;
            }
        }
        FineTime closerFromTheRight = null;
        if (rightInterval == null) {
            closerFromTheRight = null;
        } else {
            closerFromTheRight = rightInterval.start();
        }

        while (iterLeft.hasNext()) {
            next = iterLeft.next();
            if (next.duration() >= duration) {
                leftInterval = next;
                break;
            }
        }
        FineTime closerFromTheLeft = null;
        if (leftInterval == null) {
            closerFromTheLeft = null;
        } else {
            // A left candidate ends exactly at its interval's finish, so it is as late, and as
            // near to time, as that interval allows.
            closerFromTheLeft = leftInterval.finish().addMicroseconds(-duration);
        }

        if (closerFromTheLeft == null) {
            if (closerFromTheRight == null) {
                return null;
            } else {
                return closerFromTheRight;
            }
        } else {
            if (closerFromTheRight == null) {
                return closerFromTheLeft;
            }
        }
        long closerToTheLeftDistance = time.subtract(closerFromTheLeft);
        long closerToTheRightDistance = closerFromTheRight.subtract(time);
        // Ties go to the left: with time 100, a left start of 90 and a right start of 110, 90 is
        // returned.
        if (closerToTheLeftDistance <= closerToTheRightDistance) {
            return closerFromTheLeft;
        } else {
            return closerFromTheRight;
        }

    }

    /**
     * Find the earliest interval with a minimum required duration that doesn't start before a certain time
     * @param duration The minimum duration in microseconds
     * @param earliest The time not to start before
     * @return The start time found, or <code>null</code> if there is none
     */
    public FineTime earliestNotBefore(long duration, FineTime earliest) {
        if (intervals.isEmpty()) {
            return null;
        }
        // Before the first interval, the plain earliest fit is already not before the given time.
        if (earliest.before(earliest())) {
            return earliestFor(duration);
        }
        if (earliest.after(latest())) {
            return null;
        }
        TimeInterval fakeInterval = new TimeInterval(earliest, 0L);
        TimeInterval floor = intervals.floor(fakeInterval);
        SortedSet<TimeInterval> tail = intervals.tailSet(floor);
        Iterator<TimeInterval> tailIter = tail.iterator();
        if (!tailIter.hasNext()) {
            return null;
        }
        floor = tailIter.next();
        // In the interval holding earliest only the part from earliest to its finish counts; later
        // intervals must hold the whole duration and are offered from their start.
        if (floor.contains(earliest) && (floor.finish().subtract(earliest) >= duration)) {
            return earliest;
        }
        while (tailIter.hasNext()) {
            floor = tailIter.next();
            if (floor.duration() >= duration) {
                return floor.start();
            }
        }
        return null; // No more intervals
    }

    /**
     * Get the minimal enclosing interval for the contraint
     * @return The interval from the earliest to the latest time of the constraint
     */
    public TimeInterval getEnclosingInterval() {
        // On an empty constraint both ends here are null, which is why mExclude and isDisjoint
        // test emptiness first.
        return new TimeInterval(earliest(), latest());
    }

    /**
     * Check for 0 intervals in the constraint (i.e. empty constraint)
     * @return true if the constraint is empty
     */
    public boolean isEmpty() {
        return intervals.isEmpty();
    }

    /**
     * Return a textual long description of this time constraint
     */
    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("Constraint:\n");
        for (TimeInterval ti : intervals) {
            s.append(" ");
            s.append(ti);
            s.append("\n");
        }
        return s.toString();
    }

    /**
     * Return a textual short descriptio of this time constraint
     * @return A string with the description of the constraint
     */
    public String toStringShort() {
        StringBuffer s = new StringBuffer();
        s.append("[");
        for (TimeInterval ti : intervals) {
            s.append(ti.toStringShort());
            // Every entry is followed by a comma, so two intervals print as "[a,b,]" plus a
            // newline.
            s.append(",");
        }
        s.append("]\n");
        return s.toString();
    }
}
