package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Collects items on a queue and persists them in batches from a single scheduled thread.
 */
public abstract class BatchWriter2<T>
extends ModelListenerAdapter {
   final BlockingQueue<T> queue = new LinkedBlockingQueue<T>();
   private Runnable flushTask = new FlushTask(this);
   private ScheduledExecutorService executor;
   public AirControlServer target;
   public boolean stopped = false;

   public BatchWriter2(AirControlServer target) {
      this.target = target;
   }

   /**
    * Items offered after shutdown set the stopped flag are dropped.
    */
   public final void enqueue(T item) {
      BlockingQueue<T> blockingQueue = this.queue;
      synchronized (blockingQueue) {
         if (!this.stopped) {
            this.queue.add(item);
         }
      }
   }

   /**
    * Clears the stopped flag and schedules the flush every 50 ms, making a new one-thread executor
    * if none exists or the old one has terminated.
    */
   public void start() {
      this.stopped = false;
      if (this.executor == null || this.executor.isTerminated()) {
         this.executor = Executors.newScheduledThreadPool(1);
      }
      this.executor.scheduleAtFixedRate(this.flushTask, 50, 50, TimeUnit.MILLISECONDS);
   }

   /**
    * New items are refused first, then the queue is given up to one hour to drain before the
    * executor is shut down.
    */
   public void shutdown() {
      this.stopped = true;
      if (this.executor != null) {
         try {
            this.seek(3600000);
            this.executor.shutdown();
            this.executor.awaitTermination(5, TimeUnit.MINUTES);
         }
         catch (InterruptedException e) {
            Loggers2.statsTrackerLog.error("Scheduler waiting is terminated.", e);
         }
      }
   }

   // Waits in 50 ms steps until the queue is empty or the given time has passed.
   public final void seek(int maxWaitTimeInMillis) {
      try {
         // For example, 3600000 ms gives 72000 checks of 50 ms.
         long checks = maxWaitTimeInMillis / 50;
         int i = 0;
         while (!this.queue.isEmpty() && i < checks) {
            Thread.sleep(50);
            ++i;
         }
      }
      catch (Exception e) {}
   }

   public void flush() {
   }

   public abstract void persist(T item);
}
