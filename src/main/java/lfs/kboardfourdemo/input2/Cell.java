/*
 * Holds one grid cell's position, value, code, visibility, flag and hit and miss counters. The
 * constructor sets indices, value and code to -1, counters to 0 and flags to false.
 */
package lfs.kboardfourdemo.input2;

class Cell implements Cloneable {
   int lastIndex = -1;
   boolean visible = false;
   int code = -1;
   int missCount = 0;
   int colIndex;
   int value;
   int hitCount;
   int rowIndex;
   boolean flagged;

   public Cell() {
      this.value = this.code = -1;
      this.colIndex = this.rowIndex = this.lastIndex = -1;
      this.missCount = this.hitCount = 0;
      this.visible = this.flagged = false;
   }
}
