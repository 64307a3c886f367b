/*
 * Maps each ReverseGeoCodingData element under a response to a new data entry. get registers the
 * nested City binding and parses the distance attribute as a Long, and assign appends each
 * finished entry to the response's list.
 */
package com.welderel.geocoding;

import com.welderel.utils.xml.parser.PropertySetter;
import com.welderel.utils.xml.parser.LongParser;
import com.welderel.utils.xml.parser.NodeHandler;
import com.welderel.utils.xml.parser.EntityElement;
import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.BindingHandler;
import com.welderel.utils.xml.parser.RegistryProvider;
import com.welderel.utils.xml.parser.EntityRegistry;

public class ReverseGeoCodingResponseBinding implements BindingHandler<ReverseGeoCodingResponse, ReverseGeoCodingData>, RegistryProvider<ReverseGeoCodingData>
{
	@Override
	public NodeHandler create(ReverseGeoCodingResponse bean, EntityRegistry<ReverseGeoCodingData> registry, Object extra)
	{
		return new EntityElement<ReverseGeoCodingData>(new ReverseGeoCodingData(), registry);
	}
	
	@Override
	public EntityRegistry<ReverseGeoCodingData> get() throws XmlParserException
	{
		EntityRegistry<ReverseGeoCodingData> registry = new EntityRegistry<ReverseGeoCodingData>();
		registry.registerBinding("City", ReverseGeoCodingDataParser.createParser());
		// Distance goes through LongParser to match the Long parameter of setDistance, which is
		// found by its name string.
		registry.registerAttribute("distance", PropertySetter.create(ReverseGeoCodingData.class, "setDistance", null, LongParser.getInstance()));
		return registry;
	}
	
	@Override
	public void assign(ReverseGeoCodingResponse bean, Object source, Object extra)
	{
		// Entries are appended, so the first one added is the one CityCallback uses.
		if (source instanceof ReverseGeoCodingData)
		{
            bean.addReverseGeoCodingData((ReverseGeoCodingData) source);
		}
	}
}
