/*
 * Builds the XML element binding for the polling registration response. One
 * RegisterForPollingParser, carrying the deletion flag and push project id, fills both roles.
 */
package com.welderel.polling;

import com.galletix.request.prototype.LiResponse;
import com.welderel.utils.xml.parser.DefaultElementBinding;

public final class RegisterForPollingResponseParsers
{
	public static DefaultElementBinding<LiResponse<RegisterForPollingResponseV2>, RegisterForPollingResponseV2> createParser(final boolean wmServerPushTokenDeleted, final String pushProjectId)
	{
		RegisterForPollingParser target = new RegisterForPollingParser(wmServerPushTokenDeleted, pushProjectId);
		return new DefaultElementBinding(target,
				target);
	}
}
