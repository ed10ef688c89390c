package es.renrinia.megara.fmat.util;

import es.renrinia.megara.fmat.math.Matrix3;
import es.renrinia.megara.fmat.math.Quaternion;
import es.renrinia.megara.fmat.math.SkyVector;

public class DtcpUtils {
  
  /**
   * Returns the candidate DTCP attitude closest to the reference attitude.
   */
  static public Quaternion closestDtcpAttitude(SkyVector sun, SkyVector earth, double betaMin, double betaMax, Quaternion qRef) {
    Quaternion [] qs = dtcpAttitude(sun, earth, betaMin, betaMax);
    // Each candidate is scored by the rotation angle of qRef⁻¹·q, the rotation from the reference
    // to that candidate. On a tie, the second candidate is returned.
    double a0 = qRef.conjugate().mMultiply(qs[0]).angle();
    double a1 = qRef.conjugate().mMultiply(qs[1]).angle();
    return a0 < a1 ? qs[0]:qs[1];
  }

  /**
   * Returns the first of the candidate DTCP attitudes.
   */
  static public Quaternion preferredDtcpAttitude(SkyVector sun, SkyVector earth, double betaMin, double betaMax) {
    Quaternion [] qs = dtcpAttitude(sun, earth, betaMin, betaMax);
    return qs[0];
  }

  /**
   * Computes the two candidate DTCP attitudes from the sun and earth directions.
   */
  static public Quaternion [] dtcpAttitude(SkyVector sun, SkyVector earth, double betaMin, double betaMax) {

    // Get the angle between the sun and the earth directions
    double sunEarthAngle = sun.angle(earth);

    // Clamp the rotation angles to the allowed range.
    double beta1 = Math.min(Math.toRadians(betaMax), sunEarthAngle);
    // betaMin is expected to be zero or negative. For example, betaMin=-30 with a 20° sun-earth
    // angle gives beta2 = -20°, and betaMax=30 gives beta1 = 20°.
    double beta2 = -Math.min(Math.toRadians(-betaMin), sunEarthAngle);

    // Build the DTCP frame using the sun and earth directions.
    SkyVector z = sun.normalize();
    // y is normal to the plane spanned by the sun and earth-minus-sun directions. It needs earth -
    // sun not to be parallel to sun.
    SkyVector y = z.cross(earth.subtract(sun)).mNormalize();
    SkyVector x = y.cross(z).mNormalize();

    // Get the corresponding matrixes.
    Matrix3 m1 = Matrix3.fromColumns(x, y, z);
    // Flipping both x and y is a 180° rotation about z. The result stays right-handed, so
    // toQuaternion still receives a proper rotation.
    Matrix3 m2 = Matrix3.fromColumns(x.negate(), y.negate(), z);

    // Transform to quaternions
    Quaternion q1 = m1.toQuaternion();
    Quaternion q2 = m2.toQuaternion();

    // Get the second matrix column.
    SkyVector vy1 = m1.getColumn(1);
    SkyVector vy2 = m2.getColumn(1);

    // Each frame is rotated by its beta about its own y axis, the second column of its matrix.
    Quaternion qr1 = new Quaternion(vy1, beta1).multiply(q1).mNormalizeSign();
    Quaternion qr2 = new Quaternion(vy2, beta2).multiply(q2).mNormalizeSign();

    return new Quaternion [] {qr1, qr2};

  }

}
