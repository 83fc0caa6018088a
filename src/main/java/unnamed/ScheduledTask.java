/*
 * Holds a task, its due time in epoch milliseconds, and an optional key.
 */
package unnamed;

final class ScheduledTask {
    public Runnable task;
    public long time;
    public String key;

    public ScheduledTask(Runnable task, long time, String key) {
        this.task = task;
        this.time = time;
        this.key = key;
    }
}
