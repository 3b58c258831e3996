/*
 * Runs per-second countdown timers: add() queues a Waiter, a counter thread ticks roughly once per
 * second, and each Waiter whose count runs out goes to one of three priority queues. Each queue
 * has its own callback thread that calls timeout() on it. start() creates the lists, queues and
 * threads, so it must run before add(); add() drops waiters while the timer is not running. The
 * lock guards only the incoming list, which add() and the counter thread share.
 */
package com.telvetor.midas.protocol.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MidasTimer {

	private static final Logger logger = LoggerFactory.getLogger(MidasTimer.class);

	private Thread counterThread = null;
	/**
	 * Index i of callbackThread serves callbacks[i], so a Waiter's priority must be 0, 1 or 2.
	 */
	private Thread[] callbackThread = new Thread[3];
	/**
	 * Filled by add() under the lock and emptied into waiters by the counter thread each tick;
	 * waiters and timeoutWaiters are touched only by the counter thread until stop() runs.
	 */
	private Vector<Waiter> incomingWaiters = null;
	private Vector<Waiter> waiters = null;
	private Vector<Waiter> timeoutWaiters = null;
	private BlockingQueue<Waiter>[] callbacks = new BlockingQueue[3];

	private boolean isRunning = false;
	private final ReentrantLock lock = new ReentrantLock();
	private String named;

	private class CallbackThread implements Runnable {
		private int priority = 0;

		public CallbackThread(int pri) {
			this.priority = pri;
		}

		public void run() {
			Waiter w = null;
			while (true) {
				try {
					w = callbacks[this.priority].poll();
					if (w != null) {
						w.timeout();
						w = null;
					} else {
						// An empty queue is checked again every 500 ms, so a timed-out waiter can
						// wait up to about half a second before timeout() runs.
						Thread.sleep(500);
					}
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					logger.warn(e.getMessage(), e);
				}
			}
		}
	}

	private class CounterThread implements Runnable {

		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Calendar begin = new GregorianCalendar();
					// The size check avoids taking the lock on ticks with nothing new; the handoff
					// itself runs under the lock so add() cannot append between addAll and clear.
					if (incomingWaiters.size() > 0) {
						lock.lock();
						waiters.addAll(incomingWaiters);
						incomingWaiters.clear();
						lock.unlock();
					}
					for (Waiter w : waiters) {
						// elapse() returns the count before decrementing, so setTimesecond(3)
						// gives 3, 2, 1, 0 and fires on the fourth tick; 0 or a negative value
						// fires on the first tick.
						if (w.elapse() <= 0) {
							timeoutWaiters.add(w);
							callbacks[w.getPriority()].add(w);
						}
					}
					// Expired waiters are removed after the loop rather than during it, because
					// removing while iterating waiters would break the for-each.
					waiters.removeAll(timeoutWaiters);
					timeoutWaiters.clear();
					Calendar end = new GregorianCalendar();
					long span = end.getTimeInMillis() - begin.getTimeInMillis();
					// The sleep is shortened by the tick's own work, so that work of 120 ms gives
					// an 880 ms sleep; work of 1000 ms or more gives no sleep.
					if (span < 1000) {
						try {
							Thread.sleep(1000 - span);
						} catch (InterruptedException e) {
							return;
						}
					}
					if (logger.isDebugEnabled()) {
						logger.debug(new StringBuilder(named).append(":MidasTimer: wait=").append(waiters.size())
								.append(" callbacks[0]=").append(callbacks[0].size()).append(" callbacks[1]=")
								.append(callbacks[1].size()).append(" callbacks[2]=").append(callbacks[2].size())
								.toString());
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}

			}
		}
	}

	public void start(String name) {
		this.named = name;
		incomingWaiters = new Vector<Waiter>(500);
		waiters = new Vector<Waiter>(500);
		timeoutWaiters = new Vector<Waiter>(500);
		for (int i = 0; i < 3; i++) {
			callbacks[i] = new LinkedBlockingQueue<Waiter>();
		}
		counterThread = new Thread(new CounterThread(), "MidasTimer: Counter of " + name);
		for (int i = 0; i < 3; i++) {
			callbackThread[i] = new Thread(new CallbackThread(i), "MidasTimer: Callback of " + name + "[" + i + "]");
		}
		counterThread.start();
		for (int i = 0; i < 3; i++) {
			callbackThread[i].start();
		}
		isRunning = true;
	}

	/**
	 * Threads are interrupted and the counter thread is waited for. Every pending waiter, queued or not, has timeout() called here
	 * on the caller's thread.
	 */
	public void stop() {
		if (isRunning) {
			isRunning = false;
			if (counterThread != null) {
				counterThread.interrupt();
				try {
					// Joining first means the counter no longer moves waiters between the lists
					// while the drain below calls timeout() on them.
					counterThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				counterThread = null;
			}
			for (int i = 0; i < 3; i++) {
				if (callbackThread[i] != null) {
					callbackThread[i].interrupt();
					callbackThread[i] = null;
				}
			}
			// Waiters at every stage get timeout() here, so none is dropped without a callback.
			for (Waiter w : incomingWaiters) {
				w.timeout();
			}
			incomingWaiters.clear();
			for (Waiter w : waiters) {
				w.timeout();
			}
			waiters.clear();
			for (Waiter w : timeoutWaiters) {
				w.timeout();
			}
			timeoutWaiters.clear();
			for (int i = 0; i < 3; i++) {
				Waiter w;
				while ((w = callbacks[i].poll()) != null) {
					w.timeout();
				}
				callbacks[i].clear();
			}
		}
	}

	public void add(Waiter w) {
		// Before start() or after stop() the waiter is ignored and its timeout() is never called.
		if (isRunning) {
			lock.lock();
			incomingWaiters.add(w);
			lock.unlock();
		}
	}

}
