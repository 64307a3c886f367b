/*
 * Mutable holder for a message timestamp as a long, 0 until set.
 */
package com.welderel.push;

public class MessageTimestamp
{
	private long timestamp = 0L;

	public long getTimestamp() 
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp) 
	{
		this.timestamp = timestamp;
	}
}
