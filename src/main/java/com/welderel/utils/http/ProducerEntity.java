/*
 * EntityTemplate whose repeatability follows the owning ProducerRequest and which remembers when
 * its content has been written or consumed.
 */
package com.welderel.utils.http;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;

class ProducerEntity extends EntityTemplate {

	final ProducerRequest owner;
	/**
	 * Set after writeTo or consumeContent; for a non-repeatable owner it turns isStreaming off,
	 * e.g. repeatable false and one writeTo gives isStreaming false.
	 */
	private boolean consumed = false;
	
	ProducerEntity(ProducerRequest owner, ContentProducer producer) {
		super(producer);
		this.owner = owner;
	}

	@Override
	public void consumeContent() throws IOException {
		super.consumeContent();
        consumed = true;
	}

	@Override
	public boolean isRepeatable() {
		return owner.repeatable;
	}

	@Override
	public boolean isStreaming() {
        return owner.repeatable || !consumed;
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		super.writeTo(outputStream);
		consumed = true;
	}
}
