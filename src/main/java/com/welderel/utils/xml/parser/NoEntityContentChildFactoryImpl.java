package com.welderel.utils.xml.parser;

/**
 * An xml element factory used for populating elements that have a single string content directly into a containing element's member function
 * 
<a>
    <b>hello</b>
</a>
 * 
 * with <a> element is modeled by TEntity type, and using <code>setter</code> the string content of <b> element can be directly
 * populated into a member function of entity a
 * 
 * 
 */
public final class NoEntityContentChildFactoryImpl<E extends XmlEntity> extends XmlEntityNodeFactoryImpl<E, E> implements XmlEntityNodeFactoryPrototypeFactory<E>,
		XmlEntityNodeFactoryNodeFactory<E, E>
{
	final private XmlMemberFunctionWrapper<E> setter;

	public NoEntityContentChildFactoryImpl(XmlMemberFunctionWrapper<E> setter)
	{
		// Both factories are set after super() because this cannot be a super constructor
		// argument. The object is its own prototype factory and node factory.
		super(null, null);
		this.setter = setter;
		setPrototypeFactory(this);
		setFactory(this);
	}

	public final XmlEntityPrototype<E> createPrototype() throws XmlParserException
	{
		XmlEntityPrototype<E> prototype = new XmlEntityPrototype<E>();
		prototype.setContentSetter(setter);
		return prototype;
	}

	/**
	 * Left empty. The child's text reaches the parent through the content setter, not as a child
	 * entity.
	 */
	public final void acceptChildNode(E parent, Object child, Object extra)
	{
	}

	public final XmlNode createNode(E parent, XmlEntityPrototype<E> prototype, Object extra)
	{
		// The node wraps the parent entity itself, so the prototype's content setter writes the
		// child element's text into the parent.
		return new XmlEntityNode<E>(parent, prototype);
	}
}
