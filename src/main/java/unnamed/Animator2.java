/*
 * Keeps one shared Animator2 that holds a list of AnimationTask entries, matched by listener
 * identity, and tracks in nextWakeTime the smallest previousTime among them. startAnimation adds a
 * task under the instance lock, then starts the loop thread on first use or interrupts the thread
 * that already exists. removeAnimation and hasAnimation scan the same list under the same lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Animator2 {
    /**
     * Created lazily by getInstance on first use and never replaced afterwards.
     */
    private static Animator2 instance;
    /**
     * Guarded by the Animator2 instance monitor in all three static methods.
     */
    List<AnimationTask> animations = new ArrayList<AnimationTask>();
    public TaskDispatcher handler;
    Thread thread;
    /**
     * Volatile, so another thread that reads it sees the writes made by the static methods.
     */
    volatile long nextWakeTime;
    volatile long lastTime;

    public static Animator2 getInstance() {
        if (Animator2.instance == null) {
            Animator2.instance = new Animator2();
        }
        return Animator2.instance;
    }

    /**
     * Matches by reference, removes only the first task for this listener, then recomputes
     * nextWakeTime. A listener that is not found leaves the list unchanged.
     */
    public static void removeAnimation(AnimationListener animation) {
        Animator2 animator = getInstance();
        synchronized (animator) {
            for (int i = 0; i < animator.animations.size(); ++i) {
                AnimationTask task = animator.animations.get(i);
                if (task.listener == animation) {
                    animator.animations.remove(task);
                    long oldWakeTime = animator.nextWakeTime;
                    animator.updateNextWakeTime();
                    new StringBuilder("REMOVED anim ").append(animation.getClass()).append(
                            " (delay: ").append(oldWakeTime).append(" => ").append(
                            animator.nextWakeTime).append(")");
                    return;
                }
            }
            new StringBuilder("WARNING:: animation ").append(animation).append(
                    " was not found!");
        }
    }

    void updateNextWakeTime() {
        // With no tasks left the value stays at this constant. Otherwise it becomes the smallest
        // previousTime; for example, tasks with 300 and 120 give 120.
        this.nextWakeTime = 100000000000L;
        for (AnimationTask task : this.animations) {
            this.nextWakeTime = Math.min(task.previousTime, this.nextWakeTime);
        }
    }

    public static boolean hasAnimation(AnimationListener animation) {
        Animator2 animator = getInstance();
        synchronized (animator) {
            for (int i = 0; i < animator.animations.size(); ++i) {
                AnimationTask task = animator.animations.get(i);
                if (task.listener == animation) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Note the parameter names: previousTime becomes the task's duration and the endTime offset,
     * while nextTime is stored as task.previousTime, which is the value nextWakeTime is computed
     * from.
     */
    public static AnimationTask startAnimation(AnimationListener animation, long previousTime, long nextTime) {
        new StringBuilder("STARTING anim at ").append(nextTime);
        AnimationTask task = new AnimationTask();
        Animator2 animator = getInstance();
        synchronized (animator) {
            task.duration = previousTime;
            task.listener = animation;
            task.startTime = System.currentTimeMillis();
            task.endTime = task.startTime + previousTime;
            task.previousTime = nextTime;
            animator.animations.add(task);
            animator.nextWakeTime = Math.min(animator.nextWakeTime, task.previousTime);
            // Recomputes the minimum over every task, including the one just added.
            animator.updateNextWakeTime();
        }
        // Checked outside the lock. The first call starts the thread and later calls interrupt it;
        // a thread blocked in sleep or wait then throws InterruptedException.
        if (animator.thread == null) {
            animator.thread = new Thread(new AnimationLoop(animator));
            animator.thread.start();
        } else {
            animator.thread.interrupt();
        }
        return task;
    }
}
