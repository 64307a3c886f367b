/*
 * Serializes a LocalItem to a DataOutput and reads it back. The format is a marker byte (0 for
 * null, 1 for present), then an int type tag, then the item's own data. Only type tag 2 is handled
 * in either direction.
 */
package com.welderel.sync;

import com.welderel.push.item.CurrentItemFlight;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *  Item externalization/internalization
 */
public final class LocalItemIO
{
	/**
	 * Item externalization
	 */

	public static final void writeLocalItem(DataOutput out, LocalItem item) throws IOException
	{
		if(item == null) {
			out.writeByte(0);
			return;
		}

		int baseType = item.getItemType();
		out.writeByte(1);
		out.writeInt(baseType);

		// Any other type throws after the marker byte and the type int are already written, so the
		// stream then holds only a partial record.
		switch(baseType) {
			case 2:
				item.externalize(out);
			break;

			default:
				throw new IOException("not supported");
		}
	}

	/**
	 * Item internalization
	 */

	public static final LocalItem readLocalItem(DataInput in) throws IOException
	{
		byte markerByte = in.readByte();

		switch(markerByte) {

			// Any marker other than 0 or 1 is rejected before a type tag is read.
			default:
				throw new IOException();
			case 0:
				return null;
			case 1:
			break;
		}

		return doCreateLocalItem(in);
	}

	private static final LocalItem doCreateLocalItem(DataInput in) throws IOException
	{
		int baseType = in.readInt();

		switch(baseType) {
			case 2:
				// The type tag is consumed here, so fromInput starts at the item's own data, the
				// same point where externalize began writing.
				return CurrentItemFlight.fromInput(in);

			default:
				 throw new IOException("not supported");
		}
	}
}
