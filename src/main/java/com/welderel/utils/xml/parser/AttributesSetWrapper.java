/*
 * Adapts an Android AttributeSet to AttributesContainer by passing each call straight through, so
 * parser code can read attributes by index or by namespace and name without depending on the
 * Android type.
 */
package com.welderel.utils.xml.parser;

import android.util.AttributeSet;

/**
 * wraps android's AttributeSet with the XmlParser infrastructure interface
 * 
 */
public class AttributesSetWrapper implements AttributesContainer
{
	final AttributeSet mAttributeSet;

	public AttributesSetWrapper(AttributeSet attributeSet)
	{
		// A null set is rejected here, so the forwarding methods below need no null checks of
		// their own.
		if (attributeSet == null)
			throw new IllegalArgumentException("null AttributeSet not allowed");

		mAttributeSet = attributeSet;
	}

	@Override
	public String getAttributeLocalName(int index)
	{
		return mAttributeSet.getAttributeName(index);
	}

	@Override
	public String getAttributeValue(int index)
	{
		return mAttributeSet.getAttributeValue(index);
	}

	@Override
	public String getAttributeValue(String uriName, String attName)
	{
		return mAttributeSet.getAttributeValue(uriName, attName);
	}

	@Override
	public int getAttributesCount()
	{
		return mAttributeSet.getAttributeCount();
	}
}
