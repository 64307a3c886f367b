/*
 * Parsed subscription data that is also Serializable, so it can be stored. isGold derives the gold
 * state from the code alone, not from the expiration date or the relevant flag.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.XmlEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * The account's subscription as the server reports it. Code 2 is gold (set after a gold purchase);
 * the stored default, 1, is not.
 */
public class SubscriptionType implements XmlEntity, Serializable
{
	/**
	 * A fixed serial version, so stored instances stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public static final int CODE_GOLD = 2;

	private Integer code;
	private String message;
	private Date expirationDate;
	private boolean relevant;

	public boolean isGold()
	{
		// A null code counts as not gold. Only 2 passes, so codes 1 or 3 both give false.
		return code != null && code.intValue() == CODE_GOLD;
	}

	public Integer getCode()
	{
		return code;
	}

	public void setCode(Integer code)
	{
		this.code = code;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public Date getExpirationDate()
	{
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	public boolean isRelevant()
	{
		return relevant;
	}

	public void setRelevant(boolean relevant)
	{
		this.relevant = relevant;
	}
}
