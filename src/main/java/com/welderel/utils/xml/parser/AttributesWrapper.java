/*
 * Adapts SAX Attributes to AttributesContainer by passing each call through. Unlike the Android
 * wrapper, it accepts a null attribute set.
 */
package com.welderel.utils.xml.parser;

import org.xml.sax.Attributes;

/**
 * wraps org.xml.sax.Attributes with the XmlParser infrastructure interface
 * 
 * 
 */
public class AttributesWrapper implements AttributesContainer
{
	final Attributes mAttributes;

	public AttributesWrapper(Attributes attribute)
	{
		// The set may be null. Each accessor then returns null and the count is 0, so a loop
		// bounded by getAttributesCount never reaches the index getters.
		mAttributes = attribute;
	}

	@Override
	public String getAttributeLocalName(int index)
	{
		return (mAttributes == null) ? null : mAttributes.getLocalName(index);
	}

	@Override
	public String getAttributeValue(int index)
	{
		return (mAttributes == null) ? null : mAttributes.getValue(index);
	}

	@Override
	public String getAttributeValue(String uriName, String attName)
	{
		return (mAttributes == null) ? null : mAttributes.getValue(uriName, attName);
	}

	@Override
	public int getAttributesCount()
	{
		return (mAttributes == null) ? 0 : mAttributes.getLength();
	}

}
