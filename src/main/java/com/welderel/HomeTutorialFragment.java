/*
 * Shows the home tutorial screen on top of RootFragment. It supplies the home_tutorial layout and
 * no menu layout, and getViewReferences takes the root view to attach the exit click listener and
 * look up the tutorial title and body text views. onCreate marks the host activity's result as OK
 * and records a page view. On back, it first passes the request code from its arguments to its own
 * onActivityResult.
 */
package com.welderel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.PageTracker;

public class HomeTutorialFragment extends RootFragment {
    private TextView myTripsTitleTv;
    private TextView myTripsBodyTv;

    private TextView travelToolsTitleTv;
    private TextView travelToolsBodyTv;

    private TextView swipeTitleTv;
    private TextView swipeBodyTv;

    private View exitButton;

    @Override
    protected int getViewLayoutId() {
        return R.layout.home_tutorial;
    }

    @Override
    protected int getMenuLayoutId() {
        // none
        return 0;
    }


    @Override
    protected void getViewReferences(View v) {
        // The click listener and exitButton both come from the same exit_btn view, and the
        // listener is given this fragment.
        View backBtn = v.findViewById(R.id.exit_btn);
        backBtn.setOnClickListener(new HomeTutorialBackClickListener(this));
        exitButton = v.findViewById(R.id.exit_btn);

        myTripsTitleTv = (TextView) v.findViewById(R.id.tutorial_my_trips_title_tv);
        myTripsBodyTv = (TextView) v.findViewById(R.id.tutorial_my_trips_body_tv);

        travelToolsTitleTv = (TextView) v.findViewById(R.id.tutorial_travel_tools_title_tv);
        travelToolsBodyTv = (TextView) v.findViewById(R.id.tutorial_travel_tools_body_tv);

        swipeTitleTv = (TextView) v.findViewById(R.id.tutorial_swipe_title_tv);
        swipeBodyTv = (TextView) v.findViewById(R.id.tutorial_swipe_body_tv);
    }

    @Override
    protected void init() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because the result is set as early as onCreate, the activity reports RESULT_OK however
        // the tutorial is later left, unless something sets the result again.
        getActivity().setResult(Activity.RESULT_OK);
        // The page is recorded under the host activity's simple class name with the fixed screen
        // name HomeTutorial, and the cast requires the application object to be a
        // LocalApplication.
        PageTracker.trackPage(getRootActivity().getClass().getSimpleName(),
                (LocalApplication) getRootActivity().getApplication(),
                "HomeTutorial");

    }

    @Override
    public void onBackPressed() {
        // Without arguments the result step is skipped. With arguments but no EXTRA_REQUEST_CODE
        // entry, Bundle.getInt gives 0 as the request code.
        if(getArguments() != null) {
            onActivityResult(getArguments().getInt("EXTRA_REQUEST_CODE"), Activity.RESULT_OK, null);	
        }

        // Default back handling runs in both cases, after the result has been delivered.
        super.onBackPressed();
    }
}
