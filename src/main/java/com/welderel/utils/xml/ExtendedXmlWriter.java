package com.welderel.utils.xml;

/**
 * Joins the base writer and the typed operations into the one type that XmlWritable writes to.
 */
public interface ExtendedXmlWriter extends XmlWriter, TypedXmlWriter {

}
