/*
 * Holds the min and max column and row of a set of points, plus two spans derived from them.
 */
package lfs.kboardfourdemo.input2;

public class Bounds {
   public short minCol = 0;
   public short minRow = 0;
   public short maxCol = 0;
   public short maxRow = 0;
   public short width = 0;
   public short height = 0;

   /**
    * Min fields start at 20000 and max fields at -1, so the first point compared replaces every
    * extreme.
    */
   public void reset() {
      this.minCol = this.minRow = 20000;
      this.maxCol = this.maxRow = -1;
      this.width = this.height = 0;
   }

   /**
    * The spans come from the extremes: set(2,5,10,9) gives width 9-5=4 and height 10-2=8.
    */
   void set(short minCol, short minRow, short maxCol, short maxRow) {
      this.minCol = minCol;
      this.minRow = minRow;
      this.maxCol = maxCol;
      this.maxRow = maxRow;
      this.width = (short)(this.maxRow - this.minRow);
      this.height = (short)(this.maxCol - this.minCol);
   }
}
