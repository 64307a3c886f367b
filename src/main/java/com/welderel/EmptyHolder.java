/*
 * Declares an empty type with no fields or methods.
 */
package com.welderel;

class EmptyHolder {
}
