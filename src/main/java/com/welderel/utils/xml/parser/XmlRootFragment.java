package com.welderel.utils.xml.parser;

/**
 * The fragment a parser is started with; it also hears when the parse begins, ends and is torn
 * down.
 */
public interface XmlRootFragment extends XmlFragment
{
	void onPreParse(XmlParserDelegate delegate);

	void onPostParse(XmlParserDelegate delegate);

	void onParserPreDestroy(XmlParserDelegate delegate);
}
