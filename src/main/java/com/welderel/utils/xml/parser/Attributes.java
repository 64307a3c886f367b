package com.welderel.utils.xml.parser;

/**
 * the attributes of an element start event.
 */
public interface Attributes {

	int getLength();

	String getName(int index);

	String getValue(int index);
}
