/*
 * Maps a City element onto a new ReverseGeoCodingCity and attaches it to the enclosing
 * ReverseGeoCodingData. create gives each element a fresh city object. get builds the registry
 * that routes each XML attribute to a setter with a string, integer or double parser. assign hands
 * the finished city to the data entry.
 */
package com.welderel.geocoding;

import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.PropertySetter;
import com.welderel.utils.xml.parser.NodeHandler;
import com.welderel.utils.xml.parser.StringParser;
import com.welderel.utils.xml.parser.DoubleParser;
import com.welderel.utils.xml.parser.EntityElement;
import com.welderel.utils.xml.parser.BindingHandler;
import com.welderel.utils.xml.parser.RegistryProvider;
import com.welderel.utils.xml.parser.EntityRegistry;
import com.welderel.utils.xml.parser.IntegerParser;

public class ReverseGeoCodingCityBinding implements BindingHandler<ReverseGeoCodingData, ReverseGeoCodingCity>, RegistryProvider<ReverseGeoCodingCity>
{
	@Override
	public NodeHandler create(ReverseGeoCodingData bean, EntityRegistry<ReverseGeoCodingCity> registry, Object extra)
	{
		// A new city is returned on each call, so no two parsed elements share an object.
		return new EntityElement<ReverseGeoCodingCity>(new ReverseGeoCodingCity(), registry);
	}
	
	@Override
	public EntityRegistry<ReverseGeoCodingCity> get() throws XmlParserException
	{
		EntityRegistry<ReverseGeoCodingCity> registry = new EntityRegistry<ReverseGeoCodingCity>();
		// Each attribute name is paired with a setter named as a string, and the parser must fit
		// the setter's parameter type: StringParser for String, IntegerParser for Integer,
		// DoubleParser for Double.
		registry.registerAttribute("cityId", PropertySetter.create(ReverseGeoCodingCity.class, "setCityId", null, StringParser.getInstance()));
		registry.registerAttribute("cityName", PropertySetter.create(ReverseGeoCodingCity.class, "setCityName", null, StringParser.getInstance()));
		registry.registerAttribute("stateCode", PropertySetter.create(ReverseGeoCodingCity.class, "setStateCode", null, StringParser.getInstance()));
		registry.registerAttribute("countryCode", PropertySetter.create(ReverseGeoCodingCity.class, "setCountryCode", null, StringParser.getInstance()));
		registry.registerAttribute("timeZone", PropertySetter.create(ReverseGeoCodingCity.class, "setTimeZone", null, StringParser.getInstance()));
		// mobileSupport, timeOffset and destOffset are read as Integer, latitude and longitude as
		// Double, and the rest stay strings.
		registry.registerAttribute("mobileSupport", PropertySetter.create(ReverseGeoCodingCity.class, "setMobileSupport", null, IntegerParser.getInstance()));
		registry.registerAttribute("weatherCode", PropertySetter.create(ReverseGeoCodingCity.class, "setWeatherCode", null, StringParser.getInstance()));
		registry.registerAttribute("latitude", PropertySetter.create(ReverseGeoCodingCity.class, "setLatitude", null, DoubleParser.getInstance()));
		registry.registerAttribute("longitude", PropertySetter.create(ReverseGeoCodingCity.class, "setLongitude", null, DoubleParser.getInstance()));
		registry.registerAttribute("timeOffset", PropertySetter.create(ReverseGeoCodingCity.class, "setTimeOffset", null, IntegerParser.getInstance()));
		registry.registerAttribute("destOffset", PropertySetter.create(ReverseGeoCodingCity.class, "setDestOffset", null, IntegerParser.getInstance()));
		return registry;
	}
	
	@Override
	public void assign(ReverseGeoCodingData bean, Object source, Object extra)
	{
		// Only a ReverseGeoCodingCity is taken; any other source leaves the data's city null, and
		// CityCallback then passes null to updateCity.
		if(source instanceof ReverseGeoCodingCity)
		{
			bean.setCity((ReverseGeoCodingCity) source);
		}
	}
}
