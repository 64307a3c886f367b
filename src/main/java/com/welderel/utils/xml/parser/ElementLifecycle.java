package com.welderel.utils.xml.parser;

/**
 * start, content and finish events of a whole parse.
 */
public interface ElementLifecycle {

	void onStart(ParseContext context);

	void onContent(ParseContext context);

	void onFinish(ParseContext context);
}
