/*
 * Escapes text by mapping each listed character to its backslash form through one shared lookup
 * table; every other character passes through as it is.
 */
package com.welderel.utils;

import com.welderel.escape.translate.CharSequenceTranslator;
import com.welderel.escape.translate.LookupTranslator;

/**
 * Escapes text for use inside a quoted JavaScript string literal.
 */
public final class JsEscape {

    /**
     * Backslash is in the table, so each backslash already in the text is doubled. U+2028 and
     * U+2029 end a line in JavaScript and would break a string literal if left raw.
     */
    private static final CharSequenceTranslator TRANSLATOR = new LookupTranslator(
            new String[] { "\\", "\\\\" }, new String[] { "\"", "\\\"" }, new String[] { "'", "\\'" },
            new String[] { "\n", "\\n" }, new String[] { "\r", "\\r" }, new String[] { "\t", "\\t" },
            new String[] { "/", "\\/" }, new String[] { "\u2028", "\\u2028" }, new String[] { "\u2029", "\\u2029" });

    /**
     * Null stays null.
     */
    public static String escape(String text) {
        return TRANSLATOR.translate(text);
    }
}
