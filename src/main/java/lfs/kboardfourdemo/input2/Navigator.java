package lfs.kboardfourdemo.input2;

import java.util.ArrayList;

import lfs.kboardfourdemo.input.TextEditor;

/**
 * The handler that Controller runs on its pooled strokes. Each pooled path is named with the words
 * of the help tables ("left", "left back", "right bottom left", ...) and handed to the editor with
 * the cell it began in.
 *
 * Naming: finger jitter is filtered out first, then the controller's SequenceEncoder finds the
 * points where the stroke turns back on an axis. Between two of them the stroke runs one way on
 * both axes but may still turn a corner ("right top" encodes like "right"); the corner is the point
 * farthest from the line joining the ends. Each leg is named by its longer axis, and a leg that
 * runs against the leg before it is "back".
 */
public class Navigator {
   private final Controller controller;
   private final TextEditor editor;

   /**
    * Controller passes itself and 0 as the mode.
    */
   public Navigator(Controller controller, int mode, TextEditor editor) {
      this.controller = controller;
      this.editor = editor;
   }

   /**
    * sequenceLength is Controller's; the paths are taken up to the pool's size.
    */
   public void start(NodePool pool, int sequenceLength) {
      for(int index = 0; index < pool.size(); ++index) {
         Path path = pool.getNode(index);
         this.editor.applyStroke(path);
         Point2 first = path.points.points[0];
         this.editor.applyGesture(this.editor.keyboardView.cellAt(first.row, first.col), this.nameGesture(path.points));
      }

   }

   /**
    * The help tables' name of a stroke (row = x, col = y, y growing down), or "" when no leg is
    * longer than the encoder's tolerance.
    */
   public String nameGesture(PointList points) {
      PointList filtered = this.filter(points);
      SequenceEncoder encoder = this.controller.sequence;
      encoder.encode(filtered);
      ArrayList<Integer> corners = new ArrayList<Integer>();
      corners.add(0);

      for(int i = 0; i < encoder.length; ++i) {
         int index = encoder.resultPath[i].index;
         if (index > corners.get(corners.size() - 1) && index < filtered.size - 1) {
            this.addCorners(filtered, corners.get(corners.size() - 1), index, corners);
            corners.add(index);
         }
      }

      if (filtered.size - 1 > corners.get(corners.size() - 1)) {
         this.addCorners(filtered, corners.get(corners.size() - 1), filtered.size - 1, corners);
         corners.add(filtered.size - 1);
      }

      String name = "";
      String previous = "";

      for(int i = 1; i < corners.size(); ++i) {
         Point2 from = filtered.points[corners.get(i - 1)];
         Point2 to = filtered.points[corners.get(i)];
         int dx = to.row - from.row;
         int dy = to.col - from.col;
         if (Math.max(Math.abs(dx), Math.abs(dy)) <= encoder.tolerance) {
            continue;
         }

         String direction = Math.abs(dx) >= Math.abs(dy) ? (dx > 0 ? "right" : "left") : (dy > 0 ? "bottom" : "top");
         if (direction.equals(previous)) {
            continue;
         }

         boolean back = previous.length() > 0 && opposite(previous).equals(direction);
         name = name + (name.length() > 0 ? " " : "") + (back ? "back" : direction);
         previous = direction;
      }

      return name;
   }

   private static String opposite(String direction) {
      if (direction.equals("right")) {
         return "left";
      } else if (direction.equals("left")) {
         return "right";
      } else {
         return direction.equals("top") ? "bottom" : "top";
      }
   }

   /**
    * Adds, in stroke order, the corners between from and to: the point farthest from the line
    * from-to when it lies more than the encoder's tolerance off it, and the corners on each side of
    * that point.
    */
   private void addCorners(PointList points, int from, int to, ArrayList<Integer> corners) {
      Point2 start = points.points[from];
      Point2 end = points.points[to];
      double length = Math.hypot(end.row - start.row, end.col - start.col);
      int farthest = -1;
      double distance = this.controller.sequence.tolerance;

      for(int i = from + 1; i < to; ++i) {
         Point2 point = points.points[i];
         double offLine = length == 0 ? Math.hypot(point.row - start.row, point.col - start.col)
               : Math.abs((double) (end.row - start.row) * (point.col - start.col)
                     - (double) (end.col - start.col) * (point.row - start.row)) / length;
         if (offLine > distance) {
            distance = offLine;
            farthest = i;
         }
      }

      if (farthest >= 0) {
         this.addCorners(points, from, farthest, corners);
         corners.add(farthest);
         this.addCorners(points, farthest, to, corners);
      }

   }

   /**
    * A dead band on each axis: a coordinate follows the finger only once it has moved more than half
    * the encoder's tolerance, so jitter adds no turning points. Repeated points are dropped.
    */
   private PointList filter(PointList points) {
      int band = this.controller.sequence.tolerance / 2;
      PointList filtered = new PointList();
      int col = points.points[0].col;
      int row = points.points[0].row;
      filtered.addPoint(col, row);

      for(int i = 1; i < points.size; ++i) {
         if (Math.abs(points.points[i].col - col) > band) {
            col = points.points[i].col;
         }

         if (Math.abs(points.points[i].row - row) > band) {
            row = points.points[i].row;
         }

         Point2 last = filtered.points[filtered.size - 1];
         if (last.col != col || last.row != row) {
            filtered.addPoint(col, row);
         }
      }

      return filtered;
   }
}
