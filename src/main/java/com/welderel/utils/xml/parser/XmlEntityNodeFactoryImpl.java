package com.welderel.utils.xml.parser;

/**
 * a default implementation of XmlEntityNodeFactory used for class based xml sax entity objects inheriting from XmlEntityNode
 * 
 * @param <E>
 *            implementation entity object
 * @param <C>
 *            node's entity
 */
public class XmlEntityNodeFactoryImpl<E, C extends XmlEntity> extends XmlEntityNodeFactory<E, C>
{
	/**
	 * Adds nothing to XmlEntityNodeFactory. Either argument may be null and set later by a
	 * subclass.
	 */
	public XmlEntityNodeFactoryImpl(XmlEntityNodeFactoryPrototypeFactory<C> prototypeFactory, XmlEntityNodeFactoryNodeFactory<E, C> factory)
	{
		super(prototypeFactory, factory);
	}
}
