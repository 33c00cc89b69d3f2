package lfs.kboardfourdemo.input2;

/**
 * One turning point of an encoded stroke. index is the point's position in the PointList,
 * rowKind is 1 for a row minimum and 2 for a row maximum, colKind is 1 for a column maximum and 2
 * for a column minimum (0 = none on that axis). -1 in every field marks an empty slot and the end
 * of a list, and a new Link starts that way.
 */
public class Link {
   public short index;
   public short rowKind;
   public short colKind;
   public final Point2 point;

   public Link() {
      this.index = this.rowKind = this.colKind = -1;
      this.point = new Point2();
   }
}
