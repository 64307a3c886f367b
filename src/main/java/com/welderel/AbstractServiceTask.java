/*
 * Base for service tasks: it keeps the numeric type that getType returns and answers false for
 * removal, thread handling and expiry.
 */
package com.welderel;

public abstract class AbstractServiceTask implements ServiceTask {
	final int type;
	AbstractServiceTask(int type) {
		this.type = type;
	}

	@Override
	public boolean shouldRemove(int mtype, Object data) {
		return false;
	}

	@Override
	public boolean handlesThread(Thread thread) {
		return false;
	}
	
	@Override
	public boolean isExpired() {
		return false;
	}

	@Override
	public final int getType() {
		return type;
	}
}
