package taskexecutor;

/**
 * Small working replacement for WorkManager's task executor, written from its callers: it runs
 * the controllers' reports to their listeners (a test may run them in place).
 */
public interface TaskExecutor {

	/** Runs the task, now or later. */
	void execute(Runnable task);
}
