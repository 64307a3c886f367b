/*
 * Empty package-private class with no fields or methods of its own.
 */
package com.welderel.utils.cache;

class Marker {
}
