/*
 * Serialises the output of an XmlNodeWriter as a UTF-8 request body, reporting a generic binary
 * content type and no content encoding. With a null writer nothing is written and the content type
 * is null.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.Wlg;
import com.welderel.utils.download.DownloadRequestWriter;
import com.welderel.utils.xml.XmlNodeWriter;
import com.welderel.utils.xml.impl.XmlSerializerXmlWriterImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

public class XmlRequestWriter implements DownloadRequestWriter {

    private static final String TAG = XmlRequestWriter.class.getName();
    private static final String DEFAULT_ENCODING = "UTF-8";

    final XmlNodeWriter writer;


    public XmlRequestWriter(XmlNodeWriter writer) {
        this.writer = writer;
    }

    @Override
    public String getContentEncoding() {
        return null;
    }


    @Override
    public String getContentType() {
        return writer == null ? null : "application/octet-stream";
    }

    @Override
    public void writeEntity(OutputStream outputStream) throws IOException {

        if (writer != null) {
            // Debug mode builds the whole body in memory, logs it decoded as UTF-8, then sends
            // exactly those bytes, so the log matches what goes on the wire.
            if (Wlg.isDebugEnabled()) {
                // buffer the body so it can be logged before being sent
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                XmlSerializer serializer = XmlSerializerXmlWriterImpl.createXmlSerializer(baos, DEFAULT_ENCODING); 
                
                writer.writeXmlNode(new XmlSerializerXmlWriterImpl(serializer));
                byte[] bodyData = baos.toByteArray();
                Wlg.d(TAG, new String(bodyData, DEFAULT_ENCODING));
                outputStream.write(bodyData);
            } else {
                // Outside debug mode the serializer writes straight to the connection's stream,
                // and nothing is buffered or flushed by this class.
                writer.writeXmlNode(new XmlSerializerXmlWriterImpl(outputStream, DEFAULT_ENCODING));
            }
        }
    }
}
