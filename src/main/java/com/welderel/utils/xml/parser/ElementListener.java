package com.welderel.utils.xml.parser;

/**
 * listener of start and end events.
 */
public interface ElementListener {
	/**
	 * invoked on the start event
	 */
	void onStart(ParseContext context);
	/**
	 * invoked on the end event
	 */
	void onEnd(ParseContext context);
}
