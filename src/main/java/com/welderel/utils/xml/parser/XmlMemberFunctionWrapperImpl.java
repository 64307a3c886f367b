/*
 * Binds a reflected one-argument method to a value parser, so XML text can be parsed and passed to
 * that method on a target. The class-and-name create looks up a public method whose parameter type
 * is exactly the parser's value type. The Method create checks a given method's argument count and
 * type instead. set parses the text with the options and invokes the method. It then sorts
 * failures into logged-and-ignored, rethrown, and wrapped.
 */
package com.welderel.utils.xml.parser;

import com.welderel.utils.Wlg;

import java.lang.reflect.Method;

public final class XmlMemberFunctionWrapperImpl<T> implements XmlMemberFunctionWrapper<T> {

	private static final String TAG = XmlMemberFunctionWrapperImpl.class.getSimpleName();
	private final Method method;
	private final XmlValueParser valueParser;
	private final XmlMemberFunctionOp options;

	/**
	 * @param options can be <code>null</code>.
	 * in this case, the valueParser's default options are used
	 */
	public static <T> XmlMemberFunctionWrapperImpl<T> create(
			Class<T> targetObjectClass,
			String memberMethodName,
			XmlMemberFunctionOp options,
			XmlValueParser valueParser) throws XmlParserException {

		// getMethod finds public methods, including inherited ones, only when the parameter class
		// matches exactly. So the object Integer parser, which reports Integer.class, will not
		// find setFoo(int); that setter needs the primitive instance.
		if (targetObjectClass == null || memberMethodName == null || valueParser == null) {
			throw new IllegalArgumentException("null arguments are not allowed");
		}
		Method method;
		try {
			method = targetObjectClass.getMethod(memberMethodName, valueParser.getValueType());
		} catch (SecurityException e1) {
			throw new XmlParserException("creation failed, access restrictions: " + e1.getMessage(), e1);
		} catch (NoSuchMethodException e2) {
			throw new XmlParserException("creation failed, method not found: " + e2.getMessage(), e2);
		}

		return new XmlMemberFunctionWrapperImpl<T>(method, options, valueParser);
	}

	public static <T> XmlMemberFunctionWrapperImpl<T> create(
			Method method,
			XmlMemberFunctionOp options,
			XmlValueParser valueParser) throws XmlParserException {
		if (valueParser == null) {
			throw new IllegalArgumentException("invalid value parser (null)");
		}
		// A null method passes verification. The resulting wrapper's set then does nothing.
		verifyMethod(method, valueParser);
		return new XmlMemberFunctionWrapperImpl<T>(method, options, valueParser);
	}

	/**
	 * @param method can be <code>null</code>
	 */
	private static final void verifyMethod(Method method,
			XmlValueParser valueParser) throws XmlParserException {
		if (method != null) {
			Class<?> []argClasses = method.getParameterTypes();
			if (argClasses.length != 1) {
				throw new XmlParserException("Invalid arguments count: " + argClasses.length);
			}
			Class<?> firstArgClass = argClasses[0];
			// A parameter of type Number accepts the Integer object parser. A parameter of type
			// Integer rejects the primitive parser, because Integer.class is not assignable from
			// int.class.
			if (!firstArgClass.isAssignableFrom(valueParser.getValueType())) {
				throw new XmlParserException("Unmatched argument type, Expecting " + firstArgClass + ", but parser type is: " + valueParser.getValueType());
			}
		}
	}

	private XmlMemberFunctionWrapperImpl(Method method, XmlMemberFunctionOp options, XmlValueParser valueParser
	) throws XmlParserException {
		super();
		this.method = method;
		this.valueParser = valueParser;
		// When options is null, the parser's default options are used.
		this.options = options == null ? valueParser.getDefaultOptions() : options;
	}

	@Override
	public void set(T targetObject, String fullContent)
	throws XmlParserException {
		if (method != null) {
			try {
				// An XmlIgnorableParserException is only logged, so the target keeps its old value
				// and parsing goes on. Other XmlParserExceptions are rethrown. Anything else, such
				// as a reflective invocation failure, is wrapped in an XmlParserException.
				Object value = valueParser.parse(fullContent, this.options);
				method.invoke(targetObject, value);
			} catch (XmlIgnorableParserException e) {
				Wlg.i(TAG, "Parsing failed, ignoring " + e.getMessage());
			} catch (XmlParserException e) {
				Wlg.w(TAG, "Parsing failed: " + e.getMessage());
				throw e; 
			} catch (Exception e) {
				Wlg.w(TAG, "Parsing failed - unexpected error", e);
				throw new XmlParserException("Parsing failed - unexpected error", e);
			}
		}
	}
}
