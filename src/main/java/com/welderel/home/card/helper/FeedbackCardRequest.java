/*
 * An empty BaseJsonResponse subtype marked LoadedInRuntime that adds no fields or behaviour.
 */
package com.welderel.home.card.helper;

import com.welderel.utils.LoadedInRuntime;
import com.welderel.utils.json.networkobj.BaseJsonResponse;

public class FeedbackCardRequest extends BaseJsonResponse implements LoadedInRuntime
{
}
