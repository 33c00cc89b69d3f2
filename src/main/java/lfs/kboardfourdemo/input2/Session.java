/*
 * Holds one session's counters, positions, flags and eight count/label pairs, plus static
 * constants and tables. Both plain constructors give every field the same start: phase from
 * Strings.defaultMode, -1 for most indices and positions, 0 for counts and offsets, empty strings
 * and false. The second constructor differs only in taking rank from its argument. The copy
 * constructor and assignFrom copy every instance field from another Session and give this one its
 * own counts and labels arrays.
 */
package lfs.kboardfourdemo.input2;

class Session {
   public int phase;
   /**
    * Static fields are shared by every Session, so changing one changes it for all of them.
    */
   public static int flagReady = 1;
   public int count;
   public int endPos;
   public int startPos;
   public int index;
   public int total;
   public int mark;
   public int[] counts;
   public String[] labels;
   public int rank;
   public int lastIndex;
   public static int noneValue = -1;
   public int limit;
   public static int sizeLimit = 0;
   public boolean active;
   public int depth;
   public static int maxDepth = 3;
   public String title;
   public int group;
   public int extra;
   public boolean locked;
   public static int levelCount = 2;
   public static String[][] symbolTable = new String[][]{{"a", "e", "i"}, {"`", "c", "e"}};
   public int priority;
   public static int cursor = 0;
   public int stage;
   public static int stepSize = 1;
   public int offsetY;
   public int offsetX;
   public int choice;

   public Session() {
      this.phase = Strings.defaultMode;
      this.offsetY = this.offsetX = 0;
      this.rank = this.lastIndex = this.index = this.total = this.mark = -1;
      this.counts = new int[8];
      this.labels = new String[8];

      // Every label starts as an empty string rather than null.
      for(int i = 0; i < this.labels.length; ++i) {
         this.labels[i] = "";
      }

      this.count = 0;
      this.startPos = this.endPos = this.limit = -1;
      this.active = false;
      this.depth = -1;
      this.choice = this.stage = this.group = -1;
      this.priority = 0;
      this.title = "";
      this.extra = 0;
      this.phase = Strings.defaultMode;
      this.locked = false;
   }

   public Session(int rank) {
      this.phase = Strings.defaultMode;
      this.offsetY = this.offsetX = 0;
      this.rank = rank;
      this.lastIndex = this.index = this.total = this.mark = -1;
      this.counts = new int[8];
      this.labels = new String[8];

      for(int i = 0; i < this.labels.length; ++i) {
         this.labels[i] = "";
      }

      this.count = 0;
      this.startPos = this.endPos = this.limit = -1;
      this.active = false;
      this.depth = -1;
      this.choice = this.stage = this.group = -1;
      this.priority = 0;
      this.title = "";
      this.extra = 0;
      this.phase = Strings.defaultMode;
      this.locked = false;
   }

   /**
    * The arrays are cloned, so later writes into other's counts or labels do not show here. The
    * strings inside labels are shared, and Java strings cannot change.
    */
   public Session(Session other) {
      this.phase = Strings.defaultMode;
      this.offsetY = this.offsetX = 0;
      this.rank = other.rank;
      this.lastIndex = other.lastIndex;
      this.index = other.index;
      this.total = other.total;
      this.counts = (int[])other.counts.clone();
      this.labels = other.labels.clone();
      this.count = other.count;
      this.startPos = other.startPos;
      this.endPos = other.endPos;
      this.limit = other.limit;
      this.depth = other.depth;
      this.mark = other.mark;
      this.title = other.title;
      this.group = other.group;
      this.active = other.active;
      this.extra = other.extra;
      this.phase = other.phase;
      this.locked = other.locked;
      this.priority = other.priority;
      this.stage = other.stage;
      this.offsetX = other.offsetX;
      this.offsetY = other.offsetY;
      this.choice = other.choice;
   }

   /**
    * Replaces this Session's arrays with fresh clones rather than writing into the old ones, so an
    * array reference taken before the call keeps the old values.
    */
   public void assignFrom(Session other) {
      this.rank = other.rank;
      this.lastIndex = other.lastIndex;
      this.index = other.index;
      this.total = other.total;
      this.counts = (int[])other.counts.clone();
      this.labels = other.labels.clone();
      this.count = other.count;
      this.startPos = other.startPos;
      this.endPos = other.endPos;
      this.depth = other.depth;
      this.mark = other.mark;
      this.title = other.title;
      this.group = other.group;
      this.active = other.active;
      this.extra = other.extra;
      this.phase = other.phase;
      this.locked = other.locked;
      this.priority = other.priority;
      this.stage = other.stage;
      this.limit = other.limit;
      this.offsetX = other.offsetX;
      this.offsetY = other.offsetY;
      this.choice = other.choice;
   }
}
