/*
 * Parses a car availability reply from a binary stream into partner details, a list of cars and,
 * on failure, error messages. On status 0 it reads five UTF strings and then a command short; only
 * command 301 is followed by a car count and that many cars, each parsed by
 * CarAvailability.resolve. Once all cars are read, every car gets the same rate-info flag, derived
 * by comparing their rate types. A nonzero status is followed by a short that, when 20, gives an
 * error count and the messages.
 */
package com.galletix.carbooking;

import com.galletix.booking.BookingResponse;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CarAvailabilityResponse implements BookingResponse {

	/**
	 * Starts as an empty list, so callers get no cars rather than null when the reply carries
	 * none.
	 */
	private List<CarAvailability> carAvailabilities;
	
	private String faqLink;
	
	/**
	 * Stays null unless the reply has a nonzero status followed by code 20.
	 */
	private List<String> errors;
	
	private String partnerName;
	
	private String partnerDisplayName;
	
	private int resultStatus;

	public String getPartnerName() {
		return partnerName;
	}

	private String partnerPhoneNumber;
	
	private String reservationRules;
	
	public CarAvailabilityResponse() {
		this.carAvailabilities = new ArrayList<CarAvailability>();
	}
	
	public void resolve(DataInputStream stream) throws IOException {
		resultStatus = stream.readShort();
		if (resultStatus == 0) {
			partnerName = stream.readUTF();
			partnerDisplayName = stream.readUTF();
			partnerPhoneNumber = stream.readUTF();
			faqLink = stream.readUTF();
			reservationRules = stream.readUTF();
			int command = stream.readShort();
			if (command == 301) {
				short length = stream.readShort();
				if (length > 0) {
					String rateType = "";
					carAvailabilities = new ArrayList<CarAvailability>();
					boolean allPprEquals = true;
					for (int i = 0; i < length; i++) {
						CarAvailability car = new CarAvailability();
						car.resolve(stream);
						carAvailabilities.add(car);
						// The first car's rate type is the reference. For example, types A, A, B
						// make the third car differ, which clears allPprEquals and sets rate info
						// on all three cars.
						if (i == 0) {
							rateType = car.getRateType();
						}
						else if (!CarAvailability.isRateTypeEqual(rateType, car.getRateType())) {
							allPprEquals = false;
						}
					}
					// rate info is shown only when the cars differ in rate type
					boolean isPprAvailable = !allPprEquals;
					for (int i = 0 ; i < length; i++) {
						carAvailabilities.get(i).setRateInfo(isPprAvailable);
					}
				}
				
			}
		}
		else if (stream.readShort() == 20) {
			int length = stream.readShort();
			errors = new ArrayList<String>();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					errors.add(stream.readUTF());
				}
			}
		}
	}

	public String getPartnerDisplayName() {
		return partnerDisplayName;
	}

	public String getPartnerPhoneNumber() {
		return partnerPhoneNumber;
	}

	public String getFaqLink() {
		return faqLink;
	}

	public String getReservationRules() {
		return reservationRules;
	}

	public List<CarAvailability> getCarAvailabilities() {
		return carAvailabilities;
	}

	public List<String> getErrors() {
		return errors;
	}


}
