/*
 * Builds an XmlEntityPrototype for T. XmlEntityNodeFactoryBase calls it until a non-null result is
 * returned, then caches that result.
 */
package com.welderel.utils.xml.parser;

public interface XmlEntityNodeFactoryPrototypeFactory<T extends XmlEntity>
{
	public XmlEntityPrototype<T> createPrototype() throws XmlParserException;
}
