package com.welderel.ui.fragments.rateus;

import android.content.Context;
import android.view.View;

import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.ViewHelper;
import com.welderel.ui.fragments.RootDialogFragment;
import com.welderel.utils.AppStore;

public class RateUsDialog extends RootDialogFragment {

    /**
     * Set by the button listeners before they dismiss the dialog, so the lifecycle fallbacks below
     * do not overwrite their choice with "rate later".
     */
    boolean dismissed ;

    @Override
    protected int getViewLayoutId() {
        return R.layout.rate_us_dialog;
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected void getViewReferences(View v) {
    }

    @Override
    protected void initViews(View v) {

        Context context = getActivity();
        SettingsManager settingsManager = SettingsManager.getInstance(context);

        ViewHelper.setTextById(v, R.id.general_notification_text, context.getString(R.string.rate_us_dialog_message_format, AppStore.getDefaultStoreName(context)));
        v.findViewById(R.id.btn_rate_us_rate).setOnClickListener(new RateNowClickListener(this, settingsManager));
        v.findViewById(R.id.btn_rate_us_later).setOnClickListener(new RateLaterClickListener(this, settingsManager));
        v.findViewById(R.id.btn_rate_us_no_thanks).setOnClickListener(new RateNoThanksClickListener(this, settingsManager));

    }


    // In case the dialog is dismissed by other means than its buttons,
    // make sure that the "rate later" state is set for the next time this dialog will be shown
    @Override
    public void onDestroy() {
        // Fallback for teardown paths that never reach onPause with isRemoving() true. The flag
        // keeps "rate later" from being recorded twice.
        super.onDestroy();
        if (!dismissed) {
            SettingsManager.getInstance(getActivity()).postponeRateUs();
            dismissed = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // In case the dialog is dismissed by other means than its buttons,
        // make sure that the "rate later" state is set for the next time this dialog will be shown
        if (isRemoving() && !dismissed) {
            SettingsManager.getInstance(getActivity()).postponeRateUs();
            dismissed = true;
        }
    }


}
