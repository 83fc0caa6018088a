/*
 * Runs the animation thread's endless loop. Each pass locks the manager, computes elapsed time,
 * remaining time and progress for every registered AnimationTask, and removes tasks whose
 * remaining time has reached zero. It then passes the whole batch, finished tasks included, to the
 * manager's dispatcher outside the lock. If tasks remain it sleeps for the manager's nextWakeTime;
 * otherwise it sleeps a very long time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class AnimationLoop implements Runnable {
	  private Animator2 manager;

	  AnimationLoop(Animator2 animator) {
	    this.manager = animator;
	  }

	  @Override
	  public final void run() {
	    Animator2 manager = this.manager;
	    manager.thread.setName("UI:: Animation manager");
	    
	    Animator2 manager2 = this.manager;
	    
	    while (true) {
	      List list = new ArrayList();
	      int count = 0;
	      
	      synchronized (manager2) {
	        long now = System.currentTimeMillis();
	        for (int i = 0; i < manager2.animations.size(); i++) {
	          AnimationTask task = manager2.animations.get(i);

	          task.elapsed = ((int)(now - task.startTime));
	          task.remaining = ((int)(task.endTime - now));
	          if (task.remaining <= 0) {
	            task.remaining = 0;
	          }

	          task.progress = 0.0F + task.elapsed / (float)task.duration;
	          list.add(task);
	          if (task.remaining == 0) {
	            // Decrementing i after removal keeps the task that shifts into slot i from being
	            // skipped.
	            manager2.animations.remove(i--);
	            manager2.updateNextWakeTime();
	          }
	        }
	        count = manager2.animations.size();
	      }
	      manager2.handler.dispatch(list);
	      
	      if (count > 0) {
	        try {
	          Thread.sleep(manager2.nextWakeTime);
	          long now = System.currentTimeMillis();
	          if (now >= manager2.lastTime) {
	            manager2.lastTime = (now + 1000L);
	          }
	        } catch (Throwable e) {}
	      }
	      else
	        try {
	          Thread.sleep(100000000000L);
	        } catch (InterruptedException e) {}
	    }
	  }
	}
