package com.alipay.apmobilesecuritysdk.g;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Stand-in for the alipay security SDK's task queue: tasks run in the order queued, on one worker
 * (c) at a time, which hands back through access$5600 when the queue is drained.
 */
public final class b {
	final ConcurrentLinkedDeque<Runnable> c = new ConcurrentLinkedDeque<Runnable>();
	private boolean working;

	public synchronized void a(Runnable task) {
		c.add(task);
		startWorkerIfIdle();
	}

	private void startWorkerIfIdle() {
		if (!working && !c.isEmpty()) {
			working = true;
			new Thread(new c(this)).start();
		}
	}

	static void access$5600(b queue) {
		synchronized (queue) {
			queue.working = false;
			queue.startWorkerIfIdle();
		}
	}
}
