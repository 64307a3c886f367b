/*
 * Runs an XmlPullParser loop and turns its start, text and end events into fragment callbacks. One
 * buffer collects text and is cleared at each start tag, so for <a>x<b/>y</a> element a receives
 * only y. The root hears onPreParse first, onPostParse only when the loop finishes without error,
 * and onParserPreDestroy in every case; other exceptions come out wrapped in XmlParserException.
 */
package com.welderel.utils.xml.parser;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a document with a namespace aware pull parser and passes its events to the root
 * fragment, or to the fragment the parse was delegated to. The text of an element is delivered
 * once, just before its end.
 */
public class XmlPullParserImpl implements XmlParserDelegate
{
	/**
	 * Receives each event; delegateParsing can swap it mid-parse, so every event goes to whichever
	 * fragment holds it at that moment.
	 */
	private XmlFragment mFragment;

	public void parse(InputStream inputStream, XmlRootFragment root) throws XmlParserException
	{
		// Set before onPreParse so the root is already the current fragment during that first
		// callback.
		mFragment = root;
		root.onPreParse(this);
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(inputStream, null);
			TextBuffer text = new TextBuffer(256);
			mFragment.onStartDocument(this);
			// The first event is START_DOCUMENT, which the loop body ignores; the onStartDocument
			// call above stands in for it.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if (event == XmlPullParser.START_TAG)
				{
					text.clear();
					mFragment.onStartElement(this, parser.getNamespace(), parser.getName(), new PullAttributes(parser));
				}
				else if (event == XmlPullParser.TEXT)
				{
					char[] chars = parser.getText().toCharArray();
					text.append(chars, 0, chars.length);
				}
				else if (event == XmlPullParser.END_TAG)
				{
					if (!text.isEmpty())
					{
						String content = text.getText();
						text.clear();
						mFragment.onFullContent(this, parser.getNamespace(), parser.getName(), content);
					}
					mFragment.onEndElement(this, parser.getNamespace(), parser.getName());
				}
			}
			mFragment.onEndDocument(this);
			root.onPostParse(this);
		}
		catch (XmlParserException e)
		{
			// Fragment failures pass through without being wrapped twice.
			throw e;
		}
		catch (Exception e)
		{
			throw new XmlParserException("Parsing failed: " + e.getMessage(), e);
		}
		finally
		{
			// Runs on success and failure alike, then drops the fragment so the object can parse
			// another document.
			root.onParserPreDestroy(this);
			mFragment = null;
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

	/**
	 * The attributes of the start tag the parser stands on.
	 */
	private static final class PullAttributes implements AttributesContainer
	{
		private final String[] mNames;
		private final String[] mValues;
		private final String[] mNamespaces;

		/**
		 * Copies every attribute up front, because the parser's accessors describe only the tag it
		 * currently stands on.
		 */
		PullAttributes(XmlPullParser parser)
		{
			int count = parser.getAttributeCount();
			mNames = new String[count];
			mValues = new String[count];
			mNamespaces = new String[count];
			for (int i = 0; i < count; i++)
			{
				mNames[i] = parser.getAttributeName(i);
				mValues[i] = parser.getAttributeValue(i);
				mNamespaces[i] = parser.getAttributeNamespace(i);
			}
		}

		@Override
		public int getAttributesCount()
		{
			return mNames.length;
		}

		@Override
		public String getAttributeLocalName(int index)
		{
			return mNames[index];
		}

		@Override
		public String getAttributeValue(int index)
		{
			return mValues[index];
		}

		@Override
		public String getAttributeValue(String uriName, String attName)
		{
			// First match wins; a null uriName matches the name in any namespace.
			for (int i = 0; i < mNames.length; i++)
			{
				if (mNames[i].equals(attName) && (uriName == null || uriName.equals(mNamespaces[i])))
				{
					return mValues[i];
				}
			}
			return null;
		}
	}
}
