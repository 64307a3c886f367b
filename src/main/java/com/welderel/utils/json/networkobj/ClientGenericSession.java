/*
 * Carries the session timeout read under the client.generic.session key of Data.
 */
package com.welderel.utils.json.networkobj;

public class ClientGenericSession
{
    public long sessionTiemout;
}
