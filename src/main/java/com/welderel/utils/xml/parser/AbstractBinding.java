/*
 * Pairs a registry provider with a binding handler. createValue fetches the registry through
 * getRegistry and passes it, with the parent and listener, to the handler's create. assignValue
 * hands a finished child back to the handler's assign. Once a non-null registry is cached, a later
 * setProvider call does not replace it.
 */
package com.welderel.utils.xml.parser;

/**
 * base class for element bindings.
 * 
 * @param <E> the parent type.
 */
public abstract class AbstractBinding<E, C extends XmlEntity> {

	private EntityRegistry<C> cachedRegistry;
	private RegistryProvider<C> provider;
	private BindingHandler<E, C> handler;
	
	protected AbstractBinding(RegistryProvider<C> provider, BindingHandler<E, C> factory) {
		this.provider = provider;
		this.handler = factory;
	}
	
	protected void setHandler(BindingHandler<E, C> handler) {
		this.handler = handler;
	}
	
	protected void setProvider(RegistryProvider<C> provider) {
		this.provider = provider;
	}
	
	protected NodeHandler createValue(E parent, Object listener) throws XmlParserException {
		// Without a handler no child handler is made, and the caller gets null.
		return ((handler != null) ? handler.create(parent, getRegistry(), listener) : null);
	}
	
	protected EntityRegistry<C> getRegistry() throws XmlParserException {
		EntityRegistry<C> registry;
		// A null result from the provider is not cached, so the provider is asked again on the
		// next call.
		if (cachedRegistry == null) {
			registry = (provider == null) ? null : provider.get();
			if (registry != null) {
				cachedRegistry = registry;
			}
		}
		else {
			registry = cachedRegistry;
		}
		return registry;
	}
	
	protected void assignValue(E parent, Object child, Object listener) {
		if (handler != null) {
			// skip when the handler is this binding itself
			if (handler != this) {
				handler.assign(parent, child, listener);
			}
		}
	}
}
