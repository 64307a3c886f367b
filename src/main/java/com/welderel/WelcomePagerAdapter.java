/*
 * Builds the pages of the welcome pager for a WelcomeScreenFragment: five on tablets and six on
 * phones, each inflated fresh whenever the pager asks. Position 0 is the intro layout. The
 * positions between the intro and the last page reuse one guide layout with text and an image
 * chosen by position. The last position inflates the login layout, stores its buttons on the
 * fragment, and binds click listeners that reach the fragment through this adapter. Created views
 * go to index 0 of the ViewPager, serve as page keys, and are removed again in destroyItem.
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

class WelcomePagerAdapter extends PagerAdapter {

    /**
     * Set once from isTabletDevice; it fixes both getCount and which position is treated as the
     * login page.
     */
    private int pageCount;
    final WelcomeScreenFragment fragment;

    public WelcomePagerAdapter(WelcomeScreenFragment fragment) {
        this.fragment = fragment;
        if (fragment.isTabletDevice()){
            pageCount = 5;
        } else {
            pageCount = 6;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
    
    // Page 0 is the intro, the middle pages are the guide, the last page holds the login buttons.
    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public Object instantiateItem(View container, int position) {
        View v = null;
        // With pageCount 5 on a tablet, positions 1 to 3 come here and case 4 is never reached;
        // with pageCount 6 on a phone, positions 1 to 4 do.
        if(position > 0 && position < pageCount-1){
            v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.inner_guide_normal, null);
            v.findViewById(R.id.welcome_logo).setVisibility(View.GONE);
            v.findViewById(R.id.inner_pages).setVisibility(View.VISIBLE);
            ImageView pageFullImage = (ImageView) v.findViewById(R.id.inner_pages_image);
            TextView pageTitle = (TextView) v.findViewById(R.id.inner_guide_header_tv);
            TextView pageText = (TextView) v.findViewById(R.id.inner_guide_des_tv);

            v.findViewById(R.id.root_layout).setBackgroundResource(R.color.welderel_login_inner_pages);
            int pos = position;
            switch (pos){
                case 1:
                    pageTitle.setText(fragment.getString(R.string.welderel_main_title1));
                    pageText.setText(fragment.getString(R.string.welderel_sub_title1));
                    pageFullImage.setBackgroundResource(R.drawable.login_welcome_01);
                    break;
                case 2:
                    pageTitle.setText(fragment.getString(R.string.welderel_main_title2));
                    pageText.setText(fragment.getString(R.string.welderel_sub_title2));
                    pageFullImage.setBackgroundResource(R.drawable.login_welcome_02);
                    break;
                case 3:
                    // Tablets end their guide at position 3, so that page takes the fourth title
                    // and subtitle while keeping the third image.
                    String mainTitle3 = fragment.isTabletDevice() ? fragment.getString(R.string.welderel_main_title4) : fragment.getString(R.string.welderel_main_title3);
                    String subTitle3 = fragment.isTabletDevice() ? fragment.getString(R.string.welderel_sub_title4) : fragment.getString(R.string.welderel_sub_title3);
                    pageTitle.setText(mainTitle3);
                    pageText.setText(subTitle3);
                    pageFullImage.setBackgroundResource(R.drawable.login_welcome_03);
                    break;
                case 4:
                    pageTitle.setText(fragment.getString(R.string.welderel_main_title4));
                    pageText.setText(fragment.getString(R.string.welderel_sub_title4));
                    pageFullImage.setBackgroundResource(R.drawable.login_welcome_04);
                    break;
            }

            
        } else if(pageCount-1 == position){
            v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.main_welcome, null);
            // The buttons are kept on the fragment so that fragment code can reach them; a missing
            // Facebook or Google+ view simply gets no listener.
            fragment.facebookButton = v.findViewById(R.id.facebook_btn);
            if(null != fragment.facebookButton) {
                fragment.facebookButton.setOnClickListener(new FacebookClickListener(this));
            }

            // The Google+ button is wired only while tracking is enabled; with tracking off,
            // googlePlusButton is not assigned here.
            if (AppConstants.isTrackingEnabled()) {
                fragment.googlePlusButton = v.findViewById(R.id.g_plus_btn);
                if (null != fragment.googlePlusButton) {
                    fragment.googlePlusButton.setOnClickListener(new GooglePlusClickListener(this));
                }
            }

            v.findViewById(R.id.sign_in_cont).setOnClickListener(new WelcomeSignInClickListener(this));
            
            // skipButton holds the sign-up view and, unlike the social buttons, is not
            // null-checked, so the login layout must provide signup_btn.
            fragment.skipButton = v.findViewById(R.id.signup_btn);
            fragment.skipButton.setOnClickListener(new WelcomeSignUpClickListener(this));
            
            v.findViewById(R.id.root_layout).setBackgroundResource(android.R.color.transparent);
            
            
        } else if(position == 0){
            v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.welcome_screen_page_1, null);
        }
        
        if(v != null){
            // A view inflated with a null root has no parent, so the last branch normally adds it;
            // a view already in this pager is only moved to index 0.
            ViewParent vp =  v.getParent();
            if (vp == container) {
                if(((ViewPager)container).getChildAt(0) != v){
                    ((ViewPager)container).removeView(v);
                    ((ViewPager)container).addView(v, 0);
                }
            } else if (vp != null){
                // A parent other than this pager is rejected before addView, which would also
                // throw for a child that already has a parent.
                throw new IllegalStateException(
                    "The specified child already has a parent. "
                            + "You must call removeView() on the child's parent first.");
            } else {
                ((ViewPager)container).addView(v, 0);
            }
            
        } else{
           // A negative position, or one at or past pageCount, reaches here with v still null; for
           // example, position 6 on a phone.
           throw new IllegalStateException("Invalid position: " + position);
        }
        return v;
        
    }
    
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is kept; restoreState ignores its input, so pages are rebuilt from
        // their position after a restore.
        return null;
    }


    @Override
    public void startUpdate(View container) {
    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
        View del = (View) object;
        // The view is removed only while it still belongs to this container, so destroying an
        // already detached page does nothing.
        if(del.getParent() == container){
            ((ViewPager)container).removeView(del);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity is enough to match a child view to its page.
        return view == object;
    }

    @Override
    public void finishUpdate(View container){
        
    }
}
