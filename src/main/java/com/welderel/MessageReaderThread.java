/*
 * Runs queued service tasks one at a time on its own thread, draining the TaskQueue it shares with
 * the service. All reads and writes of the queue list, the stopped flag and the worker slot happen
 * under q.lock. The thread keeps going only while the queue is not stopped and the worker slot
 * still points at it, and it clears that slot itself when it stops. Each task is polled under the
 * lock, run outside it, then always cancelled, and other threads can release a running task that
 * reports itself expired.
 */
package com.welderel;

import com.welderel.utils.DebugLog;

import java.io.InterruptedIOException;
import java.util.LinkedList;

public final class MessageReaderThread extends Thread {

	final PollingService service;
	private final TaskQueue queue;
	/**
	 * Task now being run; set under q.lock when polled, and cleared under it after the run or by
	 * the release methods below.
	 */
	private volatile ServiceTask currentMessage;
	
	MessageReaderThread(PollingService service, TaskQueue queue){
		
		super();
		
		this.service = service;
		this.queue = queue;
	}
	
	private final boolean shouldContinue(){

		boolean runMe;
		TaskQueue q = queue;
		
		synchronized (q.lock) {
			
			runMe = !q.stopped && q.worker == this;
			
			// Giving up while still registered frees the worker slot, so the queue no longer shows
			// a live reader.
			if (!runMe && q.worker == this) {
				
				q.worker = null;
			}
		}
		
		return runMe;
	}
	
	private final void runLoop() {
		
		ServiceTask msg = null;
		boolean runMe = true;
		TaskQueue q = queue;
		SettingsManager s = SettingsManager.get(service.getBaseContext());
		
		while(runMe){
			
			runMe = shouldContinue();
			
			if (runMe) {
				
				msg = null;
				
				try{
					
					// Checked again under the lock because a stop or a worker change can happen
					// between shouldContinue and the poll.
					synchronized(q.lock) {
						
						runMe = !q.stopped && q.worker == this;
						
						if (runMe) {
							
							msg = pollMessage();
							currentMessage = msg;
						}
						else {
							
							if (q.worker == this)
								q.worker = null;
							
							msg = null;
						}
					}
					
					if (msg != null) {
						
						// Non-blocking tasks are skipped while not signed in, but they still reach
						// the cancel in finally.
						if (!s.isSignedIn() && !msg.isBlocking()) {
							
							if (DebugLog.isDebugEnabled())
								DebugLog.logDebug(PollingService.TAG, "Received message, 'swallowing' it since stop services flag is on");
						}
						else {

							msg.run(service);
						}
					}
				}
				catch(InterruptedException ex){
					
					if (DebugLog.isDebugEnabled())
						DebugLog.logDebug(PollingService.TAG, "Interrupted while processing message: " + ex + ", " + ex.getMessage());
				}
				catch(InterruptedIOException ex){
					
					if (DebugLog.isDebugEnabled())
						DebugLog.logDebug(PollingService.TAG, "Interrupted(IO) while processing message: " + ex + ", " + ex.getMessage());
				}
				catch(Exception ex){

					if (DebugLog.isInfoEnabled())
						DebugLog.logInfo(PollingService.TAG, "Failure on message reader main loop: " + ex + ", " + ex.getMessage());
				}
				finally{
					
					synchronized(q.lock) {
						
						currentMessage = null;
					}
					
					if (msg != null) {
						
						try{
							
							msg.cancel();
						}
						catch(Exception e){
							
							DebugLog.logWarning(PollingService.TAG, "Failure on closing message: " + e + ", " + e.getMessage());
						}
					}

					// Clears any interrupt aimed at the finished task so it cannot break the next
					// wait or task.
					Thread.interrupted();
				}
				
				// wait briefly for more work before deciding whether to keep running
				synchronized(q.lock) {
					
					runMe = !q.stopped && q.worker == this;
					
					// With an empty queue the thread waits up to 2000 ms. If the queue is still
					// empty after the wait, runMe turns false and the slot is cleared, so an idle
					// reader ends after about two seconds.
					if (runMe && q.queue.size() == 0) {
						
						try{
							q.lock.wait(2000);
						}
						catch(InterruptedException ex){}
						
						runMe = !q.stopped && q.worker == this && q.queue.size() > 0;
						
						Thread.interrupted();
					}
					
					if (!runMe && q.worker == this)
						q.worker = null;
				}
			}
		}
	}
	
	@Override
	public final void run() {
		
		boolean runMe;
		TaskQueue q = queue;
		
		try{
			
			runLoop();
		}
		catch(Exception ex){
			
			DebugLog.logWarning(PollingService.TAG, "Unexpected error in reader main loop: " + ex + ", " + ex.getMessage());
		}
		finally{
			
			synchronized (q.lock) {
				
				currentMessage = null;

				if (q.worker == this) {
					
					q.worker = null;
				}
				
				// Leftover tasks are drained here only when no other reader has taken the slot.
				runMe = q.worker == null && ((q.queue.size() > 0));
			}
			
			ServiceTask msg;
			
			// no reader left: close the remaining queued messages
			while(runMe) {

				msg = null;
				
				synchronized (q.lock) {
					
					// Polls only while the slot is empty; once a new worker registers, msg stays
					// null and draining stops, leaving the rest to that worker.
					if (q.worker == null) msg = pollMessage();
				}
				
				if (msg != null) {
			
					try{
						
						msg.cancel();
					}
					catch(Exception ex){
						
						DebugLog.logWarning(PollingService.TAG, "Failure on closing message: " + ex + ", " + ex.getMessage());
					}
					
					synchronized (q.lock) {
						
						runMe = q.worker == null && q.queue.size() > 0;
					}
				}
				else {
					
					runMe = false;
				}
			}
			
			// Posted on every exit so the service can check whether it is now idle.
			PollingService.postRunnable(service, new ReaderStopTask(this));
		}
	}
	
	private final ServiceTask pollMessage() {
		
		ServiceTask msg;
		LinkedList<ServiceTask> queue = this.queue.queue;
		
		if (queue.size() > 0) 
			msg = queue.remove();
		else
			msg = null;
		
		return msg;
	}

	void cancelCurrent() {
		
		TaskQueue q = queue;
		
		synchronized(q.lock) {
			
			ServiceTask msg = currentMessage;
			
			// Releases the task only if it reports itself expired, passing this thread to its
			// handlesThread while holding the lock.
			if (msg != null && msg.isExpired()) {
				
				currentMessage = null;
				msg.handlesThread(this);
			}
		}
	}
	
	void handleCurrent(int type, Object extra) {
		
		TaskQueue q = queue;
		
		synchronized(q.lock) {
			
			ServiceTask msg = currentMessage;

			// Same as cancelCurrent, except the task must also accept the type and extra through
			// shouldRemove.
			if (msg != null && msg.shouldRemove(type, extra) && msg.isExpired()) {
				
				currentMessage = null;
				msg.handlesThread(this);
			}
		}
	}
	
	boolean finishIfMatch(int type) {
		
		TaskQueue q = queue;
		boolean finished = false;
		
		synchronized(q.lock) {
			
			ServiceTask msg = currentMessage;

			// Returns true only when the current task has the given type, is expired, and was
			// released here.
			if (msg != null && type == msg.getType() && msg.isExpired()) {
				
				finished = true;
				currentMessage = null;
				msg.handlesThread(this);
			}
		}
		
		return finished;
	}
}
