/*
 * Holds a JSON string in value and parses it with Gson into a SearchTypeRadius array on first
 * access, reusing that array once it is non-null.
 */
package com.welderel.utils.json.networkobj;

import com.google.gson.Gson;

public class AutoCompleteRadius
{
    public String value;

    private SearchTypeRadius[] parsedValue;
    public SearchTypeRadius[] getParsedValue(){
        if (parsedValue == null){
            Gson gson = new Gson();
            parsedValue =  gson.fromJson(value, SearchTypeRadius[].class);
        }
        return parsedValue;
    }
}
