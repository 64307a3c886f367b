/*
 * Client side of the polling-service binding, funnelling every result to one handler thread.
 * bind(), unbind() and manualSync() (through getService()) throw IllegalStateException unless
 * called on that handler's looper thread. The connection and callback objects write service and
 * connected, then post ConnectionStateRunnable or BitFlagsUpdateRunnable to the handler. Those
 * runnables read whichever listener is current when they run.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;

public class PollingServiceConnector {

    static final String TAG = PollingServiceConnector.class.getSimpleName();

    private final Context context;
    final IPollingServiceCallback.Stub callback;
    private final ServiceConnection connection;
    final Handler handler;
    /**
     * True only after bindService succeeded; while set, bind() only replaces the listener and does
     * not bind again.
     */
    private volatile boolean bound = false;
    volatile boolean connected = false;
    private volatile PollingServiceListener listener;
    volatile IPollingService service;

    public PollingServiceConnector(Context context, Handler handler) {
        super();
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        this.context = context;
        this.callback = new PollingServiceCallback(this);
        this.connection = new PollingServiceConnection(this);
        // A null handler becomes new Handler(), which uses the constructing thread's looper, so
        // that thread becomes the one every call must use.
        this.handler = handler != null ? handler : new Handler();
    }

    private IPollingService getService() {
        checkHandlerThread();
        // Returns null until callback registration has succeeded, even when the proxy is already
        // stored.
        return connected ? service : null;
    }

    private void checkHandlerThread() {
        if (handler.getLooper() != Looper.myLooper()) {
            throw new IllegalStateException("not handler thread");
        }
    }

    final PollingServiceListener getListener() {
        return listener;
    }

    public void unbind() {
        checkHandlerThread();
        // The listener is cleared first, so the disconnect notice posted by the call below, and
        // any update still queued, find no listener and report nothing.
        this.listener = null;
        if (bound) {
            bound = false;
            // An explicit unbind gets no onServiceDisconnected, so its cleanup (callback
            // unregistered, service and connected cleared) runs here.
            connection.onServiceDisconnected(null);
            context.unbindService(connection);
        }
    }

    public void bind(PollingServiceListener listener, boolean kindle) {
        checkHandlerThread();
        this.listener = listener;
        if (!bound) {
            Intent intent = IntentUtils.createActionIntent(context, PollingService.class,
                    "app_actions.action.BIND");
            intent.putExtra("is_kindle", kindle);
            // If bindService returns false, bound stays false and the next bind() tries again.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public boolean manualSync() {
        IPollingService lease = getService();
        if (lease != null) {
            try {
                // A true result means the stopPolling() call reached the service; false means the
                // connector was not connected or the call threw RemoteException.
                lease.stopPolling();
                return true;
            } catch (RemoteException e) {
                DebugLog.logInfoThrowable(TAG, "error calling manualSync()", e);
                return false;
            }
        } else {
            return false;
        }
    }

}
