/*
 * Decodes the tagged binary format that BaseWriter produces. Each value starts with a short type
 * tag, and readObject then reads the payload for that tag. Only the null tag and the string tag
 * are understood here, and any other tag yields null.
 */
package com.welderel.webservices;

import com.welderel.utils.Wlg;

import java.io.DataInput;
import java.io.IOException;

public class BaseReader implements ObjectReader {

	private static final String TAG = BaseReader.class.getSimpleName();

	/**
	 * Returns the first short of the stream, which WebRequester requires to equal 1 before it
	 * reads the body.
	 */
	@Override
	public Short readHeader(final DataInput input) throws IOException {
		return input.readShort();
	}

	@Override
	public Object readBody(final DataInput input) throws IOException {
		return readObject(input);
	}

	public Object readObject(final DataInput input) throws IOException {
		final int type = input.readShort();
		return readObject(input, type);
	}

	/**
	 * Both NULL_TYPE and an unknown tag return null, so a caller can't tell them apart by the
	 * result. An unknown tag consumes only its two tag bytes.
	 */
	public Object readObject(final DataInput input, int type) throws IOException {
		String value = null;
		switch (type) {
			case FieldTypes.NULL_TYPE: {
				value = null;
				break;
			}
			case FieldTypes.STRING_TYPE: {
				value = input.readUTF();
				break;
			}

			default: {
				Wlg.e(TAG, "Undefined Type " + type);
				value = null;
				break;
			}
		}
		return value;
	}
}
