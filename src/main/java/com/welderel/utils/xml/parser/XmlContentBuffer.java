package com.welderel.utils.xml.parser;

/**
 * XmlContentBuffer is a readonly buffer for accumulating text content data (usually an atomic string) of the xml parser
 * 
 * 
 */
public class XmlContentBuffer implements XmlContent
{
	private static final int DEFAULT_EXPAND_SIZE = 256;

	private int expandSize;
	/**
	 * Cleared by any append, even one of zero characters, so hasContent can be true while dataSize
	 * is 0.
	 */
	private boolean isNull;
	private StringBuilder buffer;

	public XmlContentBuffer(int inExpandSize)
	{
		// Non-positive sizes fall back to 256. This becomes the initial capacity of the lazily
		// created StringBuilder.
		this.expandSize = (inExpandSize > 0) ? inExpandSize : DEFAULT_EXPAND_SIZE;
		this.isNull = true;
		this.buffer = null;
	}

	/**
	 * closes and releases the underlying buffer resources
	 * 
	 */
	public void Close()
	{
		isNull = true;
		if (buffer != null)
		{
			buffer = null;
		}
	}

	/**
	 * sets the expand size increments of the buffer data
	 * 
	 */
	public void setExpandSize(int inExpandSize)
	{
		// Takes effect only when the builder is next created, that is, before the first append or
		// after Close.
		expandSize = (inExpandSize > 0) ? inExpandSize : DEFAULT_EXPAND_SIZE;
	}

	/**
	 * resets the data of the buffer to null data (markup only, does not promise for trimming the capacity)
	 * 
	 */
	public void makeNull()
	{
		this.isNull = true;
		if (buffer != null)
		{
			int size = buffer.length();
			if (size > 0)
			{
				// Clears the text but keeps the builder and its capacity for the next element.
				buffer.delete(0, size);
			}
		}
	}

	/**
	 * resets the data of the buffer to null buffer data. if the underlying buffer capacity is greater than the reset threshold then it is trimmed to the
	 * required size for existing data
	 * 
	 */
	public void reset(int resetThreshold)
	{
		makeNull();
		// A negative threshold never trims. Since the data was just cleared, trimming can shrink
		// the capacity down to the empty content.
		if ((buffer != null) && (resetThreshold >= 0) && (buffer.capacity() > resetThreshold))
		{
			buffer.trimToSize();
		}
	}

	public void reserv(int size)
	{
		if (size >= 0)
		{
			ensureBufferExists();
			if (buffer.capacity() < size)
			{
				buffer.ensureCapacity(size);
			}
		}
	}

	/**
	 * appends text data
	 */
	public void append(char[] ch, int start, int length)
	{
		ensureBufferExists();
		buffer.append(ch, start, length);
		if (isNull)
		{
			isNull = false;
		}
	}

	private void ensureBufferExists()
	{
		if (buffer == null)
		{
			buffer = new StringBuilder(expandSize);
		}
	}

	/**
	 * returns true if the buffer has null data
	 * 
	 */
	public boolean isNull()
	{
		return (isNull || (buffer == null));
	}

	public boolean hasContent()
	{
		return !isNull();
	}

	public int dataSize()
	{
		return isNull() ? 0 : buffer.length();
	}

	public CharSequence allContentAsCharSequence()
	{
		CharSequence result = null;
		if (!isNull())
		{
			// Returns the live builder, not a copy, so later appends or resets change what the
			// caller holds.
			result = buffer;
		}
		return result;
	}

	public String allContentAsText()
	{
		String result = null;
		if (!isNull())
		{
			result = buffer.toString();
		}
		return result;
	}
}
