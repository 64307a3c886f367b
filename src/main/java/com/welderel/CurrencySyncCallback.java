/*
 * Binder callback from the sync service: when a file has synced, it reloads the exchange rates and
 * then updates the screen on the handler's thread.
 */
package com.welderel;

class CurrencySyncCallback extends IRemoteFilesSyncServiceCallback.Stub
{
	final CurrencyConverterActivity activity;

	CurrencySyncCallback(CurrencyConverterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFileSynced(String fileId)
	{
		// Rates are reloaded right away on the calling binder thread, before the UI work is
		// queued.
		activity.rateService.load(AppContext.getContext());
		activity.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// UI updates are skipped while the screen is not visible; the rates are reloaded
				// either way.
				if (activity.isVisible())
				{
					activity.updateLastUpdateText();
					activity.getBaseActivity().stopRefreshAnimation(activity.refreshMenuItem);
				}
			}
		});
	}
}
