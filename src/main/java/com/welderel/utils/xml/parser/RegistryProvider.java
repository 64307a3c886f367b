package com.welderel.utils.xml.parser;

/**
 * reference for a registry object.
 * 
 * @param <T> registry parameter.
 */
public interface RegistryProvider<T extends XmlEntity> {
	/**
	 * get the underlying instance.
	 * @return the registry, or null if not available.
	 */
	EntityRegistry<T> get() throws XmlParserException;
}
