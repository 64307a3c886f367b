/*
 * Exposes the protected create and assign steps of AbstractBinding as public calls, so an entity
 * element can build a child handler and later attach the finished child to its parent.
 */
package com.welderel.utils.xml.parser;

/**
 * binding for handling elements.
 * 
 * @param <E> the parent type.
 */
public class ElementBinding<E, C extends XmlEntity> extends AbstractBinding<E, C> {
	
	public ElementBinding(RegistryProvider<C> provider, BindingHandler<E, C> factory) {
		super(provider, factory);
	}

	public NodeHandler createItem(E parent, Object listener) throws XmlParserException {
		return createValue(parent, listener);
	}
	
	public void assignItem(E parent, Object child, Object listener) {
		assignValue(parent, child, listener);
	}
}
