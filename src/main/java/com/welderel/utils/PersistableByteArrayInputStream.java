/*
 * Byte-array input stream whose buffer can be swapped. rewind restores the position, mark and
 * count saved when the buffer was last set.
 */
package com.welderel.utils;

import java.io.ByteArrayInputStream;

public final class PersistableByteArrayInputStream extends ByteArrayInputStream implements Rewindable {

	private int savedPos, savedMark, savedCount;

	public PersistableByteArrayInputStream() {
		super(new byte[0]);
		this.savedPos = this.pos;
		this.savedMark = this.mark;
		this.savedCount = this.count;
	}

	public void setBuffer(final byte[] byteArray) {
		synchronized (this) {
			if (byteArray == null) {
				throw new NullPointerException();
			}
			this.buf = byteArray;
			this.pos = 0;
			this.mark = 0;
			this.count = this.buf.length;
			// The snapshot is taken only here and in the constructor, so rewind returns to the
			// start of the current buffer however much has been read.
			this.savedPos = this.pos;
			this.savedMark = this.mark;
			this.savedCount = this.count;
		}
	}

	@Override
	public void rewind() {
		this.pos = this.savedPos;
		this.mark = this.savedMark;
		this.count = this.savedCount;
	}

}
