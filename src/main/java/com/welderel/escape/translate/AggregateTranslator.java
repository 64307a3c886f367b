/*
 * Combines several translators into one by asking each in turn at the current position. The first
 * to consume any input decides the output, and 0 means none matched.
 */
package com.welderel.escape.translate;

import java.io.IOException;
import java.io.Writer;

public class AggregateTranslator extends CharSequenceTranslator {

	private final CharSequenceTranslator[] translators;

	
	public AggregateTranslator(CharSequenceTranslator... translators) {
		// The varargs array is cloned, so later changes to the caller's array don't alter the
		// translator list.
		this.translators = translators == null ? null : (CharSequenceTranslator[]) translators.clone();
	}

	@Override
	public int translate(CharSequence input, int index, Writer out) throws IOException {
		for (CharSequenceTranslator translator : translators) {
			int consumed = translator.translate(input, index, out);
			if(consumed != 0) {
				return consumed;
			}
		}
		return 0;
	}
}
