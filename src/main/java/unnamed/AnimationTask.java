/*
 * Holds one animation's timing values, which the animation loop fills in. When run, it reports
 * them to its listener under the Animator2 instance's lock, with a flag set once remaining time is
 * zero.
 */
package unnamed;

public final class AnimationTask implements Runnable {
	  public AnimationListener listener;
	  
	  public float speed = 0.0F;
	  
	  public long endTime;
	  public long startTime;
	  public long previousTime;

	  public int elapsed;
	  public int remaining;
	  public float progress;
	  
	  public long duration;
	  
	  @Override
	  public final void run() {
	    Animator2 animator = Animator2.getInstance();
	    
	    synchronized (animator) {
	      this.listener.onFrame(this.elapsed, this.progress, this.remaining == 0);
	    }
	  }
	}
