/*
 * A Thread subclass whose run does nothing, so a started thread ends immediately.
 */
package lfs.kboardfourdemo.input2;

class WorkerThread extends Thread {
   public WorkerThread() {
   }

   @Override
   public void run() {
   }
}
