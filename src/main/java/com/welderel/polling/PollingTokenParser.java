/*
 * Binds each Token element of a polling reply into a fresh TokenType, filling Type, Value and
 * status from attributes, then hands the finished token to the enclosing
 * RegisterForPollingResponseV2. The response gets the first chance to take the token through
 * acceptWmServerToken. Only a token it declines can become the polling token.
 */
package com.welderel.polling;

import com.welderel.utils.StringUtils;
import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.PropertySetter;
import com.welderel.utils.xml.parser.NodeHandler;
import com.welderel.utils.xml.parser.StringParser;
import com.welderel.utils.xml.parser.BindingHandler;
import com.welderel.utils.xml.parser.EntityElement;
import com.welderel.utils.xml.parser.EntityRegistry;
import com.welderel.utils.xml.parser.ParseMode;
import com.welderel.utils.xml.parser.RegistryProvider;

public class PollingTokenParser implements BindingHandler<RegisterForPollingResponseV2, TokenType>, RegistryProvider<TokenType>
{
	private boolean isPollingToken(TokenType token)
	{
		// Putting the constant first keeps a token with no Type attribute (null) from throwing;
		// such a token simply does not count as a polling token.
		return "POLLING_TOKEN".equals(token.getType());
	}
	
	@Override
	public NodeHandler create(RegisterForPollingResponseV2 parent, EntityRegistry<TokenType> parentEntityReg, Object uri) 
	{
		return new EntityElement<TokenType>(new TokenType(), parentEntityReg);
	}

	@Override
	public EntityRegistry<TokenType> get() throws XmlParserException 
	{
		EntityRegistry<TokenType> r = new EntityRegistry<TokenType>();
		r.registerAttribute("Type", PropertySetter.create(TokenType.class, "setType", ParseMode.LENIENT, StringParser.getInstance()));
		r.registerAttribute("Value", PropertySetter.create(TokenType.class, "setValue", (ParseMode)null, StringParser.getInstance()));
		r.registerAttribute("status", PropertySetter.create(TokenType.class, "setStatus", (ParseMode)null, StringParser.getInstance()));
		return r;
	}

	@Override
	public void assign(RegisterForPollingResponseV2 parentEntity, Object parsedElement, Object uri) 
	{
		if(parsedElement instanceof TokenType)
		{
			TokenType token = (TokenType)parsedElement;
			// A token the response accepts here is not examined further, even if its type is
			// POLLING_TOKEN.
			if(!parentEntity.acceptWmServerToken(token.getType(), token.getValue()))
			{
				if(isPollingToken(token))
				{
					String val = token.getValue();
					// A value that StringUtils.isEmpty rejects is not stored, so such a Token
					// leaves the response's current polling token as it is.
					if(!StringUtils.isEmpty(val))
					{
						parentEntity.setPollingToken(val);
					}
				}
			}
		}
		
	}
}
