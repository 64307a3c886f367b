package com.welderel.utils.xml.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a document with a namespace aware SAX parser and passes its events to the root fragment,
 * or to the fragment the parse was delegated to. The text of an element is delivered once, just
 * before its end.
 */
public class XmlSaxParserImpl extends DefaultHandler implements XmlParserDelegate
{
	private XmlFragment mFragment;
	private final TextBuffer mText = new TextBuffer(256);

	public void parse(InputStream inputStream, XmlRootFragment root) throws XmlParserException
	{
		mFragment = root;
		root.onPreParse(this);
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			disableExternalEntities(factory);
			factory.newSAXParser().parse(inputStream, this);
			root.onPostParse(this);
		}
		catch (SAXException e)
		{
			if (e.getException() instanceof XmlParserException)
			{
				throw (XmlParserException) e.getException();
			}
			throw new XmlParserException("Parsing failed: " + e.getMessage(), e);
		}
		catch (IOException e)
		{
			throw new XmlParserException("Parsing failed: " + e.getMessage(), e);
		}
		catch (Exception e)
		{
			throw new XmlParserException("Parsing failed - unexpected error", e);
		}
		finally
		{
			root.onParserPreDestroy(this);
			mFragment = null;
		}
	}

	/**
	 * Turns on secure processing and turns off external entities and DTDs, where the parser offers
	 * them. SaxParser configures its factory here too.
	 */
	static void disableExternalEntities(SAXParserFactory factory)
	{
		setFeatureIfSupported(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
		setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	private static void setFeatureIfSupported(SAXParserFactory factory, String feature, boolean value)
	{
		try
		{
			factory.setFeature(feature, value);
		}
		catch (ParserConfigurationException e)
		{
			// the parser does not offer this feature
		}
		catch (SAXException e)
		{
			// the parser does not offer this feature
		}
	}

	@Override
	public void delegateParsing(XmlFragment delegateHandler)
	{
		mFragment = delegateHandler;
	}

	@Override
	public XmlFragment currentFragment()
	{
		return mFragment;
	}

	@Override
	public void startDocument() throws SAXException
	{
		try
		{
			mFragment.onStartDocument(this);
		}
		catch (XmlParserException e)
		{
			throw new SAXException(e);
		}
	}

	@Override
	public void endDocument() throws SAXException
	{
		try
		{
			mFragment.onEndDocument(this);
		}
		catch (XmlParserException e)
		{
			throw new SAXException(e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		mText.clear();
		try
		{
			mFragment.onStartElement(this, uri, localName, new AttributesWrapper(attributes));
		}
		catch (XmlParserException e)
		{
			throw new SAXException(e);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		try
		{
			if (!mText.isEmpty())
			{
				String text = mText.getText();
				mText.clear();
				mFragment.onFullContent(this, uri, localName, text);
			}
			mFragment.onEndElement(this, uri, localName);
		}
		catch (XmlParserException e)
		{
			throw new SAXException(e);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		mText.append(ch, start, length);
	}
}
