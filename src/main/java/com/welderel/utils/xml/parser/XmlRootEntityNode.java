package com.welderel.utils.xml.parser;

/**
 * Creates the node of a document's root element, named rootElementName, with a new entity and the
 * prototype's rules, and keeps that entity as the result of the parse. Any other root element is
 * skipped.
 * 
 * @param <E>
 *            the root entity type
 */
public class XmlRootEntityNode<E extends XmlEntity> implements XmlNodeFactory, XmlDocumentScope
{
	private final XmlEntityNodeFactoryPrototypeFactory<E> mPrototypeFactory;
	private final XmlEntityNodeFactoryEntityFactory<E> mEntityFactory;
	private final String mRootElementName;
	private XmlEntityPrototype<E> mPrototype;
	private E mEntity;

	public XmlRootEntityNode(XmlEntityNodeFactoryPrototypeFactory<E> prototypeFactory, XmlEntityNodeFactoryEntityFactory<E> entityFactory, String rootElementName)
	{
		mPrototypeFactory = prototypeFactory;
		mEntityFactory = entityFactory;
		mRootElementName = rootElementName;
	}

	@Override
	public XmlNode createNode(String localName) throws XmlParserException
	{
		if (mRootElementName != null && !mRootElementName.equals(localName))
		{
			return null;
		}
		if (mPrototype == null)
		{
			mPrototype = mPrototypeFactory.createPrototype();
		}
		mEntity = mEntityFactory.createEntity();
		return new XmlEntityNode<E>(mEntity, mPrototype);
	}

	/**
	 * The entity of the last parsed root element, or null when none was found.
	 */
	public E entity()
	{
		return mEntity;
	}

	@Override
	public void init(XmlParserDelegate delegate)
	{
		mEntity = null;
	}

	@Override
	public void release(XmlParserDelegate delegate)
	{
	}
}
