/*
 * A fixed array of Path.maxDistance point slots whose first size entries are in use. Slot objects
 * are created lazily, and most writes reuse them in place.
 */
package lfs.kboardfourdemo.input2;

public class PointList {
   public int size = 0;
   public final Point2[] points;

   public PointList() {
      this.points = new Point2[Path.maxDistance];
      this.size = 0;
   }

   void reset() {
      this.size = 0;

      for(int i = 0; i < Path.maxDistance; ++i) {
         this.ensureAt(i);
         this.points[i].col = this.points[i].row = -1;
      }

   }

   void ensureAt(int index) {
      if (this.points[index] == null) {
         this.points[index] = new Point2(-1, -1);
      }

   }

   /**
    * Overwrites the existing object at size, so a Point2 handed out earlier for that slot sees the
    * change.
    */
   public void addPoint(int col, int row) {
      this.ensureAt(this.size);
      this.points[this.size].col = (short)col;
      ++this.size;
      this.points[this.size - 1].row = (short)row;
   }

   /**
    * Shifts references up by one and stores a copy at index; size must be below the array length.
    */
   void insertAt(int index, Point2 point) {
      for(int position = this.size - 1; position >= index; --position) {
         this.points[position + 1] = this.points[position];
      }

      this.points[index] = new Point2(point);
      ++this.size;
   }

   public void pushPoint(Point2 point) {
      this.ensureAt(this.size);
      this.points[this.size].col = point.col;
      this.points[this.size++].row = point.row;
   }

   /**
    * The removed object is moved to the old last slot instead of being dropped, so the next write
    * at that position reuses it.
    */
   void removeAt(int index) {
      Point2 removed = this.points[index];
      while(index < this.size - 1) {
         this.points[index] = this.points[index + 1];
         ++index;
      }

      this.points[index] = removed;
      --this.size;
   }

   /**
    * Stores the reference itself and leaves size unchanged.
    */
   public void setPoint(int index, Point2 point) {
      this.points[index] = point;
   }

   /**
    * Checks the index against the array length, not size, so slots past size can be returned,
    * including null ones.
    */
   public Point2 getPoint(int index) {
      return this.points != null && index >= 0 && index < this.points.length ? this.points[index] : null;
   }
}
