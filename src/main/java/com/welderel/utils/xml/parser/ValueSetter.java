package com.welderel.utils.xml.parser;

/**
 * applies a raw xml value to an entity.
 * 
 * @param <T> entity type.
 */
public interface ValueSetter<T> {

	void set(T entity, String rawValue) throws XmlParserException;
}
