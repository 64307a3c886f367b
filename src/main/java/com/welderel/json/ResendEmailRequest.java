/*
 * Empty request type that takes all its fields and behaviour from BaseJsonResponse.
 */
package com.welderel.json;

import com.welderel.utils.LoadedInRuntime;
import com.welderel.utils.json.networkobj.BaseJsonResponse;

public class ResendEmailRequest extends BaseJsonResponse implements LoadedInRuntime {}
