/*
 * Holds what a notification screen shows: texts, link, timer, expiry and a typed content item,
 * filled in by PushNotification during parsing.
 */
package com.welderel.push;

public class NotificationScreen <T>
{
	private String text, title, link, description, descriptionTwo, timerText;
	private T content;
	private Long expirationDate;
	private Long timerDeadline;
	
	//Gets the content as specific type,
	//returns null if there is no content or content is not of the 
	//requested type
	@SuppressWarnings("unchecked")
	public <R> R getContentAs(Class<R> clazz)
	{
		if(clazz.isInstance(content))
		{
			return (R)content;
		}
		else
		{
			return null;
		}
	}
	
	public final String getText() 
	{
		return text;
	}
	
	public final void setTimerDeadline(Long timerDeadline) 
	{
		this.timerDeadline = timerDeadline;
	}

	public final void setContent(T content)
	{
		this.content = content;
	}

	public final void setText(String text) 
	{
		this.text = text;
	}

	public final void setTitle(String title) 
	{
		this.title = title;
	}

	public final void setDescription(String description)
	{
		// The value is stored in descriptionTwo; the field named description holds the value given
		// to setType.
		this.descriptionTwo = description;
	}

	public final void setType(String type) 
	{
		this.description = type;
	}

	public final void setLink(String link) 
	{
		this.link = link;
	}

	public final void setTimerText(String timerText) 
	{
		this.timerText = timerText;
	}

	public boolean isActiveAt(long currentTimestamp)
	{
		// A null or non-positive expiry means the screen never expires. Otherwise it stays active
		// up to and including that instant; for example, expiry 1000 is active at 1000 and
		// inactive at 1001.
		return  expirationDate == null || expirationDate <= 0L || currentTimestamp <= expirationDate;
	}

	public final void setExpirationDate(Long expirationDate) 
	{
		this.expirationDate = expirationDate;
	}
}
