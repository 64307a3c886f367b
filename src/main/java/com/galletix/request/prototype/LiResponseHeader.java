/*
 * Collects a parsed responseHeader. Scalar values come in through setters and the subscription
 * through acceptSubscriptionType. Each application or error message is appended to its own list.
 * Both lists are final and created empty, so the getters never return null. They keep messages in
 * arrival order, including duplicates, and the getters return the live lists, so a caller's
 * changes show up here.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.XmlEntity;

import java.util.ArrayList;
import java.util.Date;

/**
 * The responseHeader of an LIResponse: server time, protocol version, token, the account's
 * subscription, application messages and error messages.
 */
public class LiResponseHeader implements XmlEntity, SubscriptionTypeContainer, SubscriptionTypeAcceptor,
		ErrorMessagesContainer, ErrorMessagesAcceptor
{
	private Date currentTime;
	private String protocolVersion;
	private String token;
	private SubscriptionType subscriptionType;
	private final ArrayList<ApplicationMessages> applicationMessages = new ArrayList<ApplicationMessages>();
	private final ArrayList<ErrorMessages> errorMessages = new ArrayList<ErrorMessages>();

	public Date getCurrentTime()
	{
		return currentTime;
	}

	public void setCurrentTime(Date currentTime)
	{
		this.currentTime = currentTime;
	}

	public String getProtocolVersion()
	{
		return protocolVersion;
	}

	public void setProtocolVersion(String protocolVersion)
	{
		this.protocolVersion = protocolVersion;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public SubscriptionType getSubscriptionType()
	{
		return subscriptionType;
	}

	@Override
	public void acceptSubscriptionType(SubscriptionType subscriptionType)
	{
		// A later call replaces the earlier subscription; only the last one is kept.
		this.subscriptionType = subscriptionType;
	}

	public ArrayList<ApplicationMessages> getApplicationMessages()
	{
		return applicationMessages;
	}

	public void addApplicationMessages(ApplicationMessages messages)
	{
		// Appends without checking, so a null entry is stored like any other.
		applicationMessages.add(messages);
	}

	public ArrayList<ErrorMessages> getErrorMessages()
	{
		return errorMessages;
	}

	@Override
	public void acceptErrorMessages(ErrorMessages messages)
	{
		errorMessages.add(messages);
	}
}
