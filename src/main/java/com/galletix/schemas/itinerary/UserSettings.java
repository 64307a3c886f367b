/*
 * Bundles a user profile, its ProfileSettings and a map of SocialAuthInfo entries keyed by
 * provider. addItem creates the map lazily, and getItem reads it null-safely. copy produces a new
 * instance with the profile and settings duplicated and the map itself copied.
 */
package com.galletix.schemas.itinerary;

import java.util.HashMap;

public class UserSettings implements Cloneable {
    private UserProfile profile;
    private ProfileSettings settings;
    private HashMap<String, SocialAuthInfo> itemsByKey;

    public UserProfile getProfile() {
        return profile;
    }

    public SocialAuthInfo getItem(String key) {
        final HashMap<String, SocialAuthInfo> itemsByKey = this.itemsByKey;

        return itemsByKey == null ? null : itemsByKey.get(key);
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void addItem(SocialAuthInfo socialAuthInfo) {
        if (socialAuthInfo != null) {
            HashMap<String, SocialAuthInfo> map = this.itemsByKey;

            if (map == null) {
                map = new HashMap<String, SocialAuthInfo>();
                this.itemsByKey = map;
            }

            // A second entry for the same provider replaces the first.
            map.put(socialAuthInfo.getProvider(), socialAuthInfo);
        }
    }

    public void setSettings(ProfileSettings settings) {
        this.settings = settings;
    }

    public ProfileSettings getSettings() {
        return settings;
    }

    public UserSettings copy() {
        try {
            UserSettings settings = (UserSettings) super.clone();
            UserProfile profile = this.profile;

            settings.profile = profile == null ? null : profile.clone();

            ProfileSettings profileSettings = this.settings;

            settings.settings = profileSettings == null ? null : profileSettings.copy();

            final HashMap<String, SocialAuthInfo> itemsByKey = this.itemsByKey;

            // HashMap.clone copies only the map, so both UserSettings instances share the same
            // SocialAuthInfo objects, and a change to one entry shows in both.
            settings.itemsByKey = itemsByKey == null ? null : (HashMap<String, SocialAuthInfo>) itemsByKey.clone();

            return settings;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException("clone should be supported");
        }
    }

    @Override
    public Object clone() {
        return copy();
    }
}
