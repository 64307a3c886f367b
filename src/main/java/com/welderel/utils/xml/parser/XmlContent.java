package com.welderel.utils.xml.parser;

/**
 * Readonly interface of an atomic text string content buffer
 * 
 * 
 */
public interface XmlContent
{
	/**
	 * returns true only if the buffer has content
	 */
	public boolean hasContent();

	/**
	 * returns the buffer data size, allways >= 0
	 */
	public int dataSize();

	/**
	 * exports the whole content of the buffer as a java string. if the buffer has no data, returns null
	 */
	public String allContentAsText();

	/**
	 * returns a charsequence object on the buffer data. if the buffer has nodata, returns null
	 */
	public CharSequence allContentAsCharSequence();
}
