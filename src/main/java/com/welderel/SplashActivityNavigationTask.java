/*
 * Runnable that picks the screen to follow the splash and then leaves the splash. Signed-out users
 * go to the welcome screen. Signed-in users get, in priority order, the upgrade sign-up intent,
 * the Facebook popup intent, the post-login intent or the plain start intent. It then starts the
 * chosen intent, applies enter and exit animations picked by the flag, and finishes the splash
 * activity.
 */
package com.welderel;

import android.content.Intent;
import android.os.Bundle;

import com.galletix.utils.AppConstants;
import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;
import com.welderel.utils.IntentUtils;

final class SplashActivityNavigationTask implements Runnable {

	final SplashActivityBase base;
	private final boolean flag;
	
    SplashActivityNavigationTask(SplashActivityBase base, boolean flag) {
    	this.base = base;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Does nothing once the splash is inactive or already finishing, so no screen is launched
        // from it then.
        if (base.isActive && !base.isFinishing()) {
            Intent intent;

            Bundle args = new Bundle();
            AppSettings settings = AppSettings.getInstance(base);

            if (settings.isSignedIn()) {
            	
                if (settings.getVersionName().contains("7.0") &&
                    !settings.wasLoggedIn() &&
                    "1".equals(AppConstants.getUpgradeSignUpFlag(base))) {
                    // The handled mark is stored before the intent is built and started.
                    settings.setUpgradeSignUpHandled(true);
                    intent = base.getUpgradeSignUpIntent();

                } else if (AppConstants.isFacebookPopupEnabled(base) && settings.isFacebookPopupActive()) {
                    intent = base.getFacebookPopupIntent();

                } else {
                    if (settings.isMmsgActivityPending2() && !AppConstants.isMarketingDisabled()) {
                        Long msgId = settings.getUserProfile().getRelevantMarketingMessagesFlags();
                        // Only a flag value of exactly 0 leads to the post-login screen. For
                        // example, 0 gives post-login, while 3 or a null value gives the start
                        // intent.
                        if (msgId != null && msgId == 0) {
                            intent = base.getStartActivityForPostLogin();
                        } else {
                            intent = base.getStartIntent(args, null);
                        }
                    } else {
                        intent = base.getStartIntent(args, null);
                    }
                }
            } else {
                intent = new Intent(base, WelcomeScreenRootActivity.class);
            }

            int enterAnim = base.getEnterAnimation(this.flag);
            int exitAnim = base.getExitAnimation(this.flag);

            base.startActivity(intent);

            // Applied right after startActivity and before finish, so the chosen animations
            // replace the default transition for this launch.
            IntentUtils.getCompat().overridePendingTransition(base, enterAnim, exitAnim);
            base.finish();
        }
    }
}
