package es.renrinia.megara.fmat.time;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats and parses times as ISO-8601 text (<code>yyyy-MM-ddTHH:mm:ss.ffffff</code>) in a given
 * {@link TimeScale}, followed by the scale's suffix; for instance
 * <code>2016-12-31T23:59:60.500000Z</code> in UTC. A leap second is written with 60 seconds.
 * <p>Parsing accepts the text with or without the suffix and with 0 to 6 decimals of second;
 * <code>parse(format(t))</code> gives <code>t</code> back.</p>
 */
public class SimpleTimeFormat implements TimeFormat {

    private static final long MICROS_PER_SECOND = 1000000L;

    /**
     * 1958-01-01T00:00:00, where the scale values count from.
     */
    private static final LocalDateTime EPOCH = LocalDateTime.of(1958, 1, 1, 0, 0);

    private static final long EPOCH_SECONDS = EPOCH.toEpochSecond(ZoneOffset.UTC);

    private static final Pattern ISO_PATTERN = Pattern.compile(
        "(-?\\d{4,})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{1,6}))?");

    /**
     * The scale the text is written in.
     */
    private final TimeScale scale;

    /**
     * Create a format for a time scale.
     * @param scale The scale of the text times
     */
    public SimpleTimeFormat(TimeScale scale) {
        this.scale = scale;
    }

    /**
     * Parse ISO-8601 text in this format's scale.
     * @param time The text, as {@link #format(FineTime)} writes it
     * @return The time
     * @throws IllegalArgumentException if the text is not a valid time of the scale, including 60
     * seconds where the scale has no leap second
     */
    @Override
    public FineTime parse(final String time) {
        String text = time.trim();
        if (text.endsWith(scale.getSuffix())) {
            text = text.substring(0, text.length() - scale.getSuffix().length()).trim();
        }
        Matcher m = ISO_PATTERN.matcher(text);
        if (!m.matches()) {
            throw new IllegalArgumentException("Not an ISO-8601 time: " + time);
        }
        int second = Integer.parseInt(m.group(6));
        boolean leap = (second == 60);
        LocalDateTime label;
        try {
            label = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
                leap ? 59 : second);
        } catch (DateTimeException e) {
            throw new IllegalArgumentException("Not a valid time: " + time, e);
        }
        long micros = 0;
        if (m.group(7) != null) {
            micros = Long.parseLong((m.group(7) + "00000").substring(0, 6));
        }
        long tai = scale.scaleToTai((label.toEpochSecond(ZoneOffset.UTC) - EPOCH_SECONDS) * MICROS_PER_SECOND + micros);
        if (leap) {
            // Second 60 is the second after 59 of the same minute.
            tai += MICROS_PER_SECOND;
            if (!isLeapSecond(tai)) {
                throw new IllegalArgumentException("No leap second in " + scale.getName() + ": " + time);
            }
        }
        return new FineTime(tai);
    }

    /**
     * Format a time as ISO-8601 text in this format's scale, with microseconds and the scale suffix.
     * @param time The time
     * @return The text
     */
    @Override
    public String format(final FineTime time) {
        long tai = time.getMicrosecondsTai();
        long value = scale.taiToScale(tai);
        boolean leap = isLeapSecond(tai);
        if (leap) {
            // A leap second carries the labels of the next second; show it as second 59 plus one.
            value -= MICROS_PER_SECOND;
        }
        LocalDateTime label = EPOCH.plusSeconds(Math.floorDiv(value, MICROS_PER_SECOND));
        return String.format(Locale.ROOT, "%04d-%02d-%02dT%02d:%02d:%02d.%06d%s", label.getYear(), label.getMonthValue(),
            label.getDayOfMonth(), label.getHour(), label.getMinute(), label.getSecond() + (leap ? 1 : 0),
            Math.floorMod(value, MICROS_PER_SECOND), scale.getSuffix());
    }

    /**
     * An instant inside a leap second does not come back from its scale value, which names the
     * following second.
     */
    private boolean isLeapSecond(long tai) {
        return scale.scaleToTai(scale.taiToScale(tai)) != tai;
    }
}
