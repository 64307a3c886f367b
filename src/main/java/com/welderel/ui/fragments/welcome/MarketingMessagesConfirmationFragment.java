/*
 * Shows the marketing-messages choice with cancel and enable buttons. Both buttons lead to
 * finishConfirmation, which stores the choice in SettingsManager. It then opens the tablet or
 * phone home activity with INITIATE_SERVICES set and finishes the current activity. The buttons
 * are looked up in getViewReferences, and init wires them, so the lookup has to run first.
 */
package com.welderel.ui.fragments.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.ui.fragments.RootFragment;

public class MarketingMessagesConfirmationFragment extends RootFragment {
    private Button cancelButton;
    private Button enableButton;

    public static MarketingMessagesConfirmationFragment newInstance() {
        return new MarketingMessagesConfirmationFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.marketing_messages_confirmation;
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected void getViewReferences(View root) {
        this.cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        this.enableButton = (Button) root.findViewById(R.id.btn_enable);
    }

    @Override
    protected void init() {
        // These calls use the fields set in getViewReferences; if that hasn't run, they throw a
        // NullPointerException.
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.enableButton.setOnClickListener(new ConfirmClickListener(this));
    }

    final void finishConfirmation(boolean setMarketingOptIn) {
        SettingsManager.getInstance(getActivity()).setMarketingMessages(setMarketingOptIn);
        Bundle bundle = new Bundle();
        // Either home activity receives the same INITIATE_SERVICES flag set to true.
        bundle.putBoolean("INITIATE_SERVICES", true);
        // Tablets go to HomeNavigationActivity and every other device goes to HomeActivity.
        if (LocalApplication.isTablet()) {
            Intent i = new Intent(getActivity(), HomeNavigationActivity.class);
            i.putExtras(bundle);
            startActivity(i);
        } else {
            Intent i = new Intent(getActivity(), HomeActivity.class);
            i.putExtras(bundle);
            startActivity(i);
        }
        // Finishing the activity keeps back navigation from returning to this confirmation screen.
        getActivity().finish();
    }
}
