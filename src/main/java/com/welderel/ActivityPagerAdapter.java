/*
 * Supplies the pages of the welcome pager for a WellcomeScreenActivity: six pages on phones and
 * five on tablets, each inflated fresh on every instantiateItem call. Position 0 gets a fixed
 * intro layout. The middle positions reuse one guide layout, filled with text and an image chosen
 * by position. The last position inflates the login layout, stores its buttons back on the
 * activity, and wires each button to a listener that holds this adapter. Each created view is
 * added at index 0 of the ViewPager and serves as its own page object.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.galletix.utils.AppConstants;
import android.support.v4.view.PagerAdapter;
import com.welderel.support.v4.view.ViewPager;

class ActivityPagerAdapter extends PagerAdapter {
    final WellcomeScreenActivity activity;
    /**
     * Set once in the constructor; instantiateItem uses it to decide which position is last, so
     * position pageCount - 1 is always the login page.
     */
    private int pageCount;

    public ActivityPagerAdapter(WellcomeScreenActivity activity) {
        this.activity = activity;
        // Tablets get 5 pages, so the guide positions are 1 to 3; phones get 6, so the guide
        // positions are 1 to 4 and the case 4 guide page appears only on phones.
        this.pageCount = activity.isTablet() ? 5 : 6;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    // Page 0 is the intro, the middle pages are the guide, the last page holds the login buttons.
    @Override
    @SuppressLint({"NewApi", "InflateParams"})
    public Object instantiateItem(View view, int position) {
        View page = null;
        // On a phone, where pageCount is 6, positions 1 to 4 land here, 5 is the login page and 0
        // falls to the intro branch.
        if ((position > 0) && (position < this.pageCount - 1)) {
            page = LayoutInflater.from(activity.getActivity()).inflate(R.layout.inner_guide_normal, null);
            page.findViewById(R.id.welcome_logo).setVisibility(View.GONE);
            page.findViewById(R.id.inner_pages).setVisibility(View.VISIBLE);
            ImageView pageImage = (ImageView) page.findViewById(R.id.inner_pages_image);
            TextView pageTitle = (TextView) page.findViewById(R.id.inner_guide_header_tv);
            TextView pageText = (TextView) page.findViewById(R.id.inner_guide_des_tv);
            page.findViewById(R.id.root_layout).setBackgroundResource(R.color.welderel_login_inner_pages);
            switch (position) {
                case 1:
                    pageTitle.setText(activity.getString(R.string.welderel_main_title1));
                    pageText.setText(activity.getString(R.string.welderel_sub_title1));
                    pageImage.setBackgroundResource(R.drawable.login_welcome_01);
                    break;
                case 2:
                    pageTitle.setText(activity.getString(R.string.welderel_main_title2));
                    pageText.setText(activity.getString(R.string.welderel_sub_title2));
                    pageImage.setBackgroundResource(R.drawable.login_welcome_02);
                    break;
                case 3:
                    String mainTitle;
                    String subTitle;
                    // On a tablet, position 3 is the last guide page, so it shows the title and
                    // subtitle that phones show at position 4, while keeping the third image.
                    if (activity.isTablet()) {
                        mainTitle = activity.getString(R.string.welderel_main_title4);
                        subTitle = activity.getString(R.string.welderel_sub_title4);
                    } else {
                        mainTitle = activity.getString(R.string.welderel_main_title3);
                        subTitle = activity.getString(R.string.welderel_sub_title3);
                    }
                    pageTitle.setText(mainTitle);
                    pageText.setText(subTitle);
                    pageImage.setBackgroundResource(R.drawable.login_welcome_03);
                    break;
                case 4:
                    pageTitle.setText(activity.getString(R.string.welderel_main_title4));
                    pageText.setText(activity.getString(R.string.welderel_sub_title4));
                    pageImage.setBackgroundResource(R.drawable.login_welcome_04);
                    break;
            }
        } else if (this.pageCount - 1 == position) {
            page = LayoutInflater.from(activity.getActivity()).inflate(R.layout.main_welcome, null);
            // The buttons are stored on the activity so that other activity code can reach them; a
            // missing Facebook or Google+ view simply gets no listener.
            this.activity.facebookButton = page.findViewById(R.id.facebook_btn);
            if (null != this.activity.facebookButton) {
                this.activity.facebookButton.setOnClickListener(new FacebookButtonListener(this));
            }
            // The Google+ button is looked up and wired only when tracking is enabled; otherwise
            // gplusButton is not assigned here.
            if (AppConstants.isTrackingEnabled()) {
                this.activity.gplusButton = page.findViewById(R.id.g_plus_btn);
                if (null != this.activity.gplusButton) {
                    this.activity.gplusButton.setOnClickListener(new GooglePlusButtonListener(this));
                }
            }
            page.findViewById(R.id.sign_in_cont).setOnClickListener(new SignInButtonListener(this));
            // Unlike the social buttons, signup_btn is not null-checked, so the login layout must
            // contain it or setOnClickListener throws.
            this.activity.loginView = page.findViewById(R.id.signup_btn);
            this.activity.loginView.setOnClickListener(new SignUpButtonListener(this));
            page.findViewById(R.id.root_layout).setBackgroundResource(android.R.color.transparent);
        } else {
            // Position 0, and any position outside 0 to pageCount - 1, gets the intro layout.
            page = LayoutInflater.from(activity.getActivity()).inflate(R.layout.welcome_screen_page_1, null);
        }
        // A view inflated with a null root has no parent, so the final else normally adds it; the
        // first branch only moves a view already in this pager to index 0.
        ViewParent parent = page.getParent();
        if (parent == view) {
            ViewPager pager = (ViewPager) view;
            if (pager.getChildAt(0) != page) {
                pager.removeView(page);
                pager.addView(page, 0);
            }
        } else {
            if (parent != null) {
                // A view owned by another parent cannot be added here, so this fails early with
                // the same message ViewGroup.addView would give.
                throw new IllegalStateException("The specified child already has a parent. You must call removeView() on the child's parent first.");
            }
            ((ViewPager) view).addView(page, 0);
        }
        return page;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader loader) {
    }

    /**
     * No adapter state is kept, so after a restore every page is rebuilt from its position alone.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View pageView = (View) object;
        // The view is removed only while it still belongs to this container, so destroying an
        // already detached page does nothing.
        if (pageView.getParent() == container) {
            ((ViewPager) container).removeView(pageView);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity is enough to match a child view to its page.
        return view == object;
    }

    @Override
    public void finishUpdate(View view) {
    }
}
