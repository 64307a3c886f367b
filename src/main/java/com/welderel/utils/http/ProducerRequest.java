/*
 * Request whose body is produced on demand by a ContentWriter: getEntity builds a ProducerEntity
 * that calls back into this object's writeTo, which forwards to the writer, and copies the
 * writer's content encoding and type onto the entity.
 */
package com.welderel.utils.http;

import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;

import com.welderel.utils.http2.ContentWriter;

public class ProducerRequest extends BaseRequest implements ContentProducer {

	private final ContentWriter writer;
	final boolean repeatable;
	public ProducerRequest(String url, ContentWriter writer, boolean repeatable) {
		super(url);
		if (writer == null) {
			throw new IllegalArgumentException("null requestWriter not allowed");
		}
		this.writer = writer;
		this.repeatable = repeatable;
	}

	/**
	 * Builds a new entity on each call, with this object as both its owner and its content
	 * producer.
	 */
	@Override
	public AbstractHttpEntity getEntity() {
		// base entity
		// - - - - - -
        EntityTemplate tmp = new ProducerEntity(this, this);
        
        // set up entity
        // - - - - - - -
        String contentEncoding = writer.getContentEncoding();
        // Null values from the writer leave the matching entity header unset.
        if (contentEncoding != null) tmp.setContentEncoding(contentEncoding);
        String contentType = writer.getContentType();
        if (contentType != null) tmp.setContentType(contentType);
        return tmp;
	}

	@Override
	public void writeTo(OutputStream outputStream) {
		writer.writeTo(outputStream);
	}
}
