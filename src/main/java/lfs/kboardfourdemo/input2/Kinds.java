/*
 * Eight shared static int codes, kindA through kindH, taking the values 0 to 7 in shuffled order.
 */
package lfs.kboardfourdemo.input2;

class Kinds {
   public static int kindA = 2;
   public static int kindB = 0;
   public static int kindC = 3;
   public static int kindD = 1;
   public static int kindE = 4;
   public static int kindF = 5;
   public static int kindG = 6;
   public static int kindH = 7;

   public Kinds() {
   }
}
