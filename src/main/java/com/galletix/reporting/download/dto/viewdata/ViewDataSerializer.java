/*
 * Reads and writes any ViewDataDTO with a type tag, so the right class can be recreated from a
 * stream. A write puts down a presence flag, then the persistable id and the object's own fields.
 * A read reverses this: it maps the id to a new instance and lets that instance read its fields.
 */
package com.galletix.reporting.download.dto.viewdata;

import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ViewDataSerializer {

	/**
	 * Ids 1 to 5 are the only known ones; any other id raises an IOException rather than returning
	 * null.
	 */
	private static ViewDataDTO createViewData(final int pid) throws IOException {
		ViewDataDTO res;
		switch (pid) {
		case 1:
			res = new SearchDataDTO();
			break;
		case 2:
			res = new SearchResultDataDTO();
			break;
		case 3:
			res = new HotelInfoDataDTO();
			break;
		case 4:
			res = new RoomInfoDataDTO();
			break;
		case 5:
			res = new RoomListDataDTO();
			break;
		default:
			throw new IOException("invalid persistable id");
		}
		return res;
	}

	public static ViewDataDTO readViewData(final DataInput input) throws IOException {
		ViewDataDTO res = null;
		// When the flag is false, nothing else is read and the result is null.
		if (DataStreams.readBoolean(input)) {
			res = createViewData(input.readInt());
			res.internalize(input);
		}
		return res;
	}

	public static void writeViewData(final DataOutput output, final ViewDataDTO viewData) throws IOException {
		if (DataStreams.writeNullable(output, (Object) viewData)) {
			output.writeInt(viewData.getPersistableId());
			viewData.externalize(output);
		}
	}

}
