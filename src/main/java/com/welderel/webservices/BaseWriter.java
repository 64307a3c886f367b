/*
 * Builds a request body in memory as a six-byte header (short 1, then int 1) followed by tagged
 * values. Subclasses write through getOutStream, and getContent returns everything written so far.
 */
package com.welderel.webservices;

import com.welderel.utils.Wlg;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BaseWriter implements ObjectWriter {

	private final static String TAG = BaseWriter.class.getSimpleName();

	private ByteArrayOutputStream mByteArrayOutputStream;
	private DataOutputStream      mOutStream;

	public BaseWriter() {
		mByteArrayOutputStream = new ByteArrayOutputStream();
		mOutStream = new DataOutputStream(mByteArrayOutputStream);
		// The header goes in first, so every object written later follows these six bytes.
		try {
			getOutStream().writeShort(1);
			getOutStream().writeInt(1);
		} catch (final IOException e) {
			Wlg.e(TAG, "init error", e);
		}

	}

	/**
	 * DataOutputStream has no buffer of its own here, so no flush is needed. Each call returns a
	 * new copy of the bytes.
	 */
	@Override
	public byte[] getContent() {
		return mByteArrayOutputStream.toByteArray();
	}

	public DataOutputStream getOutStream() {
		return mOutStream;
	}

	/**
	 * A null obj writes only the NULL_TYPE tag whatever the type, so null never reaches the
	 * exception below. A string is written as tag 0x16, then writeUTF's two-byte length and
	 * modified UTF-8 bytes.
	 */
	@Override
	public void writeObject(final Object obj, final int type) throws IOException {
		if (obj == null) {
			getOutStream().writeShort(FieldTypes.NULL_TYPE);
		} else {
			switch (type) {
				case FieldTypes.STRING_TYPE: {
					getOutStream().writeShort(FieldTypes.STRING_TYPE);
					getOutStream().writeUTF((String) obj);
					break;
				}
				default: {
					throw new IllegalArgumentException("Unsupported parameter type: " + type);
				}
			}
		}

	}

}
