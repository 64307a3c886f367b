/*
 * Holds process-wide state and does start-up work. onCreate records screen metrics and the tablet
 * flag in static fields and loads AppSettings. It runs an upgrade block when the upgrade state is
 * 1 or 2, then picks the server environment. It also registers credential and lifecycle handlers
 * and creates several singletons early; onTerminate undoes the registrations. Static helpers keep
 * the current activity behind a WeakReference and hold a current source string. trackEvent sends
 * each event to the lazily built analytics tracker and to ReportingManager.
 */
package com.welderel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.analytics.f;
import com.galletix.reporting.ReportingManager;
import com.galletix.utils.AppConstants;
import com.galletix.utils.ServerEntry;
import com.welderel.calendar.CalendarSyncManager;
import com.welderel.imageloader.ImageManager;
import com.welderel.tasks.TasksService;
import com.welderel.utils.DebugLog;
import com.welderel.utils.MiscNotificationsManager;
import com.welderel.utils.StringUtils;
import com.welderel.utils.variant.MainVariantHolder;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LocalApplication extends Application
{

    private static final String TAG = LocalApplication.class.getSimpleName();

    /**
     * These are filled in onCreate from the default display, in pixels and dpi, and read 0 before
     * that.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int screenDensity = 0;
    private static boolean isTablet = false;
    /**
     * A weak reference lets a destroyed activity be garbage collected, after which
     * getCurrentActivity returns null.
     */
    private static WeakReference<Activity> currentActivity;
    private static String currentSource;
    com.google.android.gms.analytics.k analyticsTracker;
    private AppSettings settings;
    private LoginUtils.CredentialsInvalidUiHandler credentialsHandler;
    private boolean suspended = false;
    private AppLifecycleCallbacks lifecycleCallbacks;

    public static void setCurrentActivity( Activity currentActivity )
    {
        // A new reference is created only when the activity changes, so repeated calls with the
        // same activity allocate nothing.
        if ( getCurrentActivity() != currentActivity )
        {
            LocalApplication.currentActivity = new WeakReference<Activity>( currentActivity );
        }
    }

    private static void installMultiDex( Context base )
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        // Reflection keeps the MultiDex library optional. If the class is absent,
        // ClassNotFoundException propagates and installMultiDexSafely ignores it.
        Class<?> clazz = Class.forName( "android.support.multidex.MultiDex" );
        Method method = clazz.getMethod( "install", Context.class );
        method.invoke( null, base );
    }

    public static void setCurrentSource( String currentSource )
    {
        LocalApplication.currentSource = currentSource;
    }

    /**
     * Compares only the first two version numbers, so both arrays need at least two elements.
     * Example: [4, 2, 1] against [4, 2, 7] is not different, while [4, 1] against [4, 2] is.
     */
    private static final boolean isDifferent( int[] a1, int[] a2 )
    {
        return Math.abs( a2[0] - a1[0] ) > 0 || Math.abs( a2[1] - a1[1] ) > 0;
    }

    public static boolean isTablet()
    {
        return isTablet;
    }

    public static Activity getCurrentActivity()
    {
        WeakReference<Activity> reference = currentActivity;
        if ( reference == null )
        {
            return null;
        }
        return reference.get();
    }

    public static String getCurrentSource()
    {
        return currentSource;
    }

    private void installMultiDexSafely()
    {
        try
        {
            installMultiDex( this );
        }
        catch ( ClassNotFoundException ignored )
        {
            // MultiDex is not on the classpath
        }
        catch ( Exception e )
        {
            DebugLog.logErrorThrowable( TAG, "Failed to invoke Multidex install", e );
        }
    }

    public ReportingManager getReporter()
    {
        return ReportingManager.getInstance( this );
    }

    void handleError( ServerEntry entry )
    {
        // Stores the entry's string form in settings and makes it the active AppConstants entry at
        // once.
        settings.setServerEnvironment( entry.toString() );
        AppConstants.setServerEntry( entry );
    }

    public void trackEvent( String event, String category, String description )
    {
        // The event goes to the tracker first and is then logged through ReportingManager with its
        // category and description.
        getAnalyticsTracker().a( event );
        getAnalyticsTracker().a( ( new com.google.android.gms.analytics.h() ).a() );
        ReportingManager reporter = getReporter();
        reporter.logEventWithData( event, category, description );
    }

    public void resetSession( boolean specialSignOut )
    {
        // This uses the settings field assigned in onCreate, so it must not be called before the
        // application is created.
        AppSettings.getInstance( this ).clearConfiguration();
        settings.clearPassword();
        settings.setSpecialSignOut( specialSignOut );
        PollingService.cancelPolling(this);
        TasksService.cancelTasks( this );
    }

    @Override
    protected void attachBaseContext( Context base )
    {
        super.attachBaseContext( base );
        // This runs in attachBaseContext, before onCreate, so secondary dex files are loaded
        // before the rest of start-up.
        installMultiDexSafely();
    }

    public void setSuspended( boolean suspended )
    {
        this.suspended = suspended;
    }

    synchronized com.google.android.gms.analytics.k getAnalyticsTracker()
    {
        // The check runs under the method's lock, so the tracker is built only once, from the
        // ga_trackingId string, and then reused.
        if ( analyticsTracker == null )
        {
            analyticsTracker = f.a( this ).a( getResources().getString( R.string.ga_trackingId ) );
        }
        return analyticsTracker;
    }

    public void selectPreferredItem()
    {
        ServerEntry[] entries = AppConstants.getEnvironments();

        String settingsServer = getSettings().getServerEnvironment();
        String liveHost = AppConstants.getLiveHost();

        ServerEntry stagingEntry = null;
        ServerEntry liveEntry = null;

        // A case-insensitive name match against the stored environment wins; otherwise the live
        // host's entry is used. With duplicate names the last match wins, and when neither name
        // matches, null is set.
        for ( ServerEntry entry : entries )
        {
            if ( settingsServer.equalsIgnoreCase( entry.getName() ) )
            {
                stagingEntry = entry;
            }

            if ( liveHost.equalsIgnoreCase( entry.getName() ) )
            {
                liveEntry = entry;
            }
        }

        if ( stagingEntry != null )
        {
            AppConstants.setServerEntry( stagingEntry );
        }
        else
        {
            AppConstants.setServerEntry( liveEntry );
        }
    }

    AppSettings getSettings()
    {
        return settings;
    }

    public boolean isSuspended()
    {
        return suspended;
    }

    @Override
    public void onCreate()
    {
        this.setSuspended( false );
        super.onCreate();

        AppContext.setContext( getApplicationContext() );

        MainVariantHolder.getMainVariant().getThirdPartyToolsManager( this ).onApplicationCreateStart( this );

        WindowManager wm = ( WindowManager ) getApplicationContext().getSystemService( Context.WINDOW_SERVICE );

        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics( metrics );

        screenDensity = metrics.densityDpi;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        isTablet = getResources().getBoolean( R.bool.isTablet );

        AppSettings settings = AppSettings.getInstance( this );
        this.settings = settings;

        settings.resetDefaults( R.xml.settings );
        settings.checkNewVersion();
        int upgradeState = settings.getUpgradeState();

        // The upgrade block runs only for upgrade state 1 or 2; every other state goes straight to
        // environment selection.
        if ( upgradeState == 2 || upgradeState == 1 )
        {
            String version = settings.getVersionName();
            boolean debugEnabled = DebugLog.isDebugEnabled();
            if ( debugEnabled )
                DebugLog.logDebug(TAG, "New version/install: [" + version + "], executing register for polling" );

            // When no notification default is preset, 2 is written under the
            // notification_def_value key. commit writes synchronously before the value is read
            // back for the log.
            if(!AppConstants.isNotificationDefaultPreset()) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int                defaultValue       = 2;
                SharedPreferences.Editor editor             = sharedPref.edit().putInt(getString(R.string.notification_def_value), defaultValue);
                editor.commit();
                DebugLog.logInfo(TAG, "Daily assistant notification value - " + sharedPref.getInt(getString(R.string.notification_def_value), 0));
            }
            LoginUtils.clearAppCaches( this );
            settings.checkUpgrade();

            PollingService.registerForPolling(this);

            if ( settings.isSignedIn() )
            {
                boolean isFacebookBindAsked = settings.isFacebookBindAsked();
                boolean isFacebookConfigured = settings.isFacebookLogin();
                boolean isFacebookAccountBound = settings.isFacebookAccountBound();

                // The popup flag is set only for signed-in users who were never asked, have no
                // Facebook login and have no bound account.
                if ( !isFacebookBindAsked && !isFacebookConfigured && !isFacebookAccountBound )
                {
                    if ( DebugLog.isDebugEnabled() ) DebugLog.logDebug( TAG, "set setNeedToPopUpBindWmAccountToFacebookActivity to true" );
                    settings.setFacebookPopupActive( true );
                }
            }
            if ( settings.isFacebookLogin() )
            {
            }

            String mmsgLastVersionCheck = settings.getMmsgLastVersionCheck();
            // When the stored check version differs from the current one, a change in the first
            // two numbers marks the message activity pending; otherwise only the check version is
            // updated. Example: if both parse to [5, 1, ...], only setMmsgLastVersionCheck runs,
            // while [5, 0] against [5, 1] sets the pending value.
            if ( !StringUtils.equalsNullSafe( version, mmsgLastVersionCheck ) )
            {
                final int[] lastVersionChecked = AppSettings.parseVersion( mmsgLastVersionCheck );
                final int[] currentVersion = AppSettings.parseVersion( version );
                if ( isDifferent( lastVersionChecked, currentVersion ) )
                {
                    settings.setMmsgActivityPending2( version );
                }
                else
                {
                    settings.setMmsgLastVersionCheck( version );
                }
            }

            String lastVersionCheck = settings.getRateUsLastVersionCheck();
            // The rate-us prompt follows the same rule. recordRateUsSelection runs on a change in
            // the first two numbers, and otherwise only setRateUsLastVersionCheck runs.
            if ( !StringUtils.equalsNullSafe( version, lastVersionCheck ) )
            {
                final int[] lastVersionChecked = AppSettings.parseVersion( lastVersionCheck );
                final int[] currentVersion = AppSettings.parseVersion( version );
                if ( isDifferent( lastVersionChecked, currentVersion ) )
                {
                    settings.recordRateUsSelection( version );
                }
                else
                {
                    settings.setRateUsLastVersionCheck( version );
                }
            }

            settings.getLastTimeMandateOpened();
        }

        // This runs on every start and after the settings field is set, because
        // selectPreferredItem reads the stored environment through getSettings.
        selectPreferredItem();

        // The handler is kept so that onTerminate can unregister it.
        credentialsHandler = LoginUtils.registerCredentialsInvalidUiHandler( this, 50 );

        lifecycleCallbacks = new AppLifecycleCallbacks( this );
        // One object receives both component and activity callbacks, and onTerminate removes both
        // registrations.
        registerComponentCallbacks( lifecycleCallbacks );
        registerActivityLifecycleCallbacks( lifecycleCallbacks );

        // These getInstance calls only create the singletons early; their return values are not
        // used.
        ItineraryStore.getInstance();
        CalendarSyncManager.getInstance();
        MiscNotificationsManager.getInstance();

        ImageManager.getInstance().init( getApplicationContext() );

    }

    @Override
    public void onTerminate()
    {
        MainVariantHolder.getMainVariant().getThirdPartyToolsManager( this ).onApplicationTerminate( this );

        // Android calls onTerminate only in emulated processes, so on real devices this teardown
        // normally does not run. Nulling the fields makes a repeated call harmless.
        if ( lifecycleCallbacks != null )
        {
            unregisterComponentCallbacks( lifecycleCallbacks );
            unregisterActivityLifecycleCallbacks( lifecycleCallbacks );
            lifecycleCallbacks = null;
        }

        if ( credentialsHandler != null )
        {
            LoginUtils.unregisterCredentialsInvalidUiHandler( this, credentialsHandler );
            credentialsHandler = null;
        }

        AppContext.clearContext( getApplicationContext() );

        super.onTerminate();
    }
}
