/*
 * Joins the primitives and the convenience overloads; XmlNodeWriter implementations receive this
 * type.
 */
package com.welderel.utils.xml;

public interface MmXmlWriterEx extends MmXmlWriter, MmXmlWriterUtils {

}
