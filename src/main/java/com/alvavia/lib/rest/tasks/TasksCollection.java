/*
 * Keeps an in-memory ordered set of tasks and keeps it current by listening for node additions and
 * removals on the server. Query methods take a start-time tail view of the set, then walk it from
 * the end of the order to cut by count and filter by status. Every method is synchronized on this
 * instance, so queries and listener callbacks do not interleave.
 */
package com.alvavia.lib.rest.tasks;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.rest.tasks.model.response.TaskStatusData;
import com.alvavia.lib.tree.Node;

import java.util.Collection;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.TreeSet;

import unnamed.AirControlServer;
import unnamed.ModelListenerAdapter;
import unnamed.TreeEventListener;

class TasksCollection extends ModelListenerAdapter {

    private AirControlServer ac2Server;
    /**
     * Ordered only by TasksComparator, so tailSet and descendingIterator follow that comparator.
     */
    private NavigableSet<TaskBase> tasks;
    private TasksComparator taskComparator = new TasksComparator();

    TasksCollection(AirControlServer ac2Server, Collection<TaskBase> tasks){
        this.ac2Server = ac2Server;
        this.ac2Server.addLocalListener((TreeEventListener) this);

        this.tasks = new TreeSet<>(taskComparator);
        this.tasks.addAll(tasks);

    }

    synchronized NavigableSet<TaskBase> getTasks(int startTime){
        // DummyTask serves only as a probe carrying startTime for tailSet and is never stored.
        DummyTask dummyTask = new DummyTask(startTime);
        // Returns a live view backed by the set, so later listener changes show through it after
        // the lock is released.
        return tasks.tailSet(dummyTask, true);
    }

    public synchronized NavigableSet<TaskBase> getTasks() {
        // Returns the set itself rather than a copy.
        return tasks;
    }

    synchronized NavigableSet<TaskBase> getTasks(int maxTasksCount, String status, NavigableSet<TaskBase> tasks) {
        NavigableSet<TaskBase> sortedTasks = new TreeSet<>(taskComparator);

        // The count cut comes before the status filter. Size 3 over 10 tasks inspects only the
        // last 3 in order and keeps those that match, so fewer than 3 may come back. A negative
        // size gives an empty result.
        int maxValue = Math.min(maxTasksCount, tasks.size());

        Iterator<TaskBase> descending = tasks.descendingIterator();

        for (int i = 0; i < maxValue; i++){
            TaskBase task = descending.next();

            if(status == null || status.equals(TaskStatusData.getStatusAsText(task))){
                // Matches go into a fresh ascending TreeSet, which does not depend on the source
                // view.
                sortedTasks.add(task);
            }
        }

        return sortedTasks;
    }

    /**
     * Requires a non-null status, because it is dereferenced for every task.
     */
    synchronized NavigableSet<TaskBase> getTasks(String status, NavigableSet<TaskBase> tasks) {

        NavigableSet<TaskBase> sortedTasks = new TreeSet<>(taskComparator);

        Iterator<TaskBase> descending = tasks.descendingIterator();

        while (descending.hasNext()){
            TaskBase task = descending.next();

            if(status.equals(TaskStatusData.getStatusAsText(task))){
                sortedTasks.add(task);
            }
        }

        return sortedTasks;
    }

    @Override
    public synchronized void onNodeAdded(Node node, int parentId) {
        if(node instanceof TaskBase){
            // a task added again (a scheduled task that runs) replaces its entry, which its new start time no longer finds
            tasks.removeIf(task -> task.id == node.id);
            tasks.add( (TaskBase)node);
        }
    }

    @Override
    public synchronized void onNodeRemoved(int nodeId) {
        // The node is looked up on the server by id and removed from the set only if it is a task.
        Node node = ac2Server.getNode(nodeId);
        if(node instanceof TaskBase){
            tasks.remove(node);
        }
    }


}
