package com.galletix.schemas.itinerary;

/**
 * Mutable description of a place. District, postal code and phone have setters but no getters in
 * this class.
 */
public class PlaceDetails {

    private String name;
    private String code;
    private String city;
    /**
     * Kept by reference: setLocation stores the given object, so later changes to that object show
     * through here.
     */
    private Location location;
    private String region;
    private String zone;
    private String district;
    private String postalCode;
    private String phone;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param aLocation the location to set
     */
    public void setLocation(Location aLocation) {
        location = aLocation;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the location
     */
    public Location getLocation() {
        return location;
    }

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegion() {
		return region;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getZone() {
		return zone;
	}

	public void setDistrict(String string) {
		district = string;
	}

	public void setPostalCode(String string) {
		postalCode = string;
	}

	public void setPhone(String string) {
		phone = string;
	}
}
