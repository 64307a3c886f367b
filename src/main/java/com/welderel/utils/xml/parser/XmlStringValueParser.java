package com.welderel.utils.xml.parser;

/**
 * implementation of XmlValueParser for strings: the text itself, trimmed when the options say so.
 * By default the text is kept as it is and an empty text is a valid value.
 */
public final class XmlStringValueParser implements XmlValueParser
{
	private static final XmlImmutableMemberFunctionOp DEFAULT_OPTIONS = new XmlImmutableMemberFunctionOp(XmlImmutableMemberFunctionOp.LEAVE_ON_PARSE_ERROR, false, false);

	private static final XmlStringValueParser INSTANCE = new XmlStringValueParser();

	public static XmlStringValueParser getInstance()
	{
		return INSTANCE;
	}

	@Override
	public Class<?> getValueType()
	{
		return String.class;
	}

	@Override
	public XmlMemberFunctionOp getDefaultOptions()
	{
		return DEFAULT_OPTIONS;
	}

	@Override
	public Object parse(String data, XmlMemberFunctionOp options) throws XmlParserException
	{
		if (options.isRemoveLeadingAndTrailingWhiteSpace() && (data != null))
		{
			data = data.trim();
		}
		if (options.isTreatEmptyStringAsParseError() && (data == null || data.length() == 0))
		{
			if (options.isLeaveOnParseError())
			{
				throw new XmlParserException("unexpected empty value");
			}
			else if (!options.isSetDefaultOnParseError())
			{
				throw new XmlIgnorableParserException("unexpected empty value");
			}
			return null;
		}
		return data;
	}
}
