/*
 * View data with no fields; its serialized form is only the presence flag and persistable id 1
 * that ViewDataSerializer writes.
 */
package com.galletix.reporting.download.dto.viewdata;

import java.io.DataInput;
import java.io.DataOutput;

public class SearchDataDTO implements ViewDataDTO {

	@Override
	public void externalize(final DataOutput output) {
	}

	@Override
	public int getPersistableId() {
		return 1;
	}

	@Override
	public void internalize(final DataInput input) {
	}
}
