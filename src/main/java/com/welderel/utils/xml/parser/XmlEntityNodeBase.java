package com.welderel.utils.xml.parser;

/**
 * basic implementation of XmlNode interface, managing an entity of xml parser entity domain, and an xml prototype for the node's entity xml markup rules.<br>
 * this node supports atribute parsing based on the prototype rules.<br>
 * ignores element chars and namespace uri parameter, and has no children to handle.<br>
 * derive to customize functionality for special cases
 * 
 * 
 * @param <E>
 *            implementation domain entity type
 */
public abstract class XmlEntityNodeBase<E extends XmlEntity> implements XmlNode
{
	/**
	 * Both are fixed at construction and may be null. XmlEntityNode then treats a null prototype
	 * as having no markup rules.
	 */
	protected final E mEntity;
	protected final XmlEntityPrototype<E> mPrototype;

	protected XmlEntityNodeBase(E entity, XmlEntityPrototype<E> prototype)
	{
		mEntity = entity;
		mPrototype = prototype;
	}

	protected E entity()
	{
		return mEntity;
	}

	protected XmlEntityPrototype<E> prototype()
	{
		return mPrototype;
	}
}
