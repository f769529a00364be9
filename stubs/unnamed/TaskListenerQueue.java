// Stand-in for Google Play's task listener queue.
package unnamed;

import java.util.ArrayDeque;

public final class TaskListenerQueue {
    private final ArrayDeque<TaskListenerEntry> entries = new ArrayDeque<>();

    public synchronized void enqueue(TaskListenerEntry entry) {
        entries.add(entry);
    }

    synchronized TaskListenerEntry poll() {
        return entries.poll();
    }
}
