/*
 * Sets a value, given as text, on a target object.
 */
package com.welderel.utils.xml.parser;

public interface XmlMemberFunctionWrapper<T> {

	void set(T targetObject, String value) throws XmlParserException;
}
