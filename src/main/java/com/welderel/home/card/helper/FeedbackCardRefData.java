/*
 * A data object built on BaseJsonResponse that carries a feedback card's action type, action URL,
 * image URL, user-params flag and title through plain getters and setters; validateData accepts it
 * only when all five fields are non-null.
 */
package com.welderel.home.card.helper;

import com.welderel.utils.LoadedInRuntime;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.parser.JsonResponseHeader;

public class FeedbackCardRefData extends BaseJsonResponse implements LoadedInRuntime
{
	public String actionType;
	public String actionUrl;
	public String imageUrl;
	public String sendUserParams = "false";
	/**
	 * Starts empty rather than null, and setTitle refuses null, so only a direct write to this
	 * public field can make it null.
	 */
	public String title = "";
	
	public FeedbackCardRefData()
	{
	}
	
	public FeedbackCardRefData(JsonResponseHeader header)
	{
		super(header);
	}

	public String getActionType()
	{
		return actionType;
	}

	public String getActionUrl()
	{
		return actionUrl;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getSendUserParams()
	{
		return sendUserParams;
	}

	/**
	 * Get the title
	 *
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	public void setActionType(String actionType)
	{
		this.actionType = actionType;
	}

	public void setActionUrl(String actionUrl)
	{
		this.actionUrl = actionUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setSendUserParams(String sendUserParams)
	{
		this.sendUserParams = sendUserParams;
	}

	/**
	 * Update the title
	 *
	 * @param title the new title
	 */
	public void setTitle(String title)
	{
		//Filter out the 'null' value.
		if (null != title)
		{
			this.title = title;
		}
	}


	/**
	 * Checks the fields in turn and returns false at the first null one; imageUrl, actionUrl and
	 * actionType have no default, so a new instance fails until all three are set.
	 */
	@SuppressWarnings("SimplifiableIfStatement")
	public boolean validateData()
	{
		if (imageUrl == null)
		{
			return false;
		}

		if (actionUrl == null)
		{
			return false;
		}
		
		if (sendUserParams == null)
		{
			return false;
		}
		
		if (actionType == null)
		{
			return false;
		}
		
		if (title == null)
		{
			return false;
		}
		
		return true;
	}
}
