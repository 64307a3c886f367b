/*
 * Builds a REGISTER request for the polling service. The request carries the agent and device
 * details and a single token, which is added or deleted. createRequest first loads credentials and
 * device fields from settings, then serialises this builder with writeXmlNode. The reply is parsed
 * through a node factory rooted at PollingResponseV2 and wrapped for server time.
 */
package com.galletix.request;

import android.content.Context;

import com.galletix.request.prototype.LiResponse;
import com.galletix.request.prototype.LiResponsePrototype;
import com.galletix.utils.AppConst;
import com.welderel.SettingsManager;
import com.welderel.polling.RegisterForPollingResponseV2;
import com.welderel.polling.RegisterForPollingResponseV2Prototype;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.impl.InternalXmlResponseHandler;
import com.welderel.utils.download.impl.ServerTimeResponseHandlerWrapper;
import com.welderel.utils.download.impl.XmlDownloadHelper;
import com.welderel.utils.xml.MmXmlWriterEx;
import com.welderel.utils.xml.XmlNodeWriter;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlRootEntityNode;

import java.io.IOException;

public class RegisterForPollingRequestBuilder extends
		BaseLiRequestBuilder<ServerTimeResponseHandlerWrapper.Result<LiResponse<RegisterForPollingResponseV2>>> implements XmlNodeWriter {

	private static final String MAIN_ELEMNT_NAME = "PollingRequestV2";
	private static final String MAIN_TARGET_NAMESPACE = "http://schemas.galletix.com/Polling/";

	/**
	 * The three values are fixed at construction. Together they decide which Token entry
	 * writeXmlNode emits and how the reply factory is set up.
	 */
	private final String token;
	private final boolean isPollingToken;
	private final boolean deletePushToken;
	
	public RegisterForPollingRequestBuilder(Context context, String token, boolean isPollingToken, boolean deletePushToken) {
		// Passing true means the username and password always come from settings.
		super(context, true);
		
		this.token = token;
		this.isPollingToken = isPollingToken;
		this.deletePushToken = deletePushToken;
	}

	@Override
	protected void initValuesFromSettings(SettingsManager settingsManager) {
		super.initValuesFromSettings(settingsManager);
	}

	@Override
	public DownloadRequest<ServerTimeResponseHandlerWrapper.Result<LiResponse<RegisterForPollingResponseV2>>> createRequest(DownloadListener<ServerTimeResponseHandlerWrapper.Result<LiResponse<RegisterForPollingResponseV2>>> listener) {
		// Must run first: it sets the credentials passed to the request and the agent and device
		// values that writeXmlNode reads.
		initValuesFromSettings();
		
		XmlRootEntityNode<LiResponse<RegisterForPollingResponseV2>> nodeFactory = createNodeFactory();
		InternalXmlResponseHandler<LiResponse<RegisterForPollingResponseV2>> responseHandler = new InternalXmlResponseHandler<LiResponse<RegisterForPollingResponseV2>>(nodeFactory);
		ServerTimeResponseHandlerWrapper<LiResponse<RegisterForPollingResponseV2>> responseHandlerWrapper = new ServerTimeResponseHandlerWrapper<LiResponse<RegisterForPollingResponseV2>>(responseHandler); 
		
		DownloadRequest<ServerTimeResponseHandlerWrapper.Result<LiResponse<RegisterForPollingResponseV2>>> result = XmlDownloadHelper.createCommonXmlRequest(
				AppConst.getEnv().getRegisterPollingUrl(), this, responseHandlerWrapper, listener, getUsername(), getPassword());
		
		return result;
	}

	private XmlRootEntityNode<LiResponse<RegisterForPollingResponseV2>> createNodeFactory() {
		XmlEntityNodeFactoryImpl<LiResponse<RegisterForPollingResponseV2>, RegisterForPollingResponseV2> mainChildFactory =
				RegisterForPollingResponseV2Prototype.createNodeFactory(!isPollingToken && deletePushToken);
		XmlRootEntityNode<LiResponse<RegisterForPollingResponseV2>> nodeFactory =
				LiResponsePrototype.createNodeFactory("PollingResponseV2", mainChildFactory);		
		return nodeFactory;
	}

	private static final String REGISTER_FOR_POLLING_ACTION = "REGISTER";
	@Override
	public void writeXmlNode(MmXmlWriterEx xmlWriter) throws IOException {
		xmlWriter.startDocument();

		xmlWriter.startPrefixMapping("tns", MAIN_TARGET_NAMESPACE);
		
		xmlWriter.startElement(MAIN_TARGET_NAMESPACE, MAIN_ELEMNT_NAME);
		
		xmlWriter.writeElement("AgentName", getAgentName());
		xmlWriter.writeElement("DeviceId", getDeviceId());
		xmlWriter.writeElement("DeviceType", getDeviceType());
		xmlWriter.writeElement("Action", REGISTER_FOR_POLLING_ACTION);
		
		addTokens(xmlWriter);
		
		xmlWriter.endElement(MAIN_TARGET_NAMESPACE, MAIN_ELEMNT_NAME);
		
		xmlWriter.endDocument();
	}
	
	private void addTokens(MmXmlWriterEx xmlWriter) throws IOException {
		String token = this.token;
		boolean isPollingToken = this.isPollingToken;
		
		// The Tokens element is written on every call. It stays empty when the token is not a
		// polling token and is null.
		xmlWriter.startElement("Tokens");
		
		// a polling token is always sent with "ADD" status
		if (isPollingToken) {
			addOrDeleteToken(xmlWriter, "POLLING_TOKEN", token, false);
		} else if (token != null) {
			// a push token is sent with "DELETE" status when deletePushToken is set
			addOrDeleteToken(xmlWriter, "ANDROID_PUSH", token, deletePushToken);
		}
		
		xmlWriter.endElement("Tokens");
	}

	/**
	 * For example, a push token "abc" with delete set produces a Token with Type ANDROID_PUSH,
	 * Value abc and status DELETE.
	 */
	private void addOrDeleteToken(MmXmlWriterEx xmlWriter, String type, String value, boolean delete) throws IOException {
		xmlWriter.startElement("Token");
		xmlWriter.writeElement("Type", type);
		xmlWriter.writeElement("Value", value);
		xmlWriter.writeElement("status", delete ? "DELETE" : "ADD");
		xmlWriter.endElement("Token");
	}
	
}
