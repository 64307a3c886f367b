package com.welderel.utils.xml;

import java.io.IOException;

/**
 * Implemented by objects that serialize themselves to an ExtendedXmlWriter.
 */
public interface XmlWritable  {
	
	/**
	 * Write this object to the specified XML writer. 
	 * @param writer the specified XML writer
	 * @throws IOException 
	 */
	void writeTo(final ExtendedXmlWriter writer) throws IOException;
}
