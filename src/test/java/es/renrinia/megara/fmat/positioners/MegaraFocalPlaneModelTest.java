/*
 * Tests a block's focal plane model. Mapping a focal plane point to the sky and back returns the
 * point. The point's sky distance from the pointing equals its length times the plate scale. A 40°
 * position angle matches rotating the point by -40° in an unturned block. A second test checks the
 * layout: 100 positioners numbered 1 to 100, a central one with six neighbours at the configured
 * spacing, and positioner 1 with two.
 */
package es.renrinia.megara.fmat.positioners;

import static org.junit.Assert.assertEquals;

import es.renrinia.megara.fmat.conf.PropertiesModel;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.Vector2;
import es.renrinia.megara.fmat.schedule.Blocks;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import org.junit.Test;

public class MegaraFocalPlaneModelTest {

  @Test
  public void skyAndFocalPlaneRoundTripWithPositionAngle() {
    // The two blocks share a pointing and differ only in the last argument, 40 against 0, which
    // the later check treats as a position angle in degrees.
    MegaraFocalPlaneModel turned = new MegaraBlock(1, Blocks.attitude(150, -30, 40)).getModel();
    MegaraFocalPlaneModel upright = new MegaraBlock(2, Blocks.attitude(150, -30, 0)).getModel();
    Vector2 p = new Vector2(60, -25);

    SkyVector sky = turned.focalPlaneToSky(p);
    Vector2 back = turned.skyToFocalPlane(sky);
    assertEquals(p.getX(), back.getX(), 1e-6);
    assertEquals(p.getY(), back.getY(), 1e-6);

    // Distance from the pointing is |p| times the plate scale.
    double arcsec = Math.toDegrees(sky.angle(turned.getAttitude().rotateI())) * 3600;
    assertEquals(p.norm() * PropertiesModel.getInstance().getPlateScale(), arcsec, 1e-6);
    // The position angle turns the focal plane: north (+y) toward east (+x).
    SkyVector same = upright.focalPlaneToSky(p.rotate(Math.toRadians(-40)));
    assertEquals(0, Math.toDegrees(same.angle(sky)) * 3600, 1e-6);
  }

  @Test
  public void hundredPositionersInnerOneHasSixNeighbours() {
    MegaraFocalPlaneModel model = new MegaraBlock(1, Blocks.attitude(0, 0, 0)).getModel();
    assertEquals(100, model.getPositioners().size());
    for (int i = 0; i < 100; i++) {
      assertEquals(i + 1, model.getPositioners().get(i).getId());
    }
    Positioner centre = null;
    for (Positioner p : model.getPositioners()) {
      // The central positioner sits at the origin. If none does, centre stays null and the
      // neighbour check fails.
      if (p.getCenter().norm() < 1e-9) {
        centre = p;
      }
    }
    assertEquals(6, centre.getNeighbors().size());
    double spacing = PropertiesModel.getInstance().getPositionerDistance();
    for (Positioner n : centre.getNeighbors()) {
      // Each of the six neighbours lies exactly one positioner spacing from the centre.
      assertEquals(spacing, n.getCenter().subtract(centre.getCenter()).norm(), 1e-9);
    }
    // Positioner 1 tops the patch: it has only the neighbours below it.
    assertEquals(2, model.getPositioner(1).getNeighbors().size());
  }
}
