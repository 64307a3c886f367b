/*
 * Turns web addresses in the privacy policy text into tappable links and gives that view a click
 * listener, but only when the inflated layout contains it.
 */
package com.welderel.ui.fragments;

import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.ui.fragments.about.AboutRootFragment;

public class AboutFragment extends AboutRootFragment {

    @Override
    protected void initContentViews(View view) {
        TextView tv = (TextView) view.findViewById(R.id.privacy_policy);
        if (tv != null) {
            Linkify.addLinks(tv, Linkify.WEB_URLS);
            tv.setOnClickListener(new AboutLinkClickListener(this));
        }
    }

}
