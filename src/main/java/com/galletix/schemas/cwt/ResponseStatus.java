/*
 * Holds the outcome of a service call: a success flag derived from a status code string, and a
 * list of error details that is created only when the first error is added.
 */
package com.galletix.schemas.cwt;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseStatus implements Serializable {


    private static final long serialVersionUID = 1545228084065611370L;
    protected final static String STATUS_CODE_SUCCESS  = "SUCCESS";
    protected final static String STATUS_CODE_FAILED = "FAILED";
    private ArrayList<ErrorDetail> cwtErrorDetails;
    private boolean success = false;

    public void addError(ErrorDetail cwtErrorDetail)
    {
        if (cwtErrorDetails == null)
        {
            cwtErrorDetails = new ArrayList<ErrorDetail>();
        }

        cwtErrorDetails.add(cwtErrorDetail);
    }

    /**
     * Returns null, not an empty list, until addError has been called at least once.
     */
    public ArrayList<ErrorDetail> getErrors ()
    {
        return cwtErrorDetails;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setResponseStatusCode(String responseStatusCode) {
        // Only the exact, case-sensitive "SUCCESS" sets the flag; "FAILED", null or any other code
        // leaves it false.
        success = STATUS_CODE_SUCCESS.equals(responseStatusCode);
    }
}
