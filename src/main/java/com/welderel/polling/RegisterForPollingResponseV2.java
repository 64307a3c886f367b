/*
 * XML result of a polling registration request: error code, message, polling token and server push
 * token, plus the deletion flag and project id fixed at construction. Its polling token, server
 * token and deletion flag match the three arguments of PollingPreferences.saveTokens.
 */
package com.welderel.polling;

import com.welderel.utils.xml.parser.XmlEntity;

public class RegisterForPollingResponseV2 implements XmlEntity
{
	private String _errorCode;
	private String _errorMsg;
	private String _pollingToken;
	private String _wmServerPushToken;
	private final boolean wmServerPushTokenDeleted;
	private final String pushProjectId;

	public RegisterForPollingResponseV2(boolean wmServerPushTokenDeleted, String pushProjectId) {
		this.wmServerPushTokenDeleted = wmServerPushTokenDeleted;
		this.pushProjectId = pushProjectId;
	}

	public boolean acceptWmServerToken(String tokenRequestId, String wmServerPushToken) {
		boolean ret;

		// A server token is kept only when the request id equals the push project id; a null
		// project id rejects every token.
		if (this.pushProjectId == null || !this.pushProjectId.equals(tokenRequestId)) {
			ret = false;
		} else {
			this._wmServerPushToken = wmServerPushToken;
			ret = true;
		}

		return ret;
	}

	public String getErrorCode()
	{
		return _errorCode;
	}

	public String getErrorMsg()
	{
		return _errorMsg;
	}

	public String getPollingToken()
	{
		return _pollingToken;
	}

	public String getWmServerPushToken()
	{
		return _wmServerPushToken;
	}

	public boolean isSuccess()
	{
		// Success means an error code of exactly "0"; a missing code counts as failure.
		return "0".equals(_errorCode);
	}

	public boolean isWmServerPushTokenDeleted()
	{
		return wmServerPushTokenDeleted;
	}

	public void setErrorCode(String errorCode)
	{
		this._errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg)
	{
		this._errorMsg = errorMsg;
	}

	public void setPollingToken(String pollingToken)
	{
		this._pollingToken = pollingToken;
	}

}
