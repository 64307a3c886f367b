package com.galletix.schemas.itinerary;

/**
 * <p>Java class for itemType complex type.
 * 
 */
public class Item {
	
	/**
	 * A holder with one nullable slot per item kind; nothing here requires exactly one slot to be
	 * filled, so readers test each getter for null.
	 */
	protected Train train;
	protected CarRental carRental;
	protected Flight flight;
	protected Hotel hotel;
	protected Meeting meeting;
	/**
	 * ItineraryInfo is itself an ItemBase of TYPE_INFO, yet here it has a slot separate from the
	 * booking kinds.
	 */
	protected ItineraryInfo itineraryInfo;
	
	/**
	 * Gets the value of the train property.
	 * 
	 * @return possible object is {@link Train }
	 * 
	 */
	public Train getTrain() {
		return train;
	}

	/**
	 * Sets the value of the train property.
	 * 
	 * @param value
	 *            allowed object is {@link Train }
	 * 
	 */
	public void setTrain(Train value) {
		// Setters store the reference as given; changes made to the object later show through this
		// holder.
		this.train = value;
	}

	/**
	 * Gets the value of the carRental property.
	 * 
	 * @return possible object is {@link CarRental }
	 * 
	 */
	public CarRental getCarRental() {
		return carRental;
	}

	/**
	 * Sets the value of the carRental property.
	 * 
	 * @param value
	 *            allowed object is {@link CarRental }
	 * 
	 */
	public void setCarRental(CarRental value) {
		this.carRental = value;
	}

	/**
	 * Gets the value of the flight property.
	 * 
	 * @return possible object is {@link Flight }
	 * 
	 */
	public Flight getFlight() {
		return flight;
	}

	/**
	 * Sets the value of the flight property.
	 * 
	 * @param value
	 *            allowed object is {@link Flight }
	 * 
	 */
	public void setFlight(Flight value) {
		this.flight = value;
	}

	/**
	 * Gets the value of the hotel property.
	 * 
	 * @return possible object is {@link Hotel }
	 * 
	 */
	public Hotel getHotel() {
		return hotel;
	}

	/**
	 * Sets the value of the hotel property.
	 * 
	 * @param value
	 *            allowed object is {@link Hotel }
	 * 
	 */
	public void setHotel(Hotel value) {
		this.hotel = value;
	}

	/**
	 * Gets the value of the meeting property.
	 * 
	 * @return possible object is {@link Meeting }
	 * 
	 */
	public Meeting getMeeting() {
		return meeting;
	}

	/**
	 * Sets the value of the meeting property.
	 * 
	 * @param value
	 *            allowed object is {@link Meeting }
	 * 
	 */
	public void setMeeting(Meeting value) {
		this.meeting = value;
	}

	/**
	 * Gets the value of the itineraryInfo property.
	 * 
	 * @return possible object is {@link ItineraryInfo }
	 * 
	 */
	public ItineraryInfo getItineraryInfo() {
		return itineraryInfo;
	}

	/**
	 * Sets the value of the itineraryInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link ItineraryInfo }
	 * 
	 */
	public void setItineraryInfo(ItineraryInfo value) {
		this.itineraryInfo = value;
	}

}
