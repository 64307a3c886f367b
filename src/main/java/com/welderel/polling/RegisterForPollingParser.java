/*
 * Binds the root element of a register-for-polling reply into a RegisterForPollingResponseV2 and
 * stores it as the main child of the LiResponse. The response object is seeded with the
 * constructor's createResult and deviceToken and picks up ErrorCode and ErrorMsg from attributes.
 * Its Tokens child is handed to PollingResponseParser, which in turn routes each Token element to
 * PollingTokenParser.
 */
package com.welderel.polling;

import com.galletix.request.prototype.LiResponse;
import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.PropertySetter;
import com.welderel.utils.xml.parser.NodeHandler;
import com.welderel.utils.xml.parser.StringParser;
import com.welderel.utils.xml.parser.BindingHandler;
import com.welderel.utils.xml.parser.EntityElement;
import com.welderel.utils.xml.parser.EntityRegistry;
import com.welderel.utils.xml.parser.ParseMode;
import com.welderel.utils.xml.parser.RegistryProvider;

public class RegisterForPollingParser implements BindingHandler<LiResponse<RegisterForPollingResponseV2>, RegisterForPollingResponseV2>, RegistryProvider<RegisterForPollingResponseV2>
{
	/**
	 * Both values are fixed at construction and copied into every response object that create
	 * makes.
	 */
	private final boolean createResult;
	private final String deviceToken;
	
	public RegisterForPollingParser(boolean createResult, String deviceToken)
	{
		this.createResult = createResult;
		this.deviceToken = deviceToken;
	}
	
	@Override
	public NodeHandler create(LiResponse<RegisterForPollingResponseV2> mainAct, EntityRegistry<RegisterForPollingResponseV2> parentEntityReg, Object uri) 
	{
		return new EntityElement<RegisterForPollingResponseV2>(new RegisterForPollingResponseV2(createResult, deviceToken), parentEntityReg);
	}

	@Override
	public EntityRegistry<RegisterForPollingResponseV2> get() throws XmlParserException 
	{
		EntityRegistry<RegisterForPollingResponseV2> r = new EntityRegistry<RegisterForPollingResponseV2>();
		r.registerAttribute("ErrorCode", PropertySetter.create(RegisterForPollingResponseV2.class, "setErrorCode", ParseMode.LENIENT, StringParser.getInstance()));
		r.registerAttribute("ErrorMsg", PropertySetter.create(RegisterForPollingResponseV2.class, "setErrorMsg", (ParseMode)null, StringParser.getInstance()));
		// Tokens is bound as a child element, not an attribute; its handler reuses this same
		// response object rather than building a new one.
		r.registerBinding("Tokens", PollingResponseParserFactory.create());
		return r;
	}

	@Override
	public void assign(LiResponse<RegisterForPollingResponseV2> mainAct, Object parsedElement, Object uri) 
	{
		// The type check drops anything other than a parsed response, leaving the LiResponse's
		// main child unchanged.
		if(parsedElement instanceof RegisterForPollingResponseV2)
		{
			mainAct.setMainChild((RegisterForPollingResponseV2)parsedElement);
		}
	}
}
