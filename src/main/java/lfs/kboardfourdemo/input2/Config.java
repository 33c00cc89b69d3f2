/*
 * Holds per-instance indices, a phase, a dirty flag and a point buffer, with the scalars starting
 * at -1 or false. It also has four static state codes shared by every instance.
 */
package lfs.kboardfourdemo.input2;

class Config {
   int headIndex = -1;
   boolean dirty = false;
   int phase = -1;
   int lastCol = -1;
   int lastRow = -1;
   Point2 pointBuffer = new Point2();
   int moveIndex = -1;
   int undoIndex = -1;
   public static int startState = 1;
   public static int endState = 2;
   public static int defaultState = 1;
   public static int altState = 2;

   public Config() {
   }
}
