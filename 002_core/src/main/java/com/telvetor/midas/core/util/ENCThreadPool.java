package com.telvetor.midas.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ENCThreadPool.java
 * Thread Pool: one pool for general tasks, one for UI tasks.
 * When a queue is full the caller runs the task itself.
 */
public class ENCThreadPool {
	private static final Logger logger = LoggerFactory.getLogger(ENCThreadPool.class);
	
	private ExecutorService es;	
	private ExecutorService PoolForUI;
	
	/**
	 * Both pools share these sizes. The idle timeout is in seconds. When all threads are busy and
	 * the queue is full, the submitting thread runs the task itself and blocks until it ends.
	 */
	public ENCThreadPool(int corePoolSize, int maxPoolSize, int keepAliveTime, int queueSize) {		
		this.es = new ThreadPoolExecutor( corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(queueSize), new ThreadPoolExecutor.CallerRunsPolicy());
		this.PoolForUI = new ThreadPoolExecutor( corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(queueSize), new ThreadPoolExecutor.CallerRunsPolicy());
	}	
	
	/**
	 * addThreads
	 * add thread to be executed by thread Pool
	 * @param tasks
	 * @return List<Future<Object>>, empty if interrupted
	 */
	public List<Future<Object>> addThreads(List<Callable<Object>> tasks){		
		List<Future<Object>> result = null;
		try {
			// invokeAll blocks until every task is done. The futures come back in task order.
			result= this.es.invokeAll(tasks);
		} catch (InterruptedException e) {
			logger.warn("exception: "+e);
			Thread.currentThread().interrupt();
			result = new ArrayList<Future<Object>>();
		}		
		return result;			
	}

	/**
	 * addThreadsGeneric
	 * add thread to be executed by thread Pool and wait for the results
	 * @param tasks
	 * @return List<T>
	 */
	public <T>  List<T>  addThreadsGeneric(List<? extends Callable<T>>  tasks){
		List< Future<T> > futures = null;
		List<T> objs= new ArrayList<T>();
		
		try {
			// invokeAll has already waited, so get() here only reads finished results.
			futures =  this.es.invokeAll(tasks);
			for (Future<T> f : futures) {
			    // The first task that threw ends the loop. The returned list then holds only the
			    // results before it.
			    objs.add(f.get());
			}
		} catch (InterruptedException ex) {
			logger.warn("exception: "+ex);			
			Thread.currentThread().interrupt();
		} catch (ExecutionException ex) {
			logger.warn("exception: "+ex);
		}
		return objs;
	}
	
	/**
	 * submit to pool
	 * return Future<Object>
	*/
	public Future<Object>  submit(Callable<Object>  task){
		Future<Object>  result = null;
		
		// Returns at once, unless the pool is saturated and the task runs here first.
		result = this.es.submit(task);
		return result;
	}	
	
	/**
	 * add To UI Pool
	 * return result, Future<Object> list
	*/
	public List<Future<Object>> addThreadsToUiPool(List<Callable<Object>> tasks){		
		List<Future<Object>> result = null;
		try {
			// A separate pool, so UI tasks never queue behind general tasks in es.
			result=PoolForUI.invokeAll(tasks);
		} catch (InterruptedException e) {
			logger.warn("exception: "+e);
			Thread.currentThread().interrupt();
			result = new ArrayList<Future<Object>>();
		}		
		return result;			
	}
}
