/*
 * Holds the fields of a feedback card parsed from a JSON response: action URL and type, image URL,
 * title, and a string flag for sending user params. validateData checks that all five fields are
 * present before the card is used.
 */
package com.welderel.ui.cards.card.helper;

import com.welderel.utils.LoadedInRuntime;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.parser.JsonResponseHeader;

public class FeedbackCardRefData extends BaseJsonResponse implements LoadedInRuntime {
    public String actionUrl;
    public String actionType;
    /**
     * Defaults to the string "false", not a boolean, so validateData passes on this field even
     * when it was never set. Only an explicit setSendUserParams(null) makes it fail.
     */
    public String sendUserParams = "false";
    public String imageUrl;
    public String title = "";

    public FeedbackCardRefData() {
        super();
    }

    public FeedbackCardRefData(JsonResponseHeader theHeader) {
        super(theHeader);
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSendUserParams() {
        return sendUserParams;
    }

    public String getTitle() {
        return title;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSendUserParams(String sendUserParams) {
        this.sendUserParams = sendUserParams;
    }

    /**
     * Ignores null so the title keeps its empty-string default. Title can only become null by
     * assigning the public field directly.
     */
    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }

    public boolean validateData() {

        // Returns false if any of the five fields is null; empty strings count as valid.
        if(imageUrl == null || actionUrl == null || sendUserParams == null || actionType == null || title == null) {
            return false;
        } else {
            return true;
        }
    }
}
