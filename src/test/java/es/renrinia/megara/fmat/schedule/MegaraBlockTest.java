package es.renrinia.megara.fmat.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.positioners.Positioner;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MegaraBlockTest {

  /** Positioner 51 sits at the centre, 52 and 50 at 17 units along +x and -x. */
  private final MegaraBlock block = new MegaraBlock(1, Blocks.attitude(10, 20, 30));

  @Test
  public void addRemoveClearKeepTheSourceInStep() {
    MegaraSource a = Blocks.source(block, 1, 1, 5, 0);
    MegaraSource b = Blocks.source(block, 2, 1, 3, 2);
    Positioner p51 = block.getModel().getPositioner(51);
    block.add(a, 51);
    assertSame(block, a.getBlock());
    assertEquals(5, p51.getCurrentPosition().getX(), 1e-6);
    Map<Positioner, MegaraSource> snapshot = block.getSourceMapping();

    // Giving the positioner another source releases the first.
    block.add(b, 51);
    assertNull(a.getBlock());
    assertSame(b, block.getSource(p51));
    assertSame(a, snapshot.get(p51));

    // Moving the source to another block releases it here.
    MegaraBlock other = new MegaraBlock(2, Blocks.attitude(10, 20, 30));
    other.add(b, 51);
    assertSame(other, b.getBlock());
    assertFalse(block.isAssigned(p51));
    assertEquals(0, p51.getCurrentPosition().norm(), 1e-9);

    other.remove(b);
    assertNull(b.getBlock());
    block.add(a, 51);
    block.add(b, 52);
    // Two of the hundred working positioners are used.
    assertEquals(0.02, block.getFoM(), 1e-12);
    block.clear();
    assertNull(a.getBlock());
    assertNull(b.getBlock());
    assertTrue(block.isEmpty());
  }

  @Test
  public void checkReportsCollisionAndOutOfReach() {
    assertTrue(block.check().isEmpty());
    // Fibres 3 units apart: their bodies overlap.
    block.add(Blocks.source(block, 1, 1, 10, 0), 51);
    block.add(Blocks.source(block, 2, 1, 7, 0), 52);
    // 20 units from its patrol centre, beyond the reach of 13.
    block.add(Blocks.source(block, 3, 1, -37, 0), 50);

    List<String> messages = block.check();
    assertEquals(messages.toString(), 2, messages.size());
    assertTrue(messages.get(0), messages.get(0).contains("source 3 is out of reach of positioner 50"));
    assertTrue(messages.get(1), messages.get(1).contains("positioners 51 and 52 collide"));

    BlocksModel blocks = BlocksModel.getInstance();
    blocks.clear();
    blocks.addBlock(block);
    try {
      assertEquals(messages.get(0) + "\n" + messages.get(1) + "\n", blocks.check());
    } finally {
      blocks.clear();
    }
  }
}
