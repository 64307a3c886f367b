/*
 * Callback that decides whether a given string is acceptable for a parameter.
 */
package com.welderel.ui;

public interface ParamValidator {

    boolean isValidForParam(String s);

}
