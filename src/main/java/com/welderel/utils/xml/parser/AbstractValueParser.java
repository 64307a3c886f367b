package com.welderel.utils.xml.parser;

/**
 * abstract parser with default implementations.
 */
public abstract class AbstractValueParser<T> implements ValueParser {

	private static final ParseMode DEFAULT_POLICY = ParseMode.STRICT;
	
	private final Class<T> valueType;
	private final boolean primitive;
	
	protected AbstractValueParser(Class<T> valuType, boolean isPrimitive) {
		this.valueType = valuType;
		this.primitive = isPrimitive;
	}
	
	protected abstract T defaultValue();
	protected abstract T parseValue(String rawValue) throws XmlParserException;
	
	public final Class<?> getValueType() {
		return this.valueType;
	}
	
	public final boolean isPrimitive() {
		return this.primitive;
	}
	
	/**
	 * A STRICT code throws the fatal exception and a LENIENT code returns defaultValue(). Any
	 * other mode code throws XmlIgnorableParserException.
	 */
	private T resolveError(ParseOptions options, String errorMessage) throws XmlParserException {
		// the result can be an exception or default value
		if (options.isFailOnError()) {
			throw new XmlParserException(errorMessage);
		}
		else if (!options.isIgnoreOnError()) {
			// at least flag error
			throw new XmlIgnorableParserException(errorMessage);
		}
		else {
			// ignore, return null or default
			return defaultValue();
		}
	}
	
	public static ParseOptions getDefaultPolicy() {
		return DEFAULT_POLICY;
	}
	
	public ParseOptions getPolicy() {
		return getDefaultPolicy();
	}
	
    public Object parse(String value, ParseOptions options) throws XmlParserException {
    	// trim if options say
    	if (options.isTrimming() && value != null) {
    		value = value.trim();
    	}
    	
    	T result = null;
    	// Both null and "" count as absent. With trimming on, a whitespace-only value also becomes
    	// "".
    	boolean isNull = ((value == null) ? true : (value.length() == 0));
    	// An absent value goes to the error policy only when isAllowingEmpty() is false. Otherwise
    	// it yields null.
    	boolean isEmpty = (isNull && !options.isAllowingEmpty());
    	if (isEmpty) {
    		// empty is not permitted
    		result = resolveError(options, "unexpected empty value");
    	}
    	else {
        	try {
        		// An absent value gives null even for primitive parsers, because defaultValue() is
        		// reached only through resolveError.
        		result = (isNull ? null : parseValue(value));
        	}
        	catch (NumberFormatException e) {
        		result = resolveError(options, e.getMessage());
        	}
        	catch (XmlParserException e) {
    			result = resolveError(options, e.getMessage());
        	}
    	}
    	return result;
    }
}
