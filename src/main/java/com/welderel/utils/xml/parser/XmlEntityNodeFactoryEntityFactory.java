/*
 * Single-method callback that produces an entity of type E, or throws XmlParserException.
 */
package com.welderel.utils.xml.parser;

public interface XmlEntityNodeFactoryEntityFactory<E>
{
	public E createEntity() throws XmlParserException;
}
