package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.galletix.utils.AppConstants;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.utils.DebugLog;

import java.io.File;

/**
 * Session helpers: credentials that the server refused are cleared and the user is sent back to
 * sign in; on logout the caches, cookies and web storage are wiped.
 */
public final class LoginUtils {

    static final String TAG = "LoginUtils";
    static final String ACTION_CREDENTIALS_CHANGED = "app_actions.action.CREDENTIALS_CHANGED";

    private LoginUtils() {
    }

    /**
     * Registered by the application for the credentials-changed broadcast. While a screen is in
     * the foreground it opens the home screen with the CREDENTIALS_CHANGED action, whose logout
     * shows the welcome screen.
     */
    public static final class CredentialsInvalidUiHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocalApplication.getCurrentActivity() == null) {
                return;
            }
            Intent home = new Intent(context, LocalApplication.isTablet() ? HomeNavigationActivity.class : HomeActivity.class);
            home.putExtra("action", ACTION_CREDENTIALS_CHANGED);
            home.putExtra("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", intent.getBooleanExtra("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", false));
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(home);
            abortBroadcast();
        }
    }

    public static CredentialsInvalidUiHandler registerCredentialsInvalidUiHandler(Context context, int priority) {
        CredentialsInvalidUiHandler handler = new CredentialsInvalidUiHandler();
        IntentFilter filter = new IntentFilter(ACTION_CREDENTIALS_CHANGED);
        filter.setPriority(priority);
        context.registerReceiver(handler, filter, AppConstants.getGeneralPermission(context), null);
        return handler;
    }

    public static void unregisterCredentialsInvalidUiHandler(Context context, CredentialsInvalidUiHandler handler) {
        if (handler != null) {
            context.unregisterReceiver(handler);
        }
    }

    /**
     * Forgets the refused credentials and stops the services (stop flag 1, which the sign-in form
     * reads to tell the user why), then tells the UI to ask for a new sign-in.
     */
    public static void clearCredentialsAndNotify(Context context, Bundle extras) {
        SettingsManager.getInstance(context).resetStopServicesFlag();
        notifyCredentialsChanged(context, extras);
    }

    /** Keeps the server's message and action url for the sign-in screen, then tells the UI. */
    public static void updateCredentialsAndNotify(Context context, Bundle extras, String message, String actionUrl, boolean forceSignIn) {
        SettingsManager.getInstance(context).setAuthError(message, actionUrl, forceSignIn);
        notifyCredentialsChanged(context, extras);
    }

    private static void notifyCredentialsChanged(Context context, Bundle extras) {
        Intent intent = new Intent(ACTION_CREDENTIALS_CHANGED);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendOrderedBroadcast(intent, AppConstants.getGeneralPermission(context));
    }

    /** Web pages of the app keep the session in cookies. */
    public static void initialize(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public static void clearAppCaches(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteContents(f);
                }
                f.delete();
            }
        }
    }

    /**
     * Removes cookies, web storage and the WebView cache. The WebView calls run on the main
     * thread; this (background) thread waits up to five seconds for each step.
     */
    public static void clearAllUserData(final Context context) {
        Handler main = new Handler(Looper.getMainLooper());
        final Boolean[] results = new Boolean[] { Boolean.FALSE };
        main.post(new Runnable() {
            @Override
            public void run() {
                CookieManager.getInstance().removeAllCookie();
                WebStorage storage = WebStorage.getInstance();
                storage.getOrigins(new WebStorageClearCallback(results, storage));
            }
        });
        await(results);
        Boolean[] lock = new Boolean[] { Boolean.FALSE };
        main.post(new LoginCleanupRunnable(context, lock));
        await(lock);
    }

    private static void await(Boolean[] flag) {
        synchronized (flag) {
            long end = System.currentTimeMillis() + 5000;
            while (flag[0] != Boolean.TRUE && System.currentTimeMillis() < end) {
                try {
                    flag.wait(end - System.currentTimeMillis());
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Clears the WebView cache through a temporary WebView, which is then released. */
    public static void clearTempWebView(Context context) {
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
    }

    /** Records the screen shown, for the reports that name their source. */
    public static void sendActivityStart(Fragment fragment) {
        LocalApplication.setCurrentSource(fragment.getClass().getSimpleName());
    }

    public static void sendActivityStop(Fragment fragment) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "stop " + fragment.getClass().getSimpleName());
        }
        LocalApplication.setCurrentSource(null);
    }
}
