/*
 * Handler that CustomProgressDialog creates to receive its coalesced update messages; it keeps the
 * dialog and passes each message to the base Handler.
 */
package com.welderel.ui;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler
{
    final CustomProgressDialog dialog;

    DialogHandler(CustomProgressDialog owner)
    {
        dialog = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
    }
}
