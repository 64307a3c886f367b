/*
 * Works out which app store installed the running app, then builds that store's page link and
 * display name from a store code. resolveStore first maps the installer package reported by
 * IntentUtils to a code through storeForPackage, which tries exact installer names and then
 * package-name prefixes. Only when that finds nothing and the store-1 package is absent does it
 * probe for the other stores' packages, in an order picked from Build.MANUFACTURER.
 * getDefaultStoreUrl and getDefaultStoreName resolve with default 1 and pass the code to
 * buildStoreUrl or getStoreName. No state is kept; each call queries the package manager again.
 */
package com.welderel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.welderel.R;
import com.welderel.utils.blackberry.BlackBerryDevice;

import java.net.URLEncoder;

/**
 * Utilities to deal with app stores.
 */
public final class AppStore {
    private static final String TAG = AppStore.class.getSimpleName();

    private AppStore() {
    }

    // Store codes: 0 unknown, 1 Google Play, 2 Amazon, 3 Samsung, 4 BlackBerry App World.
    public static int resolveStore(Context context, int defaultStore) {
        String packageName = context.getPackageName();
        int appStore = 0;
        try {
            String installer = IntentUtils.getInstallerPackage(context, packageName);
            // Default 0 here lets a miss fall through to the probing below rather than returning
            // the caller's default early. Any exception is logged at warning level and leaves
            // appStore at 0.
            appStore = storeForPackage(context, installer, 0);
        } catch (Exception e) {
            if (DebugLog.isWarningEnabled()) {
                DebugLog.logWarning(TAG, "Failed to resolve market URI: " + e.getMessage());
            }
        }

        if (appStore == 0) {
            if (!IntentUtils.isPackageInstalled(context, "com.android.vending")) {
                String manufacturer = Build.MANUFACTURER;
                // The manufacturer only sets the probing order: a store-3 manufacturer tries 3, 2,
                // 4; a device where isBlackBerryAppWorldPresent is true tries 4, 2, 3; any other,
                // including a store-2 manufacturer, tries 2, 3, 4.
                int manufacturerStore;
                // Caches the BlackBerry probe; null means it has not run, so isBlackBerryAvailable
                // runs it at most once per call.
                Boolean manufacturerExists = null;
                if ("Amazon".equalsIgnoreCase(manufacturer)) {  // check app store on Kindle devices
                    manufacturerStore = 2;
                } else if ("Samsung".equalsIgnoreCase(manufacturer)) {
                    manufacturerStore = 3;
                } else {
                    manufacturerExists = isBlackBerryAppWorldPresent(context);
                    if (manufacturerExists) {
                        manufacturerStore = 4;
                    } else {
                        manufacturerStore = 0;
                    }
                }

                if (manufacturerStore == 3) {
                    // Example: the store-3 package is missing but the store-2 package is
                    // installed, so this chain yields 2.
                    if (IntentUtils.isPackageInstalled(context, "com.sec.android.app.samsungapps")) {
                        appStore = 3;
                    } else if (IntentUtils.isPackageInstalled(context, "com.amazon.venezia")) {
                        appStore = 2;
                    } else if (isBlackBerryAvailable(context, manufacturerExists)) {
                        appStore = 4;
                    }
                } else if (manufacturerStore == 4) {
                    if (isBlackBerryAvailable(context, manufacturerExists)) {
                        appStore = 4;
                    } else if (IntentUtils.isPackageInstalled(context, "com.amazon.venezia")) {
                        appStore = 2;
                    } else if (IntentUtils.isPackageInstalled(context, "com.sec.android.app.samsungapps")) {
                        appStore = 3;
                    }
                } else {
                    if (IntentUtils.isPackageInstalled(context, "com.amazon.venezia")) {
                        appStore = 2;
                    } else if (IntentUtils.isPackageInstalled(context, "com.sec.android.app.samsungapps")) {
                        appStore = 3;
                    } else if (isBlackBerryAvailable(context, manufacturerExists)) {
                        appStore = 4;
                    }
                }
            }
        }

        return (appStore == 1 || appStore == 2 || appStore == 3 || appStore == 4) ? appStore : defaultStore;
    }

    /**
     * Store 3 has no exact entry and is found only by prefix; the App World installer counts only
     * when BlackBerryDevice reports a BlackBerry device.
     */
    private static int storeForInstaller(Context context, String packageName) {
        int store = 0;
        if ("com.android.vending".equals(packageName)) {
            store = 1;
        } else if ("com.amazon.venezia".equals(packageName)) {
            store = 2;
        } else if ("net.rim.bb.appworld.Content".equals(packageName) && BlackBerryDevice.getInstance().isBlackBerry(context)) {
            store = 4;
        }

        return store;
    }

    /**
     * Returns defaultStore for a null name or when neither lookup matches. Example: the store-3
     * package gets 0 from storeForInstaller, then its "com.sec." prefix gives 3 if that package is
     * installed.
     */
    public static int storeForPackage(Context context, String packageName, int defaultStore) {
        int store = 0;
        if (packageName != null) {
            store = storeForInstaller(context, packageName);
            if (store == 0) {
                store = storeForPrefix(context, packageName);
            } // else it is a certain store
        } // else do nothing, return default store

        return store != 0 ? store : defaultStore;
    }

    public static String getStoreUrl(Context context) {
        return getDefaultStoreUrl(context);
    }

    /**
     * Reuses a result already computed and probes only when manufacturerExists is null.
     */
    private static boolean isBlackBerryAvailable(Context context, Boolean manufacturerExists) {
        return manufacturerExists == null ? isBlackBerryAppWorldPresent(context) : manufacturerExists;
    }

    /**
     * A matched prefix returns its store only if that store's own package is installed;
     * "com.android." and "com.google." both map to store 1, and any other prefix gives 0.
     */
    private static int storeForPrefix(Context context, String packageName) {
        int store = 0;
        if (packageName.startsWith("com.android.")) {
            if (IntentUtils.isPackageInstalled(context, "com.android.vending")) {
                store = 1;
            }
        } else if (packageName.startsWith("com.amazon.")) {
            if (IntentUtils.isPackageInstalled(context, "com.amazon.venezia")) {
                store = 2;
            }
        } else if (packageName.startsWith("com.sec.")) {
            if (IntentUtils.isPackageInstalled(context, "com.sec.android.app.samsungapps")) {
                store = 3;
            }
        } else if (packageName.startsWith("com.google.")) {
            if (IntentUtils.isPackageInstalled(context, "com.android.vending")) {
                store = 1;
            }
        } else if (packageName.startsWith("net.rim.")) {
            if (BlackBerryDevice.getInstance().isBlackBerry(context) && IntentUtils.isPackageInstalled(context, "net.rim.bb.appworld.Content")) {
                store = 4;
            }
        }

        return store;
    }

    public static String getDefaultStoreUrl(Context context) {
        return buildStoreUrl(context, resolveStore(context, 1));
    }

    /**
     * The default label sits above case 1 and falls into it, so any code outside 2 to 4 builds the
     * store-1 link. Cases 1 to 3 URL-encode the package name; case 4 inserts the App World id from
     * BlackBerryDevice without encoding.
     */
    private static String buildStoreUrl(Context context, int store) {
        String storeUri;
        switch (store) {
            default:
            case 1:
                storeUri = String.format("market://details?id=%s", URLEncoder.encode(context.getPackageName()));
                break;
            case 2:
                storeUri = String.format("http://www.amazon.com/gp/mas/dl/android?p=%s", URLEncoder.encode(context.getPackageName()));
                break;
            case 3:
                storeUri = String.format("samsungapps://ProductDetail/%s", URLEncoder.encode(context.getPackageName()));
                break;
            case 4:
                storeUri = String.format("http://appworld.blackberry.com/webstore/content/%s", BlackBerryDevice.getInstance().getAppWorldId(context));
                break;
        }

        return storeUri;
    }

    public static String getDefaultStoreName(Context context) {
        return getStoreName(context, resolveStore(context, 1));
    }

    /**
     * Same fall-through as buildStoreUrl: codes outside 2 to 4 give the store-1 name resource.
     */
    private static String getStoreName(Context context, int store) {
        int storeName;
        switch (store) {
            default:
            case 1:
                storeName = R.string.app_store_google_name;
                break;
            case 2:
                storeName = R.string.app_store_amazon_name;
                break;
            case 3:
                storeName = R.string.app_store_samsung_name;
                break;
            case 4:
                storeName = R.string.app_store_blackberry_name;
                break;
        }

        return context.getString(storeName);
    }

    /**
     * True only on a BlackBerry device whose App World link resolves; an exception is logged and
     * yields false.
     */
    private static boolean isBlackBerryAppWorldPresent(Context context) {
        boolean found = false;
        try {
            if (BlackBerryDevice.getInstance().isBlackBerry(context)) {
                found = isAppWorldResolvable(context);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to check if BlackBerry installer exists: " + e.getMessage());
        }
        return found;
    }

    /**
     * Requires an App World id, then builds a view intent on the appworld scheme with the id from
     * resources and checks that some activity resolves it, without starting it.
     */
    private static boolean isAppWorldResolvable(Context context) {
        boolean result = false;
        if (BlackBerryDevice.getInstance().hasAppWorldId(context)) {
            String uri = String.format("appworld://content/%s", context.getString(R.string.blackberry_appworld_application_id));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            result = context.getPackageManager().resolveActivity(intent, 0) != null;
        }
        return result;
    }
}
