package es.renrinia.megara.fmat.math;

/**
 * A 3×3 rotation matrix acting on column vectors: its columns are the images of the x, y and z
 * axes.
 */
public class Matrix3 {
	private final double[][] _m = new double[3][3];
	private CoordinateFrame _frame = CoordinateFrame.NONE;

	/**
	 * Creates the identity matrix.
	 */
	public Matrix3() {
		for (int i = 0; i < 3; i++) {
			_m[i][i] = 1;
		}
	}

	/**
	 * Returns the matrix with the given columns, labelled with the frame of {@code x}.
	 */
	public static Matrix3 fromColumns(SkyVector x, SkyVector y, SkyVector z) {
		Matrix3 result = new Matrix3();
		SkyVector[] columns = { x, y, z };
		for (int j = 0; j < 3; j++) {
			result._m[0][j] = columns[j].getX();
			result._m[1][j] = columns[j].getY();
			result._m[2][j] = columns[j].getZ();
		}
		result._frame = x.getFrame();
		return result;
	}

	/**
	 * Returns column {@code i} (0, 1 or 2) as a new vector.
	 */
	public SkyVector getColumn(int i) {
		return new SkyVector(_m[0][i], _m[1][i], _m[2][i], _frame);
	}

	/**
	 * Makes this matrix the rotation of {@code aa} (Rodrigues' formula).
	 */
	public void set(AxisAngle aa) {
		SkyVector u = aa.axis().normalize();
		double ux = u.getX();
		double uy = u.getY();
		double uz = u.getZ();
		double c = Math.cos(aa.angle());
		double s = Math.sin(aa.angle());
		double t = 1 - c;
		_m[0][0] = c + ux * ux * t;
		_m[0][1] = ux * uy * t - uz * s;
		_m[0][2] = ux * uz * t + uy * s;
		_m[1][0] = uy * ux * t + uz * s;
		_m[1][1] = c + uy * uy * t;
		_m[1][2] = uy * uz * t - ux * s;
		_m[2][0] = uz * ux * t - uy * s;
		_m[2][1] = uz * uy * t + ux * s;
		_m[2][2] = c + uz * uz * t;
		_frame = aa.getFrame();
	}

	/**
	 * Returns the unit quaternion of this rotation matrix, with a non-negative scalar part.
	 */
	public Quaternion toQuaternion() {
		double[][] m = _m;
		double trace = m[0][0] + m[1][1] + m[2][2];
		double w;
		double x;
		double y;
		double z;
		// Shepperd's method: divide by the largest of the four candidates to keep precision.
		if (trace > 0) {
			double s = 2 * Math.sqrt(trace + 1);
			w = s / 4;
			x = (m[2][1] - m[1][2]) / s;
			y = (m[0][2] - m[2][0]) / s;
			z = (m[1][0] - m[0][1]) / s;
		} else if (m[0][0] > m[1][1] && m[0][0] > m[2][2]) {
			double s = 2 * Math.sqrt(1 + m[0][0] - m[1][1] - m[2][2]);
			w = (m[2][1] - m[1][2]) / s;
			x = s / 4;
			y = (m[0][1] + m[1][0]) / s;
			z = (m[0][2] + m[2][0]) / s;
		} else if (m[1][1] > m[2][2]) {
			double s = 2 * Math.sqrt(1 + m[1][1] - m[0][0] - m[2][2]);
			w = (m[0][2] - m[2][0]) / s;
			x = (m[0][1] + m[1][0]) / s;
			y = s / 4;
			z = (m[1][2] + m[2][1]) / s;
		} else {
			double s = 2 * Math.sqrt(1 + m[2][2] - m[0][0] - m[1][1]);
			w = (m[1][0] - m[0][1]) / s;
			x = (m[0][2] + m[2][0]) / s;
			y = (m[1][2] + m[2][1]) / s;
			z = s / 4;
		}
		double n = Math.sqrt(w * w + x * x + y * y + z * z);
		return new Quaternion(w / n, x / n, y / n, z / n).mNormalizeSign();
	}
}
