/*
 * Holds the mappings for one entity type: attribute names to setters, one default setter for text
 * content, and child element names to bindings. EntityElement queries it to push attribute and
 * text values into an entity and to find the binding for each child element.
 */
package com.welderel.utils.xml.parser;

import java.util.HashMap;

/**
 * registry of setters to use upon mapping elements and attributes to an entity.
 * 
 * @param <T> entity type this registry operates on.
 */
public class EntityRegistry<T extends XmlEntity> extends AbstractRegistry<T> {
	
	public ElementBinding<T, ?> getBinding(String name) {
		return getBindings().get(name);
	}
	
	public void applyAttributes(T entity, Attributes attributes) throws XmlParserException {
		if (entity != null) {
			HashMap<String, ValueSetter<T>> handlers = getHandlers();
			// A null attribute list counts as zero attributes. Attributes with a null name or no
			// registered setter are skipped.
			int len = (attributes == null) ? 0 : attributes.getLength();
			for (int i = 0; i < len; i++) {
				String name = attributes.getName(i);
				if (name != null) {
					ValueSetter<T> setter = handlers.get(name);
					if (setter != null) {
						String rawValue = attributes.getValue(i);
						setter.set(entity, rawValue);
					}
				}
			}
		}
	}
	
	public void applyText(T entity, String rawValue) throws XmlParserException {
		if (entity != null) {
			ValueSetter<T> setter = getDefaultHandler();
			if (setter != null) {
				setter.set(entity, rawValue);
			}
		}
	}
	
	public void setDefaultHandler(ValueSetter<T> setter) {
		storeDefaultHandler(setter);
	}
	
	public boolean registerAttribute(String name, ValueSetter<T> setter) {
		// Returns true when the name was new; registering the same name again replaces the earlier
		// setter and returns false.
		return getHandlers().put(name, setter) == null;
	}
	
	/**
	 * Follows the same rule as registerAttribute: true only for a new name, and a repeat replaces
	 * the earlier binding.
	 */
	public boolean registerBinding(String name, ElementBinding<T, ?> binding) {
		return super.putBinding(name, binding);
	}
}
