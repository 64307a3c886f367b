package com.welderel.utils.xml.parser;

/**
 * in xml Prototype class doctor driven processing of xml entities, this is a bridge interface between the xml doctor base definitions of xml element
 * prototype and the entity node xml element type factory
 * 
 * 
 * @param <E>
 * @param <C>
 */
public abstract class XmlEntityNodeFactoryBase<E, C extends XmlEntity>
{
	private XmlEntityNodeFactoryPrototypeFactory<C> prototypeFactory;
	private XmlEntityNodeFactoryNodeFactory<E, C> factory;
	/**
	 * Built on first use and then reused. All nodes from this factory share one prototype
	 * instance.
	 */
	private XmlEntityPrototype<C> prototypeCache;

	protected XmlEntityNodeFactoryBase(XmlEntityNodeFactoryPrototypeFactory<C> prototypeFactory, XmlEntityNodeFactoryNodeFactory<E, C> factory)
	{
		this.prototypeFactory = prototypeFactory;
		this.factory = factory;
	}

	protected void setPrototypeFactory(XmlEntityNodeFactoryPrototypeFactory<C> prototypeFactory)
	{
		// An already cached prototype stays in use. The new prototype factory is consulted only
		// while nothing is cached.
		this.prototypeFactory = prototypeFactory;
	}

	protected XmlEntityNodeFactoryPrototypeFactory<C> getPrototypeFactory()
	{
		return prototypeFactory;
	}

	protected void setFactory(XmlEntityNodeFactoryNodeFactory<E, C> factory)
	{
		this.factory = factory;
	}

	protected XmlEntityNodeFactoryNodeFactory<E, C> getFactory()
	{
		return factory;
	}

	/**
	 * subclasses should implement this same as override XmlNodeFactory interface method
	 * 
	 * @param parent
	 * @param extra
	 * @return a newly created and populated node
	 */
	public abstract XmlNode createAndPopulate(final E parent, Object extra) throws XmlParserException;

	protected XmlNode doCreateAndPopulate(final E parent, Object extra) throws XmlParserException
	{
		XmlNode result = null;

		if (factory != null)
		{
			// The prototype is resolved only when a node factory exists, so createPrototype is
			// never called without one.
			XmlEntityPrototype<C> prototype = doGetPrototype();
			result = factory.createNode(parent, prototype, extra);
		}
		return result;
	}

	protected void doAcceptChildNode(final E parent, Object child, Object extra)
	{
		// When the node factory is this object, nothing is forwarded. This keeps a subclass that
		// is its own node factory from recursing back here.
		if ((factory != null) && (factory != this))
		{
			factory.acceptChildNode(parent, child, extra);
		}
	}

	protected XmlEntityPrototype<C> doGetPrototype() throws XmlParserException
	{
		XmlEntityPrototype<C> result;

		if (prototypeCache == null)
		{
			result = (prototypeFactory == null) ? null : prototypeFactory.createPrototype();
			// A null prototype is not cached, so createPrototype is retried on every call until it
			// returns non-null.
			if (result != null)
			{
				prototypeCache = result;
			}
		}
		else
		{
			result = prototypeCache;
		}
		return result;
	}
}
