/*
 * XML request writer whose serializer is an XmlStreamWriter bound to the given output stream and
 * namespace.
 */
package com.welderel.utils.http;

import com.welderel.utils.xml.XmlWritable;
import com.welderel.utils.xml.serializer.XmlSerializer;
import com.welderel.utils.xml.serializer.XmlStreamWriter;

import java.io.OutputStream;

public class XmlRequestBody extends XmlRequestWriter {

    public XmlRequestBody(XmlWritable _xml, String _xmlNs) {
        super(_xml, _xmlNs);
    }

    @Override
    protected XmlSerializer createSerializer(OutputStream os, String ns) {
        return new XmlStreamWriter(os, ns);
    }
}
