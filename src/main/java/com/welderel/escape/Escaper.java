/*
 * Offers two string escapers built from EscapeTables entries. Both start with the common entries;
 * the basic one adds the basic entries, and the extended one adds the extended and additional
 * entries. Within each escaper the tables are tried in order, and the first that matches at a
 * position wins.
 */
package com.welderel.escape;

import com.welderel.escape.translate.AggregateTranslator;
import com.welderel.escape.translate.CharSequenceTranslator;
import com.welderel.common.util.text.escape.translate.base.EscapeTables;
import com.welderel.escape.translate.LookupTranslator;

public class Escaper 
{
	public static final CharSequenceTranslator basicTranslator = new AggregateTranslator(
			new LookupTranslator(EscapeTables.commonEntries()),
			new LookupTranslator(EscapeTables.basicEntries()));

	public static final CharSequenceTranslator extendedTranslator = new AggregateTranslator(
			new LookupTranslator(EscapeTables.commonEntries()),
			new LookupTranslator(EscapeTables.extendedEntries()),
			new LookupTranslator(EscapeTables.additionalEntries()));
	
	/**
	 * Null input returns null, as CharSequenceTranslator.translate does.
	 */
	public static final String translateExtended(String seq) 
	{
		return extendedTranslator.translate(seq);
	}
	
	public static final String translateBasic(String seq) 
	{
		return basicTranslator.translate(seq);
	}
}
