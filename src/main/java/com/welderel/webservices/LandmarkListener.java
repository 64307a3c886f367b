/*
 * Receives the outcome of LandmarkSearch.fetchLandmarks: either an error code with text, or the
 * landmark list.
 */
package com.welderel.webservices;

import com.galletix.schemas.itinerary.Landmark;

import java.util.List;

public interface LandmarkListener {
    void onError(int code, String error);
    void onLandmarks(List<Landmark> landmarks);
}
