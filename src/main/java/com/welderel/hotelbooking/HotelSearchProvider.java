/*
 * Keeps every hotel received and derives from it the list that the screen reads. addResults only
 * appends to the full list. applyFilters rebuilds the shown list from the current criteria and
 * sort order, so getCount and getItem see new results or changed criteria only after it runs. The
 * criteria object is shared rather than copied: both getters return the same instance, and callers
 * change its fields in place.
 */
package com.welderel.hotelbooking;

import com.galletix.booking.HotelAvailability;
import com.galletix.schemas.itinerary.Landmark;
import com.welderel.utils.AcceptFilter;
import com.welderel.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Results provider of the hotel list: keeps every hotel received, and the ones that pass the
 * active filters of the criteria, in the chosen sort order.
 */
public class HotelSearchProvider {

    /**
     * A filter takes effect only if it is in criteria.filters when applyFilters runs. NAME also
     * needs a non-empty name, and LOCATION needs a landmark.
     */
    public enum Filter { NAME, DEALS_ONLY, PRICE_RANGE, STARS_RANK, HOTEL_BRANDS, LOCATION }

    /**
     * TOP_PICKS gets no comparator in sort, so the shown hotels keep the order in which they were
     * received.
     */
    public enum SortOrder { TOP_PICKS, PRICE_ASC, STARS_RANK, DISTANCE }

    public enum StarRank { ONE, TWO, THREE, FOUR, FIVE }

    /**
     * getBrands builds these with the brand string as both code and name.
     */
    public static class HotelBrand implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String code;
        private final String name;

        public HotelBrand(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class FilterOptions implements Serializable {
        private static final long serialVersionUID = 1L;

        public Set<Filter> filters = new HashSet<Filter>();
        public String name = "";
        /**
         * By default the price range has no upper limit (Float.MAX_VALUE), and the two seek
         * positions sit at the ends of a 0 to 100 scale.
         */
        public float priceRangeLow = 0f;
        public float priceRangeHigh = Float.MAX_VALUE;
        public int seekPercentLowPos = 0;
        public int seekPercentHightPos = 100;
        public Set<StarRank> starRanks = new HashSet<StarRank>();
        public Map<String, HotelBrand> filteredHotelBrands = new HashMap<String, HotelBrand>();
        /**
         * While this is null, applyFilters skips the LOCATION filter even if it is enabled.
         */
        public Landmark landmark;
    }

    /**
     * Both getters return this instance itself, and setFilterOptions swaps in another one. Changes
     * take effect at the next applyFilters.
     */
    FilterOptions criteria = new FilterOptions();
    private SortOrder sortOrder = SortOrder.TOP_PICKS;
    /**
     * Grows only through addResults and is never cleared here.
     */
    private final List<HotelAvailability> results = new ArrayList<HotelAvailability>();
    /**
     * Derived from results and rebuilt from scratch by each applyFilters.
     */
    private final List<HotelAvailability> filtered = new ArrayList<HotelAvailability>();

    /**
     * Appends without removing duplicates; filtered is not touched until applyFilters runs.
     */
    public void addResults(Collection<HotelAvailability> items) {
        results.addAll(items);
    }

    /**
     * Used only inside applyFilters, so a new order shows after the next call to it.
     */
    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    public FilterOptions getFilterOptions() {
        return criteria;
    }

    public FilterOptions getCriteria() {
        return criteria;
    }

    public void setFilterOptions(FilterOptions options) {
        criteria = options;
    }

    /**
     * Drops the filters of the filters screen and sets the price range to the prices received.
     */
    public void resetFilters() {
        // NAME and DEALS_ONLY are left as they are, because they are not set on the filters
        // screen.
        criteria.filters.remove(Filter.PRICE_RANGE);
        criteria.filters.remove(Filter.STARS_RANK);
        criteria.filters.remove(Filter.HOTEL_BRANDS);
        criteria.filters.remove(Filter.LOCATION);
        criteria.starRanks.clear();
        criteria.filteredHotelBrands.clear();
        criteria.landmark = null;
        // Example: from-prices of 89.5 and 120.2 give a maximum of 120.2, and Math.ceil makes the
        // upper bound 121.
        double maxPrice = 0;
        for (final HotelAvailability item : results) {
            if (item.getFromPrice() > maxPrice) {
                maxPrice = item.getFromPrice();
            }
        }
        criteria.priceRangeLow = 0f;
        // With no results, the bound goes back to the open default.
        criteria.priceRangeHigh = results.isEmpty() ? Float.MAX_VALUE : (float) Math.ceil(maxPrice);
        criteria.seekPercentLowPos = 0;
        criteria.seekPercentHightPos = 100;
    }

    public void applyFilters() {
        final List<AcceptFilter<HotelAvailability>> active = new ArrayList<AcceptFilter<HotelAvailability>>();
        // An empty name adds no filter, so every hotel passes the name check.
        if (criteria.filters.contains(Filter.NAME) && !StringUtils.isEmpty(criteria.name)) {
            active.add(new HotelNameFilter(this));
        }
        if (criteria.filters.contains(Filter.DEALS_ONLY)) {
            active.add(new PromotionFilter(this));
        }
        if (criteria.filters.contains(Filter.PRICE_RANGE)) {
            active.add(new PriceRangeFilter(this));
        }
        if (criteria.filters.contains(Filter.STARS_RANK)) {
            active.add(new StarRankFilter(this));
        }
        if (criteria.filters.contains(Filter.HOTEL_BRANDS)) {
            active.add(new HotelBrandFilter(this));
        }
        if (criteria.filters.contains(Filter.LOCATION) && criteria.landmark != null) {
            active.add(new LandmarkDistanceFilter(this, criteria.landmark));
        }
        filtered.clear();
        for (final HotelAvailability item : results) {
            boolean accept = true;
            // A hotel is kept only if every active filter accepts it, and checking stops at the
            // first rejection. With no active filters, every result is kept.
            for (final AcceptFilter<HotelAvailability> filter : active) {
                if (!filter.accepts(item)) {
                    accept = false;
                    break;
                }
            }
            if (accept) {
                filtered.add(item);
            }
        }
        sort();
    }

    private void sort() {
        Comparator<HotelAvailability> comparator = null;
        switch (sortOrder) {
            case PRICE_ASC:
                comparator = new PriceComparator(this);
                break;
            case STARS_RANK:
                comparator = new StarRatingComparator(this);
                break;
            case DISTANCE:
                comparator = new DistanceComparator(this);
                break;
            default:
                break;
        }
        // Collections.sort is stable, so hotels that compare equal keep the order in which they
        // were received.
        if (comparator != null) {
            Collections.sort(filtered, comparator);
        }
    }

    /**
     * The brands of the hotels received, each once, by name.
     */
    public ArrayList<HotelBrand> getBrands() {
        // Keyed by brand string, so each brand appears once and empty brands are skipped. The
        // HashMap has no order, so the list is sorted afterwards.
        final Map<String, HotelBrand> brands = new HashMap<String, HotelBrand>();
        for (final HotelAvailability item : results) {
            final String brand = item.getHotelBrand();
            if (!StringUtils.isEmpty(brand) && !brands.containsKey(brand)) {
                brands.put(brand, new HotelBrand(brand, brand));
            }
        }
        final ArrayList<HotelBrand> result = new ArrayList<HotelBrand>(brands.values());
        Collections.sort(result, new BrandNameComparator(this));
        return result;
    }

    /**
     * Counts every hotel received, including those the filters reject; getCount counts only the
     * shown ones.
     */
    public int resultCount() {
        return results.size();
    }

    /**
     * Looks at the received hotels, so it is false when results exist but the filters reject them
     * all.
     */
    public boolean isEmpty() {
        return results.isEmpty();
    }

    public int getCount() {
        return filtered.size();
    }

    /**
     * The position indexes the filtered, sorted list. ArrayList throws IndexOutOfBoundsException
     * when it is outside 0 to getCount() - 1.
     */
    public HotelAvailability getItem(int position) {
        return filtered.get(position);
    }

}
