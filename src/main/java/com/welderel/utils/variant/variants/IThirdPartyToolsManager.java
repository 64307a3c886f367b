/*
 * Hooks that receive the Application at the start of its creation and at termination, where
 * third-party tools can be set up or stopped.
 */
package com.welderel.utils.variant.variants;

import android.app.Application;

import com.welderel.utils.variant.WmVariant;

public interface IThirdPartyToolsManager extends WmVariant {

	void onApplicationCreateStart(Application application);

	void onApplicationTerminate(Application application);
}
