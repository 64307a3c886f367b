package com.welderel.utils.xml.parser;

/**
 * Interface for implementation of scope class for XmlDocumentBuilder
 * 
 * 
 */
public interface XmlDocumentScope
{
	/**
	 * called just before xml parsing started. used for storing implementation domain link in delegate
	 * 
	 */
	public void init(XmlParserDelegate delegate);

	/**
	 * called just after the xml parsing is finished. typically empty implementation, XmlDocumentBuilder also empties nodes in stack
	 * 
	 */
	public void release(XmlParserDelegate delegate);
}
