/*
 * Base for parsed responses, carrying the response header; isSuccess is false when the header is
 * missing and otherwise defers to the header's own check.
 */
package com.welderel.utils.json.networkobj;

import com.welderel.utils.LoadedInRuntime;
import com.welderel.utils.json.parser.JsonResponseHeader;

public class BaseJsonResponse implements LoadedInRuntime{

    public BaseJsonResponse(){}

    public BaseJsonResponse(JsonResponseHeader header)
    {
        this.header = header;
    }
    public JsonResponseHeader header;

    public boolean isSuccess()
    {
        return header != null && header.isSuccess();
    }
}
