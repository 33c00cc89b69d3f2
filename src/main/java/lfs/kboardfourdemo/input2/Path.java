/*
 * Holds an ordered list of grid points with the bounding box that encloses them, plus a score and
 * a start/end index range. Points are added one at a time, which widens the bounds incrementally,
 * or copied from another Path with copyFrom, which then recomputes the bounds. updateBounds and
 * refresh rebuild the box from the stored points and fill in width and height, which the
 * single-point methods leave unchanged. NodePool and Controller create and copy Paths through
 * these methods.
 */
package lfs.kboardfourdemo.input2;

public class Path {
   public PointList points;
   public Bounds bounds;
   Bounds prevBounds;
   /**
    * This is the slot count of every PointList, so writing more points than this runs past the
    * array.
    */
   public static int maxDistance = 10000;
   private static int[] scoreTable = new int[]{100, 300, 200};
   private int baseScore = 100;
   private int score;
   int startIndex;
   int endIndex;

   /**
    * Bounds are reset so that the first added point sets every extreme; the default score is -100.
    */
   public Path() {
      this.score = -100;
      this.points = new PointList();
      this.bounds = new Bounds();
      this.prevBounds = new Bounds();
      this.bounds.reset();
      this.startIndex = this.endIndex = 0;
   }

   public Path(int score) {
      this.score = score;
      this.points = new PointList();
      this.bounds = new Bounds();
      this.prevBounds = new Bounds();
      this.bounds.reset();
      this.startIndex = this.endIndex = 0;
   }

   /**
    * The score is taken before copyFrom, so it carries over even when other has no points and the
    * new Path stays empty.
    */
   public Path(Path other) {
      this.score = other.score;
      this.points = new PointList();
      this.bounds = new Bounds();
      this.prevBounds = new Bounds();
      this.bounds.reset();
      this.startIndex = this.endIndex = 0;
      this.copyFrom(other);
   }

   /**
    * Slots whose col is -1 count as empty and give null.
    */
   public Point2 getPoint(int index) {
      return this.points.points[index].col != -1 ? this.points.points[index] : null;
   }

   public void reset() {
      this.points.size = 0;
      this.prevBounds.reset();
      this.bounds.reset();
   }

   /**
    * Bounds only widen here, and width and height keep their old values until updateBounds or
    * refresh runs. From reset bounds, adding (4,7) and then (2,9) gives cols 2..4 and rows 7..9.
    */
   public void addPoint(int col, int row) {
      this.points.addPoint(col, row);
      this.endIndex = this.points.size - 1;
      this.bounds.minRow = (short)(this.bounds.minRow <= row ? this.bounds.minRow : row);
      this.bounds.minCol = (short)(this.bounds.minCol <= col ? this.bounds.minCol : col);
      this.bounds.maxRow = (short)(this.bounds.maxRow >= row ? this.bounds.maxRow : row);
      this.bounds.maxCol = (short)(this.bounds.maxCol >= col ? this.bounds.maxCol : col);
   }

   /**
    * Stores the given object itself, not a copy, and does not change the point count. Because
    * bounds only widen, replacing an extreme point keeps the old extreme until the bounds are
    * recomputed.
    */
   public void setPoint(int index, Point2 point) {
      this.points.setPoint(index, point);
      this.endIndex = this.points.size - 1;
      this.bounds.minRow = (short)(this.bounds.minRow <= point.row ? this.bounds.minRow : point.row);
      this.bounds.minCol = (short)(this.bounds.minCol <= point.col ? this.bounds.minCol : point.col);
      this.bounds.maxRow = (short)(this.bounds.maxRow >= point.row ? this.bounds.maxRow : point.row);
      this.bounds.maxCol = (short)(this.bounds.maxCol >= point.col ? this.bounds.maxCol : point.col);
   }

   /**
    * Unlike setPoint, this copies the point's coordinates into the list.
    */
   public void appendPoint(Point2 point) {
      this.points.pushPoint(point);
      this.endIndex = this.points.size - 1;
      this.bounds.minRow = (short)(this.bounds.minRow <= point.row ? this.bounds.minRow : point.row);
      this.bounds.minCol = (short)(this.bounds.minCol <= point.col ? this.bounds.minCol : point.col);
      this.bounds.maxRow = (short)(this.bounds.maxRow >= point.row ? this.bounds.maxRow : point.row);
      this.bounds.maxCol = (short)(this.bounds.maxCol >= point.col ? this.bounds.maxCol : point.col);
   }

   /**
    * A null other leaves this Path unchanged. An empty one clears the points and bounds but keeps
    * score, baseScore and startIndex.
    */
   public void copyFrom(Path other) {
      if (other != null) {
         this.points.size = 0;
         this.bounds.reset();
         if (other.points.size != 0) {
            for(int i = 0; i < other.points.size; ++i) {
               this.points.pushPoint(other.getPoint(i));
            }

            // startIndex is set to 0 before updateBounds so that the scan covers every copied
            // point.
            this.startIndex = 0;
            this.endIndex = this.points.size - 1;
            this.baseScore = other.baseScore;
            this.score = other.score;
            this.updateBounds();
         }
      }
   }

   /**
    * Seeds the box with point 0 and then scans from startIndex to the last point, so point 0
    * always counts even when startIndex is above 0. For points (3,1), (7,4) and (5,9) this gives
    * cols 3..7, rows 1..9, width 9-1=8 and height 7-3=4.
    */
   public void updateBounds() {
      if (this.points.size == 0) {
         this.bounds.reset();
      } else {
         Point2 current = new Point2(this.points.points[0]);
         this.bounds.set(current.col, current.row, current.col, current.row);
         this.endIndex = this.points.size - 1;

         for(int i = this.startIndex; i <= this.endIndex; ++i) {
            current.col = this.points.points[i].col;
            current.row = this.points.points[i].row;
            this.bounds.minRow = (short)(this.bounds.minRow <= current.row ? this.bounds.minRow : current.row);
            this.bounds.minCol = (short)(this.bounds.minCol <= current.col ? this.bounds.minCol : current.col);
            this.bounds.maxRow = (short)(this.bounds.maxRow >= current.row ? this.bounds.maxRow : current.row);
            this.bounds.maxCol = (short)(this.bounds.maxCol >= current.col ? this.bounds.maxCol : current.col);
         }

         this.bounds.width = (short)(this.bounds.maxRow - this.bounds.minRow);
         this.bounds.height = (short)(this.bounds.maxCol - this.bounds.minCol);
      }

   }

   /**
    * Scans every point regardless of startIndex and leaves endIndex alone. Width and height stay
    * at the 0 that set gives the seed point.
    */
   public void recalcBounds() {
      if (this.points.size == 0) {
         this.bounds.reset();
      } else {
         Point2 current = new Point2(this.points.points[0]);
         this.bounds.set(current.col, current.row, current.col, current.row);

         for(int i = 0; i < this.points.size; ++i) {
            current.col = this.points.points[i].col;
            current.row = this.points.points[i].row;
            this.bounds.minRow = (short)(this.bounds.minRow <= current.row ? this.bounds.minRow : current.row);
            this.bounds.minCol = (short)(this.bounds.minCol <= current.col ? this.bounds.minCol : current.col);
            this.bounds.maxRow = (short)(this.bounds.maxRow >= current.row ? this.bounds.maxRow : current.row);
            this.bounds.maxCol = (short)(this.bounds.maxCol >= current.col ? this.bounds.maxCol : current.col);
         }
      }

   }

   /**
    * Passing the new extremes back through set is what recomputes width and height after
    * recalcBounds.
    */
   public void refresh() {
      this.recalcBounds();
      this.bounds.set(this.bounds.minCol, this.bounds.minRow, this.bounds.maxCol, this.bounds.maxRow);
   }
}
