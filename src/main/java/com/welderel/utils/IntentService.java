/*
 * Hands each start request to one background HandlerThread created in onCreate. onStartCommand
 * forwards to onStart, which posts the intent and start id as a message to a ServiceHandler bound
 * to that thread's looper, and onDestroy quits the looper. Subclasses supply onHandleIntent.
 * Binding is refused because onBind returns null.
 */
package com.welderel.utils;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

public abstract class IntentService extends Service {

    private volatile Looper looper;
    private volatile ServiceHandler serviceHandler;
    private String name;
    private boolean redeliverIntent;
    
    public IntentService(String name) {
        super();
        this.name = name;
        
    }
    
    protected abstract void onHandleIntent(Intent intent);

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("IntentService[" + name + "]");
        thread.start();
        
        looper = thread.getLooper();
        serviceHandler = new ServiceHandler(this, looper);
    }

    public void onDestroy() {
        looper.quit();
    }

    public void onStart(Intent intent, int startId) {
    	Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_REDELIVER_INTENT is returned only when redeliverIntent is true; otherwise the
        // service is START_NOT_STICKY.
        return redeliverIntent ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

}
