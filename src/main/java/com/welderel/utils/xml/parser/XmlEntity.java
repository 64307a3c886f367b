package com.welderel.utils.xml.parser;

/**
 * Marker for the objects that XML elements are parsed into.
 */
public interface XmlEntity {
}
