/*
 * Lets an object write itself as XML through the given MmXmlWriterEx.
 */
package com.welderel.utils.xml;

import java.io.IOException;

public interface XmlNodeWriter {
	
	public void writeXmlNode(MmXmlWriterEx writer) throws IOException;

}
