/*
 * Package-private class with no fields or methods.
 */
package com.welderel.utils.json.parser;

class EmptyPlaceholder{}
