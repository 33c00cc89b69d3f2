/*
 * Holds a grid position, a min/max box, a flag, a point cache and a score, and copy returns a
 * field-by-field clone.
 */
package lfs.kboardfourdemo.input2;

class GameState implements Cloneable {
   int rowIndex = -1;
   int colIndex = -1;
   boolean flag = false;
   int minX = -1;
   int minY = -1;
   Point2 pointCache = new Point2();
   int maxX = -1;
   int maxY = -1;
   int score = -1;

   public GameState() {
   }

   /**
    * Object.clone is shallow, so the copy shares pointCache with the original; because the class
    * is Cloneable, the catch branch does not run.
    */
   public GameState copy() {
      try {
         return (GameState)this.clone();
      } catch (CloneNotSupportedException exception) {
         exception.printStackTrace();
         return null;
      }
   }
}
