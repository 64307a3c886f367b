/*
 * Hotel results, each hotel with images, a location and a list of typed rates. Hotel chooses its
 * displayed prices by matching rate types against AVERAGE_PRICE and AVERAGE_DISCOUNT_PRICE.
 */
package com.welderel.utils.json.networkobj;

import com.welderel.utils.json.parser.JsonLocation;
import com.welderel.utils.json.parser.JsonResponseHeader;

import java.util.ArrayList;

public class MissingAccommodationResponse extends BaseJsonResponse{

    /**
     * Static but not final, so reassigning them changes what the price lookups match.
     */
    public static String AVERAGE_PRICE = "AVERAGE_NIGHT_PRICE";
    public static String AVERAGE_DISCOUNT_PRICE = "AVERAGE_DISCOUNT_NIGHT_PRICE";

    public MissingAccommodationResponse()
    {
    }

    public MissingAccommodationResponse(JsonResponseHeader header,
                                        ArrayList<Hotel> hotels)
    {
        super(header);
        this.hotels = hotels;
    }

    public ArrayList<Hotel> hotels;

    public class Hotel {

        public String previouslyBooked;
        public String name;
        public String providerCode;
        public String providerHotelId;
        public String starRating;
        public String richMediaUrl;
        public Images[] images;
        public ArrayList<Rate> rates;
        public JsonLocation location;

        /**
         * Looks for the discount rate only when there are at least two rates; with one rate or no
         * match it returns null.
         */
        public Rate getDiscountPrice(){
            Rate average = null;
            if (rates.size() > 1) {
                average = getSpecificRate(AVERAGE_DISCOUNT_PRICE);
            }
            return average;
        }
        /**
         * With two or more rates it prefers the average rate, else falls back to the first: [X,
         * AVERAGE_NIGHT_PRICE] gives the second, [X] gives X; an empty list throws.
         */
        public Rate getRegularPrice(){
            Rate average = null;
            if (rates.size() > 1) {
                average = getSpecificRate(AVERAGE_PRICE);
            }
            if (average == null) {
                average = rates.get(0);
            }
            return average;
        }

        /**
         * Returns the first rate whose type equals the given string, or null; type must not be
         * null.
         */
        public Rate getSpecificRate(String type){
            for (Rate rate : rates){
                if (type.equals(rate.type)){
                    return rate;
                }
            }
            return null;
        }

    }

    public class Images
    {
        public String url;
        public int width;
        public int height;

    }

    public class Rate {
        public String currency;
        public double value;
        public String type;
    }
}
