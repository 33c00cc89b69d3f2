/*
 * Checks the Navigator's gesture naming against synthetic strokes: draw turns a name made of
 * direction words into a sampled point list, and each test compares the name read back with the
 * one drawn. Help-table strokes and letter gestures are named both with and without jitter from a
 * seeded Random. A tiny stroke gets an empty name, and very long strokes are named within a time
 * limit, possibly cut short.
 */
package lfs.kboardfourdemo.input2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every stroke word of the help tables, drawn as a finger would, is named back by the Navigator. */
@RunWith(RobolectricTestRunner.class)
public class GestureNamingTest {
   /**
    * A bare Navigator on a fresh Controller; the tests use only nameGesture.
    */
   private final Navigator navigator = new Navigator(new Controller(), 0, null);

   /** Screen points (x right, y down) from (400,400), legs of 150 px sampled every 5 px, +-jitter px. */
   private static PointList draw(String name, int jitter, Random random) {
      PointList points = new PointList();
      int x = 400;
      int y = 400;
      int dx = 0;
      int dy = 0;
      // PointList takes row then column, so y comes first; the start point is never jittered.
      points.addPoint(y, x);
      for (String word : name.split(" ")) {
         if (word.equals("back")) {
            // back reverses the previous leg, so "right back" runs 150 px right, then 150 px left
            // to the start.
            dx = -dx;
            dy = -dy;
         } else {
            // A word other than the four directions or back gives dx = dy = 0, a leg of 30 points
            // in one place.
            dx = word.equals("right") ? 5 : word.equals("left") ? -5 : 0;
            dy = word.equals("bottom") ? 5 : word.equals("top") ? -5 : 0;
         }
         for (int i = 0; i < 30; i++) {
            x += dx;
            y += dy;
            // nextInt(2*jitter+1) - jitter spans -jitter..jitter, so with jitter 3 each coordinate
            // moves by -3 to 3; with 0, nextInt(1) is always 0 but still draws from random.
            points.addPoint(y + random.nextInt(2 * jitter + 1) - jitter, x + random.nextInt(2 * jitter + 1) - jitter);
         }
      }
      return points;
   }

   @Test
   public void everyHelpTableStrokeIsNamedWithAndWithoutJitter() {
      // Fills Strings.helpKeys before the loop reads it.
      new TextController(null).initHelpTables();
      // The fixed seed 6 makes the jittered points the same on every run.
      Random random = new Random(6);
      int named = 0;
      for (String[][] cell : Strings.helpKeys) {
         java.util.Set<String> inCell = new java.util.HashSet<>();
         for (String[] side : cell) {
            for (String name : side) {
               if (name.length() > 0) {
                  // a stroke means one command in its cell
                  assertTrue(name, inCell.add(name));
                  assertEquals(name, navigator.nameGesture(draw(name, 0, random)));
                  for (int trial = 0; trial < 20; trial++) {
                     assertEquals(name, navigator.nameGesture(draw(name, 3, random)));
                  }
                  named++;
               }
            }
         }
      }
      // Counts the non-empty names, so a table gaining or losing a stroke fails here.
      assertEquals(61, named);
      for (String name : Strings.letterGestures) {
         assertEquals(name, navigator.nameGesture(draw(name, 3, random)));
      }
   }

   @Test
   public void aStrokeShorterThanTheToleranceHasNoName() {
      PointList points = new PointList();
      points.addPoint(400, 400);
      // Rows span 398..404 and columns 400..415, a stroke of 6 by 15 px.
      points.addPoint(404, 410);
      points.addPoint(398, 415);
      assertEquals("", navigator.nameGesture(points));
   }

   @Test(timeout = 60000)
   public void aLongZigzagStrokeIsNamed() {
      // Thirty copies of a four-leg loop give 120 legs, so draw makes 1 + 120*30 = 3601 points.
      String loops = "right bottom left top ".repeat(30).trim();
      assertEquals(loops, navigator.nameGesture(draw(loops, 0, new Random(6))));
      // the encoder keeps up to 100 turning points, so the name may end early
      for (String sideToSide : new String[]{"right" + " back".repeat(119), "top" + " back".repeat(119)}) {
         String name = navigator.nameGesture(draw(sideToSide, 0, new Random(6)));
         // Each back adds 5 characters after the 5 of the first word, so a length over 400 needs
         // at least 80 of the 119 backs: 5 + 5*80 = 405.
         assertTrue(name, name.length() > 400 && sideToSide.startsWith(name));
      }
   }
}
