package com.welderel.utils.xml.parser;

import java.util.HashMap;

/**
 * base class of registry of setters to use upon mapping elements and attributes to an entity.
 * 
 * @param <T> entity type this registry operates on.
 */
public abstract class AbstractRegistry<T extends XmlEntity> {
	
	private ValueSetter<T> defaultHandler;
	/**
	 * Attributes are served by name from handlers, child elements by name from bindings, and text
	 * by the default handler.
	 */
	private final HashMap<String, ValueSetter<T>> handlers;
	private final HashMap<String, ElementBinding<T, ?>> bindings;
	
	protected AbstractRegistry() {
		this.handlers = new HashMap<String, ValueSetter<T>>();
		this.bindings = new HashMap<String, ElementBinding<T, ?>>();
	}
	
	protected ValueSetter<T> getDefaultHandler() {
		return defaultHandler;
	}
	
	protected HashMap<String, ValueSetter<T>> getHandlers() {
		return handlers;
	}
	
	protected void storeDefaultHandler(ValueSetter<T> setter) {
		this.defaultHandler = setter;
	}
	
	protected boolean putBinding(String name, ElementBinding<T, ?> binding) {
		// HashMap.put returns the previous value. A name previously mapped to null therefore still
		// counts as new.
		boolean replaced = ((bindings.put(name, binding)) != null);
		return !replaced;
	}
	
	protected HashMap<String, ElementBinding<T, ?>> getBindings() {
		return bindings;
	}
}
