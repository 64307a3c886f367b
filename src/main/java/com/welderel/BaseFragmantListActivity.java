/*
 * Forwards a list activity's lifecycle to a ScreenDialogHelper: onCreate builds and initializes
 * the helper, then reports the screen, and each later callback hands the activity to it. Outgoing
 * intents take the session id from the launching intent's extras, and startActivityForResult lets
 * the helper see the intent before it is sent. Only onDestroy and startActivityForResult check the
 * helper for null; the other callbacks expect onCreate to have set it.
 */
package com.welderel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class BaseFragmantListActivity
extends ListActivitySupport {
    private final Handler mainHandler = new Handler();
    private LocalApplication app;

    /**
     * Reads the session id from this activity's own launch intent and writes it into the outgoing
     * one; with no launch intent nothing is copied.
     */
    private void applyIntentExtras(Intent intent) {
        Intent srcIntent = this.getIntent();
        if (srcIntent != null) {
            ScreenDialogHelper.putSessionId(intent, ScreenDialogHelper.getSessionId(srcIntent.getExtras()));
        }
    }

    /**
     * Returns a new helper on every call; onCreate calls it once and keeps the result.
     */
    protected ScreenDialogHelper ensureListView() {
        return new ScreenDialogHelper(new ActivityHost(this));
    }
    
    private ScreenDialogHelper helper;

    protected ScreenDialogHelper getHelper() {
        return this.helper;
    }

    protected void attachHelper() {
        this.helper.trackScreen(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(1);
        this.app = (LocalApplication)this.getApplication();
        this.helper = this.ensureListView();
        this.helper.initFromArguments();
        this.attachHelper();
    }

    @Override
    protected void onDestroy() {
        if (this.helper != null) {
            // The helper is told of the destroy before super.onDestroy.
            this.helper.onActivityDestroyed(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.getHelper().onActivityNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.getHelper().onActivityPaused(this);
    }

    /**
     * The helper hears of the restart before the superclass handles it.
     */
    @Override
    protected void onRestart() {
        this.getHelper().onActivityCreated(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getHelper().onActivityResumed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.getHelper().onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        // The helper is notified before the superclass stop runs, mirroring onStart, where it is
        // notified after.
        this.getHelper().onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // onUserLeaveHint fires when the user moves the activity to the background, which is when
        // the helper is asked to save state.
        this.getHelper().onActivitySaveState(this);
    }

    @Override
    public void startActivity(Intent intent) {
        this.applyIntentExtras(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The helper sees the intent and request code before the superclass starts the activity.
        if (this.helper != null) {
            this.helper.onActivityResultHook(this, intent, requestCode);
        }
        super.startActivityForResult(intent, requestCode);
    }
}
