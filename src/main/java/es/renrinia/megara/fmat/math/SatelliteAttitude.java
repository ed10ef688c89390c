/*
 * Pairs a quaternion rotation with the coordinate frame it is expressed in, and gives that frame
 * to the Attitude, AxisAngle, rotated axes and interpolated attitudes derived from it. mTo
 * rewrites the quaternion and frame in place, while to converts a copy.
 */
package es.renrinia.megara.fmat.math;

public class SatelliteAttitude extends Quaternion {
	private CoordinateFrame frame;

	public SatelliteAttitude(Quaternion q, CoordinateFrame frame) {
		super(q);
		this.frame = frame;
	}

	public SatelliteAttitude(SatelliteAttitude att) {
		this(new Quaternion(att), att.frame);
	}

	@Override
	public Attitude toAttitude() {
		Attitude result = super.toAttitude();
		result._frame = frame;
		return result;
	}

	@Override
	public AxisAngle toAxisAngle() {
		AxisAngle result = super.toAxisAngle();
		result.axis().setFrame(frame);
		return result;
	}

	public SkyVector rotateI() {
		return super.rotateI(frame);
	}

	public SkyVector rotateJ() {
		return super.rotateJ(frame);
	}

	public SkyVector rotateK() {
		return super.rotateK(frame);
	}

	public CoordinateFrame getFrame() {
		return frame;
	}

	public SatelliteAttitude mTo(CoordinateFrame frame) {
		// When the frames differ, the quaternion is premultiplied by the conjugate of the
		// old-to-new frame transformation; the frame field is updated only afterwards because
		// transformation needs the old frame.
		if (!this.frame.equals(frame)) {
			set(CoordinateFrame.transformation(this.frame, frame).conjugate()
					.multiply(this));
			this.frame = frame;
		}
		return this;
	}

	/**
	 * The result keeps this object's frame; the frame of att is neither read nor converted.
	 */
	public SatelliteAttitude slerp(SatelliteAttitude att, double alpha) {
		return new SatelliteAttitude(super.slerp(att, alpha), frame);
	}

	public SatelliteAttitude slerp(SatelliteAttitude att, double alpha,
			boolean shortest) {
		return new SatelliteAttitude(super.slerp(att, alpha, shortest), frame);
	}

	public SatelliteAttitude to(CoordinateFrame frame) {
		// Converts a copy, leaving this attitude and its frame unchanged.
		return ((SatelliteAttitude) copy()).mTo(frame);
	}

	@Override
	public String toString() {
		return toAttitude().toString();
	}
}
