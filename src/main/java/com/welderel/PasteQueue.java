package com.welderel;

import com.galletix.schemas.itinerary.HtmlPageParam;
import com.galletix.schemas.itinerary.HtmlPageParams;
import com.welderel.utils.Pair;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The wizard's page parameters under the names the web views use: the groups whose filter
 * matches the current url are selected, and their scripts and input pairs are pasted into the page.
 * The logic is PageParamRegistry's.
 */
public class PasteQueue extends PageParamRegistry {

    public void setPageParams(HtmlPageParams params) {
        setParams(params);
    }

    public void setUrl(String url) {
        applyFilter(url);
    }

    public void setCurrentUrl(String url) {
        applyFilter(url);
    }

    public boolean hasPendingWork() {
        return hasSelection();
    }

    public boolean hasScripts() {
        return hasSelection();
    }

    public ArrayList<String> getRawScripts(boolean consume) {
        return collectGroupNames(consume);
    }

    public ArrayList<Pair<String, String>> getFunctionScripts(boolean consume) {
        return collectParamPairs(consume);
    }

    public boolean hasInputElements() {
        return hasIdOrName();
    }

    public HtmlPageParam takeParam(String elementName, boolean markAsUsed) {
        return selectGroup(elementName, markAsUsed);
    }

    public LinkedHashSet<String> getElementIds() {
        return getIds();
    }

    public LinkedHashSet<String> getElementNames() {
        return getNames();
    }

    public void resetPendingInputs() {
        clearSelected();
    }

    public void clear() {
        clearAll();
    }
}
