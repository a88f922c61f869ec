/*
 * Checks that one set() releases several threads already blocked in waitOne(): three threads wait,
 * the test polls until all three are in the WAITING state, then sets the event and asserts each
 * thread has finished.
 */
package com.drarazo.weimi.udp.client;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The manual-reset event that orders received packets: set releases every waiting thread. */
public class ExtasysManualResetEventTest {

	@Test
	public void setReleasesEveryWaiter() throws Exception {
		final ExtasysManualResetEvent event = new ExtasysManualResetEvent(false);
		Thread[] waiters = new Thread[3];
		for (int i = 0; i < waiters.length; i++) {
			waiters[i] = new Thread(new Runnable() {
				public void run() {
					event.waitOne();
				}
			});
			waiters[i].start();
		}
		// Waiting for WAITING ensures set() comes after every thread has blocked, rather than
		// before any of them waits.
		while (waitingOn(waiters) < waiters.length) {
			Thread.sleep(10);
		}
		event.set();
		for (Thread waiter : waiters) {
			// The bounded join makes a still-blocked waiter fail the assertion instead of hanging
			// the test.
			waiter.join(2000);
			assertFalse(waiter.isAlive());
		}
	}

	private static int waitingOn(Thread[] threads) {
		int n = 0;
		for (Thread t : threads) {
			n += t.getState() == Thread.State.WAITING ? 1 : 0;
		}
		return n;
	}
}
