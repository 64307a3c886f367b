package com.welderel.utils.xml.parser;

/**
 * an interface for an element node factory for node objects used to manage xml entities implementing xml entity interfaces
 * 
 * 
 * @param <E>
 *            implementation domain entity
 * @param <C>
 *            xml entity element
 */
public interface XmlEntityNodeFactoryNodeFactory<E, C extends XmlEntity>
{

	/**
	 * creates an xml entity node object with an entity object of the implemented type managed by the node, and a prototype object reference containing
	 * accepted xml markup (attributes etc) and operations over the node's entity
	 * 
	 * @param parent
	 *            an implementation entity object for which the node will be created (typically just created, under xml processing)
	 * @param prototype
	 *            an xml markup prototype (rules) for the new node to use (usually a static object)
	 * @param extra
	 *            any extra parameters needed for the node initialization (depends on implementation)
	 * @return the newly created node
	 */
	public XmlNode createNode(final E parent, XmlEntityPrototype<C> prototype, Object extra);

	/**
	 * visitor for an entity node due to its children element entities (and recursively their children or other manageable sub-lifetime objects.<br>
	 * ensures entities accepted by their parents and implemented operations required from the node factory are implemented
	 * 
	 * @param parent
	 *            parent entity type implementation
	 * @param child
	 *            a child entity created, populated and ready
	 * @param extra
	 *            miscellaneous items required by the implementation (dependent on implementation)
	 */
	public void acceptChildNode(E parent, Object child, Object extra);
}
