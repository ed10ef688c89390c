package es.renrinia.megara.fmat.time;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Include, exclude, intersection, and, nearestFor. Bounds are in seconds.
 */
public class TimeConstraintTest {

    private static FineTime t(long seconds) {
        return new FineTime(seconds * 1000000L);
    }

    /** A constraint from start, finish pairs in ascending order. */
    private static TimeConstraint tc(long... bounds) {
        List<TimeInterval> list = new ArrayList<TimeInterval>();
        for (int i = 0; i < bounds.length; i += 2) {
            list.add(new TimeInterval(t(bounds[i]), t(bounds[i + 1])));
        }
        return new TimeConstraint(list);
    }

    private static TimeInterval ti(long start, long finish) {
        return new TimeInterval(t(start), t(finish));
    }

    @Test
    public void includeMergesOverlappedIntervals() {
        assertEquals(tc(0, 30, 40, 50), tc(0, 10, 20, 30, 40, 50).include(ti(5, 25)));
    }

    @Test
    public void excludeSplitsAndLeavesTheOriginal() {
        TimeConstraint original = tc(0, 100);
        assertEquals(tc(0, 40, 60, 100), original.exclude(ti(40, 60)));
        assertEquals(tc(0, 100), original);
    }

    @Test
    public void intersection() {
        // An interval wholly inside the range; none left of the range or starting inside it.
        assertEquals(tc(0, 10), tc(0, 10).intersection(ti(-5, 20)));
        // The same with an interval left of the range, which the range does not start inside.
        assertEquals(tc(20, 30), tc(0, 10, 20, 30, 40, 50).intersection(ti(15, 35)));
        // A range inside one interval, with later intervals past it.
        assertEquals(tc(7, 8), tc(3, 12, 44, 49).intersection(ti(7, 8)));
        // A range cutting an interval at each end.
        assertEquals(tc(5, 10, 20, 25), tc(0, 10, 20, 30).intersection(ti(5, 25)));
    }

    @Test
    public void andDropsTouchingInterval() {
        assertEquals(tc(23, 24), tc(23, 24, 26, 27).and(tc(20, 26)));
    }

    @Test
    public void nearestForInsideContainingInterval() {
        assertEquals(t(50), tc(0, 100).nearestFor(10000000L, t(50)));
        assertEquals(t(90), tc(0, 100).nearestFor(10000000L, t(95)));
    }
}
