/*
 * Builds the field registry for the LiResponse root. The responseHeader child always uses the
 * header binding, while the caller supplies the payload child's tag name and binding. This lets
 * one mapping type serve any payload type C.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.DefaultElementBinding;
import com.welderel.utils.xml.parser.EntityRegistry;
import com.welderel.utils.xml.parser.RegistryProvider;
import com.welderel.utils.xml.parser.XmlEntity;

public class LiResponseMapping<C extends XmlEntity> implements RegistryProvider<LiResponse<C>>
{
	private final String tagName;

	private DefaultElementBinding<LiResponse<C>, C> parser;

	public LiResponseMapping(String tag, DefaultElementBinding<LiResponse<C>, C> parser)
	{
		tagName = tag;
		this.parser = parser;
	}

	@Override
	public EntityRegistry<LiResponse<C>> get()
	{
		final EntityRegistry<LiResponse<C>> result = new EntityRegistry<LiResponse<C>>();
		result.registerBinding("responseHeader", LiResponseHeaderParsers.createParser());
		result.registerBinding(tagName, parser);
		return result;
	}

}
