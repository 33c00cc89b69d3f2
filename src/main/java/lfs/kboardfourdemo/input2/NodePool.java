/*
 * Keeps up to 50 Path objects for reuse. add copies a path's points into a pooled Path rather than
 * keeping the caller's object, and getNode reads positions 0..size()-1 through a slot table.
 * Pooled Path objects survive clear, which only resets the count and the slot bookkeeping, so
 * later adds overwrite them.
 */
package lfs.kboardfourdemo.input2;

public class NodePool {
   private static final int CAPACITY = 50;
   private final int capacity = CAPACITY;
   private Path[] nodes;
   private final boolean[] used;
   private final int[] slotIndex;
   short count;

   NodePool() {
      this.nodes = new Path[this.capacity];
      this.used = new boolean[this.capacity];
      this.slotIndex = new int[this.capacity];
      this.clearSlots();
   }

   /**
    * Creates the Path at a position the first time it is used; later adds reuse the same object.
    */
   private void ensureNode(int position) {
      if (this.nodes[position] == null) {
         this.nodes[position] = new Path(-100);
      }

   }

   private void clearSlots() {
      for(int i = 0; i < this.capacity; ++i) {
         this.used[i] = false;
         this.slotIndex[i] = -1;
      }

   }

   /**
    * Positions outside 0..size() - 1 give null.
    */
   public Path getNode(int position) {
      return position >= 0 && position < this.count ? this.nodes[this.slotIndex[position]] : null;
   }

   public void clear() {
      if (this.count != 0) {
         this.count = 0;

         for(int i = 0; i < this.capacity; ++i) {
            this.used[i] = false;
            this.slotIndex[i] = -1;
         }

      }
   }

   /**
    * Returns false when full. Slots are taken in ascending order and clear frees them all, so the
    * slot found always equals count; with 3 entries the fourth goes to slot 3.
    */
   public boolean add(Path path) {
      if (this.count == this.capacity) {
         return false;
      } else {
         // first free slot, or -1 when every slot is taken
         int slot;
         for(slot = 0; slot < this.capacity && this.used[slot]; ++slot) {
         }

         if (slot >= this.capacity) {
            slot = -1;
         }

         // An empty pool always places its first entry in slot 0.
         if (this.count == 0) {
            slot = 0;
         }

         if (slot == -1) {
            return false;
         } else {
            this.slotIndex[this.count] = slot;
            this.used[slot] = true;
            this.ensureNode(this.count);
            this.nodes[this.count].copyFrom(path);
            ++this.count;
            return true;
         }
      }
   }

   public int size() {
      return this.count;
   }
}
