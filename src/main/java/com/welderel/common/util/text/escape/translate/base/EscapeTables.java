package com.welderel.common.util.text.escape.translate.base;

/**
 * Lookup tables for the escape translators, each a list of {text, escaped} pairs. The common
 * entries serve both XML and HTML; the basic entry completes XML; the extended and additional
 * entries complete HTML.
 */
public final class EscapeTables
{
	public static String[][] commonEntries()
	{
		return new String[][] { { "&", "&amp;" }, { "<", "&lt;" }, { ">", "&gt;" }, { "\"", "&quot;" } };
	}

	public static String[][] basicEntries()
	{
		return new String[][] { { "'", "&apos;" } };
	}

	/**
	 * The Latin-1 characters from no-break space to y-umlaut, as numeric references.
	 */
	public static String[][] extendedEntries()
	{
		String[][] entries = new String[0x100 - 0xA0][];
		for (char c = 0xA0; c <= 0xFF; c++)
		{
			entries[c - 0xA0] = new String[] { String.valueOf(c), "&#" + (int) c + ";" };
		}
		return entries;
	}

	/**
	 * HTML 4 has no &amp;apos;.
	 */
	public static String[][] additionalEntries()
	{
		return new String[][] { { "'", "&#39;" } };
	}
}
