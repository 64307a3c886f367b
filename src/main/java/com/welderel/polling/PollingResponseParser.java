/*
 * Binds the Tokens element of a register-for-polling reply. Instead of creating a new object,
 * create wraps the parent RegisterForPollingResponseV2 itself. Each nested Token element, bound
 * through the registry from get, therefore lands on that same response object, so assign has
 * nothing to attach and is empty.
 */
package com.welderel.polling;

import com.welderel.utils.xml.parser.NodeHandler;
import com.welderel.utils.xml.parser.EntityElement;
import com.welderel.utils.xml.parser.BindingHandler;
import com.welderel.utils.xml.parser.RegistryProvider;
import com.welderel.utils.xml.parser.EntityRegistry;

public class PollingResponseParser implements BindingHandler<RegisterForPollingResponseV2, RegisterForPollingResponseV2>, RegistryProvider<RegisterForPollingResponseV2>
{
	@Override
	public NodeHandler create(RegisterForPollingResponseV2 parent, EntityRegistry<RegisterForPollingResponseV2> parentEntityReg, Object uri) 
	{
		return new EntityElement<RegisterForPollingResponseV2>(parent, parentEntityReg);
	}

	@Override
	public EntityRegistry<RegisterForPollingResponseV2> get() 
	{
		EntityRegistry<RegisterForPollingResponseV2> r = new EntityRegistry<RegisterForPollingResponseV2>(); 
		// Token is the only child registered for the Tokens element; each Token is handled by
		// PollingTokenParser.
		r.registerBinding("Token", PollingTokenParserFactory.create());
		return r;
	}

	@Override
	public void assign(RegisterForPollingResponseV2 parent, Object parsedElement, Object uri) 
	{
	}
	
}
