/*
 * Describes a configuration lookup by entry name plus device and screen properties. When passed to
 * SimpleJsonDownloaderPrefs.buildUrlWithRequest, each non-null public instance field becomes a
 * query parameter named after the field, read reflectively rather than through the getters and
 * setters below.
 */
package com.welderel.utils.json.networkobj;

public class ConfigurationRequest{
    /**
     * Marked transient so buildUrlWithRequest, which skips transient fields, does not add these
     * static constants as parameters.
     */
    public static final transient String REQUEST_NAME_CLIENT_ALL = "client.*";
    public static final transient String REQUEST_NAME_CLIENT_GENERIC_SESSION = "client.generic.session";

    /**
     * Density and dimensions are taken as strings and stored as given, with no validation.
     */
    public ConfigurationRequest(String name, String deviceFamily, String topGuid, String subGuid,
            String deviceDensity, String resWidth, String resHeight) {
        this.name = name;
        this.deviceFamily = deviceFamily;
        this.topGuid = topGuid;
        this.subGuid = subGuid;
        this.deviceDensity = deviceDensity;
        this.resWidth = resWidth;
        this.resHeight = resHeight;
    }

    /**
     * With the seven-argument constructor variant stays null, and a null field is left out of the
     * query string.
     */
    public ConfigurationRequest(String name, String deviceFamily, String topGuid, String subGuid,
            String deviceDensity, String resWidth, String resHeight, String variant) {
        this(name, deviceFamily, topGuid, subGuid, deviceDensity, resWidth, resHeight);
        this.variant = variant;
    }

    /**
     * Renaming a field renames the query parameter buildUrlWithRequest emits for it.
     */
    public String name;
    public String deviceFamily;
    public String deviceDensity;
    public String topGuid;
    public String subGuid;
    public String resWidth;
    public String resHeight;
    public String variant;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceFamily() {
        return deviceFamily;
    }

    public void setDeviceFamily(String deviceFamily) {
        this.deviceFamily = deviceFamily;
    }

    public String getDeviceDensity() {
        return deviceDensity;
    }

    public void setDeviceDensity(String deviceDensity) {
        this.deviceDensity = deviceDensity;
    }

    public String getTopGuid() {
        return topGuid;
    }

    public void setTopGuid(String topGuid) {
        this.topGuid = topGuid;
    }

    public String getSubGuid() {
        return subGuid;
    }

    public void setSubGuid(String subGuid) {
        this.subGuid = subGuid;
    }

    public String getResWidth() {
        return resWidth;
    }

    public void setResWidth(String resWidth) {
        this.resWidth = resWidth;
    }

    public String getResHeight() {
        return resHeight;
    }

    public void setResHeight(String resHeight) {
        this.resHeight = resHeight;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }
}
