/*
 * Serializable wrapper around one MobileRegistrationResponseData payload; the getter returns null
 * until the setter has been called.
 */
package com.galletix.schemas.itinerary;

import java.io.Serializable;

public class MobileRegistrationResponse implements Serializable
    {
        private static final long serialVersionUID = 3232058074703141084L;

        private MobileRegistrationResponseData mobileRegistrationResponseData;

        public MobileRegistrationResponseData getMobileRegistrationResponseData() {
            return mobileRegistrationResponseData;
        }

        public void setMobileRegistrationResponseData(
                MobileRegistrationResponseData mobileRegistrationResponseData) {
            // Stores the reference as given, so the caller and this wrapper share the same data
            // object.
            this.mobileRegistrationResponseData = mobileRegistrationResponseData;
        }
}
