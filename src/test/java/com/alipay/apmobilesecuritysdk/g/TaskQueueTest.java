/*
 * Queues twenty tasks through b.a plus a final latch task and checks that all twenty ran in
 * submission order, never two at once, and that the one that throws did not stop the later ones.
 * Each task records its index, counts itself as running and sleeps 2 ms so any overlap would be
 * seen.
 */
package com.alipay.apmobilesecuritysdk.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The worker c drains the queue b in order, one at a time, past a task that throws. */
@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
	@Test
	public void tasksRunInOrderOnOneWorkerAndPastOneThatThrows() throws Exception {
		b queue = new b();
		// A thread-safe list, as the tasks may add to it from a thread other than the test's.
		final List<Integer> ran = new CopyOnWriteArrayList<Integer>();
		final AtomicInteger running = new AtomicInteger();
		// Highest number of tasks seen running together; 1 means none overlapped.
		final AtomicInteger mostAtOnce = new AtomicInteger();
		final CountDownLatch done = new CountDownLatch(1);
		for (int i = 0; i < 20; i++) {
			final int n = i;
			queue.a(new Runnable() {
				@Override
				public void run() {
					// Counts this task in before sleeping, so a second task started during the 2
					// ms sleep would lift the maximum to 2.
					mostAtOnce.set(Math.max(mostAtOnce.get(), running.incrementAndGet()));
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
					ran.add(n);
					running.decrementAndGet();
					// Task 10 throws after recording itself, so the later asserts show tasks 11 to
					// 19 still ran.
					if (n == 10) {
						throw new IllegalStateException("task 10 fails");
					}
				}
			});
		}
		// Queued last, so its countdown comes after every earlier task when they run in order.
		queue.a(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		// Waits at most ten seconds, so a stalled queue fails the test instead of hanging it.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(20, ran.size());
		for (int i = 0; i < 20; i++) {
			assertEquals(i, (int) ran.get(i));
		}
		assertEquals(1, mostAtOnce.get());
	}
}
