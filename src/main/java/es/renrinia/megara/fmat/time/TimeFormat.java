package es.renrinia.megara.fmat.time;

/**
 * A standarized interface for the parsing of time objects into/from string representations (for displays) or storage.
 *
 */
public interface TimeFormat {

    /**
     *  Parse a FineTime from a string
     *
     * @param time
     * @return a FineTime object
     */
    public abstract FineTime parse(final String time);

    /**
     * Format a FineTime to a string
     *
     * @param time
     * @return String with the formatted data
     */
    public abstract String format(final FineTime time);

}
