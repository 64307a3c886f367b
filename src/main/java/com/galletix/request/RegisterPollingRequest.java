/*
 * Builds an XML REGISTER request for one token to the polling registration service, sent with
 * basic auth from the session id and user id. Identity is always enabled here, and writeTo reads
 * the ConfiguredRequest fields, so execute runs refreshSettings before the body is written. A
 * token typed "POLLING_TOKEN" takes its own branch both in the body and in the response parser
 * setup.
 */
package com.galletix.request;

import android.content.Context;

import com.galletix.request.prototype.LiResponse;
import com.galletix.request.prototype.LiResponseParsers;
import com.galletix.utils.AppConstants;
import com.welderel.SettingsManager;
import com.welderel.polling.RegisterForPollingResponseParsers;
import com.welderel.polling.RegisterForPollingResponseV2;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http.RequestFactory;
import com.welderel.utils.http.ResponseData;
import com.welderel.utils.http.ResponseDataHandler;
import com.welderel.utils.http.XmlResponseHandler2;
import com.welderel.utils.xml.ExtendedXmlWriter;
import com.welderel.utils.xml.XmlWritable;
import com.welderel.utils.xml.parser.EntityParser;

import java.io.IOException;

public class RegisterPollingRequest extends ConfiguredRequest<ResponseData<LiResponse<RegisterForPollingResponseV2>>> implements XmlWritable {

    private final String token;
    private final boolean pollingToken;
    private final String tokenType;
    private final String tokenParam;
    private final boolean enablePolling;

    public RegisterPollingRequest(Context context, String token, String tokenType, String tokenParam, boolean enablePolling) {
        super(context, true);
        this.token = token;
        this.tokenType = tokenType;
        this.tokenParam = tokenParam;
        // Fixed at construction; it drives writeTokens and buildResponseParser.
        pollingToken = "POLLING_TOKEN".equals(tokenType);
        this.enablePolling = enablePolling;
    }

    /**
     * status is "DELETE" when enablePolling is true and "ADD" when it is false. Param1 is written
     * only for a non-null parameter.
     */
    private void writeToken(ExtendedXmlWriter writer, String tokenType, String token, String tokenParam, boolean enablePolling) throws IOException {
        writer.comment("Token");
        writer.ignorableWhitespace("Type", tokenType);
        writer.ignorableWhitespace("Value", token);
        writer.ignorableWhitespace("status", enablePolling ? "DELETE" : "ADD");
        if (tokenParam != null) {
            writer.ignorableWhitespace("Param1", tokenParam);
        }
        writer.processingInstruction("Token");
    }

    private void writeTokens(ExtendedXmlWriter writer) throws IOException {
        String token = this.token;
        final boolean pollingToken = this.pollingToken;
        writer.comment("Tokens");
            // A polling token always writes type POLLING_TOKEN, no parameter and status ADD, even
            // when token is null. Any other type writes a Token only for a non-null token;
            // otherwise the Tokens section stays empty.
            if (pollingToken) {
                writeToken(writer, "POLLING_TOKEN", token, null, false);
            } else {
                if (token != null) {
                    writeToken(writer, tokenType, token, tokenParam, enablePolling);
                }
            }
        writer.processingInstruction("Tokens");
    }

    /**
     * The parser flag is true only for a non-polling token with enablePolling set, and the token
     * type is passed only for non-polling tokens.
     */
    private EntityParser<LiResponse<RegisterForPollingResponseV2>> buildResponseParser() {
        final boolean pollingToken = this.pollingToken;
        return LiResponseParsers.createResponseParser(
                "PollingResponseV2",
                RegisterForPollingResponseParsers.createParser(!pollingToken && enablePolling, pollingToken ? null : tokenType));
    }

    @Override
    public void writeTo(ExtendedXmlWriter writer) throws IOException {
        writer.startDocument();
        writer.declareNamespace("tns", "http://schemas.example/Polling/");
        writer.startTag("http://schemas.example/Polling/", "PollingRequestV2");
        // These come from ConfiguredRequest: the affiliate tag, device id and device model, in
        // that order.
        writer.ignorableWhitespace("AgentName", getServerUrl());
        writer.ignorableWhitespace("DeviceId", getApiKey());
        writer.ignorableWhitespace("DeviceType", getLocale());
        writer.ignorableWhitespace("Action", "REGISTER");
        writeTokens(writer);
        writer.endTag("http://schemas.example/Polling/", "PollingRequestV2");
        writer.flush();
    }

    @Override
    protected void applySettings(SettingsManager settingsManager) {
        super.applySettings(settingsManager);
    }

    public RequestConfig<ResponseData<LiResponse<RegisterForPollingResponseV2>>> execute() {
        refreshSettings();
        EntityParser<LiResponse<RegisterForPollingResponseV2>> parser = buildResponseParser();
        XmlResponseHandler2<LiResponse<RegisterForPollingResponseV2>> handler = new XmlResponseHandler2<LiResponse<RegisterForPollingResponseV2>>(parser);
        ResponseDataHandler<LiResponse<RegisterForPollingResponseV2>> dataHandler = new ResponseDataHandler<LiResponse<RegisterForPollingResponseV2>>(handler);
        // The XML parser is wrapped first by XmlResponseHandler2 and then by ResponseDataHandler,
        // matching the declared result type.
        return RequestFactory.createBasicAuthRequest(AppConstants.getInstance().getRegisterPollingUrl(), this, dataHandler, getSessionId(), getUserId());
    }

}
