package com.welderel.utils.xml.parser;

/**
 * handler of xml element states that should support entity mapping to xml structures.
 * 
 * @param <E> parent type.
 */
public interface BindingHandler<E, C extends XmlEntity> {
	/**
	 * create the sub-element handler for the child of the parent.
	 */
	NodeHandler create(E parent, EntityRegistry<C> registry, Object listener);
	/**
	 * finish steps of creating the given child of the parent.
	 */
	void assign(E parent, Object item, Object listener);
}
