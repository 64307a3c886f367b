/*
 * Shows the home services list and opens the feedback web page. init and refreshIfChanged both
 * build the list adapter, passing whether the config enables sending feedback. refreshIfChanged
 * rebuilds it only when the account's connected state differs from the one last recorded, and then
 * also refreshes the host's tabs. Item clicks go to a ServiceItemClickListener that is given this
 * fragment.
 */
package com.welderel.ui.fragments.home;

import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.galletix.utils.AppConfig;
import com.welderel.AccountSettings;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.home.adapters.HomeServicesAdapter;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.ui.fragments.RootFragment;

public class HomeServicesFragment extends RootFragment {

	private ListView listView;
	private boolean connected;
	
	public static HomeServicesFragment newInstance() {
		HomeServicesFragment f = new HomeServicesFragment();
		return f;
	}
	
  @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_home_services;
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected void getViewReferences(View fragmentRootView) {
    	listView = (ListView) fragmentRootView.findViewById(R.id.home_services_list_view);
    }

    @Override
    protected void init() {
    	// Recorded so refreshIfChanged can tell whether the connected state changed since the list
    	// was built.
    	connected = AccountSettings.getInstance(getActivity()).isConnected();
		boolean showSendFeedback = AppConfig.isSendFeedbackEnabled();
		listView.setAdapter(new HomeServicesAdapter(getActivity(), showSendFeedback));
    }

    @Override
    protected void initListeners() {
    	listView.setOnItemClickListener(new ServiceItemClickListener(this));
    }
    
    final void sendFeedback() {
		final String baseUrl = AppConfig.getConfig().getFeedbackUrl();
		final String pageTitle = AppContext.getString(R.string.service_send_feedback);
		// The email and version in the page address come from these settings.
		final AccountSettings settings = AccountSettings.getInstance(AppContext.getAppContext());
		
		// The locale string is appended directly to the base URL, so the configured URL must
		// already end where a value belongs. Email is encoded; version follows as it is.
		final String pageUrl = baseUrl + AppContext.getString(R.string.short_locale_string_for_server) + "&email=" + Uri.encode(settings.getEmail()) + "&version=" + settings.getVersion();

		WebviewRootActivity.startWebView(getActivity(), pageUrl, pageTitle, 0, true);
    };
	
	public void refreshIfChanged() {
		boolean isConnected = AccountSettings.getInstance(getActivity()).isConnected();
		// Example: built while disconnected, a call after login reads true, stores it, rebuilds
		// the list and refreshes the tabs; a second call then does nothing.
		if (connected != isConnected) {
			connected = isConnected;
			boolean showSendFeedback = AppConfig.isSendFeedbackEnabled();
			// After the adapter is replaced, the host activity, which must be a
			// HomeTabsRootActivity for the cast to succeed, refreshes its tabs.
			listView.setAdapter(new HomeServicesAdapter(getActivity(), showSendFeedback));
			((HomeTabsRootActivity) getActivity()).refreshTabs();
		}
	}
	
}
