/*
 * Decodes Yelp results from a binary stream, dispatching on an identifier the caller has already
 * read. A list arrives as an int count followed by that many nested objects, and each business
 * entry as a fixed sequence of string objects. Nested values are read through the inherited
 * single-argument readObject. Identifiers this class doesn't handle are passed to BaseReader.
 */
package com.welderel.webservices.yelp;

import com.welderel.webservices.BaseReader;
import com.welderel.webservices.FieldTypes;
import com.welderel.yelp.YelpBusinessData;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YelpReader extends BaseReader
{
    @Override
    public Object readObject(DataInput inStream, int identifier) throws IOException
    {
        switch( identifier )
        {
        	// list of business entries
        	case FieldTypes.YELP_BUSINESS_LIST:
			{
				// A count precedes the entries; a negative count is rejected, and zero yields an
				// empty list.
				int size = inStream.readInt();
				if( size < 0 )
				{
					throw new IOException( "invalid list size: " + size );
				}
				List<YelpBusinessData> list = new ArrayList<YelpBusinessData>();

				for( int i = 0; i < size; i++ )
				{
					// Each element must decode to a business entry, or the cast throws
					// ClassCastException.
					list.add( (YelpBusinessData)readObject( inStream ) );
				}

				return list;
			}

        	// single business entry
        	case FieldTypes.YELP_BUSINESS_OBJECT:
				// Fifteen untagged strings are read in fixed order, so this sequence must match
				// the writer exactly; inserting or reordering one shifts every later field.
				YelpBusinessData yelpBusinessData = new YelpBusinessData();
				yelpBusinessData.setAddress1((String) readObject(inStream));
				yelpBusinessData.setAddress2((String) readObject(inStream));
				yelpBusinessData.setAddress3((String) readObject(inStream));
				yelpBusinessData.setCity((String) readObject(inStream));
				yelpBusinessData.setDistance((String) readObject(inStream));
				yelpBusinessData.setPhone((String) readObject(inStream));
				yelpBusinessData.setName((String) readObject(inStream));
				yelpBusinessData.setReviewCount((String) readObject(inStream));
				yelpBusinessData.setLongitude((String) readObject(inStream));
				yelpBusinessData.setLatitude((String) readObject(inStream));
				yelpBusinessData.setAvgRating((String) readObject(inStream));
				yelpBusinessData.setCategory((String) readObject(inStream));
				yelpBusinessData.setMobileUrl((String) readObject(inStream));
				yelpBusinessData.setState((String) readObject(inStream));
				yelpBusinessData.setCountry((String) readObject(inStream));
				return yelpBusinessData;
        }

        return super.readObject(inStream, identifier);
    }
}
