/*
 * Binds to PollingService, registers a callback with it, and relays connection changes and status
 * updates to an Events listener on the handler's thread. bind, unbind and the service queries must
 * run on that thread, which verifyHandlerThread enforces. Connection sets mService and
 * mServiceConnected and posts ServiceConnected runnables; Stub wraps each update's long in
 * PollingServiceChanges and posts it to the listener. unbind clears the listener first, so
 * runnables still queued find no listener, then runs the disconnect cleanup and unbinds. check and
 * manualSync return false when not connected or when the remote call fails.
 */
package com.welderel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.welderel.utils.Wlg;

public class PollingServiceConnectionHelper {
    private static final String TAG = PollingServiceConnectionHelper.class.getSimpleName();
    private final Context mContext;
    /**
     * Read by runnables when they run on the handler and set to null by unbind, which stops
     * further events from reaching the listener.
     */
    private volatile Events mEvents;
    private final Handler mHandler;
    private volatile IPollingService mService;
    private volatile boolean mServiceConnected = false;
    private final IPollingServiceCallback.Stub mServiceCallback;
    private final ServiceConnection mServiceConnection;

    public interface Events {
        void notifyChanges(PollingServiceConnectionHelper pollingServiceConnectionHelper, PollingServiceChanges pollingServiceChanges);

        void onServiceConnected(PollingServiceConnectionHelper pollingServiceConnectionHelper);

        void onServiceDisconnected(PollingServiceConnectionHelper pollingServiceConnectionHelper);
    }

    public PollingServiceConnectionHelper(Context context, Events pollChangeNotifier, Handler handler) {
        // Both the callback and the connection are created before the null check, so a failed
        // check throws before any binding.
        this.mServiceCallback = new Stub();
        this.mServiceConnection = new Connection();
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        this.mContext = context;
        this.mEvents = pollChangeNotifier;
        // Without a handler, new Handler() uses the constructing thread's looper, which makes that
        // thread the one verifyHandlerThread requires.
        this.mHandler = handler == null ? new Handler() : handler;
    }

    public void bind() {
        verifyHandlerThread();
        Intent pollingServiceBindIntent = new Intent(IPollingService.class.getName());
        pollingServiceBindIntent.setClass(this.mContext, PollingService.class);
        // The flag 1 is Context.BIND_AUTO_CREATE, so binding also creates the service if it is not
        // already running.
        this.mContext.bindService(pollingServiceBindIntent, this.mServiceConnection, 1);
    }

    public void unbind() {
        verifyHandlerThread();
        this.mEvents = null;
        // An explicit unbind gets no onServiceDisconnected, so its cleanup (callback
        // unregistered, service and connected cleared) runs here.
        this.mServiceConnection.onServiceDisconnected(null);
        this.mContext.unbindService(this.mServiceConnection);
    }

    private IPollingService getServicehandle() {
        verifyHandlerThread();
        // mService is set before the callback is registered, so if registration fails the handle
        // stays hidden because mServiceConnected is still false.
        return this.mServiceConnected ? this.mService : null;
    }

    public boolean check() {
        boolean requestResult = false;
        IPollingService service = getServicehandle();
        if (service != null) {
            try {
                // true means only that the remote startPolling call was delivered, not that
                // polling has finished.
                service.startPolling();
                requestResult = true;
            } catch (RemoteException e) {
                Wlg.i(TAG, "error calling check()", e);
            }
        }
        return requestResult;
    }

    public boolean manualSync() {
        boolean requestResult = false;
        IPollingService service = getServicehandle();
        if (service != null) {
            try {
                // Sends stopPolling to the service; as in check, true means only that the call
                // went through.
                service.stopPolling();
                requestResult = true;
            } catch (RemoteException e) {
                Wlg.i(TAG, "error calling manualSync()", e);
            }
        }
        return requestResult;
    }

    public boolean isServiceConnected() {
        verifyHandlerThread();
        return this.mServiceConnected;
    }

    private void verifyHandlerThread() throws IllegalStateException {
        // A thread without a looper gives null here and also fails, so the call must come from the
        // handler's own looper thread.
        if (this.mHandler.getLooper() != Looper.myLooper()) {
            throw new IllegalStateException("not handler thread");
        }
    }

    private Events getEvents() {
        return this.mEvents;
    }

    private final class Connection implements ServiceConnection {
        private Connection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Android calls this on the main thread; the listener is told through the handler. If
            // registering throws, the service stays stored, but it is not marked connected and no
            // event is posted.
            IPollingService pollingService = IPollingService.Stub.asInterface(service);
            PollingServiceConnectionHelper.this.mService = pollingService;
            try {
                pollingService.registerCallback(PollingServiceConnectionHelper.this.mServiceCallback);
                PollingServiceConnectionHelper.this.mServiceConnected = true;
                PollingServiceConnectionHelper.this.mHandler.post(new ServiceConnected(true));
            } catch (RemoteException e) {
                Wlg.i(PollingServiceConnectionHelper.TAG, "error registering callback", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The null check makes a second disconnect, e.g. a system disconnect followed by
            // unbind, do nothing; a failed unregister is logged and the state is still cleared.
            IPollingService pollingService = PollingServiceConnectionHelper.this.mService;
            if (pollingService != null) {
                PollingServiceConnectionHelper.this.mService = null;
                try {
                    pollingService.unregisterCallback(PollingServiceConnectionHelper.this.mServiceCallback);
                } catch (RemoteException e) {
                    Wlg.i(PollingServiceConnectionHelper.TAG, "error unregistering callback", e);
                }
                PollingServiceConnectionHelper.this.mServiceConnected = false;
                // After unbind the listener is already null, so this runnable delivers nothing.
                PollingServiceConnectionHelper.this.mHandler.post(new ServiceConnected(false));
            }
        }
    }

    private final class Stub extends IPollingServiceCallback.Stub {
        private Stub() {
        }

        @Override
        public void onUpdate(long changes) throws RemoteException {
            // May run on a binder thread; the value is wrapped here and handed to the handler's
            // thread for delivery.
            final PollingServiceChanges serviceChanges = new PollingServiceChanges(changes);
            PollingServiceConnectionHelper.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Events events = PollingServiceConnectionHelper.this.getEvents();
                    if (events != null) {
                        events.notifyChanges(PollingServiceConnectionHelper.this, serviceChanges);
                    }
                }
            });
        }
    }

    private final class ServiceConnected implements Runnable {
        private final boolean connected;

        public ServiceConnected(boolean connected) {
            this.connected = connected;
        }

        @Override
        public void run() {
            // The listener is read when the runnable runs, not when it was posted, so an unbind in
            // between drops the event.
            Events events = PollingServiceConnectionHelper.this.getEvents();
            if (events != null) {
                if (this.connected) {
                    events.onServiceConnected(PollingServiceConnectionHelper.this);
                } else {
                    events.onServiceDisconnected(PollingServiceConnectionHelper.this);
                }
            }
        }
    }
}
