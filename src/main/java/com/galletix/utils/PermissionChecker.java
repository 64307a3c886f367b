package com.galletix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Centralised location for checking if permission is required
 */
public class PermissionChecker
{
    /**
     * Checks if permission has already been granted for the given argument.
     *
     * Before Marshmallow we simply assume that permissions have been granted
     */
    public static boolean hasPermission(Context context, String permission)
    {
        // Below API 23 permissions are granted at install time, so this returns true. On newer
        // versions any result other than denied counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context.checkSelfPermission(permission) != PackageManager.PERMISSION_DENIED);
    }
}
