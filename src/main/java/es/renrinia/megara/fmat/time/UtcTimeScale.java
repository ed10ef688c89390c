package es.renrinia.megara.fmat.time;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Implementation of the TimeScale interface for Coordinated Universal Time (the constant
 * {@link TimeScale#UTC}).
 * <p>UTC differs from TAI by a whole number of seconds that grows by one at each inserted leap
 * second, taken from the table below (TAI - UTC = 37 s since 2017-01-01). Before 1972, when UTC
 * still used fractional offsets and rates, the first value of the table (10 s) is used.</p>
 */
class UtcTimeScale implements TimeScale {

    private static final long MICROS_PER_SECOND = 1000000L;

    private static final long MICROS_PER_DAY = 86400L * MICROS_PER_SECOND;

    /**
     * UTC dates, at 00:00:00, from which each value of {@link #TAI_MINUS_UTC} holds.
     */
    private static final String[] LEAP_DATES = {
        "1972-01-01", "1972-07-01", "1973-01-01", "1974-01-01", "1975-01-01", "1976-01-01",
        "1977-01-01", "1978-01-01", "1979-01-01", "1980-01-01", "1981-07-01", "1982-07-01",
        "1983-07-01", "1985-07-01", "1988-01-01", "1990-01-01", "1991-01-01", "1992-07-01",
        "1993-07-01", "1994-07-01", "1996-01-01", "1997-07-01", "1999-01-01", "2006-01-01",
        "2009-01-01", "2012-07-01", "2015-07-01", "2017-01-01"
    };

    /**
     * TAI - UTC in seconds from each date of {@link #LEAP_DATES} on.
     */
    private static final int[] TAI_MINUS_UTC = {
        10, 11, 12, 13, 14, 15,
        16, 17, 18, 19, 20, 21,
        22, 23, 24, 25, 26, 27,
        28, 29, 30, 31, 32, 33,
        34, 35, 36, 37
    };

    /**
     * Start of each offset as a UTC scale value (microseconds of UTC labels since 1958-01-01).
     */
    private final long[] scaleStarts = new long[LEAP_DATES.length];

    /**
     * Start of each offset in TAI microseconds since 1958-01-01 TAI.
     */
    private final long[] taiStarts = new long[LEAP_DATES.length];

    UtcTimeScale() {
        LocalDate epoch = LocalDate.of(1958, 1, 1);
        for (int i = 0; i < LEAP_DATES.length; i++) {
            long days = ChronoUnit.DAYS.between(epoch, LocalDate.parse(LEAP_DATES[i]));
            scaleStarts[i] = days * MICROS_PER_DAY;
            taiStarts[i] = scaleStarts[i] + TAI_MINUS_UTC[i] * MICROS_PER_SECOND;
        }
    }

    @Override
    public String getName() {
        return "UTC";
    }

    @Override
    public String getSuffix() {
        return "Z";
    }

    /**
     * The labels of the second after a leap second are read as that later second.
     */
    @Override
    public long scaleToTai(long scale) {
        return scale + offsetAt(scaleStarts, scale) * MICROS_PER_SECOND;
    }

    /**
     * The instants of a leap second get the labels of the following second.
     */
    @Override
    public long taiToScale(long tai) {
        return tai - offsetAt(taiStarts, tai) * MICROS_PER_SECOND;
    }

    /**
     * Find TAI - UTC at a value, given the values where each offset starts.
     * @param starts Ascending start of each table entry
     * @param value A value on the same count as the starts
     * @return TAI - UTC in seconds
     */
    private static int offsetAt(long[] starts, long value) {
        for (int i = starts.length - 1; i > 0; i--) {
            if (starts[i] <= value) {
                return TAI_MINUS_UTC[i];
            }
        }
        return TAI_MINUS_UTC[0];
    }
}
