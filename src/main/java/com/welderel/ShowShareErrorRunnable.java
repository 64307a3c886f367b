/*
 * Hides the share progress dialog and shows the given error message as a toast, always passing
 * true as the flag.
 */
package com.welderel;

class ShowShareErrorRunnable implements Runnable
{
	final ShareTripCallback callback;
	final String message;

	ShowShareErrorRunnable(final ShareTripCallback _callback, final String _message)
	{
		callback = _callback;
		message = _message;
	}

	@Override
	public void run()
	{
		callback.activity.hideProgressDialog();
		NewShareTripActivity.showToast(AppContext.getContext(), message, true);
	}
};
