/*
 * Drains queue.tasks from the front at default thread priority, running each non-null task until
 * the deque is empty; an exception ends the loop, and b.workerFinished(queue) is called either
 * way.
 */
package com.alipay.apmobilesecuritysdk.g;

final class c implements Runnable {
    final b queue;

    c(b queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            while (!queue.tasks.isEmpty()) {
                Runnable runnable = queue.tasks.pollFirst();
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
        } finally {
            b.workerFinished(queue);
        }
    }
}
