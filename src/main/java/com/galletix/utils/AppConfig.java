package com.galletix.utils;

/**
 * The app's configuration under its older name: the AppConfigBase settings plus the build's
 * feedback flag.
 */
public final class AppConfig extends AppConfigBase
{
    /** The services list offers "send feedback". */
    public static boolean isSendFeedbackEnabled()
    {
        return true;
    }
}
