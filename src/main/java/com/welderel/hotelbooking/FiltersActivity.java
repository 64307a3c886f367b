/*
 * Lets the user edit hotel search filters for price range, star rank, hotel brands and landmark
 * location, each with its own tab, and returns the edited FilterOptions to the caller. onCreate
 * reads an IntentData extra and wires the views, then either shows the passed landmarks or fetches
 * them for the city. initFilterViews then restores the incoming options into the controls. The
 * filters set inside filterOptions marks which filters are active; the seek bar callback and click
 * listeners change it, and updateTabBackgrounds highlights the active tabs. saveAndFinish copies
 * control state back into the same FilterOptions for each active filter and finishes with result
 * code 99, while cancel finishes with 100.
 */
package com.welderel.hotelbooking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Landmark;
import com.welderel.R;
import com.welderel.TripUtils;
import com.welderel.hotelbooking.HotelSearchProvider.Filter;
import com.welderel.hotelbooking.HotelSearchProvider.FilterOptions;
import com.welderel.hotelbooking.HotelSearchProvider.HotelBrand;
import com.welderel.hotelbooking.HotelSearchProvider.StarRank;
import com.welderel.ui.PositionChangeListener;
import com.welderel.ui.SeekBarWithTwoThumb;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.DebugLog;
import com.welderel.webservices.LandmarkListener;
import com.welderel.webservices.LandmarkSearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FiltersActivity extends RootActivity implements PositionChangeListener, LandmarkListener {

    private static final String TAG = FiltersActivity.class.getSimpleName();

    private LandmarkSearch landmarkService;

    private SeekBarWithTwoThumb priceSeekBar;
    private TextView priceText;

    /**
     * Index i corresponds to StarRank.values()[i]. applyFilters and saveAndFinish rely on this
     * order, and hasPartialStarSelection assumes five boxes.
     */
    private static final int[] STAR_IDS = new int[] {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};

    /**
     * Read once in onCreate. Its landmarks, filterOptions, brands, city, country and titles feed
     * the views, so it must be present in the intent.
     */
    private IntentData intentData;

    TabHost tabHost;
    ListView landmarkList;
    private ListView brandList;

    /**
     * Empty until onCreate replaces it with intentData.landmarks. applyFilters restores a landmark
     * selection only when it is non-empty.
     */
    List<Landmark> landmarks = Collections.emptyList();

    /**
     * The same object that arrived in the intent extra; saveAndFinish mutates and returns it. Its
     * filters set decides which controls are read back.
     */
    HotelSearchProvider.FilterOptions filterOptions;

    /**
     * Float.MAX_VALUE means no upper bound and makes updatePriceText use the any-price format.
     */
    private float highPrice = Float.MAX_VALUE;
    private float lowPrice = 0f;
    /**
     * Seek bar thumb positions as percentages from 0 to 100. onPositionChanged treats 0 and 100
     * together as no price filter.
     */
    private int lowSeekPos = 0;
    private int highSeekPos = 100;

    /**
     * Set by applyFilters to the restored landmark's row; -1 before that, or when indexOfLandmark
     * finds no match.
     */
    int selectedLandmark = -1;

    /**
     * Inputs the caller passes under the "data" extra. Fields are read directly, with no null
     * checks on the object itself.
     */
    public static class IntentData implements Serializable {

        private static final long serialVersionUID = 1L;

        public HotelSearchProvider.FilterOptions filterOptions;

        public List<Landmark> landmarks;

        public String country;
        public String state;
        public String city;

        public CharSequence title1;
        public CharSequence title2;

        public ArrayList<HotelSearchProvider.HotelBrand> brands;

        public float lowPriceLimit;
        public float highPriceLimit;
    }

    /**
     * Maps a thumb percentage to a price in filterOptions' range. Below 10 gives the low bound, 85
     * and above gives the high bound, and in between it is low plus percent times one hundredth of
     * the span. Example with range 0 to 1000: step is 10, so 50 gives 500, 9 gives 0 and 90 gives
     * 1000. Bounds are truncated to int and the step uses integer division, so a span under 100
     * gives step 0 and every middle percentage maps to low.
     */
    private float percentToPrice(final int seekPercent){

        final int low = ((int) filterOptions.priceRangeLow);
        final int high = ((int) filterOptions.priceRangeHigh);
        final int step = ((high - low) / 100);// step size for the seekbar

        float curPrice;

        if(seekPercent >= 85){
            curPrice = high;
        }else if(seekPercent < 10){
            curPrice= low;
        }else {
            curPrice = ((seekPercent * step) + low);
        }

        return curPrice;
    }

    /**
     * applyFilters only logs the results. MAX_VALUE maps to 100 and zero maps to 0. Otherwise the
     * result is price/70 truncated plus 10, or, when that quotient exceeds 70, 70 plus (price −
     * 350)/25 truncated. Example: 700 gives 10 + 10 = 20, and 7000 gives quotient 100, so 70 + 266
     * = 336.
     */
    private int priceToPercent(final float price){
        final int res;
        if(price == Float.MAX_VALUE){
            res = 100;
        }else if(price == 0f){
            res = 0;
        }else {
            int tmpResult = (int) (price / 70);
            if (tmpResult > 70) {
                tmpResult = ((int) ((price - 350) / 25.0));
                tmpResult += 70;
            } else {
                tmpResult += 10;
            }
            res = tmpResult;
        }
        return res;
    }

    /**
     * Compares names, not object identity, so a landmark from an earlier search matches a freshly
     * loaded entry of the same name. Returns the first match, or -1 when none matches. lm's name
     * must not be null.
     */
    private int indexOfLandmark(final List<Landmark> ls, final Landmark lm){
        int idx = -1;
        for(int i =0; i < ls.size(); i ++){
            final Landmark it = ls.get(i);
            if(lm.getName().equals(it.getName())){
                idx = i;
                break;
            }
        }
        return idx;
    }

    private void applyFilters(final FilterOptions options){
        // Restores the seek bar from the saved percentages, not the saved prices. lowPrice and
        // highPrice are then recomputed from those positions, so the text agrees with the thumbs.
        if (options.filters.contains(Filter.PRICE_RANGE)) {
            final int thumb1 = priceToPercent(options.priceRangeLow);
            final int thumb2 = priceToPercent(options.priceRangeHigh);
            highPrice = options.priceRangeHigh;
            lowSeekPos = options.seekPercentLowPos;
            highSeekPos = options.seekPercentHightPos;

            lowPrice = percentToPrice(lowSeekPos);
            highPrice = percentToPrice(highSeekPos);
            DebugLog.logDebug(TAG, String.format("thumb1: %d, thumb2: %d", thumb1, thumb2));

            DebugLog.logDebug(TAG, String.format("low: %f, high: %f", lowPrice, highPrice));
            updatePriceText();
            priceSeekBar.setThumbValues(options.seekPercentLowPos, options.seekPercentHightPos);
        }

        // With no star filter all five boxes are checked. With one, only the saved ranks are
        // checked and the rest keep their layout state. Because initFilterViews registers
        // StarsRankCheckedListener first, each box whose state changes here fires that listener.
        if(options.filters.contains(Filter.STARS_RANK)){
            for(final StarRank sr: options.starRanks){
                final CheckBox cb = (CheckBox)findViewById(STAR_IDS[sr.ordinal()]);
                cb.setChecked(true);
            }
        } else {
            for(int i = 0; i < STAR_IDS.length; i++){
                final CheckBox cb = (CheckBox)findViewById(STAR_IDS[i]);
                cb.setChecked(true);
            }
        }

        if(options.filters.contains(Filter.LOCATION)){
            // While landmarks is still empty, as during a pending fetch, no row is selected here.
            if(!landmarks.isEmpty() && options.landmark != null){
                final int position = indexOfLandmark(landmarks, options.landmark);
                DebugLog.logDebug(TAG, String.format("size: %d, position: %d, location: %s", landmarks.size(), position, options.landmark));
                landmarkList.setItemChecked(position, true);
                selectedLandmark = position;
            }
        }
    }

    /**
     * initFilterViews calls this with true, so every brand row starts checked before applyFilters
     * runs.
     */
    final void setAllBrandsChecked(final boolean checked) {
        for (int i = 0; i < brandList.getAdapter().getCount(); i++) {
            brandList.setItemChecked(i, checked);
        }
    }

    /**
     * Order matters. The brand adapter must be set before setAllBrandsChecked counts its rows, and
     * listeners are attached before applyFilters, so restored star states pass through the star
     * listener. updateTabBackgrounds runs last to reflect the final filter set.
     */
    private void initFilterViews() {
        setupTabs();

        setupBrandList();

        updatePriceText();

        findViewById(R.id.btn_brands_all).setOnClickListener(new HotelBrandsClearListener(this));

        findViewById(R.id.btn_brands_none).setOnClickListener(new HotelBrandsClickListener(this));

        findViewById(R.id.btn_apply).setOnClickListener(new ApplyFiltersClickListener(this));

        findViewById(R.id.btn_clear).setOnClickListener(new ClearFiltersClickListener(this));

        final StarsRankCheckedListener srCheckedListener = new StarsRankCheckedListener(this);
        for (int i = 0; i < STAR_IDS.length; i++) {
            final CheckBox cb = (CheckBox) findViewById(STAR_IDS[i]);
            cb.setOnCheckedChangeListener(srCheckedListener);
        }

        landmarkList.setOnItemClickListener(new LocationItemClickListener(this));

        brandList.setOnItemClickListener(new HotelBrandsCheckedListener(this));

        setAllBrandsChecked(true);

        applyFilters(filterOptions);

        updateTabBackgrounds();
    }

    /**
     * True when one to four of the five boxes are checked; none checked or all checked both count
     * as no partial selection.
     */
    final boolean hasPartialStarSelection(){
        int count = 0;
        for(int i = 0; i < STAR_IDS.length; i++){
            final CheckBox cb = (CheckBox)findViewById(STAR_IDS[i]);
            if(cb.isChecked()){
                count ++;
            }
        }
        return count > 0 && count < 5;
    }

    /**
     * Reads the ListView's recorded check states. The result depends only on whether any entry
     * exists, not on the entries' values.
     */
    final boolean hasCheckedBrands(){
        final SparseBooleanArray ar = brandList.getCheckedItemPositions();
        boolean result = false;
        if(ar != null && ar.size() >0){
            result = true;
        }
        return result;
    }

    /**
     * Passes this activity as the LandmarkListener, so results arrive in onLandmarks and failures
     * in onError.
     */
    private void loadLandmarks() {
        landmarkService.fetchLandmarks(this, intentData.city, intentData.country, null, this);
    }

    @SuppressLint("NewApi")
    private void setupActionBar() {
        final Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        final View customView = createActionBarView();
        actionBar.setCustomView(customView);
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM replaces all display flags, so the title
        // and home-as-up flags set above are cleared and the custom view shows instead.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private View createActionBarView() {
        final View v = getLayoutInflater().inflate(R.layout.actionbar_drilldown_custom_view, null);
        final ImageView img = ((ImageView) v.findViewById(R.id.actionbar_custom_img));
        final TextView txt_title = ((TextView) v.findViewById(R.id.actionbar_custom_title));
        final TextView txt_subtitle = ((TextView) v.findViewById(R.id.actionbar_custom_subtitle));
        v.setOnClickListener(new BackPressClickListener(this));
        // The image slot is hidden; only the two titles from intentData are shown.
        img.setVisibility(View.GONE);
        txt_title.setText(intentData.title1);
        txt_subtitle.setText(intentData.title2);
        return v;
    }

    private void setupTabs() {
        tabHost = (TabHost) findViewById(R.id.hotel_filter_tabhost);
        // setup() must run before addTab because this TabHost is found in a layout, not hosted by
        // a TabActivity.
        tabHost.setup();

        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab1").setContent(R.id.view1));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("tab2").setContent(R.id.view2));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("tab3").setContent(R.id.view3));
        tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("tab4").setContent(R.id.view4));

        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tabs);
        // The RadioGroup with id tabs is wired to switch tabs through TabRadioCheckedListener,
        // starting from tab 0 below.
        radioGroup.setOnCheckedChangeListener(new TabRadioCheckedListener(this));

        tabHost.setCurrentTab(0);

    }

    private void setupBrandList() {
        final ArrayAdapter<HotelBrand> brands = new ArrayAdapter<>(this,
                R.layout.simple_list_item_checked, android.R.id.text1,
                intentData.brands);
        brandList.setAdapter(brands);
        // Multiple choice mode gives each brand row its own checked state, which
        // setAllBrandsChecked and saveAndFinish read by position.
        brandList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Called once landmarks holds the list to show. It hides the progress indicator and allows one
     * checked row, which saveAndFinish reads with getCheckedItemPosition.
     */
    final void setupLandmarkList() {
        final View progress_landmarks = findViewById(R.id.progress_landmarks);
        progress_landmarks.setVisibility(View.GONE);
        final ArrayAdapter<Landmark> landmarkAdapter = new ArrayAdapter<>(this,
                R.layout.simple_list_item_single_choice, android.R.id.text1,
                landmarks);
        landmarkList.setAdapter(landmarkAdapter);
        landmarkList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    final void saveAndFinish() {
        // Only active filters are written back; inactive ones keep the values filterOptions
        // arrived with.
        if (filterOptions.filters.contains(Filter.PRICE_RANGE)) {
            filterOptions.priceRangeLow = lowPrice;
            filterOptions.priceRangeHigh = highPrice;
            filterOptions.seekPercentLowPos = lowSeekPos;
            filterOptions.seekPercentHightPos = highSeekPos;
        }

        // Each checked rank is added and each unchecked one removed, matched by box index through
        // StarRank.values().
        if (filterOptions.filters.contains(Filter.STARS_RANK)) {
            for (int i = 0; i < STAR_IDS.length; i++) {
                if (((CheckBox) findViewById(STAR_IDS[i])).isChecked()) {
                    filterOptions.starRanks.add(StarRank.values()[i]);
                } else {
                    filterOptions.starRanks.remove(StarRank.values()[i]);
                }
            }
        }

        // Brands are keyed by code: checked rows are put into filteredHotelBrands and unchecked
        // ones removed. Codes of brands not in the list are left untouched.
        if (filterOptions.filters.contains(Filter.HOTEL_BRANDS)) {
            final int count = brandList.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                if (brandList.isItemChecked(i)) {
                    final HotelBrand brand = (HotelBrand) brandList.getItemAtPosition(i);
                    filterOptions.filteredHotelBrands.put(brand.getCode(), brand);
                    DebugLog.logInfo(TAG, String.format("Filtered hotel brand: %s",
                            brandList.getItemAtPosition(i)));
                } else {
                    filterOptions.filteredHotelBrands.remove(((HotelBrand) brandList.getItemAtPosition(i)).getCode());
                }
            }
        }

        if (filterOptions.filters.contains(Filter.LOCATION)) {
            // The adapter stays null until setupLandmarkList runs. If it is null or no row is
            // checked, the landmark filterOptions arrived with is kept.
            final int index = landmarkList.getCheckedItemPosition();
            if (landmarkList.getAdapter() != null && index != ListView.INVALID_POSITION) {
                final Landmark adapterItem = (Landmark)landmarkList.getAdapter().getItem(index);
                filterOptions.landmark = adapterItem;
            }
        }

        // Result code 99 with the options under "result" marks applied filters; cancel sets 100
        // with no data.
        final Intent result = new Intent();
        result.putExtra("result", filterOptions);
        setResult(99, result);
        finish();
    }

    final void cancel() {
        setResult(100);
        finish();
    }

    /**
     * Each of the four tab views gets the active background when its filter is in the set, so call
     * this after anything that adds or removes a filter.
     */
    final void updateTabBackgrounds() {
        if (filterOptions.filters.contains(Filter.PRICE_RANGE)) {
            findViewById(R.id.first).setBackgroundResource(R.drawable.filter_tab_active);
        } else {
            findViewById(R.id.first).setBackgroundResource(R.drawable.filter_tab);
        }

        if (filterOptions.filters.contains(Filter.STARS_RANK)) {
            findViewById(R.id.second).setBackgroundResource(R.drawable.filter_tab_active);
        } else {
            findViewById(R.id.second).setBackgroundResource(R.drawable.filter_tab);
        }

        if (filterOptions.filters.contains(Filter.HOTEL_BRANDS)) {
            findViewById(R.id.third).setBackgroundResource(R.drawable.filter_tab_active);
        } else {
            findViewById(R.id.third).setBackgroundResource(R.drawable.filter_tab);
        }

        if (filterOptions.filters.contains(Filter.LOCATION)) {
            findViewById(R.id.fourth).setBackgroundResource(R.drawable.filter_tab_active);
        } else {
            findViewById(R.id.fourth).setBackgroundResource(R.drawable.filter_tab);
        }
    }

    private void updatePriceText() {
        final String currencySymbol = TripUtils.getUserCurrencySymbol(getBaseContext());
        // Uses the any-upper-bound format while highPrice is still Float.MAX_VALUE, that is,
        // before applyFilters or onPositionChanged has set it. After that, percentToPrice gives a
        // finite value from the range.
        if (highPrice == Float.MAX_VALUE) {
            priceText.setText(getString(R.string.filters_price_format_low_1s_2f_hi_any,
                    currencySymbol, lowPrice));
        } else {
            priceText.setText(getString(
                    R.string.filters_price_format_low_1s_2f_hi_3s_4f, currencySymbol,
                    lowPrice, currencySymbol, highPrice));
        }
    }

    @Override
    public void onPositionChanged(final int low, final int high) {

        // PRICE_RANGE is added first and removed again only for the full 0 to 100 span, so any
        // narrower thumb position activates it. Example: thumbs at 20 and 100 keep it active, with
        // the high price equal to the range's high bound. Prices are still recomputed when it is
        // removed, but saveAndFinish then skips them.
        filterOptions.filters.add(Filter.PRICE_RANGE);

        // low & high are in percentages
        lowPrice = percentToPrice(low);
        highPrice = percentToPrice(high);
        lowSeekPos = low;
        highSeekPos = high;

        // an unbounded price range means no price filter
        if((low == 0) && (high == 100)){
            filterOptions.filters.remove(Filter.PRICE_RANGE);
        }
        updatePriceText();

        updateTabBackgrounds();
    }

    @Override
    public void onError(final int score, final String tag) {
        // A failure reported while the activity is finishing shows nothing; otherwise the tag is
        // shown with the score in parentheses.
        if (!isFinishing()) {
            showMessage(String.format("%s (%d)", tag, score), true);
        }
    }

    @Override
    public void onLandmarks(final List<Landmark> locations) {
        // Hands the list to LandmarksLoadedRunnable through the activity's handler, so it runs on
        // the handler's thread rather than on the thread that delivered the result.
        getHandler().post(new LandmarksLoadedRunnable(this, locations));
    }

    /**
     * intentData must be read first, because landmarks and filterOptions come from it, and
     * intentData.landmarks must be non-null. Views and the landmark list are set up before
     * initFilterViews, so applyFilters can restore the selection when landmarks were passed
     * in.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intentData = (IntentData) getIntent().getSerializableExtra("data");

        setContentView(R.layout.hotel_filters);

        brandList = ((ListView) findViewById(R.id.brand_list));

        landmarkList = ((ListView)findViewById(R.id.landmark_list));

        landmarkService = new LandmarkSearch();

        priceSeekBar = (SeekBarWithTwoThumb)findViewById(R.id.seekbar_price);
        priceSeekBar.setSeekBarChangeListener(this);

        priceText = (TextView) findViewById(R.id.txt_price);

        landmarks = intentData.landmarks;
        filterOptions = intentData.filterOptions;
        // An empty list starts a fetch and leaves the landmark adapter unset until results arrive;
        // a non-empty list is shown at once.
        if (landmarks.isEmpty()) {
            loadLandmarks();
        } else {
            final View progress_landmarks = findViewById(R.id.progress_landmarks);
            progress_landmarks.setVisibility(View.GONE);
            setupLandmarkList();
        }

        initFilterViews();

        setupActionBar();
    }
}
