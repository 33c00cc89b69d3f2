/*
 * A mutable column/row pair stored as shorts, where -1,-1 marks an empty slot.
 */
package lfs.kboardfourdemo.input2;

public class Point2 {
   public short col;
   public short row;

   public Point2() {
      this.col = this.row = -1;
   }

   /**
    * Values outside the short range wrap when cast.
    */
   public Point2(int col, int row) {
      this.col = (short)col;
      this.row = (short)row;
   }

   public Point2(Point2 other) {
      this.col = other.col;
      this.row = other.row;
   }

   /**
    * Every element must be non-null.
    */
   public static void resetAll(Point2[] points) {
      for(int i = 0; i < points.length; ++i) {
         points[i].col = points[i].row = -1;
      }

   }
}
