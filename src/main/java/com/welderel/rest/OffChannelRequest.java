package com.welderel.rest;

/**
 * JSON body of the off-channel service: which trip (and item) to update, and the purpose
 * ("BUSINESS" or "LEISURE") or off-channel type index to set.
 */
public class OffChannelRequest {

    public Query query = new Query();
    public Update update = new Update();
    public Integer offChannelType;

    public OffChannelRequest() {
    }

    public OffChannelRequest(int offChannelType) {
        this.offChannelType = offChannelType;
    }

    public static class Query {
        public String tripId;
        public String itemId;
    }

    public static class Update {
        public String purpose;
    }
}
