/*
 * Base class for escapers: subclasses translate at a single index, and the final methods walk the
 * whole input, copying any code point that no subclass consumes. translate(CharSequence) collects
 * the output in a StringWriter and wraps its IOException in a RuntimeException.
 */
package com.welderel.escape.translate;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public abstract class CharSequenceTranslator 
{
	public final String translate(CharSequence input)
	{
		if (input == null)
			return null;
		
		try 
		{
			StringWriter writer = new StringWriter(input.length() * 2);
			translate(input, writer);
			return writer.toString();
		}
		catch (IOException e) 
		{
			throw new RuntimeException(e);
		}
	}
	
	public final void translate(CharSequence input, Writer out) throws IOException 
	{
		if (out == null) 
		{
			throw new IllegalArgumentException("The Writer must not be null");
		}
		if (input == null) 
		{
			return;
		}
		int pos = 0;
		int len = input.length();
		while (pos < len) 
		{
			int consumed = translate(input, pos, out);
			if (consumed == 0) 
			{
				// Unmatched text is copied one code point at a time, so a surrogate pair is
				// written as 2 chars and pos advances by 2.
				char[] c = Character.toChars(Character.codePointAt(input, pos));
				out.write(c);
				pos += c.length;
				continue;
			}
			// contract with translators is that they have to understand codepoints,
			// and they just took care of a surrogate pair
			for (int pt = 0; pt < consumed; pt++) 
			{
                // Each consumed unit is counted as a code point, so pos steps over 1 or 2 chars
                // per unit.
                pos += Character.charCount(Character.codePointAt(input, pos));
            }
		}
	}
	
	public abstract int translate(CharSequence input, int index, Writer out) throws IOException;
}
