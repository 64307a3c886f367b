/*
 * Confirmation screen for marketing messages with a cancel button and an enable button, each given
 * a listener built with this fragment. saveMarketingOptIn stores the choice, marks the activity
 * result OK, runs this fragment's own sign-in result handling with an INITIATE_SERVICES flag, and
 * then closes the screen.
 */
package com.welderel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.welderel.ui.fragments.RootFragment;

public class MarketingMessagesConfirmationFragment extends RootFragment {

    private Button cancelButton;
    private Button enableButton;

    @Override
    protected int getViewLayoutId() {
        return R.layout.marketing_messages_confirmation;
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected void getViewReferences(View view) {

        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        enableButton = (Button) view.findViewById(R.id.btn_enable);

    }

    @Override
    protected void init() {

        // Relies on getViewReferences having run first; otherwise the buttons are still null.
        cancelButton.setOnClickListener(new CancelClickListener(this));
        enableButton.setOnClickListener(new EnableClickListener(this));

    }

    /**
     * Whatever the value, the activity result is set to RESULT_OK before the back press. The
     * stored value only changes the saved setting. The result is delivered by calling
     * onActivityResult directly with result code 0.
     */
    final void saveMarketingOptIn(boolean value){
        AccountSettings.get(AppContext.get()).setMarketingOptIn(Boolean.valueOf(value));
        getActivity().setResult(Activity.RESULT_OK);

        Intent intent = new Intent();
        intent.putExtra("INITIATE_SERVICES", true);

        onActivityResult(StartActivityBase.SIGN_IN_OK, 0, intent);

        getActivity().onBackPressed();
    }

}
