/*
 * Service task that passes 12 to its base constructor and reports itself as neither critical nor
 * blocking. When run, it asks the polling service to run its pending tasks; cancel does nothing.
 */
package com.welderel;

public final class PollingServiceTask extends AbstractServiceTask {

    public PollingServiceTask() {
        super(12);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void run(PollingService pollingService) {
        pollingService.runPendingTasks();
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

}
