package com.welderel.utils.xml.parser;

/**
 * XmlEntityNode is a concrete implementation of XmlEntityNodeBase for implementing XmlNode over xml parser implementation domain entity classes (those
 * that implement XmlEntity), in a general/generic base. <br>
 * the new implementation objects of XmlNodeFactory interface provides means of constructing xml entity models of xml documents.
 * 
 * 
 * @param <E>
 *            an xml document element entity type.
 */
public class XmlEntityNode<E extends XmlEntity> extends XmlEntityNodeBase<E>
{
	public XmlEntityNode(E entity, XmlEntityPrototype<E> prototype)
	{
		super(entity, prototype);
	}

	public void setAttributes(String uri, String name, AttributesContainer attributes) throws XmlParserException
	{
		XmlEntityPrototype<E> prototype = prototype();
		// Without a prototype, attributes, content and child elements are all ignored.
		if (prototype != null)
		{
			prototype.setAttributes(entity(), attributes);
		}
	}

	public void setContent(XmlParserDelegate delegate, String uri, String name, String content) throws XmlParserException
	{
		XmlEntityPrototype<E> prototype = prototype();

		if (prototype != null)
		{
			prototype.setContent(entity(), content);
		}
	}

	public XmlNode createNode(final String elementLocalName) throws XmlParserException
	{
		XmlNode result = null;
		XmlEntityPrototype<E> prototype = prototype();

		if (prototype != null)
		{
			// Lookup uses the local name only. A null result means no child factory is registered
			// for this element.
			XmlEntityNodeFactory<E, ?> factory = prototype.findChildFactory(elementLocalName);
			if (factory != null)
			{
				// The child node is created with this node's entity as its parent.
				result = factory.createAndPopulate(entity(), null);
			}
		}

		return result;
	}

	public void acceptChildNode(XmlNode childNode, final String elementLocalName) throws XmlParserException
	{
		// Only XmlEntityNode children with a non-null entity are passed on. For a content-only
		// child the entity is this parent itself, and its factory's accept does nothing.
		if (childNode instanceof XmlEntityNode)
		{
			XmlEntityNode<?> node = (XmlEntityNode<?>) childNode;
			XmlEntity child = node.entity();
			if (child != null)
			{
				XmlEntityPrototype<E> prototype = prototype();
				if (prototype != null)
				{
					// The same local name finds the same factory that created the child, so
					// creation and acceptance always pair up.
					XmlEntityNodeFactory<E, ?> factory = prototype.findChildFactory(elementLocalName);
					if (factory != null)
					{
						factory.acceptChildNode(entity(), child, null);
					}
				}
			}
		}
	}
}
