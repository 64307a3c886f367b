/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.welderel.ui.activities.exclusive;

class PlaceholderHolder {
}
