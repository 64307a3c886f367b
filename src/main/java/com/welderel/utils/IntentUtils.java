/*
 * Static helpers shared across the app for intents, bundles, notifications, views and a few system
 * queries. Objects travel through extras and bundle entries as byte arrays: the put methods and
 * toByteArray write them with externalize onto a DataOutputStream, and the read methods wrap the
 * array in a DataInputStream for an ObjectReader or for internalize. Most readers catch every
 * exception, log a warning and return null or the given default instead of throwing. The SDK level
 * and the compatibility layer used for notifications are fixed once, when the class loads. The
 * toastShown flag is shared with ToastFlagReset, which clears it after dialPhone has shown its
 * toast.
 */
package com.welderel.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Toast;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.AppContext;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.compatibility.CompatibilityFactory;
import com.welderel.compatibility.CompatibilityLayer;
import com.welderel.notifications.ItineraryItemKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

public final class IntentUtils {
    private static final String TAG = IntentUtils.class.getSimpleName();
    private static final int sdkVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Chosen once for the running API level; every notification post or cancel made here goes
     * through this one layer.
     */
    private static final CompatibilityLayer compat = CompatibilityFactory.forApiLevel(sdkVersion);

    private IntentUtils() {
        // Can't be instantiated.
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * name is a string resource id, and its text is used as the class name of the component.
     */
    public static Intent createComponentIntentFromRes(Context context, int name) {
        return createComponentIntent(context, context.getString(name));
    }

    public static Intent createComponentIntent(Context context, String name) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, name));
        return intent;
    }

    public static Intent createIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    public static Intent createActionIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return intent;
    }

    /**
     * No class is set, so the intent resolves by action but only to components in this app's own
     * package.
     */
    public static Intent createPackageActionIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public static Intent createPackageClassActionIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        return intent;
    }

    public static final Uri buildContentUri(String authority, String table, String key) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT).authority(authority).path(table).appendPath(key);
        builder.appendQueryParameter("q", "n").fragment("1");
        return builder.build();
    }

    public static CompatibilityLayer getCompat() {
        return compat;
    }

    /**
     * Never returns null; a null item gives a cleared key through fillItemKey.
     */
    public static ItineraryItemKey createItemKey(ItineraryItem2 item) {
        ItineraryItemKey itemKey = new ItineraryItemKey();
        IntentUtils.fillItemKey(item, itemKey);
        return itemKey;
    }

    /**
     * Returns null when the bundle is null, holds no byte array under key, or the lookup throws.
     * Otherwise it returns an in-memory stream over the array, and the caller must close it.
     */
    public static DataInputStream getBundleDataStream(Bundle bundle, String key) {
        DataInputStream dis = null;
        try {
            byte byteArray[] = bundle == null ? null : bundle.getByteArray(key);
            if (byteArray == null) {
                return null;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
            dis = new DataInputStream(bais);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to open data input: " + e.getMessage());
            // intended fall through
        }
        return dis;

    }

    /**
     * Intent counterpart of getBundleDataStream with the same null cases; the caller closes the
     * returned stream.
     */
    public static DataInputStream getDataStream(Intent intent, String key) {
        DataInputStream dis = null;
        try {
            byte byteArray[] = intent == null ? null : intent.getByteArrayExtra(key);
            if (byteArray == null) {
                return null;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
            dis = new DataInputStream(bais);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to open data input: " + e.getMessage());
            // intended fall through
        }
        return dis;
    }

    /**
     * Decodes the byte-array extra with reader. The result is null for a null intent, a missing
     * extra, or a read that throws; the failure is only logged.
     */
    public static <T> T getExtraAs(Intent intent, String key, ObjectReader<T> reader) {
        T result = null;
        try {
            result = readDataExtra(intent, key, reader);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to get as byte array: " + e.getMessage());
            // intended fall through
        }
        return result;
    }

    /**
     * The stream is closed in finally even if reader throws; an IOException then propagates to
     * getExtraAs.
     */
    private static <T> T readDataExtra(Intent intent, String key, ObjectReader<T> reader) throws IOException {
        T result = null;
        if (intent != null) {
            DataInputStream nis = getDataStream(intent, key);
            if (nis != null) {
                try {
                    result = reader.read(nis);
                } finally {
                    IOUtils.closeStream(nis);
                }
            }
        }
        return result;
    }

    /**
     * Gives null instead of throwing when the extra is missing or of another class. For example,
     * asking for String.class when an Integer is stored gives null.
     */
    public static <T extends Object & Serializable> T getSerializableExtra(Intent intent, String key,
                                                                           Class<T> valueClass) {
        T value = null;
        try {
            if (intent != null) {
                Serializable serializable = intent.getSerializableExtra(key);
                if (serializable != null && valueClass.isInstance(serializable)) {
                    value = valueClass.cast(serializable);
                }
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to get as serializable extra: " + e.getMessage());
            // intended fall through
        }
        return value;
    }

    /**
     * Fills holder in place from the byte-array extra. When the extra is absent, holder is still
     * returned, untouched, so a non-null result does not prove that data was read. Null comes only
     * from a null intent or holder, or from a failure during internalize.
     */
    public static <T extends Object & Internalizable> T getInternalizableExtra(
            Intent intent, String key, T holder) {
        T result = null;
        try {
            result = readInternalizable(intent, key, holder);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to get as byte array: " + e.getMessage());
            // intended fall through
        }
        return result;
    }

    /**
     * Unlike getInternalizableExtra, this returns null when the extra is absent, so callers can
     * tell that case apart from data read into holder.
     */
    public static <T extends Object & Internalizable> T readInternalizableExtra(
            Intent intent, String key, T holder) {
        T result = null;
        try {
            result = readInternalizableOrNull(intent, key, holder);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to get as byte array: " + e.getMessage());
            // intended fall through
        }
        return result;
    }

    /**
     * Bundle counterpart of getInternalizableExtra: holder comes back even when no entry exists
     * under key, and null means a null argument or a failure.
     */
    public static <T extends Object & Internalizable> T getInternalizableBundle(
            Bundle bundle, String key, T holder) {
        T result = null;
        try {
            result = readInternalizableBundle(bundle, key, holder);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to get as byte array: " + e.getMessage());
            // intended fall through
        }
        return result;
    }

    private static <T extends Object & Internalizable> T readInternalizableBundle(
            Bundle bundle, String key, T holder) throws IOException {
        if (bundle == null || holder == null) {
            return null;
        }
        DataInputStream dis = getBundleDataStream(bundle, key);
        if (dis != null) {
            try {
                // If internalize throws part way through, holder may be left partly filled; the
                // public wrapper then returns null, not holder.
                holder.internalize(dis);
            } finally {
                IOUtils.closeStream(dis);
            }
        }
        return holder;
    }

    private static <T extends Object & Internalizable> T readInternalizable(
            Intent intent, String key, T holder) throws IOException {
        if (intent == null || holder == null) {
            return null;
        }
        DataInputStream dis = getDataStream(intent, key);
        if (dis != null) {
            try {
                holder.internalize(dis);
            } finally {
                IOUtils.closeStream(dis);
            }
        }
        return holder;
    }

    private static <T extends Object & Internalizable> T readInternalizableOrNull(
            Intent intent, String key, T holder) throws IOException {
        if (intent == null || holder == null) {
            return null;
        }
        DataInputStream dis = getDataStream(intent, key);
        if (dis != null) {
            try {
                holder.internalize(dis);
                return holder;
            } finally {
                IOUtils.closeStream(dis);
            }
        } else {
            return null;
        }
    }

    /**
     * Null for a null bundle, a missing key or a lookup that throws.
     */
    public static String getBundleString(Bundle bundle, String key) {
        String result = null;
        try {
            if (bundle != null) {
                result = bundle.getString(key);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to get string: " + e.getMessage());
            // intended fall through
        }
        return result;
    }

    public static String getStringExtra(Intent intent, String key) {
        String result = null;
        try {
            if (intent != null) {
                result = intent.getStringExtra(key);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to get string: " + e.getMessage());
            // intended fall through
        }
        return result;
    }

    /**
     * def comes back for a null bundle, a missing key or a lookup that throws.
     */
    public static boolean getBundleBoolean(Bundle bundle, String key, boolean def) {
        boolean result = def;
        try {
            if (bundle != null) {
                result = bundle.getBoolean(key, def);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to get boolean: " + e.getMessage());
            // intended fall through
        }
        return result;
    }

    /**
     * def comes back for a null intent, a missing extra or a lookup that throws.
     */
    public static boolean getBooleanExtra(Intent intent, String key, boolean def) {
        boolean result = def;
        try {
            if (intent != null) {
                result = intent.getBooleanExtra(key, def);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to get boolean: " + e.getMessage());
            // intended fall through
        }
        return result;
    }

    /**
     * Returns the same list, not a copy, typed as R when every element is an instance of cls;
     * nulls pass only if allowNull is set. Otherwise, or for a null list, it returns null.
     * RandomAccess lists are scanned by index from the end, others by iterator. For example, ["a",
     * null] with String.class passes when allowNull is true and gives null when it is false. An
     * empty list always passes.
     */
    public static <L extends List<?>, R extends List<T>, T> R castList(L list, Class<T> cls, boolean allowNull) {
        R result = null;
        if (list != null) {
            if (list instanceof RandomAccess) {
                int size = list.size();
                for (int i = size - 1; i >= 0; i--) {
                    Object item = list.get(i);
                    if (item == null) {
                        if (!allowNull) {
                            return result;
                        }
                    } else if (!cls.isInstance(item)) {
                        return result;
                    }
                }
                // The cast is unchecked: only the elements were verified, and R is taken from the
                // caller's assignment.
                result = (R) list;
            } else {
                Iterator<?> iter = list.iterator();
                while (iter.hasNext()) {
                    Object item = iter.next();
                    if (item == null) {
                        if (!allowNull) {
                            return result;
                        }
                    } else if (!cls.isInstance(item)) {
                        return result;
                    }
                }
                result = (R) list;
            }
        }
        return result;
    }

    static String getInstallerPackage(Context context, String packageName) {
        return context.getPackageManager().getInstallerPackageName(packageName);
    }

    /**
     * Both notification calls go through the compatibility layer picked at class load, passing tag
     * and id unchanged.
     */
    public static void cancelNotification(NotificationManager nm, String tag, int id) {
        getCompat().cancelNotification(nm, tag, id);
    }

    public static void postNotification(NotificationManager nm, String tag, int id, Notification notification) {
        getCompat().postNotification(nm, tag, id, notification);
    }

    public static void cancelContextNotification(Context context, String tag, int id) {
        NotificationManager nm = getNotificationManager(context);
        cancelNotification(nm, tag, id);
    }

    public static int getSdkVersion() {
        return sdkVersion;
    }


    /**
     * Always returns true, so the result carries no information.
     */
    public static boolean setIntentPackage(Intent intent, String packageName) {
        intent.setPackage(packageName);
        return true;
    }

    /**
     * Does nothing for a null view. The observer is fetched at call time, so it is the one current
     * for the view then.
     */
    public static void addLayoutListener(View view, OnGlobalLayoutListener listener) {
        if (view != null) {
            addGlobalLayoutListener(view.getViewTreeObserver(), listener);
        }
    }

    /**
     * A dead ViewTreeObserver throws on add or remove, so isAlive is checked first and the call is
     * skipped silently when it fails; the same holds for removal below.
     */
    public static void addGlobalLayoutListener(ViewTreeObserver observer, OnGlobalLayoutListener listener) {
        if (observer != null && observer.isAlive()) {
            observer.addOnGlobalLayoutListener(listener);
        }
    }

    public static void removeLayoutListener(View view, OnGlobalLayoutListener listener) {
        if (view != null) {
            removeGlobalLayoutListener(view.getViewTreeObserver(), listener);
        }
    }

    public static void removeGlobalLayoutListener(ViewTreeObserver observer, OnGlobalLayoutListener listener) {
        if (observer != null && observer.isAlive()) {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * A null item clears itemKey instead of setting it; otherwise the item's name, id and item
     * type are copied into the key.
     */
    public static void fillItemKey(ItineraryItem2 item, ItineraryItemKey itemKey) {
        if (item == null) {
            itemKey.clear();
        } else {
            String name = item.getName();
            String id = item.getId();
            int type = item.getItemType();
            itemKey.set(name, id, type);
        }
    }

    /**
     * Set by dialPhone when it shows its toast and cleared by ToastFlagReset about 3.6 seconds
     * later, so repeated calls in that time show only one toast.
     */
    static boolean toastShown = false;

    /**
     * Falls back when getCacheDir returns null: it builds the path <files dir>/<package>/cache/,
     * or /data/data/<package>/cache/ when the files dir is null too. For example, files dir
     * /x/files and package p give /x/files/p/cache/. The fallback directory is not created on disk
     * here.
     */
    public static File getCacheDirectory(Context context) {
        File cache = context.getCacheDir();
        if(cache == null) {
            File internal = context.getFilesDir();
            String intrernalDir = internal == null ? "/data/data/" : internal.getPath();
            if(!intrernalDir.endsWith(File.separator)) {
                intrernalDir += File.separator;
            }
            String cacheDirName = intrernalDir + context.getPackageName() + "/cache/";
            DebugLog.logWarning(TAG, "Can't define system cache directory! " + cacheDirName + " will be used.");
            cache = new File(cacheDirName);
        }
        return cache;
    }

    /**
     * Returns true only if an activity was started. It first checks for a handler for ACTION_DIAL;
     * if there is none, it sets the intent to ACTION_CALL and checks that, and the intent keeps
     * that action. On a tablet an empty number shows the error dialog instead of dialing. If
     * starting the intent throws, one retry is made with ACTION_CALL. With no handler at all,
     * toastMessage is shown at most once per 3.6 second window.
     */
    public static boolean dialPhone( Activity activity, String phoneNumber, CharSequence toastMessage, CharSequence error) {
        boolean result = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (canHandleIntent(intent) || canHandleIntent(intent.setAction(Intent.ACTION_CALL))) {
            // Only an empty string triggers the dialog; a null number goes on to start the intent.
            if(LocalApplication.isTablet() && phoneNumber != null && phoneNumber.equals("")) {
                AlertDialog dialog = new AlertDialog.Builder(activity).create();
                dialog.setCancelable(false);
                dialog.setMessage(error);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.dialog_button_ok), new DismissClickListener());
                dialog.show();
            } else {
                try {
                    activity.startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    if(DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug("com.galletix", "Failed to dial, fallback to call directly: " + e.getMessage());
                    }
                    intent.setAction(Intent.ACTION_CALL);
                    try {
                        activity.startActivity(intent);
                        result = true;
                    } catch(Exception e1) {
                        if(DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug("com.galletix", "Failed to dial: " + e1.getMessage());
                        }
                    }
                }
            }
        } else {
            if (!toastShown) {
                toastShown = true;
                Toast.makeText(AppContext.getContext(), toastMessage, Toast.LENGTH_LONG).show();
                // new Handler() binds to the calling thread's Looper, so this branch needs a
                // thread that has one, such as the main thread; 3600 ms later ToastFlagReset
                // clears the flag.
                new Handler().postDelayed(new ToastFlagReset(), 3600);
            }
        }
        return result;
    }

    /**
     * An intent counts as handled when any activity resolves it. The exception is a device without
     * telephony with exactly one resolver, which counts only if that resolver is one specific
     * package. For example, no telephony and one other resolver give false, while two resolvers
     * give true.
     */
    private static boolean canHandleIntent(Intent intent) {
        boolean hasTelephonyFeature = AppContext.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        List<ResolveInfo> handlers = AppContext.getContext().getPackageManager().queryIntentActivities(intent, 0);
        boolean hasHandlers;
        if(handlers == null || handlers.isEmpty()) {
            hasHandlers = false;
        } else if(handlers.size() == 1 && !hasTelephonyFeature) {
            ResolveInfo resolveInfo = handlers.get(0);
            hasHandlers = resolveInfo != null && resolveInfo.activityInfo != null && "com.skype.raider".equals(resolveInfo.activityInfo.packageName);
        } else {
            hasHandlers = true;
        }
        return hasHandlers;
    }

    /**
     * A null value stores a null array under key. Returns false for a null intent or key, or when
     * externalize throws; in that case no new value is put under key.
     */
    public static boolean putExternalizable(Intent intent, String key, BinarySerializable value) {
        if (intent == null || key == null) {
            return false;
        }
        DataOutputStream nos = null;
        ByteArrayOutputStream baos = null;
        try {
            if(value == null) {
                intent.putExtra(key, (byte[]) null);
            } else {
                baos = new ByteArrayOutputStream();
                nos = new DataOutputStream(baos);
                value.externalize(nos);
                // Streams are closed before toByteArray so that anything still buffered in the
                // DataOutputStream is flushed into baos first.
                IOUtils.closeStreams(nos, baos);
                intent.putExtra(key, baos.toByteArray());
            }
            return true;
        } catch (Exception e) {
            IOUtils.closeStreams(nos, baos);
            DebugLog.logWarning(TAG, "Failed to put as bute array: " + e.getMessage());
            // intended fall through
        }
        return false;
    }

    /**
     * Bundle counterpart of putExternalizable, with the same return values and the same null-value
     * handling.
     */
    public static boolean putExternalizableToBundle(Bundle bundle, String key, BinarySerializable value) {
        if (bundle == null || key == null) {
            return false;
        }
        DataOutputStream nos = null;
        ByteArrayOutputStream baos = null;
        try {
            if(value == null) {
                bundle.putByteArray(key, (byte[]) null);
            } else {
                baos = new ByteArrayOutputStream();
                nos = new DataOutputStream(baos);
                value.externalize(nos);
                IOUtils.closeStreams(nos, baos);
                bundle.putByteArray(key, baos.toByteArray());
            }
            return true;
        } catch (Exception e) {
            IOUtils.closeStreams(nos, baos);
            DebugLog.logWarning(TAG, "Failed to put as bute array: " + e.getMessage());
            // intended fall through
        }
        return false;
    }

    /**
     * Null for a null value or a failed externalize, so a partial array is never returned.
     */
    public static byte[] toByteArray(BinarySerializable value) {
        byte[] result = null;
        if(value != null) {
            DataOutputStream nos = null;
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                nos = new DataOutputStream(baos);
                value.externalize(nos);
                IOUtils.closeStreams(nos, baos);
                result = baos.toByteArray();
            } catch (Exception e) {
                IOUtils.closeStreams(nos, baos);
                DebugLog.logWarning(TAG, "Failed to get as bute array: " + e.getMessage());
                // intended fall through
            }
        }
        return result;
    }

    /**
     * NameNotFoundException means the package is not installed; any other failure is logged and
     * also reported as false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 128);
            return true;
        } catch(PackageManager.NameNotFoundException e) {
            return false;
        } catch(Exception e) {
            DebugLog.logWarning(TAG, "Failed to check package installation status: " + e.getMessage());
        }
        return false;
    }

    /**
     * Checks this app's own process against importance, where smaller values mean more foreground;
     * passing IMPORTANCE_VISIBLE, for example, gives true for a foreground or visible process.
     * ifFail is used only when the lookup throws. A process that is not listed gives false.
     */
    public static boolean isImportanceAtMost(Context context, int importance, boolean ifFail) {
        try {
            return isForegroundImportance(context, importance);
        } catch (Exception e) {
            return ifFail;
        }
    }

    private static boolean isForegroundImportance(Context context, int importance) {
        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            String packageName = context.getPackageName();
            if (packageName != null) {
                // The hash codes act as a cheap filter before equals. Only a process whose name
                // equals the package name is matched, so processes with suffixed names are
                // skipped.
                int packageNameHashCode = packageName.hashCode();
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                    String processName = processInfo.processName;
                    if (processInfo != null && processName != null &&
                            packageNameHashCode == processName.hashCode() &&
                            packageName.equals(processName)) {
                        result = processInfo.importance <= importance;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered; that is caught and reported
     * as false, so repeated calls do no harm. Null arguments also give false.
     */
    public static boolean unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        boolean result = false;
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
                result = true;
            } catch (Exception e) {
                if (DebugLog.isDebugEnabled()) {
                    String name = IntentUtils.class.getSimpleName();
                    DebugLog.logDebug(name, "Failed to unregister broadcast receiver: " + e);
                }
            }
        }
        return result;
    }

    /**
     * True when the call completes; false for a null manager, a null receiver or an exception.
     */
    public static boolean unregisterLocalReceiver(LocalBroadcastManager localBroadcastManager,
                                                  BroadcastReceiver receiver) {
        boolean result = false;
        if (localBroadcastManager != null && receiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(receiver);
                result = true;
            } catch (Exception e) {
                if (DebugLog.isDebugEnabled()) {
                    String name = IntentUtils.class.getSimpleName();
                    DebugLog.logDebug(name, "Failed to unregister local broadcast receiver: " + e);
                }
            }
        }
        return result;
    }
}
