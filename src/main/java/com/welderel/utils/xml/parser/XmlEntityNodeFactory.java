package com.welderel.utils.xml.parser;

/**
 * factory class for instantiation (typical com/welderel/utils/xml/parser/XmlEntityNodeFactoryImpl) and initializing an xml element node.<br>
 * provides this.createAndPopulate() a centralized xml converter operation for creating a new xml document element node and populating its content and
 * attributes.<br>
 * created objects are usually com/welderel/utils/xml/parser/XmlEntityNode or inherit from it, <br>
 * noting that all node object factory generated node objects inherit from com/welderel/utils/xml/parser/XmlNode<br>
 * <br>
 * the this.createAndPopulate rules are derived from static xml prototype that contains information of all the xml markup of how to use and initialize an
 * element node.<br>
 * they probably differ with strength dependence on xml markup, moving from XmlNode.createNode to an explicit xml node factory provides strongest dependence
 * on xml element markup:<br>
 * - xml element tag markup rules - the part of xml sax api furvives<br>
 * - xml content storage schemes (and data types) <br>
 * - xml attributes storage schemes and how attribute processed to node's member functions (according to data types and markup) <br>
 * - parse options <br>
 * - the xml sax api xml entity furvives almost intact<br>
 * <br>
 * 
 * 
 * @param <E>
 *            the entity type that manages the entity xml element node <br>
 *            if a single <E> is used for the entire application, then factories of <E> yield node implementations for all the implementation entity
 *            object domain.
 * @param <C>
 *            the xml element type reflecting the xml element entity created by the factory
 */
public class XmlEntityNodeFactory<E, C extends XmlEntity> extends XmlEntityNodeFactoryBase<E, C>
{
	/**
	 * Either argument may be null here and set later through the protected setters, as
	 * NoEntityContentChildFactoryImpl does.
	 */
	public XmlEntityNodeFactory(XmlEntityNodeFactoryPrototypeFactory<C> prototypeFactory, XmlEntityNodeFactoryNodeFactory<E, C> factory)
	{
		super(prototypeFactory, factory);
	}

	/**
	 * creates a markup driven node and populates its attributes and content
	 */
	@Override
	public XmlNode createAndPopulate(final E parent, Object extra) throws XmlParserException
	{
		// Delegates to the node factory with the cached prototype. Returns null when no node
		// factory is set, so callers get no node for that element.
		return doCreateAndPopulate(parent, extra);
	}

	/**
	 * delegates the accept child node operation that a child node just ended its lifetime and the closing node's entity can accept a children of that child
	 * content. i.e. entity formerly created with 'parent' is now ready and can accept the fully constructed 'child' entity
	 * 
	 * if exceptions are expected to occur here, then an error handling model should be constructed and used (e.g. erroneous xml node entity accept in
	 * parent recovers parent node to consistency by continuing with null child object)
	 */
	public void acceptChildNode(final E parent, Object child, Object extra)
	{
		// Declares no checked exception, so only unchecked failures from the node factory can
		// reach the caller, and they pass through unchanged.
		doAcceptChildNode(parent, child, extra);
	}
}
