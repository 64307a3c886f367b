/*
 * Posted by a reader thread as it exits; schedules a shutdown check only if the service is idle at
 * that point.
 */
package com.welderel;

class ReaderStopTask implements Runnable {
	
	final MessageReaderThread reader;
	
	ReaderStopTask(MessageReaderThread reader){
		
		this.reader = reader;
	}
	
	@Override
	public void run() {

		if (reader.service.isIdle()) {

			reader.service.scheduleCheckShutdown();
		}
	}
	
}
