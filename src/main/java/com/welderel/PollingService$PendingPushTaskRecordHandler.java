/*
 * Stored pending push record whose handling passes itself and its payload, cast to
 * PendingPushTaskContent, to PollingService.handlePendingPushContent for replay.
 */
package com.welderel;

import com.welderel.polling.PendingPushTaskContent;
import com.welderel.polling.PendingPushTaskRecord;

import java.io.IOException;
import java.text.ParseException;

class PollingService$PendingPushTaskRecordHandler extends PendingPushTaskRecord<PollingService> {

    public PollingService$PendingPushTaskRecordHandler(int type, String entityId) {
        super(type, entityId);
    }

    @Override
    public boolean handle(PollingService service) throws IOException, ParseException {
        // Any other payload type fails here with ClassCastException.
        return service.handlePendingPushContent(this, (PendingPushTaskContent) getPayload());
    }

}
