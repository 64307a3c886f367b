package com.welderel.flightsearch;

/**
 * Response Status
 * <p/>
 * <p>Java class for ResponseStatus.
 * <p/>
 * <pre>
 * &lt;simpleType name="ResponseStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="OK"/>
 *     &lt;enumeration value="ERROR"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
public enum ResponseStatus {

    OK,
    ERROR;

    /**
     * Needs the exact constant name, OK or ERROR. Any other string throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static ResponseStatus fromValue(final String pValue) {
        return valueOf(pValue);
    }

    public String value() {
        return name();
    }
}
