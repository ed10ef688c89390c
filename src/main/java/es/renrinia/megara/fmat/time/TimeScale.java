package es.renrinia.megara.fmat.time;

/**
 * A time scale: a way of counting time that can be converted to and from TAI.
 * <p>A value in a scale is the number of microseconds since 1958-01-01T00:00:00 counted as that
 * scale labels it, with every day 86400 seconds long. For TAI this is the TAI count itself; for
 * UTC it is the count of the UTC calendar labels, so the two differ by the leap seconds. An
 * inserted leap second has no label of its own: its instants map to the labels of the second that
 * follows it, and converting those labels back gives the later second.</p>
 */
public interface TimeScale {

    /**
     * Coordinated Universal Time, with the leap seconds of the table in {@link UtcTimeScale}
     * (TAI - UTC is 37 s since 2017-01-01).
     */
    TimeScale UTC = new UtcTimeScale();

    /**
     * @return The name of the scale
     */
    String getName();

    /**
     * @return The suffix that marks text times of this scale
     */
    String getSuffix();

    /**
     * Convert a value of this scale to TAI.
     * @param scale Microseconds since 1958-01-01T00:00:00 as labelled in this scale
     * @return Microseconds of TAI since 1958-01-01T00:00:00 TAI
     */
    long scaleToTai(long scale);

    /**
     * Convert a TAI value to this scale.
     * @param tai Microseconds of TAI since 1958-01-01T00:00:00 TAI
     * @return Microseconds since 1958-01-01T00:00:00 as labelled in this scale
     */
    long taiToScale(long tai);
}
