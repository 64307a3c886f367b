package com.welderel.utils.xml.parser;

/**
 * hides the dependence on org.xml.sax.Attributes or android's AttributeSet
 * 
 * 
 */
public interface AttributesContainer
{
	/**
	 * the number of actual attributes in the attributes set
	 */
	public int getAttributesCount();

	/**
	 * returns the local name of the attribute at index
	 * 
	 */
	public String getAttributeLocalName(int index);

	/**
	 * returns the value of the attribute at index
	 */
	public String getAttributeValue(int index);

	/**
	 * returns the value of the attribute with the name attName in the namespace uriName (or null if there is no attribute with that name)
	 */
	public String getAttributeValue(String uriName, String attName);
}
