package com.welderel.utils.xml.parser;

/**
 * Creates the handler of a document's root element, named rootName, over a new entity from the
 * supplier, and keeps that entity as the result of the parse. Any other root element is skipped.
 * 
 * @param <R> the root entity type.
 */
public class EntityParser<R extends XmlEntity> implements ElementFactory, ElementListener {

	private final RegistryProvider<R> provider;
	private final ValueSupplier<?> supplier;
	private final String rootName;
	private EntityRegistry<R> registry;
	private R result;

	public EntityParser(RegistryProvider<R> provider, ValueSupplier<?> supplier, String rootName) {
		this.provider = provider;
		this.supplier = supplier;
		this.rootName = rootName;
	}

	@SuppressWarnings("unchecked")
	public NodeHandler create(String localName) throws XmlParserException {
		if (rootName != null && !rootName.equals(localName)) {
			return null;
		}
		if (registry == null) {
			registry = provider.get();
		}
		result = (R) supplier.get();
		return new EntityElement<R>(result, registry);
	}

	/**
	 * @return the entity of the last parsed root element, or null when none was found.
	 */
	public R getResult() {
		return result;
	}

	public void onStart(ParseContext context) {
		result = null;
	}

	public void onEnd(ParseContext context) {
		// the result stays for getResult
	}
}
