/*
 * Uploads queued ReportingEventRecord batches through ClientUsageReportRequest and decides from
 * the returned envelope whether the server accepted them. The base request class calls createCall
 * with the batch holder and later passes the parsed envelope to handleResult, whose boolean tells
 * the base whether the upload succeeded.
 */
package com.galletix.reporting;

import com.galletix.request.ClientUsageReportRequest;
import com.galletix.schemas.itinerary.Envelope;
import com.galletix.schemas.itinerary.Remark;
import com.galletix.schemas.itinerary.SubscriptionInfo;
import com.welderel.money.LocationPoint;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;
import com.welderel.utils.ValueHolder;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResultFuture;

import java.util.Collection;

final class DivUploadThread extends ReportRequest<ReportingEventRecord, Envelope<Remark>> {

	final ReportingManager owner;

	DivUploadThread(ReportingManager owner, ReportingStore<ReportingEventRecord> store) {
		super(store, "DivThread");
		this.owner = owner;
	}

	@Override
	protected RequestConfig<Envelope<Remark>> createCall(ValueHolder<Collection<ReportingEventRecord>> holder) {
		final String agentName = null;
		final LocationPoint currentLocation = null;
		ClientUsageReportRequest request = new ClientUsageReportRequest(owner.requireContext(), true);
		request.setAgentName(agentName);
		request.setCurrentLocation(currentLocation);
		request.setEventRecords(holder);
		return request.execute();
	}

	@Override
	protected boolean handleResult(ResultFuture<?> j, Envelope<Remark> result) {
		// Success needs both no header error code and a remark text of 200. A header with code 5
		// gives false without the remark being read. A missing header, or a null code, with remark
		// text "200" gives true. A null envelope or a null remark gives false.
		boolean value = false;
		if (result != null) {
			boolean digitAsString = false;
			boolean isDebug = DebugLog.isDebugEnabled();
			SubscriptionInfo header = result.getInfo();
			if (header != null) {
				Long errorCode = header.getCode();
				digitAsString = errorCode == null;
				if (isDebug) {
					scheduler.logInfo("Div response header error code: " + errorCode);
				}
			} else {
				digitAsString = true;
			}
			if (digitAsString) { // No header error code, look at the main content
				Remark errorObj = result.getValue();
				String errorCode = errorObj == null ? null : errorObj.getText();
				value = errorCode != null && "200".equals(StringUtils.lowerCase(errorCode));
				if (isDebug) {
					scheduler.logInfo("Div response error code: " + errorCode);
				}
			}
		}
		return value;
	}
}
