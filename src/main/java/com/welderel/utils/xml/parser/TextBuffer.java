/*
 * Collects character chunks into a lazily created StringBuilder and tracks emptiness in a separate
 * flag, so getText returns null until something is appended after the last clear.
 */
package com.welderel.utils.xml.parser;

/**
 * a characters buffers. wrap a string buffer with explicit clear method and explicit empty state.
 */
public class TextBuffer {

	private int capacity;
	
	private boolean empty;
	
	private StringBuilder buffer;
	
	public TextBuffer(int bufferCapacity) {
		// A zero or negative capacity falls back to 256; the builder is only allocated on the
		// first append.
		this.capacity = ((bufferCapacity > 0) ? bufferCapacity : 256);
		this.empty = true;
		this.buffer = null;
	}
	
	private void ensureBuffer() {
		if (buffer == null) {
			buffer = new StringBuilder(capacity);
		}
	}
	
	public void clear() {
		empty = true;
		if (buffer != null) {
			int len = buffer.length();
			if (len > 0) {
				buffer.delete(0, len);
			}
		}
	}
	
	public void clearAndTrim(int maxSize) {
		clear();
		// After clearing, the builder is trimmed only when its capacity exceeds maxSize, for
		// example capacity 4096 with maxSize 1024. A negative maxSize never trims.
		if (buffer != null && maxSize >= 0 && buffer.capacity() > maxSize) {
			buffer.trimToSize();
		}
	}
	
	public void append(char[] characters, int start, int length) {
		ensureBuffer();
		buffer.append(characters, start, length);
		if (empty) {
			empty = false;
		}
	}
	
	public boolean isEmpty() {
		return (empty || buffer == null);
	}
	
	public String getText() {
		return (isEmpty() ? null : buffer.toString());
	}
}
