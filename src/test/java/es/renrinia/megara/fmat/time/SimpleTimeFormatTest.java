/*
 * Checks UTC parsing and formatting around a leap second, with the parsed new-year instant as the
 * anchor that the other instants are offset from and compared to; a second 60 where no leap second
 * exists must fail.
 */
package es.renrinia.megara.fmat.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * UTC text across the leap second at the end of 2016 (TAI - UTC goes from 36 s to 37 s).
 */
public class SimpleTimeFormatTest {

    private final SimpleTimeFormat utc = new SimpleTimeFormat(TimeScale.UTC);

    @Test
    public void formatsTheSecondsAroundTheLeapSecond() {
        FineTime newYear = utc.parse("2017-01-01T00:00:00Z");
        assertEquals("2017-01-01T00:00:37.000000TAI", new SimpleTimeFormat(new TaiTimeScale()).format(newYear));
        assertEquals("2016-12-31T23:59:59.000000Z", utc.format(newYear.addSeconds(-2)));
        // One second before the new year falls in the inserted second, so it is labelled 60 and
        // does not repeat 23:59:59.
        assertEquals("2016-12-31T23:59:60.000000Z", utc.format(newYear.addSeconds(-1)));
        assertEquals("2017-01-01T00:00:00.000000Z", utc.format(newYear));
        // Two SI seconds pass between the labels 23:59:59 and 00:00:00.
        assertEquals(2000000L, newYear.subtract(utc.parse("2016-12-31T23:59:59")));
    }

    @Test
    public void parsesInsideTheLeapSecond() {
        FineTime t = utc.parse("2016-12-31T23:59:60.5Z");
        // Half a second into the leap second is 0.5 s before midnight, which is -500000 in the
        // microsecond units that subtract returns.
        assertEquals(-500000L, t.subtract(utc.parse("2017-01-01T00:00:00Z")));
        assertEquals("2016-12-31T23:59:60.500000Z", utc.format(t));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsSecondSixtyWithoutLeapSecond() {
        // The end of 2017 has no leap second, so this parse must throw.
        utc.parse("2017-12-31T23:59:60Z");
    }
}
