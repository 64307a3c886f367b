/*
 * Receives ErrorMessages parsed by the factory from ErrorMessagesPrototype.
 */
package com.galletix.request.prototype;

public interface ErrorMessagesContainer {

	public void acceptErrorMessages(ErrorMessages errorMessages);
	

}
