package com.alipay.apmobilesecuritysdk.g;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Stand-in for the alipay security SDK's task queue: tasks run in the order queued, on one worker
 * (c) at a time, which hands back through workerFinished when the queue is drained.
 */
public final class b {
	final ConcurrentLinkedDeque<Runnable> tasks = new ConcurrentLinkedDeque<Runnable>();
	private boolean working;

	public synchronized void a(Runnable task) {
		tasks.add(task);
		startWorkerIfIdle();
	}

	private void startWorkerIfIdle() {
		if (!working && !tasks.isEmpty()) {
			working = true;
			new Thread(new c(this)).start();
		}
	}

	static void workerFinished(b queue) {
		synchronized (queue) {
			queue.working = false;
			queue.startWorkerIfIdle();
		}
	}
}
