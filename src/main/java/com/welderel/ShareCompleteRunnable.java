/*
 * Runs on the UI after a successful share: it hides the keyboard for the recipients field when
 * there is one, then either disables the send-to-yourself control and fades its text to alpha 127,
 * or goes back.
 */
package com.welderel;

/** clean up view that was used for writing a message */
class ShareCompleteRunnable implements Runnable
{
	final ShareTripCallback callback;

	ShareCompleteRunnable(final ShareTripCallback _callback)
	{
		callback = _callback;
	}

	@Override
	public void run()
	{
		if (callback.activity.recipientsView!=null)
			callback.activity.closeVirtualKeyboard(callback.activity.recipientsView);
		if (callback.activity.sendToSelf) {
			callback.activity.sendYourselfView.setOnClickListener(null);
			callback.activity.sendYourselfView.setTextColor(callback.activity.sendYourselfView.getTextColors().withAlpha(127));
		} else {
			callback.activity.getActivity().onBackPressed();
		}
	}
}
