/*
 * Shows a swipeable gallery of image URLs passed in the launching intent, with a title in the
 * toolbar and a "current / total" page counter. onCreate reads the URL list, the title and the
 * start index (a saved index wins over the intent's), then wires a ViewPager backed by
 * ImagesPagerAdapter and registers itself as the page listener. Each page change toggles a
 * two-child ViewFlipper so the new number fades in over the old. A bitmap CacheController is built
 * in onCreate, and the URL on the visible page is offered to it as its high-priority key. onPause,
 * onResume and onDestroy each touch that loader.
 */
package com.welderel.hotelbooking;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welderel.R;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.view.PagerAdapter;
import com.welderel.support.v4.view.ViewPager;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.Cache;
import com.welderel.utils.StringUtils;
import com.welderel.utils.cache.BitmapDecoder;
import com.welderel.utils.cache.BitmapDecoderAdapter;
import com.welderel.utils.cache.BitmapLoader;
import com.welderel.utils.cache.CacheConfig;
import com.welderel.utils.cache.CacheController;
import com.welderel.utils.cache.CachePolicy;
import com.welderel.utils.cache.HighPriorityKeyProvider;
import com.welderel.utils.cache.ResourceCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HotelImagesActivity extends RootActivity implements OnPageChangeListener, HighPriorityKeyProvider<String> {

	static final String CLASS_NAME = HotelImagesActivity.class .getName();

	/**
	 * The data argument is ignored. The method returns null rather than an empty vector when there
	 * is no current URL, and otherwise a one-element vector holding that URL.
	 */
	@Override
	public Vector<String> getHighPriorityKeys(Object data) {
		String key = this.getCurrentImageUrl();
		Vector<String> result;
		if (StringUtils.isEmpty(key)) {
			result = null;
		} else {
			result = new Vector<String> ();
			result.add(key);
		}
		return result;
	}
	
	/**
	 * Created in onCreate before the intent is checked, so it is set even when the activity
	 * finishes at once. The lifecycle methods still null-check it before use.
	 */
	CacheController<String, Void, Bitmap> imageLoader;
	
	/**
	 * Converts the pager's zero-based index to the one-based label shown to the user, so index 4
	 * becomes "5".
	 */
	static final String formatPageNumber(final int index) {
		return Integer.toString(index + 1, 10);
	}
	
	/**
	 * A null bitmap shows a centred transparent placeholder instead of leaving the previous image
	 * in a recycled view. The density and maxDimension arguments are not read here.
	 */
	static final void setImageOrPlaceholder(ImageView imageView, Bitmap bitmap, float density, int maxDimension) {
		if (null != imageView) {
			if (null == bitmap) {
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setImageResource(R.drawable.transparent1x1);
			} else {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * Passes the current screen density and the longer screen side, in pixels, along with the
	 * bitmap.
	 */
	final void bindImage(ImageView imageView, Bitmap bitmap) {
		Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		HotelImagesActivity.setImageOrPlaceholder(imageView, bitmap, metrics.density, Math.max(metrics.widthPixels, metrics.heightPixels));
	}
	
	private ViewPager viewPager;

	private ViewFlipper numbersFlipper;
	private TextView firstNumberText;
	private TextView secondNumberText;
	/**
	 * The last selected pager index. onPageSelected reads it before overwriting it.
	 */
	private int currentPosition;
	
	private void setupToolbar(String title) {
		this.setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(title);
	}
	
	/**
	 * Each value is passed straight into the CacheConfig constructor. The timeout works out to
	 * 3,600,000 ms, one hour, and the last argument evaluates to false.
	 */
	private static final CacheConfig createCacheConfig() {
		int[] space = {5};
		int[] levels = {1,2,4};
		long timeout = 60L * 60 * 1000;
		boolean isInternalCache = true;
		return new CacheConfig(true, space, 4, 5, levels, timeout, !isInternalCache);
	}

	/**
	 * Builds the cache policy with a five minute expiry.
	 */
	private static final CachePolicy createExpiryPolicy() {
		return ResourceCache.createPolicy(5L * 60 * 1000, false);
	}
	
	/**
	 * Chains a decoder, an adapter for String keys, the shared Cache instance and the expiry
	 * policy into a single BitmapLoader. The loader is then asked to evict entries matching this
	 * activity before it is returned.
	 */
	private final CacheController<String, Void, Bitmap> createImageLoader() {
		BitmapDecoder decoder = new BitmapDecoder(Boolean.TRUE, Boolean.TRUE);
		BitmapDecoderAdapter<String> adapter = new BitmapDecoderAdapter<String> (decoder, true);
		
		Cache cacheManager = Cache.getInstance(this);
		BitmapLoader loader = new BitmapLoader(this, getHandler(), createCacheConfig(), createExpiryPolicy(), cacheManager, adapter);
		loader.evictMatching(this);
		return loader;
	}

	/**
	 * Resolves the URL by reading the adapter's list at the pager's current item. It returns null
	 * when any link is missing: no pager, a different adapter type, a null or empty list, or an
	 * out-of-range position.
	 */
	private String getCurrentImageUrl() {
		String key;
			if (null != this.viewPager) {
				PagerAdapter pagerAdapter = this.viewPager.getAdapter();
				
				if (pagerAdapter instanceof ImagesPagerAdapter) {
					List<String> imageUrls = ((ImagesPagerAdapter) pagerAdapter).getImageUrls();
					if (null != imageUrls) {
						int pageCount = imageUrls.size();
						if (pageCount > 0) {
							int position = this.viewPager.getCurrentItem();
							if ((position >= 0) && (position < pageCount)) {
								key = imageUrls.get(position);
							} else {
								key = null;
							}
						} else {
							key = null;
						}
					} else {
						key = null;
					}
				} else {
					key = null;
				}
			} else {
				key = null;
			}
		return key;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		int flipperDisplayChild = numbersFlipper.getDisplayedChild();
		// Toggles between the flipper's two children: 0 becomes 1 and 1 becomes 0.
		int newFlipperDisplayChild = (Math.abs(flipperDisplayChild) + 1) & 1;

		// Despite its name, this is the child about to be displayed. It receives the new number
		// before the flip so that it fades in already showing that number.
		TextView oldPageNumberText = newFlipperDisplayChild == 0 ? firstNumberText : secondNumberText;
		
		Animation inAnimation = null;
		Animation outAnimation = null;
		if (currentPosition < position) {
			inAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			outAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		} else {
			inAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			outAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		}
		// Stored before formatting, so position 2 shows "3".
		currentPosition = position;
		oldPageNumberText.setText(formatPageNumber(currentPosition));
		
		numbersFlipper.setInAnimation(inAnimation);
		numbersFlipper.setOutAnimation(outAnimation);
		numbersFlipper.setDisplayedChild(newFlipperDisplayChild);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Save and restore the pager's state so its pages are laid out again for the new configuration.
		ViewPager viewPager = this.viewPager;
		if (null != viewPager) {
			Parcelable parcelable = viewPager.onSaveInstanceState();
			viewPager.onRestoreInstanceState(parcelable);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_images);
		
		this.imageLoader = createImageLoader();
		
		Intent intent = this.getIntent();
		if (null == intent) {
			this.finish(); // Bail out if we've somehow been accessed without a valid intent.
		} else {
			setupToolbar(intent.getStringExtra("INTENT_KEY_TITLE"));

			// A missing or null list becomes an empty one, so the total reads "0" and the pager
			// has no pages rather than failing.
			List<String> imagesList = IntentUtils.castList(
					(List<?>)intent.getSerializableExtra("INTENT_KEY_IMAGES_LIST"), 
					String.class, false);
			if (null == imagesList) {
				imagesList = new ArrayList<String>();
			}
			int selectedItem = intent.getIntExtra("INTENT_OR_BUNDLE_KEY_SELECTED_ITEM", 0);
			// After recreation, the index saved by onSaveInstanceState overrides the intent's
			// starting index.
			if (savedInstanceState != null) {
				selectedItem = savedInstanceState.getInt("INTENT_OR_BUNDLE_KEY_SELECTED_ITEM", selectedItem);
			}
				// Keeps three pages either side of the current one on Froyo and newer, and two on
				// older releases.
				int offScreenPageLimit = IntentUtils.getSdkVersion() >= android.os.Build.VERSION_CODES.FROYO ? 3 : 2; 

				((TextView) findViewById(R.id.numbers_flipper_txt_total)).setText(Integer.toString(imagesList.size(), 10));
				
				firstNumberText = (TextView) findViewById(R.id.numbers_flipper_txt_1);
				secondNumberText = (TextView) findViewById(R.id.numbers_flipper_txt_2);

				// Seeds currentPosition so the first onPageSelected compares against the start
				// index. For start index 0, the two labels read "1" and "2".
				currentPosition = selectedItem;
				firstNumberText.setText(formatPageNumber(selectedItem));
				secondNumberText.setText(formatPageNumber(selectedItem + 1));
				
				numbersFlipper = ((ViewFlipper)this.findViewById(R.id.numbers_flipper));
				numbersFlipper.setDisplayedChild(0);

				viewPager = ((ViewPager)this.findViewById(R.id.view_pager));
				viewPager.setRemoveViews(true);
				viewPager.setOffscreenPageLimit(offScreenPageLimit);
				viewPager.setXDiffToYDiffFactor(2.5f);
				viewPager.setAdapter(new ImagesPagerAdapter(this, this, imagesList));
				// Jumps straight to the starting page without animation. The listener is attached
				// only on the next line.
				viewPager.setCurrentItem(selectedItem, false);

				viewPager.setOnPageChangeListener(this);
				
				// If the starting page has a non-empty URL, that key is evicted from the image
				// loader.
				String key = this.getCurrentImageUrl();
				if (!StringUtils.isEmpty(key)) {
						this.imageLoader.evict(key);
				}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();

	    switch (id) {
	    // The toolbar's up arrow behaves like the back button.
	    case android.R.id.home:
	        this.onBackPressed();
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		CacheController<String, Void, Bitmap> imageLoader = this.imageLoader;
		if (null != imageLoader) {
			// On destroy, the loader is only switched to enabled; it is not released here.
			imageLoader.setEnabled(true);
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ViewPager viewPager = this.viewPager;
		if (null != viewPager) {
			// Stored under the same key onCreate reads, so the selected page survives recreation.
			outState.putInt("INTENT_OR_BUNDLE_KEY_SELECTED_ITEM", viewPager.getCurrentItem());
		}
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		CacheController<String, Void, Bitmap> imageLoader = this.imageLoader;
		if (null != imageLoader) {
			// The loader is flushed every time the activity is paused.
			imageLoader.flush();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		CacheController<String, Void, Bitmap> imageLoader = this.imageLoader;
		if (null != imageLoader) {
			// The loader is cleared every time the activity resumes, including the first resume
			// after onCreate.
			imageLoader.clear();
		}
	}

}
