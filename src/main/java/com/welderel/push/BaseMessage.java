/*
 * Base for parsed messages. It holds an id, typed content, a time that stays 0 until setTime is
 * called, and the received-at moment fixed at construction; subclasses fill in the content and the
 * id.
 */
package com.welderel.push;

public abstract class BaseMessage<T>
{
	private String messageId;
	private T content;
	private long time = 0L;
	private long receivedAt;

	protected BaseMessage(long receivedAt)
	{
		this.receivedAt = receivedAt;
	}

	public T getContent()
	{
		return content;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	protected void setContent(T content)
	{
		this.content = content;
	}

	protected void setMessageId(String messageId)
	{
		this.messageId = messageId;
	}
}
