package com.galletix.utils;

/**
 * One server environment the app can talk to; listed by AppConstants.getEnvironments() and
 * chosen in the debug server dialog. Its name is also its saved "server-environment" value.
 */
public interface ServerEntry
{
    String getName();
}
