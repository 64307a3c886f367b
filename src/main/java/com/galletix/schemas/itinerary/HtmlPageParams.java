/*
 * Holds the list of parameter groups for a check-in page and persists it as a list of groups. When
 * reading, it passes itself as the ListReader to DataStreams.readListInto, supplying readItem,
 * which builds one group from the stream, and loadFromFile, which returns a new empty group list.
 */
package com.galletix.schemas.itinerary;

import com.welderel.utils.DataStreams;
import com.welderel.utils.ListReader;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HtmlPageParams implements Persistable, ListReader {
	/**
	 * Stays null until addGroup or internalize fills it, so getGroups may return null.
	 */
	private ArrayList<HtmlPageParamsGroup> groups;

	public HtmlPageParams() {
	}
	
	public HtmlPageParamsGroup readGroup( DataInput in) throws IOException {
		HtmlPageParamsGroup struct = new HtmlPageParamsGroup();
		struct.internalize( in);
		return struct;
	}

	public ArrayList<HtmlPageParamsGroup> getGroups() {
		return groups;
	}

	public void addGroup(HtmlPageParamsGroup v) {
		ArrayList<HtmlPageParamsGroup> list = groups;
		// The list is created on the first add, and getGroups hands out this same list, so changes
		// made through it show up here.
		if( list==null ) groups = list = new ArrayList<HtmlPageParamsGroup>();
		
		list.add( v );
	}
	
	@Override
	public Object readItem(DataInput in) throws IOException {
		return readGroup(in);
	}

	public ArrayList<HtmlPageParamsGroup> newGroupList() { return new ArrayList<HtmlPageParamsGroup>(); }

	@Override
	public List loadFromFile() { return newGroupList(); }

	@Override
	public void externalize(DataOutput out) throws IOException {
		DataStreams.writePersistableList( out, groups );
	}
	
	@Override
	public void internalize(DataInput in) throws IOException {
		groups = DataStreams.readListInto( this, in, groups );
	}
}
