package com.welderel;

import java.io.IOException;
import java.text.ParseException;

/**
 * A task processed by a {@link TaskQueue}.
 */
public interface ServiceTask {
	void cancel();

	/**
	 * Whether this task should be removed from the queue for the given type and data.
	 */
	boolean shouldRemove(int type, Object data);

	/**
	 * Whether this task handles the given thread.
	 */
	boolean handlesThread(Thread thread);

	void run(PollingService service) throws IOException, ParseException, InterruptedException;

	/** Non-critical entries are removed first when the queue is full. */
	boolean isCritical();
	
	boolean isBlocking();
	
	/**
	 * Whether this task has expired.
	 */
	boolean isExpired();

	/**
	 * Fixed per task by AbstractServiceTask; compared by removeType and finishIfMatch.
	 */
	int getType();
	
}
