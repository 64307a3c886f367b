/*
 * Drives an AppCompatActivity's lifecycle through a ScreenDialogHelper: onCreate creates it
 * through an overridable factory, initializes it and reports the screen, and each later lifecycle
 * callback forwards the activity to it. Every intent sent through startActivity carries the
 * session id found in this activity's launch intent, and startActivityForResult gives the helper
 * the intent first. Only onDestroy and startActivityForResult guard against a null helper; the
 * remaining callbacks assume onCreate already ran.
 */
package com.welderel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class BaseFragmentActivity
extends AppCompatActivity {
	private static final String TAG = BaseFragmentActivity.class.getSimpleName();
    private final Handler mainHandler = new Handler();
    private ScreenDialogHelper activityHelper;
    private LocalApplication app;

    /**
     * Copies the session id from this activity's launch extras into the outgoing intent, and skips
     * the copy when there is no launch intent.
     */
    private void applyIntentExtras(Intent intent) {
        Intent srcIntent = this.getIntent();
        if (srcIntent != null) {
            ScreenDialogHelper.putSessionId(intent, ScreenDialogHelper.getSessionId(srcIntent.getExtras()));
        }
    }

    /**
     * Subclasses can override this to supply another helper; onCreate calls it exactly once.
     */
    protected ScreenDialogHelper createActivityHelper() {
        return new ScreenDialogHelper(new ActivityHost(this));
    }

    protected ScreenDialogHelper getActivityHelper() {
        return this.activityHelper;
    }

    /**
     * Needs both the helper and app, so onCreate calls it only after assigning them.
     */
    protected void attachHelper() {
        this.activityHelper.trackScreen(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(1);
        this.app = (LocalApplication)this.getApplication();
        this.activityHelper = this.createActivityHelper();
        this.activityHelper.initFromArguments();
        this.attachHelper();
    }

    @Override
    protected void onDestroy() {
        if (this.activityHelper != null) {
            // The helper is told of the destroy before super.onDestroy.
            this.activityHelper.onActivityDestroyed(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.activityHelper.onActivityNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.getActivityHelper().onActivityPaused(this);
    }

    @Override
    protected void onRestart() {
        // Called before super.onRestart, so the helper hears of the restart first.
        this.getActivityHelper().onActivityCreated(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getActivityHelper().onActivityResumed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.getActivityHelper().onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        // The helper is told before the superclass stop, the reverse of onStart's order.
        this.getActivityHelper().onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        this.getActivityHelper().onActivitySaveState(this);
    }

    @Override
    public void startActivity(Intent intent) {
        this.applyIntentExtras(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The helper receives the intent and request code before the activity is started.
        if (this.activityHelper != null) {
            this.activityHelper.onActivityResultHook(this, intent, requestCode);
        }
        super.startActivityForResult(intent, requestCode);
    }
}
