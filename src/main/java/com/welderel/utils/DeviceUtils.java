/*
 * Device helpers: pixel scaling by the application's display density, and an MD5 hex digest of a
 * string.
 */
package com.welderel.utils;

import com.welderel.ApplicationContextHolder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {

    /**
     * Returns the identifier for this device.
     *
     * @return always an empty string.
     */
    public static String getDeviceID() {
        return "";
    }

    public static int convertPxToDip(int px) {
        final float scale = ApplicationContextHolder.get().getResources()
                .getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds to nearest: 3 px at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (px * scale + 0.5f);
    }

    public static String generateMD5Hash(String source) {
        MessageDigest md5;

        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; null is returned only when MD5 is
            // unavailable.
            md5.update(source.getBytes());
            return StringUtils.toHex(md5.digest());
        } catch (NoSuchAlgorithmException e) { }

        return null;
    }
}
