/*
 * Loads a list of paths into a node pool, sizes per-node row and name tables to that pool, and
 * starts a Navigator over them. startWith must run first, because it stores the editor that
 * resetGame uses and builds the handler on the first call. loadNodes then clears and refills the
 * pool and calls runCycle, which rebuilds the tables and starts the handler. Failures are logged
 * and reset the editor's render state and selection. On a normal cycle the running and paused
 * flags are cleared at the end, and an unhandled throwable clears them before it propagates.
 */
package lfs.kboardfourdemo.input2;

import lfs.kboardfourdemo.KeyboardView;
import lfs.kboardfourdemo.SpanTextHelper;
import lfs.kboardfourdemo.input.TextEditor;

public class Controller {
   boolean paused = false;
   boolean running = false;
   public Navigator handler = null;
   private TextEditor owner = null;
   public final SequenceEncoder sequence;
   public final ContourAnalyzer renderer;
   public final NodePool pool;
   /**
    * Each of these tables has one slot per pool node and is resized by runCycle; rowsC is always
    * rebuilt empty.
    */
   Link[][] rowsA;
   Link[][] rowsB;
   Link[][] rowsC;
   String[] names;
   int sequenceLength;
   int mode = 0;

   public Controller() {
      this.sequence = new SequenceEncoder();
      this.renderer = new ContourAnalyzer(this.sequence, this);
      this.pool = new NodePool();
   }

   private void runCycle() {
      // On handled errors the game is reset and the run flags are left as they are.
      try {
         // In mode 1 the first size()-1 entries of rowsA and names are kept and one new null slot
         // is added at the end; any other mode starts both tables empty. With a pool of 4 in mode
         // 1, entries 0..2 are copied and entry 3 is null.
         if (this.mode == 1) {
            if (this.rowsA != null) {
               Link[][] savedRows = new Link[this.pool.size() - 1][];

               for(int index = 0; index < this.pool.size() - 1; ++index) {
                  savedRows[index] = this.rowsA[index];
               }

               this.rowsA = new Link[this.pool.size()][];

               for(int index = 0; index < this.pool.size() - 1; ++index) {
                  this.rowsA[index] = savedRows[index];
               }
            } else {
               this.rowsA = new Link[this.pool.size()][];
            }

            if (this.names != null) {
               String[] savedNames = new String[this.pool.size() - 1];

               for(int index = 0; index < this.pool.size() - 1; ++index) {
                  savedNames[index] = this.names[index];
               }

               this.names = new String[this.pool.size()];

               for(int index = 0; index < this.pool.size() - 1; ++index) {
                  this.names[index] = savedNames[index];
               }
            } else {
               this.names = new String[this.pool.size()];
            }
         } else {
            this.rowsA = new Link[this.pool.size()][];
            this.names = new String[this.pool.size()];
         }

         // rowsB follows the same keep-or-replace rule as rowsA.
         if (this.mode == 1) {
            if (this.rowsB != null) {
               Link[][] savedRows = new Link[this.pool.size() - 1][];

               for(int index = 0; index < this.pool.size() - 1; ++index) {
                  savedRows[index] = this.rowsB[index];
               }

               this.rowsB = new Link[this.pool.size()][];

               for(int index = 0; index < this.pool.size() - 1; ++index) {
                  this.rowsB[index] = savedRows[index];
               }
            } else {
               this.rowsB = new Link[this.pool.size()][];
            }
         } else {
            this.rowsB = new Link[this.pool.size()][];
         }

         this.rowsC = new Link[this.pool.size()][];

         // With a null handler this call fails, so a Navigator is built and started again outside
         // this inner try, and a second failure reaches the outer handlers. A failure while a
         // handler exists resets the game instead of retrying.
         try {
            this.handler.start(this.pool, this.sequenceLength);
         } catch (Exception startException) {
            startException.printStackTrace();
            SpanTextHelper.writeErrorLog(startException);
            if (this.handler == null) {
               this.handler = new Navigator(this, 0, this.owner);
               this.handler.start(this.pool, this.sequenceLength);
            } else {
               this.resetGame();
            }
         }

         this.running = true;
      } catch (OutOfMemoryError error) {
         error.printStackTrace();
         this.resetGame();
         return;
      } catch (Exception exception) {
         exception.printStackTrace();
         SpanTextHelper.writeErrorLog(exception);
         this.resetGame();
         return;
      } catch (Throwable throwable) {
         this.stopRunning();
         throw throwable;
      }

      this.stopRunning();
   }

   /**
    * Dereferences owner, so startWith must have set it first or this throws a
    * NullPointerException.
    */
   private void resetGame() {
      this.owner.renderState.renderIndex = 0;
      this.owner.renderState.renderMode = Strings.defaultMode;
      this.owner.renderState.reset();
      this.owner.renderState.pendingCount = 0;
      this.owner.actionHandler.selectForward(0);
   }

   private void stopRunning() {
      this.running = false;
      this.paused = false;
   }

   /**
    * Each path is copied into a new Path and the pool copies it again, so the caller's array is
    * not changed here. The pool holds at most 50 paths, and add's false result for extra ones is
    * ignored. Always returns null.
    */
   public String loadNodes(Path[] paths, int first, int second, int third) {
      this.pool.clear();
      if (paths != null && paths.length > 0) {
         for(int index = 0; index < paths.length; ++index) {
            Path path = new Path(paths[index]);
            this.pool.add(path);
         }
      }

      this.mode = 0;
      this.runCycle();
      return null;
   }

   /**
    * The handler is built only when none exists, so later calls keep the Navigator built with the
    * first editor even after owner changes. A stopRequest of 1 stops the keyboard view first.
    */
   public void startWith(TextEditor editor, int option, KeyboardView keyboardView, int stopRequest) {
      this.owner = editor;
      this.mode = 0;
      if (stopRequest == 1) {
         keyboardView.stopRunning();
      }

      if (this.handler == null) {
         this.handler = new Navigator(this, 0, this.owner);
      }

   }

   public void finishWith(KeyboardView keyboardView) {
      keyboardView.stopRunning();
   }
}
