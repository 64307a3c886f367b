/*
 * Request object for place autocomplete: the search text, a filter of location types, a result
 * cap, a radius and an ordering name. The numeric fields are boxed Integers, so an unset field
 * stays null; the plain Gson used by GenericJsonParser.requestToJson leaves null fields out of the
 * JSON. The array is stored by reference, not copied.
 */
package com.welderel.utils.json.networkobj.search;

public class PlacesAutoCompleteRequest {

	protected String autocompleteText;
	protected String[] locationTypes;
	protected Integer maxResults;
	protected Integer radius;
	protected String resultsOrderer;

	public String getAutocompleteText() {
		return autocompleteText;
	}
	public String[] getLocationTypes() {
		return locationTypes;
	}

	public Integer getMaxResults() {
		return maxResults;
	}

	public Integer getRadius() {
		return radius;
	}

	public String getResultsOrderer() {
		return resultsOrderer;
	}
	public void setAutocompleteText(String autocompleteText) {
		this.autocompleteText = autocompleteText;
	}

	public void setLocationTypes(String[] locationTypes) {
		this.locationTypes = locationTypes;
	}
	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}
	public void setRadius(Integer radius) {
		this.radius = radius;
	}

	public void setResultsOrderer(String resultsOrderer) {
		this.resultsOrderer = resultsOrderer;
	}

}
