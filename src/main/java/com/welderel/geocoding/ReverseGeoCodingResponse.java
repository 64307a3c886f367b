/*
 * Collects the data entries of a reverse-geocoding reply in the order they are added.
 */
package com.welderel.geocoding;

import com.welderel.utils.xml.parser.XmlEntity;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodingResponse implements XmlEntity
{
	protected ArrayList<ReverseGeoCodingData> dataList;
	
	public void addReverseGeoCodingData(ReverseGeoCodingData reverseGeoCodingData)
	{
		getReverseGeoCodingData().add(reverseGeoCodingData);
	}
	
	public List<ReverseGeoCodingData> getReverseGeoCodingData()
	{
        // Created lazily, so the getter never returns null and an empty reply gives an empty list,
        // which CityCallback reads as zero entries.
        if (dataList == null) {
        	dataList = new ArrayList<ReverseGeoCodingData>();
        }
        return this.dataList;
    }
}
