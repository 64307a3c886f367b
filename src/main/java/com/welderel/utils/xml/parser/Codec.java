package com.welderel.utils.xml.parser;

/**
 * binding of a child element whose text is set on the parent entity itself, as in
 * &lt;a&gt;&lt;b&gt;text&lt;/b&gt;&lt;/a&gt; where the setter stores the text of b on a.
 */
public class Codec<T extends XmlEntity> extends ElementBinding<T, T> implements BindingHandler<T, T>, RegistryProvider<T> {

	private final ValueSetter<T> setter;

	public Codec(ValueSetter<T> setter) {
		super(null, null);
		this.setter = setter;
		setProvider(this);
		setHandler(this);
	}

	@Override
	public EntityRegistry<T> get() {
		EntityRegistry<T> registry = new EntityRegistry<T>();
		registry.setDefaultHandler(setter);
		return registry;
	}

	/**
	 * the child's node works on the parent entity.
	 */
	@Override
	public NodeHandler create(T parent, EntityRegistry<T> registry, Object listener) {
		return new EntityElement<T>(parent, registry);
	}

	@Override
	public void assign(T parent, Object item, Object listener) {
	}
}
