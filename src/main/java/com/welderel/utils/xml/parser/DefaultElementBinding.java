package com.welderel.utils.xml.parser;

/**
 * a default binding of elements.
 * 
 * @param <E> the parent type.
 */
public class DefaultElementBinding<E, C extends XmlEntity> extends ElementBinding<E, C> {

	/**
	 * Adds nothing to ElementBinding: registry lookup and null-handler behaviour are the same.
	 */
	public DefaultElementBinding(RegistryProvider<C> provider, BindingHandler<E, C> handler) {
		super(provider, handler);
	}
}
