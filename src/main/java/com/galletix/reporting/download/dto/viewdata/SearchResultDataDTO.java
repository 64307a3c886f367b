/*
 * View data for search results: the base location followed by the query text. It is identified by
 * persistable id 2 for ViewDataSerializer.
 */
package com.galletix.reporting.download.dto.viewdata;

import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SearchResultDataDTO extends BaseLocationDataDTO {

	private String query;

	@Override
	public void externalize(final DataOutput output) throws IOException {
		super.externalize(output);
		DataStreams.writeNullableString(output, query);
	}

	@Override
	public int getPersistableId() {
		// Must match case 2 in ViewDataSerializer.createViewData.
		return 2;
	}

	public String getQuery() {
		return query;
	}

	@Override
	public void internalize(final DataInput input) throws IOException {
		super.internalize(input);
		query = DataStreams.readNullableString(input);
	}

	public void setQuery(final String query) {
		this.query = query;
	}
}
