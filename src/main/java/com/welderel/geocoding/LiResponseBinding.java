/*
 * Binds the root of a reverse-geocoding reply to an LiResponse. create makes a fresh
 * ReverseGeoCodingResponse element, get supplies the registry that sends each ReverseGeoCodingData
 * child to its parser, and assign stores the finished response as the main child.
 */
package com.welderel.geocoding;

import com.galletix.request.prototype.LiResponse;
import com.welderel.utils.xml.parser.NodeHandler;
import com.welderel.utils.xml.parser.EntityElement;
import com.welderel.utils.xml.parser.BindingHandler;
import com.welderel.utils.xml.parser.RegistryProvider;
import com.welderel.utils.xml.parser.EntityRegistry;

public class LiResponseBinding implements BindingHandler<LiResponse<ReverseGeoCodingResponse>, ReverseGeoCodingResponse>, RegistryProvider<ReverseGeoCodingResponse>
{
	@Override
	public NodeHandler create(LiResponse<ReverseGeoCodingResponse> bean, EntityRegistry<ReverseGeoCodingResponse> registry, Object extra)
	{
		return new EntityElement<ReverseGeoCodingResponse>(new ReverseGeoCodingResponse(), registry);
	}
	
	@Override
	public EntityRegistry<ReverseGeoCodingResponse> get()
	{
		EntityRegistry<ReverseGeoCodingResponse> registry = new EntityRegistry<ReverseGeoCodingResponse>();
		registry.registerBinding("ReverseGeoCodingData", ReverseGeoCodingResponseParser.createParser());
		return registry;
	}
	
	@Override
	public void assign(LiResponse<ReverseGeoCodingResponse> bean, Object source, Object extra)
	{
		// Sources of any other type are ignored, leaving the main child unset, which CityCallback
		// logs as -1 entries.
		if (source instanceof ReverseGeoCodingResponse)
		{
			bean.setMainChild((ReverseGeoCodingResponse) source);
		}
	}
}
