/*
 * Declares a response type with no fields or behaviour beyond what BaseJsonResponse carries.
 */
package com.welderel.ui.cards.card.helper;

import com.welderel.utils.LoadedInRuntime;
import com.welderel.utils.json.networkobj.BaseJsonResponse;

public class FeedbackCardRequest extends BaseJsonResponse implements LoadedInRuntime {
}
