package es.renrinia.megara.fmat.math;

/**
 * This class represents an arbitrary rotation in terms of a rotation axis and a
 * rotation angle around that axis.
 *
 *
 */
public final class AxisAngle implements Cloneable {
    private static final double TWO_PI = 2 * Math.PI;

    private final SkyVector axis;
    private final double angle;

    /**
     * Constructs an {@code AxisAngle} from a 3D vector representing a rotation
     * axis, and an angle showing the amount of rotation around the given axis.
     * The axis is copied.
     *
     * @param axis
     *            Rotation axis
     * @param angle
     *            Rotation angle around the axis
     */
    public AxisAngle(SkyVector axis, double angle) {
        // Copied so that converting this axis with mTo never changes the caller's vector.
        this.axis = axis.copy();
        this.angle = angle;
    }

    /**
     * Creates and returns an equivalent {@code Matrix3} object.
     */
    public Matrix3 toMatrix3() {
        Matrix3 m = new Matrix3();
        m.set(this);
        return m;
    }

    /**
     * Constructs and returns an equivalent {@code Quaternion} object.
     */
    public Quaternion toQuaternion() {
        return new Quaternion(this);
    }

    /**
     * Returns the rotation axis.
     */
    public SkyVector axis() {
        // Returns the stored vector, not a copy, so changes to it alter this rotation.
        return axis;
    }

    /**
     * Returns the angle of rotation around the axis.
     */
    public double angle() {
        return angle;
    }

    public CoordinateFrame getFrame() {
        return axis.getFrame();
    }

    private void mTo(CoordinateFrame frame) {
        axis.mTo(frame);
    }

    /**
     * Two {@code AxisAngle} objects are considered equals if both their axis
     * and angles differences are not greater than the given epsilon.
     *
     * The difference between the axis components is computed directly, whereas
     * the difference between their respective angles is computed as the
     * difference between the two angle measurements, modulo 2\pi.
     * The axis of {@code aa} is converted to the frame of this axis.
     *
     * @param aa
     *            The rotation to compare with
     * @param epsilon
     *            Maximum allowed difference
     */
    public boolean epsilonEquals(AxisAngle aa, double epsilon) {
        // Components are only comparable once both axes share a frame. This converts aa's own axis
        // in place, so aa is left in this frame after the call.
        aa.mTo(axis.getFrame());
        double dx = Math.abs(axis.getX() - aa.axis.getX());
        double dy = Math.abs(axis.getY() - aa.axis.getY());
        double dz = Math.abs(axis.getZ() - aa.axis.getZ());
        double da = Math.abs(angle - aa.angle);
        // Folds the difference into [0, π]. For example, angles 0.1 and 2π − 0.1 differ by 2π −
        // 0.2 raw, which becomes 0.2.
        if (da > Math.PI)
            da = TWO_PI - da;
        // Every axis component and the angle must each be within epsilon.
        return Math.max(da, Math.max(dx, Math.max(dy, dz))) <= epsilon;
    }

    @Override
    public Object clone() {
        try {
            // The copy is shallow: the clone and this share the same axis vector.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This class implements Cloneable, so super.clone cannot throw here.
            throw new Error("Assertion failed");
        }
    }

    @Override
    public String toString() {
        return "[" + axis.getX() + ", " + axis.getY() + ", " + axis.getZ() + "], " + angle;
    }
}
