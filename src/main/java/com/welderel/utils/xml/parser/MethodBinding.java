package com.welderel.utils.xml.parser;

/**
 * binding of a child element whose text is parsed and passed to a method of the parent entity.
 */
public final class MethodBinding {

	public static <T extends XmlEntity> Codec<T> create(Class<T> entityClass, String methodName, ParseOptions options, ValueParser parser) throws XmlParserException {
		return new Codec<T>(PropertySetter.create(entityClass, methodName, options, parser));
	}
}
