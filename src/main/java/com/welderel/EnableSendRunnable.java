/*
 * Re-enables the share screen's send button once ShareTripCallback sees the request end.
 */
package com.welderel;

class EnableSendRunnable implements Runnable
{
final ShareTripCallback callback;

EnableSendRunnable(final ShareTripCallback _callback)
{
callback = _callback;
}

@Override
public void run()
{
callback.activity.sendButton.setEnabled(true);
}
};
