/*
 * Uploads queued JsonReportingEvent batches as one EventReportRequest to the current environment's
 * server and judges the reply by its success flag. createCall builds the user and device
 * descriptions from the stored settings on each call, so they reflect the settings at upload time.
 * handleResult returns what the base request treats as upload success.
 */
package com.galletix.reporting;

import android.content.Context;

import com.galletix.reporting.download.EventReportRequest;
import com.galletix.reporting.download.dto.DeviceDTO;
import com.galletix.reporting.download.dto.UserDTO;
import com.galletix.utils.AppConstants;
import com.welderel.SettingsManager;
import com.welderel.utils.DebugLog;
import com.welderel.utils.ValueHolder;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.parser.JsonResponseHeader;

import java.util.Collection;

final class JsonUploadThread extends ReportRequest<JsonReportingEvent, BaseJsonResponse> {

	final ReportingManager owner;

	JsonUploadThread(ReportingManager owner, ReportingStore<JsonReportingEvent> store) {
		super(store, "JDivThread");
		this.owner = owner;
	}

	@Override
	protected RequestConfig<BaseJsonResponse> createCall(ValueHolder<Collection<JsonReportingEvent>> holder) {
		final String agentName = null;
		// requireContext throws IllegalStateException if the application context has been
		// collected, so no request is built.
		final Context context = owner.requireContext();
		SettingsManager settings = SettingsManager.getInstance(context);
		UserDTO user = EventReportRequest.buildUser(settings);
		DeviceDTO device = EventReportRequest.buildDevice(settings);
		EventReportRequest request = new EventReportRequest(context,
				AppConstants.getCurrentEnvironment().getServerUrl(), true, true,
				holder, user, device);
		request.setAgentName(agentName);
		return request.execute();
	}

	@Override
	protected boolean handleResult(ResultFuture<?> j, BaseJsonResponse result) {
		boolean value = false;
		boolean isDebug = DebugLog.isDebugEnabled();
		if (result == null) {
			if (isDebug) {
				scheduler.logInfo("Div response error: null result");
			}
		} else {
			boolean success = result.isSuccess();
			value = success;
			// The header can be null even on a successful response, and that case is logged
			// separately.
			JsonResponseHeader header = result.header;
			if (header != null) {
				if (isDebug) {
					scheduler.logInfo("Div response: [success=" + success +
							"][" + header.statusCode + "][" + header.statusReason + "][" + header.statusMessage + "]");
				}
			} else {
				if (isDebug) {
					scheduler.logInfo("Div response: [success=" + success +
							"][null header]");
				}
			}
		}
		return value;
	}
}
