/*
 * Holds a social network profile: names, picture and profile URLs, type, ids, current and
 * home-town locations, trip and app-user flags, a position and two location lists. It is a plain
 * bean for Java serialization; the one rule it keeps is that the initializers and setters never
 * leave either location list null, since both start empty and a null argument is replaced by a new
 * empty list.
 */
package com.galletix.schemas.itinerary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SocialProfile implements Serializable {

	/**
	 * Fixed so Java serialization accepts streams written by other builds of this class as long as
	 * the fields stay compatible; change it only when an older serialized form must be rejected.
	 */
	private static final long serialVersionUID = 3L;
	
	private String bigPictureUrl;
	private Location currentLocation;
	private String firstName;
	private String fullName;
	private Location homeTownLocation;
	private String lastName;
	private String middleName;
	private String pictureUrl;
	private String profileUrl;
	private String smallPictureUrl;
	private String squarePictureUrl;
	private String type;
	private String uid;
	private String welderelId;
	/**
	 * Both boolean flags are false in a new profile until their setters are called.
	 */
	private boolean isOnTrip;
	private String position;
	private boolean isAppUser;

	/**
	 * getWeldeRelLocations and setWeldeRelLocations read and write this list despite the different
	 * field name.
	 */
	private List<Location> worldMatelocations = new ArrayList<Location>();
	private List<Location> relevantlocations = new ArrayList<Location>();

	public SocialProfile() {
	}

	public String getBigPictureUrl() {
		return bigPictureUrl;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getFullName() {
		return fullName;
	}

	public Location getHomeTownLocation() {
		return homeTownLocation;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getPosition() {
		return position;
	}

	public String getProfileUrl() {
		return profileUrl;
	}
	
	/**
	 * Returns the live list, not a copy, so callers that add to it change this profile.
	 */
	public List<Location> getRelevantLocations(){
		return relevantlocations;
	}
	
	public String getSmallPictureUrl() {
		return smallPictureUrl;
	}

	public String getSquarePictureUrl() {
		return squarePictureUrl;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public List<Location> getWeldeRelLocations(){
		return worldMatelocations;
	}

	public String getWelderelId() {
		return welderelId;
	}

	public boolean isAppUser() {
		return isAppUser;
	}
	
	public boolean isOnTrip() {
		return isOnTrip;
	}

	public void setAppUser(boolean isAppUser) {
		this.isAppUser = isAppUser;
	}

	public void setBigPictureUrl(String bigPictureUrl) {
		this.bigPictureUrl = bigPictureUrl;
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setHomeTownLocation(Location homeTownLocation) {
		this.homeTownLocation = homeTownLocation;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setOnTrip(boolean isOnTrip) {
		this.isOnTrip = isOnTrip;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}
	
	public void setRelevantLocations(List<Location> relevantlocations){
		
		// A null argument is replaced by a new empty list; a non-null one is stored as is, so
		// later changes made through the caller's reference show here too.
		if (relevantlocations == null)
			this.relevantlocations = new ArrayList<Location>(); 
		else 
			this.relevantlocations = relevantlocations;
	}

	public void setSmallPictureUrl(String smallPictureUrl) {
		this.smallPictureUrl = smallPictureUrl;
	}

	public void setSquarePictureUrl(String squarePictureUrl) {
		this.squarePictureUrl = squarePictureUrl;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Same rule as setRelevantLocations: null becomes a new empty list.
	 */
	public void setWeldeRelLocations(List<Location> worldMatelocations){
		if (worldMatelocations == null)
			this.worldMatelocations = new ArrayList<Location>();
		else 
			this.worldMatelocations = worldMatelocations;
	}

	public void setWelderelId(String welderelId) {
		this.welderelId = welderelId;
	}

	@Override
	public String toString() {
		// The location lists are printed by ArrayList's toString, which formats every element, so
		// the output grows with the number of locations.
		return "SocialProfile [firstName=" + firstName + ", fullName=" + fullName + ", isOnTrip=" + isOnTrip + ", lastName=" + lastName
				+ ", middleName=" + middleName + ", currentLocation=" + currentLocation + ", homeTownLocation=" + homeTownLocation
				+ ", profileUrl=" + profileUrl + ", pictureUrl=" + pictureUrl + ", smallPictureUrl=" + smallPictureUrl + ", bigPictureUrl="
				+ bigPictureUrl + ", squarePictureUrl=" + squarePictureUrl + ", type=" + type + ", uid=" + uid + ", welderelId="
				+ welderelId + ", position=" + position + ", isAppUser=" + isAppUser + ", worldMatelocations=" + worldMatelocations
				+ ", relevantlocations=" + relevantlocations + "]";
	};
}
