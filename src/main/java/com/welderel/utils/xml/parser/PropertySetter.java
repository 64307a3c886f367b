package com.welderel.utils.xml.parser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Parses a raw value with the given parser and passes the result to a one-argument public method
 * of the entity. A null mode uses the parser's own policy.
 */
public final class PropertySetter<T> implements ValueSetter<T> {

	private final Method method;
	private final ValueParser parser;
	private final ParseOptions options;

	private PropertySetter(Method method, ParseOptions options, ValueParser parser) {
		this.method = method;
		this.parser = parser;
		this.options = (options == null) ? parser.getPolicy() : options;
	}

	public static <T> PropertySetter<T> create(Class<T> entityClass, String methodName, ParseOptions options, ValueParser parser) throws XmlParserException {
		try {
			return new PropertySetter<T>(entityClass.getMethod(methodName, parser.getValueType()), options, parser);
		} catch (NoSuchMethodException e) {
			throw new XmlParserException("creation failed, method not found: " + e.getMessage(), e);
		}
	}

	@Override
	public void set(T entity, String rawValue) throws XmlParserException {
		try {
			method.invoke(entity, parser.parse(rawValue, options));
		} catch (XmlIgnorableParserException e) {
			// the entity keeps its previous value
		} catch (IllegalAccessException e) {
			throw new XmlParserException("Parsing failed - unexpected error", e);
		} catch (InvocationTargetException e) {
			throw new XmlParserException("Parsing failed - unexpected error", e.getCause());
		}
	}
}
