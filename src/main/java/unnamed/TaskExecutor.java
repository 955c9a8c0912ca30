package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool with a fixed number of threads
 */
public class TaskExecutor extends ThreadPoolExecutor {

	/**
	 * Core and maximum sizes are equal, and the queue bound is Integer.MAX_VALUE. The pool
	 * therefore never grows past threadCount, and execute never rejects because the queue is full.
	 */
	public TaskExecutor(int threadCount) {
		super(threadCount, threadCount,
			0, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE)); // unbounded
	}

	/**
	 * Enforces a fixed thread pool
	 */
	@Override
	public final void setCorePoolSize(int corePoolSize) {
		// Pool size stays fixed
	}
	
	/**
	 * Enforces a fixed thread pool
	 */
	@Override
	public final void setMaximumPoolSize(int maximumPoolSize) {
		// Pool size stays fixed
	}

	public void addTask(Runnable runnable) {
		execute(runnable);
	}

	public void removeTask(Runnable runnable) {
		remove(runnable);
	}
}
