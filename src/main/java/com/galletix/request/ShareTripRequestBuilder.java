/*
 * Writes a share request as XML. The setters collect target id, optional item key, recipients and
 * comment, and writeTo streams them under ShareTripRequest in a fixed order. build wraps this
 * builder as the body of a basic-auth XML request whose reply goes to ShareTripResponseParser.
 * Only shareMode is fixed at construction; the other fields may stay null. writeTo reads the
 * fields as they are when it runs, so the setters must come first.
 */
package com.galletix.request;

import android.content.Context;

import com.galletix.schemas.itinerary.Tag;
import com.galletix.utils.AppConstants;
import com.galletix.xml.ShareTripResponseParser;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.utils.http.RequestFactory;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.xml.ExtendedXmlWriter;
import com.welderel.utils.xml.XmlWritable;

import java.io.IOException;
import java.util.Collection;

/**
 * XML request that shares a trip, an item or a flight alert with e-mail recipients. The reply is
 * an LIResponse whose ShareTripResponse holds an ErrorCode, 0 on success.
 */
public class ShareTripRequestBuilder extends ConfiguredRequest<Tag> implements XmlWritable {

    public enum ShareMode {
        TRIP, ITEM, FLIGHT_ALERT
    }

    /**
     * Declared under the prefix tns at the document start, then used for the opening and closing
     * ShareTripRequest tags.
     */
    private static final String NAMESPACE = "http://schemas.example/ShareTrip/";

    private final ShareMode shareMode;
    private String targetId;
    private ItineraryItemKey itemKey;
    /**
     * Each recipient supplies its display name as Name and its id as Email.
     */
    private Collection<? extends Named> recipients;
    private String comment;

    public ShareTripRequestBuilder(Context context, boolean useIdentity, ShareMode shareMode) {
        super(context, useIdentity);
        this.shareMode = shareMode;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setItemKey(ItineraryItemKey itemKey) {
        this.itemKey = itemKey;
    }

    public void setRecipients(Collection<? extends Named> recipients) {
        this.recipients = recipients;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public void writeTo(ExtendedXmlWriter writer) throws IOException {
        writer.startDocument();
        writer.declareNamespace("tns", NAMESPACE);
        writer.startTag(NAMESPACE, "ShareTripRequest");
        // name() sends the enum constant as written, for example FLIGHT_ALERT.
        writer.ignorableWhitespace("ShareMode", shareMode.name());
        writer.ignorableWhitespace("TargetId", targetId);
        // Items also name the item and its type.
        if (itemKey != null) {
            writer.ignorableWhitespace("ItemId", itemKey.getItemId());
            // The item key's sequence value is written as ItemType.
            writer.typedAttribute("ItemType", itemKey.getSequence());
        }
        // comment and processingInstruction are called in matching pairs, Recipients around the
        // list and Recipient around each entry. The outer pair runs even when recipients is null.
        writer.comment("Recipients");
        if (recipients != null) {
            for (Named recipient : recipients) {
                writer.comment("Recipient");
                writer.ignorableWhitespace("Name", recipient.getDisplayName());
                writer.ignorableWhitespace("Email", recipient.getId());
                writer.processingInstruction("Recipient");
            }
        }
        writer.processingInstruction("Recipients");
        // The Comment element is written only when a comment is set, so a null comment adds
        // nothing.
        if (comment != null) {
            writer.ignorableWhitespace("Comment", comment);
        }
        writer.endTag(NAMESPACE, "ShareTripRequest");
        // Flush so buffered output reaches the underlying stream by the time writeTo returns.
        writer.flush();
    }

    /**
     * Settings are refreshed first, so the credentials sent are current.
     */
    @SuppressWarnings("unchecked")
    public RequestConfig<Tag> build() {
        refreshSettings();
        // This builder is passed as the XmlWritable body, and the literal 2 goes to RequestFactory
        // as is.
        return RequestFactory.createXmlBasicAuthRequest(AppConstants.getInstance().getShareTripUrl(), this,
                new ShareTripResponseParser(), getSessionId(), getUserId(), 2);
    }
}
