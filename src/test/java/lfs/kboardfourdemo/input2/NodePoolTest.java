/*
 * Checks how NodePool stores Paths: an added stroke is kept as a copy with its bounds, the pool
 * accepts 50 strokes and refuses more until cleared, and getNode returns null past the last stored
 * stroke. The stroke helper builds each Path from column, row pairs.
 */
package lfs.kboardfourdemo.input2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stroke is a Path of points; the pool keeps copies of the strokes handed to the recogniser. */
@RunWith(RobolectricTestRunner.class)
public class NodePoolTest {
   private static Path stroke(int... colRow) {
      Path path = new Path();
      // Arguments are read in pairs, column then row, so stroke(3, 1, 5, 4) gives the points (3,1)
      // and (5,4).
      for (int i = 0; i < colRow.length; i += 2) {
         path.addPoint(colRow[i], colRow[i + 1]);
      }
      return path;
   }

   @Test
   public void pooledStrokeIsACopyWithItsBounds() {
      NodePool pool = new NodePool();
      Path path = stroke(3, 1, 5, 4, 2, 6);
      assertTrue(pool.add(path));
      // The path is changed after adding, yet the pooled copy below still has 3 points, so add
      // stored a copy.
      path.addPoint(90, 90);

      Path pooled = pool.getNode(0);
      assertEquals(3, pooled.points.size);
      // Bounds over columns 3, 5, 2 and rows 1, 4, 6 give min and max column 2 and 5, and min and
      // max row 1 and 6.
      assertEquals(2, pooled.bounds.minCol);
      assertEquals(5, pooled.bounds.maxCol);
      assertEquals(1, pooled.bounds.minRow);
      assertEquals(6, pooled.bounds.maxRow);
      // Index 50, far past the one stored stroke, gives null instead of throwing.
      assertNull(pool.getNode(50));
   }

   @Test
   public void fullPoolRefusesAndClearEmptiesIt() {
      NodePool pool = new NodePool();
      for (int i = 0; i < 50; i++) {
         assertTrue(pool.add(stroke(i, i)));
      }
      // With 50 strokes stored, the 51st add returns false.
      assertFalse(pool.add(stroke(1, 1)));
      pool.clear();
      assertEquals(0, pool.size());
      assertTrue(pool.add(stroke(7, 8)));
      // After clear, index 0 holds the new stroke, with column 7, not the first stroke added
      // before.
      assertEquals(7, pool.getNode(0).getPoint(0).col);
   }

   @Test
   public void positionsPastTheStoredStrokesGiveNull() {
      NodePool pool = new NodePool();
      assertNull(pool.getNode(0));
      assertTrue(pool.add(stroke(1, 2)));
      assertNull(pool.getNode(1));
   }
}
