/*
 * Serves as the stack frame for one entity while elements are parsed. Attributes and text go to
 * the entity through its registry. create looks up a binding by child element name to produce the
 * child's handler, and linkChild uses the same name to hand the finished child entity back to this
 * entity.
 */
package com.welderel.utils.xml.parser;

/**
 * provide handling of child elements, attributes and text content
 * through the registry of the entity.
 */
public class EntityElement<E extends XmlEntity> extends AbstractEntityElement<E> {

	public EntityElement(E entity, EntityRegistry<E> registry) {
		super(entity, registry);
	}

	/**
	 * Returns null when there is no registry or no binding for the name. The stack still pushes
	 * that null, so the element's text and nested elements are skipped.
	 */
	public NodeHandler create(String localName) throws XmlParserException {
		NodeHandler child = null;
		EntityRegistry<E> registry = getRegistry();
		ElementBinding binding = ((registry != null) ? registry.getBinding(localName) : null);
		if (binding != null) {
			child = binding.createItem(getEntity(), null);
		}
		return child;
	}

	@SuppressWarnings("unchecked")
	public void linkChild(NodeHandler child, String localName) {
		// Only EntityElement children with a non-null entity are assigned; any other handler is
		// dropped without notice.
		if (child instanceof EntityElement) {
			// linking should be performed iff object is reachable, otherwise just ignore
			XmlEntity childValue = ((EntityElement<?>) child).getEntity();
			if (childValue != null) {
				EntityRegistry<E> registry = getRegistry();
				ElementBinding binding = ((registry != null) ? registry.getBinding(localName) : null);
				if (binding != null) {
					binding.assignItem(getEntity(), childValue, null);
				}
			}
		}
	}
	
	/**
	 * The text goes only to the registry's default setter; when none is set, the text is ignored.
	 */
	public void setContent(ParseContext context, String uri, String localName, String value) throws XmlParserException {
		EntityRegistry registry = getRegistry();
		if (registry != null) {
			registry.applyText(getEntity(), value);
		}
	}

	public void setAttributes(String uri, String localName, Attributes attributes) throws XmlParserException {
		EntityRegistry registry = getRegistry();
		if (registry != null) {
			registry.applyAttributes(getEntity(), attributes);
		}
	}
	
}
