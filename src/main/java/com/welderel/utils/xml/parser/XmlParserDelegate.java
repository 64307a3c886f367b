/*
 * Lets a fragment pass parsing to another fragment and report which fragment is current.
 */
package com.welderel.utils.xml.parser;

public interface XmlParserDelegate {

	void delegateParsing(XmlFragment delegateHandler);
	XmlFragment currentFragment();
}
