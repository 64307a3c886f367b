/*
 * A BaseJsonResponse whose payload is the Data object of configuration entries.
 */
package com.welderel.utils.json.networkobj;

import com.welderel.utils.json.parser.JsonResponseHeader;

public class ConfigurationResponse extends BaseJsonResponse
{
    public ConfigurationResponse(){}

    public ConfigurationResponse(JsonResponseHeader header)
    {
        super(header);
    }

    public Data data;
}
