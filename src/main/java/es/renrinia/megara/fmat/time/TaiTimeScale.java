package es.renrinia.megara.fmat.time;

/**
 * Implementation of the TimeScale Interface that corresponds to the TAI scale.
 * The conversions to and from TAI are the identity.
 */

public class TaiTimeScale implements TimeScale {

    public TaiTimeScale() {
    }

    @Override
    public String getName() {
        return "TAI";
    }

    @Override
    public String getSuffix() {
        return "TAI";
    }

    /**
     * TAI is the reference scale for these conversions, so both directions return the value
     * unchanged.
     */
    @Override
    public long scaleToTai(long scale) {
        return scale;
    }

    @Override
    public long taiToScale(long tai) {
        return tai;
    }
}
