/*
 * Pairs an error string with a JSON parser as plain mutable state; the parser given to the
 * constructor or setResponseObj is the one getResponseParser returns.
 */
package com.welderel.utils.json;

import com.welderel.utils.json.parser.JsonParser;

public class JsonResponse
{
    private String error;
    private JsonParser<?, ?> responseParser;

    public JsonResponse()
    {

    }

    public JsonResponse(JsonParser<?, ?> parser)
    {
        responseParser = parser;
    }

    public String getError()
    {
        return error;
    }

    public JsonParser<?, ?> getResponseParser()
    {
        return responseParser;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public void setResponseObj(JsonParser<?, ?> responseObj)
    {
        this.responseParser = responseObj;
    }
}
