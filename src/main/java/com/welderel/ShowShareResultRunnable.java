/*
 * Hides the share progress dialog and toasts the message; ShareTripCallback passes true in success
 * for a failed share, and the value reaches showToast unchanged.
 */
package com.welderel;

class ShowShareResultRunnable implements Runnable
{
final ShareTripCallback callback;
final boolean success;
final String message;

ShowShareResultRunnable(final ShareTripCallback _callback, final String _message, boolean _success)
{
	callback = _callback;
	message = _message;
	success = _success;
}

@Override
public void run()
{
callback.activity.hideProgressDialog();
NewShareTripActivity.showToast(AppContext.getContext(), message, success);
}
};
