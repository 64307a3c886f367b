package com.welderel.utils.xml.parser;

/**
 * XmlDocumentBuilder is a utility class managing a full builder, delegating xml parsing to an XmlParser instance.<br>
 * it is possible to build all but the most complex man xml data streams by implementing an extension class that provides an XmlDocumentScope custom scope
 * class and an implementation of XmlParserExtensions for the classes of the XmlParser.<br>
 * in case of a single root document is supported and entity model, doing this might be more efficient than doing the same thing directly with an
 * XmlParser (maybe not much though)
 * 
 * 
 */
public class XmlDocumentBuilder extends XmlFragmantBuilder implements XmlRootFragment
{
	private XmlDocumentScope mDocumentScope;

	public XmlDocumentBuilder(XmlNodeFactory nodeFactory, XmlDocumentScope documentScope)
	{
		super(nodeFactory);
		// The scope may be null, and then every hook skips it.
		mDocumentScope = documentScope;
	}

	@Override
	public void onPreParse(XmlParserDelegate delegate)
	{
		// Runs before parsing starts, so the scope's link is in the delegate before the first
		// element arrives.
		if (mDocumentScope != null)
		{
			mDocumentScope.init(delegate);
		}
	}

	@Override
	public void onPostParse(XmlParserDelegate delegate)
	{
		// not much to do here
	}

	@Override
	public void onParserPreDestroy(XmlParserDelegate delegate)
	{
		if (mDocumentScope != null)
		{
			mDocumentScope.release(delegate);
		}
		// Runs after the scope's release, whether or not a scope was given, so node state is
		// always reset before the parser is destroyed.
		resetNodes();
	}
}
