/*
 * Shows a feedback card whose image and click target come from a JSON description downloaded from
 * a URL that depends on whether the user is gold or free. getView records the gold state, inflates
 * the layout and starts the download, and updateCard starts it again. Results arrive through the
 * listener callbacks, which post them to a Handler created in getView, so follow-up work runs on
 * the thread that built the view. populateCard wires the click action and swaps the cached image,
 * launchUrl opens an action outside or inside the app, and disableCard hides the container.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galletix.utils.AppUtils;
import com.galletix.utils.CalendarProvider;
import com.welderel.home.card.CardData;
import com.welderel.home.card.FeedbackCard;
import com.welderel.home.card.helper.FeedbackCardRefData;
import com.welderel.home.card.helper.FeedbackCardRequest;
import com.welderel.images.ImageLoader;
import com.welderel.utils.json.SimpleJsonDownloader;
import com.welderel.utils.json.SimpleJsonDownloader.SimpleJsonDownloaderListener;
import com.welderel.utils.json.SimpleJsonDownloaderPrefs;
import com.welderel.utils.json.parser.GenericJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FeedBackCardWm extends FeedbackCard implements
		SimpleJsonDownloaderListener<FeedbackCardRefData> {
	private static final String TAG = "FeedbackCard";
	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000). It is the cache lifetime given to the
	 * downloader and the interval measured in shouldGetNewFeedbackCard.
	 */
	private final long MIN_TIME_BEFORE_UPDATE_CARD = 86400000;
	/**
	 * Feedback description read by populateCard, which dereferences it without a null check, so it
	 * must be assigned before populateCard runs.
	 */
	FeedbackCardRefData	refData;
	private View mFeedBackView;
	/**
	 * Gold state last seen by this card. It is set in getView and updated by
	 * shouldGetNewFeedbackCard, and it decides which URL getFeedbackUrl returns.
	 */
	boolean mIsGold;
	/**
	 * Created in getView and used by both download callbacks, so getView must have run before any
	 * callback arrives.
	 */
	private Handler handler;
	/**
	 * Mode values compared case-insensitively with the first argument of launchUrl.
	 */
	private final String EXTERNAL = "OPEN_OUTSIDE";
	private final String INTERNAL = "OPEN_INSIDE";
	private final String TITLE_PLACEHOLDER = "               ";
	
	public FeedBackCardWm(CardData cardData) {
		super(cardData);
	}

	@Override
	protected int getImageVariant(boolean isMissingEventsCardOnToday) {
		return 0;
	}

	@Override
	protected View getView(final Context context) {
		// Read before the URL is chosen, because getFeedbackUrl depends on it.
		mIsGold = AppPreferences.getInstance(context).isGold();
		
		ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.card_feedback_wm, null);
		
		mFeedBackView = v.findViewById(R.id.card_feedback_container);
		String path = getFeedbackUrl();
		
		handler = new Handler();
		FeedbackCardRequest aFeedbackCardRequest = new FeedbackCardRequest();
		initDownloader(context, aFeedbackCardRequest, path);
		return v;
	}

	private String getFeedbackUrl() {
		return mIsGold ? AppUtils.getInstance().getGoldFeedbackUrl() : AppUtils.getInstance().getFreeFeedbackUrl();
	}

	/**
	 * Builds a GET request whose JSON is parsed into FeedbackCardRefData. It passes the URL, an
	 * empty header list, the parser and the one-day interval to the cached downloader prefs, then
	 * starts the download with this card as listener.
	 */
	private void initDownloader(final Context context, final FeedbackCardRequest aFeedbackCardRequest, String path) {
		List<Header> headers = new ArrayList<Header>();
		GenericJsonParser<FeedbackCardRequest, FeedbackCardRefData> aParser =
	            new GenericJsonParser<FeedbackCardRequest, FeedbackCardRefData>(aFeedbackCardRequest, FeedbackCardRefData.class);
		
		// The URL is chosen again because the check may have just changed mIsGold, and the current
		// time is stored as the last update time.
		if (shouldGetNewFeedbackCard(context)){
			path = getFeedbackUrl();
			AppPreferences.getInstance(context).setFeedbackCardUpdateTime(CalendarProvider.getCalendar().getTimeInMillis());
		}
		SimpleJsonDownloaderPrefs aSimpleJsonDownloaderPrefs = SimpleJsonDownloaderPrefs.generateSimplePrefsCached(path, headers, aParser, path, "GET", MIN_TIME_BEFORE_UPDATE_CARD);
		SimpleJsonDownloader.doDownload(aSimpleJsonDownloaderPrefs, baseActivityRef.get(), this, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected long getRefreshDelay() {
		return 0;
	}

	@Override
	protected void doRefresh() {		
	}

	@Override
	protected void updateCard(CardData cardData) {
		// Repeats the download for the URL of the current gold state, using the activity held in
		// baseActivityRef as context.
		FeedbackCardRequest aFeedbackCardRequest = new FeedbackCardRequest();
		initDownloader(baseActivityRef.get(), aFeedbackCardRequest, getFeedbackUrl());
	}

	@Override
	protected boolean enableAddMob() {
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onError(int errorCode) {
		// Posted rather than run here, so the error handling runs on the Handler's thread, the one
		// that ran getView.
		handler.post(new ErrorResultAction(this));		
	}

	@Override
	public void onJsonResult(FeedbackCardRefData response, boolean isCachedResult) {
		// The parsed response is handed on through the same Handler, whether or not it came from
		// the cache.
		handler.post(new JsonResultAction(this, response)); 
	}
	
	/**
	 * Brings mIsGold in line with the stored gold state and tells the caller whether to fetch a
	 * new card. Every path ends in true, including a null context, so initDownloader always
	 * re-picks the URL and stores a new update time.
	 */
	public boolean shouldGetNewFeedbackCard(Context context){
		
		if (context != null){
			long timeLastSuvvess = AppPreferences.getInstance(context).getFeedbackCardUpdateTime();
			boolean isGold = AppPreferences.getInstance(context).isGold();
			
			//if user switched from premium back to free we want to show him a new card
			if (isGold != mIsGold){
				mIsGold = isGold;
				if (!mIsGold){
					return true;
				}
			}
			if (CalendarProvider.getCalendar().getTimeInMillis() - timeLastSuvvess < MIN_TIME_BEFORE_UPDATE_CARD){
				// a new card is requested even within the minimum update interval
			}			
		}
		return true;
	}
	
	final void populateCard(){

		ImageView imageView = (ImageView) mFeedBackView.findViewById(R.id.feedback_imageView);
		// The card becomes clickable only when the description carries an action URL.
		if (refData.getActionUrl() != null){
			mFeedBackView.setOnClickListener(new CardClickAction(this));
		}
		
		// The previous image URL decides whether the old image is evicted. With stored a.png and
		// new b.png, a.png leaves the image cache and b.png is stored. With stored A.PNG and new
		// a.png, the two match ignoring case and nothing changes.
		String imagePathOld = AppPreferences.getInstance(baseActivityRef.get()).getFeedbackCardImageUrl();
		
		if (imagePathOld != null){
			
			if (!imagePathOld.equalsIgnoreCase(refData.getImageUrl())){
				ImageLoader.getInstance().removeFromCache(imagePathOld);
				AppPreferences.getInstance(baseActivityRef.get()).setFeedbackCardImageUrl(refData.getImageUrl());
			}
		}
		else{
			AppPreferences.getInstance(baseActivityRef.get()).setFeedbackCardImageUrl(refData.getImageUrl());
		}
			
		// The image is displayed whether or not its URL changed.
		ImageLoader.getInstance().displayImage(refData.getImageUrl(), imageView);
	}

	final void disableCard(){
		mFeedBackView.setVisibility(View.GONE);
	}
	
	/**
	 * Opens actionUrl according to the mode in url. OPEN_OUTSIDE sends an ACTION_VIEW intent,
	 * OPEN_INSIDE opens WebViewActivity with the given title, and any other mode does nothing.
	 * When showEditedUrl is true, the UrlParams suffix is appended first, so both targets receive
	 * the extended URL.
	 */
	final void launchUrl(String url, String actionUrl, boolean showEditedUrl, String title){
		if (showEditedUrl){
			actionUrl = actionUrl + UrlParams.getUrlSuffix();
		}
		if (url.equalsIgnoreCase(EXTERNAL)){
			Uri uri = Uri.parse(actionUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			baseActivityRef.get().startActivity(intent);
		}
		else if (url.equalsIgnoreCase(INTERNAL)){
			WebViewActivity.launch(baseActivityRef.get(), actionUrl, title);
		}
	}

}
