/*
 * Hands waiters to a fixed pool of threads, started by the constructor, that share one unbounded
 * queue. add() enqueues a waiter, and whichever thread polls it calls its callback(), which
 * notifies its observers. An idle thread sleeps 50 ms before polling again.
 */
package com.telvetor.midas.protocol.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObservableBuffer {

	private static final Logger logger = LoggerFactory.getLogger(ObservableBuffer.class);
	private BlockingQueue<Waiter> callbacks = new LinkedBlockingQueue<Waiter>();

	public ObservableBuffer(int threads, String name) {
		for (int i = 0; i < threads; i++) {
			Thread t = new Thread(new CallbackThread(), name + ":ObservableBuffer Callback Thread-" + i);
			t.start();
		}
	}

	private class CallbackThread implements Runnable {
		public void run() {
			Waiter ob = null;
			while (true) {
				try {
					ob = callbacks.poll();
					if (ob != null) {
						ob.callback();
					} else {
						Thread.sleep(50);
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}

			}
		}
	}

	public void add(Waiter o) {
		callbacks.add(o);
	}

	public int size() {
		return callbacks.size();
	}
}
