package com.welderel.utils.xml.parser;

/**
 * template implementation of XmlValueParser for core types such as int, boolean etc.<br>
 * supports primitive<->object form and default values as well as common options (trimming string etc.)<br>
 * delegates parsing to derived objects
 * 
 * 
 * @param <T>
 *            wrapper class of the core type (e.g. Boolean,Integer etc.)
 */
public abstract class XmlCoreTypeValueParser<T> implements XmlValueParser
{
	// default options (similar to old parser behavior)
	private static final XmlImmutableMemberFunctionOp DEFAULT_OPTIONS = XmlImmutableMemberFunctionOp.LEAVE_TRUE_TRUE;

	public static XmlMemberFunctionOp defaultOptions()
	{
		return DEFAULT_OPTIONS;
	}

	@Override
	public XmlMemberFunctionOp getDefaultOptions()
	{
		return defaultOptions();
	}

	private final Class<T> valueType;
	private final boolean isPrimitive;

	protected XmlCoreTypeValueParser(Class<T> valueType, boolean isPrimitive)
	{
		this.valueType = valueType;
		this.isPrimitive = isPrimitive;
	}

	@Override
	public final Class<?> getValueType()
	{
		return valueType;
	}

	public final boolean isPrimitive()
	{
		return isPrimitive;
	}

	@Override
	public Object parse(String data, final XmlMemberFunctionOp options) throws XmlParserException
	{
		Object result;
		if (options.isRemoveLeadingAndTrailingWhiteSpace() && (data != null))
		{
			// Trimming comes before the empty check, so all-whitespace input counts as empty when
			// trimming is on.
			data = data.trim();
		}

		boolean isEmpty, emptyValue;
		isEmpty = (data == null) || (data.length() == 0);
		emptyValue = (isEmpty && options.isTreatEmptyStringAsParseError());

		if (emptyValue)
		{
			result = handleParseError(options, "unexpected empty value");
		}
		else
		{
			try
			{
				// Empty input without the error option yields null, even for primitive parsers.
				// The default value is used only on parse errors.
				result = isEmpty ? null : doParseValue(data);
			}
			catch (NumberFormatException nfe)
			{
				// Number parsing failures go through the same error options as XmlParserException.
				result = handleParseError(options, nfe.getMessage());
			}
			catch (XmlParserException pe)
			{
				result = handleParseError(options, pe.getMessage());
			}
		}

		return result;
	}

	private T handleParseError(XmlMemberFunctionOp options, String message) throws XmlParserException, XmlIgnorableParserException
	{
		// Leave takes priority over set-default. Leave rethrows as a plain XmlParserException,
		// set-default returns getDefaultValue(), and otherwise the error is thrown as ignorable.
		if (options.isLeaveOnParseError())
		{
			XmlParserException pe = new XmlParserException(message);
			throw pe;
		}
		else if (options.isSetDefaultOnParseError())
		{
			return getDefaultValue();
		}
		else
		{
			throw new XmlIgnorableParserException(message);
		}
	}

	protected abstract T doParseValue(String data) throws NumberFormatException, XmlParserException;

	protected abstract T getDefaultValue();
}
