/*
 * Static string helpers for null checks and conversions, XML escaping, hex encoding, accent
 * removal, simple tag extraction and location formatting. escapeXml relies on replace for each
 * token, and formatLocation feeds formatAddress. stripAccents goes through removeMarks, which
 * normalizes to NFD and strips the marks matched by diacriticPattern. Most helpers handle null
 * input explicitly, but replace, xorWithKey, isValidEmail and fromHex use their arguments
 * directly.
 */
package com.welderel.utils;

import com.galletix.schemas.itinerary.Location;
import com.welderel.ServerUrlValidator;

import java.io.ByteArrayOutputStream;
import java.text.Normalizer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

	private static final Locale usLocale = Locale.US;

	public static String formatLocation(Location location) {
		if (location == null) {
			return "";
		}
	
		return formatAddress(location.getCity(), location.getStateOrProvince(), location.getCountryName());
	}

	/**
	 * Escape special XML tokens.
	 */
	public static String escapeXml(String string) {
		if (string == null) {
			return "";
		}
		
		// The ampersand must be replaced first, or the '&' inside "&gt;" and the others would be
		// escaped again to "&amp;gt;".
		string = StringUtils.replace(string, "&", "&amp;");
		string = StringUtils.replace(string, ">", "&gt;");
		string = StringUtils.replace(string, "<", "&lt;");
		string = StringUtils.replace(string, "'", "&apos;");
		string = StringUtils.replace(string, "\"", "&quot;");
		return string;
	}

    /**
     * Returns null unchanged, and a maxLength of zero or less gives an empty string. Example:
     * truncate of abcdef to 3 gives abc.
     */
    public static String truncate(String source, int maxLength) {
        if (source != null && source.length() > maxLength) {
            source = (maxLength <= 0) ? "" : source.substring(0, maxLength);
        }
        return source;
    }



    public static final String defaultIfEmpty(String str, String defaultStr) {
        return isEmpty(str) ? defaultStr : str;
    }

	/**
	 * Replaces all occurrences of a String within another String.
	 * 
	 * @param text
	 *            text to search and replace in
	 * @param searchString
	 *            the String to search for
	 * @param replacement
	 *            the String to replace it with
	 * @exception IllegalArgumentException
	 *                if searchString is an empty string
	 *                
	 * @return the text with any replacements processed
	 */
	public static String replace(String text, String searchString, String replacement) {

		// Matches are found left to right without overlap, so replacing aa with b in aaa gives ba.
		// A null text or searchString throws NullPointerException, and text without a match is
		// returned as it is.
		if (searchString.equals("")) {
			throw new IllegalArgumentException("Old pattern must have content.");
		}

		int start = 0;
		int end = text.indexOf(searchString, start);
		if (end < 0) {
			return text;
		}
		StringBuilder buf = new StringBuilder();
		while (end >= 0) {
			buf.append(text.substring(start, end));
			buf.append(replacement);
			start = end + searchString.length();
			end = text.indexOf(searchString, start);
		}
		buf.append(text.substring(start));
		return buf.toString();
	}

    public static String removeMarks(String source, Pattern expression) {
        // When expression is null, a pattern is compiled on each call. NFD splits é into e plus a
        // combining accent, and the pattern removes the accent, leaving e.
        return !StringUtils.isEmpty(source) ? (expression == null ? StringUtils.diacriticPattern() : expression).matcher(StringUtils.normalizeNfd(source)).replaceAll("") : source;
    }

    /**
     * Prefixes are tested case-insensitively in array order. The first match is cut, by its own
     * length, from the original text, which keeps its case: Mr. Smith with prefix mr. and a space
     * gives Smith. Only input with no matching prefix is trimmed.
     */
    public static String stripPrefix(String source, String[] prefixes) {
        if (source == null || prefixes == null) {
            return null;
        }
        String value = source.toLowerCase(usLocale);
        for (int i = 0; i < prefixes.length; i++) {
            if (value.startsWith(prefixes[i].toLowerCase(usLocale))) {
                return source.substring(prefixes[i].length());
            }
        }
        return source.trim();
    }

    /**
     * Each element is converted with toString, so a null element throws NullPointerException.
     * Joining a, b and c with a comma gives a,b,c.
     */
    public static <T> String join(Collection<T> source, String delimiter) {
        if (source == null || source.isEmpty()) {
            return "";
        }

        Iterator<T> it = source.iterator();
        StringBuffer res = new StringBuffer(it.next().toString());

        while (it.hasNext()) {
            res.append(delimiter).append(it.next().toString());
        }
        return res.toString();
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The masks take each half of the byte as 0 to 15 even for negative bytes, so -1 gives
            // FF and 0x3C gives 3C.
            sb.append("0123456789ABCDEF".charAt((b & 0xF0) >> 4)).append("0123456789ABCDEF".charAt((b & 0x0F)));
        }
        return sb.toString();
    }

    /**
     * Byte i of data is XORed with key byte i modulo the key length, so the key repeats. Both the
     * key bytes and the result use the platform default charset.
     */
    public static String xorWithKey(byte[] data, String key) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] k = key.getBytes();
        for (int i = 0; i < data.length; i++) {
            out.write(data[i] ^ k[i % k.length]);
        }
        return new String(out.toByteArray());
    }

    public static Pattern diacriticPattern() {
        return Pattern.compile("[\\p{Mn}\\p{Me}\\p{InCombiningDiacriticalMarks}]+", Pattern.UNICODE_CASE);
    }

    public static final boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static final String defaultIfBlank(String str, String defaultStr) {
        return isBlank(str) ? defaultStr : str;
    }

    /**
     * State and country are added only after a non-blank city. Paris, a blank state and France
     * give Paris, France, while a blank city gives an empty string whatever the others hold.
     */
    private static String formatAddress(String city, String state, String loc) {
        StringBuilder address = new StringBuilder();
        if (ServerUrlValidator.isNotBlank(city)) {
            address.append(city);
        }
        if (address.length() > 0 && ServerUrlValidator.isNotBlank(state)) {
            address.append(", ");
            address.append(state);
        }
        if (address.length() > 0 && ServerUrlValidator.isNotBlank(loc)) {
            address.append(", ");
            address.append(loc);
        }
        return address.toString();
    }

    public static final boolean isBlank(CharSequence str) {
        int length;

        if ((str == null) || ((length = str.length()) == 0)) {
            return true;
        }

        for (int i = 0; i < length; i++) {
            // Every char at or below the space, including control characters, counts as blank.
            if (str.charAt(i) > ' ') {
                return false;
            }
        }
        return true;
    }

    /**
     * Null sorts before any non-null string, and two nulls compare as equal.
     */
    public static int compareNullSafe(String s1, String s2) {
        if (s1 == null) {
            return s2 == null ? 0 : -1;
        } else
            return  (s2 == null ? 1 : s1.compareTo(s2));
    }

    public static final boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static final boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static String lowerCase(String str) {
        if (str == null) {
            return null;
        }
        // Lower-casing uses the device default locale while upperCase uses Locale.US, so results
        // can differ by locale, as with the Turkish dotted and dotless i.
        return str.toLowerCase(Locale.getDefault());
    }

    public static boolean equalsNullSafe(String str1, String str2) {
        boolean ret = false;
        if (str1 == null) {
            ret = str2 == null;
        } else if (str2 != null) {
            ret = str1.equals(str2);
        }
        return ret;
    }

    /**
     * The text between the first &lt;tag&gt; and the &lt;/tag&gt; after it, or null when either is missing.
     */
    public static String getEnclosedTagContent(String text, String tag) {
        if (text == null) {
            return null;
        }
        int start = text.indexOf("<" + tag + ">");
        if (start < 0) {
            return null;
        }
        // Skips the opening tag. For <a>x</a> and tag a, start moves from 0 to 3, the closing tag
        // is found at 4, and the result is x.
        start += tag.length() + 2;
        int end = text.indexOf("</" + tag + ">", start);
        return end < 0 ? null : text.substring(start, end);
    }

    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, and an empty or null string is not
            // numeric.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String upperCase(String str) {
        return str == null ? null : str.toUpperCase(usLocale);
    }

    public static boolean isValidEmail(String email) {
        boolean isValid = false;

        int firstAtIndex = email.indexOf("@");
        int lastDotIndex = email.lastIndexOf(".");

        if (firstAtIndex >= 1) {
            if (lastDotIndex != -1) {
                if ((lastDotIndex - firstAtIndex) >= 2) {
                    if ((email.length() - lastDotIndex) >= 3) {
                        isValid = true;
                    }
                }
            }
        }

        return isValid;
    }

    public static String trimToNull(String str) {
        String res = null;
        res = (str != null ? str.trim() : null);
        // Whitespace-only input ends up null. A padded x gives x, and a string of only spaces
        // gives null.
        res = (res != null ? (res.length() > 0 ? res : null) : null);
        return res;
    }

    /**
     * Each pair of hex chars becomes one byte, so 0A gives 10. An odd-length string throws
     * StringIndexOutOfBoundsException on the last pair.
     */
    public static byte[] fromHex(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i+1), 16));
        }
        return data;
    }

	public static String stripAccents(String source) {
		return removeMarks(source, null);
	}

	private static String normalizeNfd(String input) {
		return Normalizer.normalize(input, Normalizer.Form.NFD);
	}

}
