package com.welderel.utils.xml.parser;

/**
 * base class for xml element states that should support entity mapping to xml structures.
 * 
 * @param <E> the xml entity declaring values by setters.
 */
public abstract class AbstractEntityElement<E extends XmlEntity> implements NodeHandler {

	/**
	 * Both fields may be null. Subclasses check the registry, and the registry skips a null
	 * entity.
	 */
	protected final E entity;
	protected final EntityRegistry<E> registry;
	
	protected AbstractEntityElement(E entity, EntityRegistry<E> registry) {
		this.entity = entity;
		this.registry = registry;
	}
	
	protected E getEntity() {
		return entity;
	}
	
	protected EntityRegistry<E> getRegistry() {
		return registry;
	}
}
