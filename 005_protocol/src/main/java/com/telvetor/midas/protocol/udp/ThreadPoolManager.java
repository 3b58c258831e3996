/*
 * Configures and owns one ThreadPoolExecutor. The setters check ranges and keep the previous value
 * when a value is out of range. initThreadPool builds the pool from whatever values are set at
 * that moment, so later setter calls do not change a running pool. addTaskToPool submits work
 * according to the chosen rejection policy, and the statistics getters return -1 before
 * initialization.
 */
package com.telvetor.midas.protocol.udp;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadPoolManager {

	/**
	 * These codes are mapped in initThreadPool; any value other than 1, 2 or 3 behaves like
	 * THROW_EXCEPTION.
	 */
	public static final byte DISCARD_CURRENT = 1;
	public static final byte DISCARD_OLDEST = 2;
	public static final byte ADD_AGAIN = 3;
	public static final byte THROW_EXCEPTION = 0;

	private final int CORE_NUM = 4;
	private final int MAX_NUM = 128;
	private final int KEEP_ALIVE_SEC = 20;
	private final int QUEUE_SIZE = 256;

	private ThreadPoolExecutor threadPool;

	private int poolMiniSize = CORE_NUM;

	private int poolMaxSize = MAX_NUM;

	private int threadAliveSeconds = KEEP_ALIVE_SEC;

	private byte policy = THROW_EXCEPTION;

	private int poolQueueSize = QUEUE_SIZE;

	private static Logger logger = LoggerFactory
			.getLogger(ThreadPoolManager.class);

	protected void initThreadPool() {

		RejectedExecutionHandler handler = null;
		
		// Code 1 silently drops the rejected task. Code 2 drops the oldest queued task and
		// retries. Code 3 runs the task on the submitting thread. Anything else throws
		// RejectedExecutionException.
		switch (policy) {
		case DISCARD_CURRENT:
			handler = new ThreadPoolExecutor.DiscardPolicy();
			break;
		case DISCARD_OLDEST:
			handler = new ThreadPoolExecutor.DiscardOldestPolicy();
			break;
		case ADD_AGAIN:
			handler = new ThreadPoolExecutor.CallerRunsPolicy();
			break;
		default:
			handler = new ThreadPoolExecutor.AbortPolicy();
		}
		
		// Must run before construction, because ThreadPoolExecutor throws IllegalArgumentException
		// when the maximum size is below the core size.
		checkThreadPoolParameters();
		
		// With the defaults, tasks first start up to 4 core threads and then fill the 256-slot
		// queue. Only when the queue is full does the pool add threads, up to 128. With 128
		// threads busy and 256 tasks queued, the 385th outstanding task triggers the policy.
		threadPool = new ThreadPoolExecutor(poolMiniSize, poolMaxSize,
				threadAliveSeconds, TimeUnit.SECONDS, new ArrayBlockingQueue(
						poolQueueSize), handler);

		logger.info("Thread pool initialized successfully.");

	}

	public void setPoolMiniSize(int size) {
		// Accepts 0 to 512, which can exceed the maximum size; checkThreadPoolParameters
		// reconciles the two.
		if (size>512 || size < 0) {
			logger.info("Invalid thread pool mini size " + size
					+ ", set defualt " + poolMiniSize);	
		} else {
			poolMiniSize = size;
			logger.info("Thread pool mini size is " + size);
		}
	}

	public void setPoolMaxSize(int size) {
		if (size>2048 || size<16) {
			logger.info("Invalid thread pool max size " + size
					+ ", set defualt to " + poolMaxSize);	
		} else {
			poolMaxSize = size;
			logger.info("Thread pool max size is " + size);
		}
	}

	public void setPoolQueueSize(int size) {
		if (size>10240 || size<128) {
			logger.info("Invalid thread pool task queue size " + size
					+ ", set defualt " + poolQueueSize);	
		} else {
			poolQueueSize = size;
			logger.info("Thread pool task queue size is " + size);
		}		
	}

	public void setThreadAliveTime(int seconds) {
		if (seconds>60 || seconds<10) {
			logger.info("Invalid thread pool thread alive seconds " + seconds
					+ ", set defualt " + threadAliveSeconds);
		} else {
			threadAliveSeconds = seconds;
			logger.info("Thread pool thread alive seconds is " + seconds);			
		}
	}

	public void setPoolPolicy(byte policy) {
		this.policy = policy;
		logger.info("Policy code : 1 - Discard current task, 2 - Discard oldest task, 3 - Add task again, others - Throw exception. Current code is "+policy);
	}
	
	public byte getPoolPolicy() {
		return policy;
	}

	/**
	 * Under the three non-throwing policies, a rejected task is dropped or run by the caller
	 * without an exception, so this returns true even when the task was discarded. Only the
	 * default policy reports a rejection, by returning false.
	 */
	public boolean addTaskToPool(Runnable task) {
		if (this.policy!=THROW_EXCEPTION) {
			addTask(task);
			return true;
		} else {
			return tryAddTask(task);
		}
	}
	
	public boolean tryAddTask(Runnable task) {
		try {
			threadPool.execute(task);
			return true;
		} catch (Exception e) {
			logger.info("Can not add a task to thread pool:" + e.getMessage());
			return false;
		}
	}
		
	public void addTask(Runnable task) {
		threadPool.execute(task);
	}

	public void shutdownThreadPool() {
		if (threadPool != null)
			threadPool.shutdown();
	}

	public int getCurrentThreadNumber() {
		if (threadPool == null) {
			return -1;
		} else {
			return threadPool.getPoolSize();
		}
	}

	public int getEverMaxNumber() {
		if (threadPool == null) {
			return -1;
		} else {
			return threadPool.getLargestPoolSize();
		}
	}

	public long getThreadAliveSeconds() {
		if (threadPool == null) {
			return -1;
		} else {
			return threadPool.getKeepAliveTime(TimeUnit.SECONDS);
		}
	}

	public int getCurrentActiveThreadNumber() {
		if (threadPool == null) {
			return -1;
		} else {
			return threadPool.getActiveCount();
		}
	}

	public long getExecutedTaskNumber() {
		if (threadPool == null) {
			return -1;
		} else {
			return threadPool.getCompletedTaskCount();
		}
	}

	public boolean isInitialized() {
		return threadPool==null?false:true;
	}
	
	public boolean isShutdown() {
		if (threadPool==null) {
			return true;
		} else {
			return threadPool.isShutdown();
		}
	}

	private void checkThreadPoolParameters() {
		// For example, a minimum size of 100 with a maximum size of 64 raises the maximum to 100.
		if (poolMaxSize<poolMiniSize) {
			poolMaxSize = poolMiniSize;
			logger.info("Adjust thread pool max size to "+poolMaxSize);
		}
	}
	
}
