/*
 * Base class for reporting requests. Its constructor sets basic auth, the URL and gzip on the
 * underlying JsonRequest. Its static helpers build user and device descriptors from a
 * SettingsManager and its Context, format millisecond timestamps, and join key parts with
 * underscores. Subclasses call these helpers, as DirectDivRequest does in applySettings, or
 * receive their results ready-made, as EventReportRequest does.
 */
package com.galletix.reporting.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.galletix.reporting.download.dto.CwtProfileDTO;
import com.galletix.reporting.download.dto.DeviceDTO;
import com.galletix.reporting.download.dto.LocaleDTO;
import com.galletix.reporting.download.dto.OsDTO;
import com.galletix.reporting.download.dto.UserDTO;
import com.galletix.reporting.download.dto.VariantDTO;
import com.galletix.request.JsonRequest;
import com.galletix.utils.AppConstants;
import com.galletix.utils.LocaleUtils;
import com.welderel.LocalApplication;
import com.welderel.SettingsManager;
import com.welderel.TripUtils;
import com.welderel.utils.StringUtils;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.xml.serializer.XmlDateFormatter;

import java.util.Date;
import java.util.Locale;

public abstract class ReportingRequest<T, R extends BaseJsonResponse> extends JsonRequest<T, R> {

	public ReportingRequest(final Class<R> responseClass, final Context context, final String url, final boolean allowRedirect,
			final boolean isWeldeRelProtected, final boolean gzip) {
		super(responseClass, context, allowRedirect);
		setBasicAuth(isWeldeRelProtected);
		setUrl(url);
		setGzipRequest(gzip);
	}

	/**
	 * Affiliate is the app id as decimal text, and each empty guid is replaced by null.
	 */
	public static UserDTO buildUser(final SettingsManager sm) {
		final UserDTO res = new UserDTO();
		res.setAffiliate(Integer.toString(AppConstants.getAppId(sm.getContext()), 10));
		res.setAccountId(sm.getUserProfileAccountId());
		res.setVariant(buildVariant(sm.getContext()));
		final CwtProfileDTO profile = new CwtProfileDTO();
		profile.setTravellerGuid(StringUtils.defaultIfEmpty(sm.getExternalGuid(), null));
		profile.setTopGuid(StringUtils.defaultIfEmpty(sm.getTopGuid(), null));
		profile.setSubGuid(StringUtils.defaultIfEmpty(sm.getSubGuid(), null));
		res.setCwt(profile);
		return res;
	}

	public static VariantDTO buildVariant(final Context context) {
		final VariantDTO res = new VariantDTO();
		// Integer.parseInt throws NumberFormatException if the store id text is not a plain
		// integer.
		res.setId(Integer.parseInt(AppConstants.getStoreId(context)));
		res.setName(AppConstants.getAppCode(context));
		return res;
	}

	public static String formatDate(final long date) {
		return XmlDateFormatter.formatDate(new Date(date));
	}

	/**
	 * Returns null when type is empty; otherwise, for example, ("btn", "search", "go") gives
	 * "ui_btn_search_go".
	 */
	public static String buildUiKey(final String type, final String module, final String action) {
		if (StringUtils.isEmpty((CharSequence) type)) {
			return null;
		}
		return "ui_" + joinKey(type, module, action);
	}

	/**
	 * Example: version "5.12.3" gives client "5.12" and build "5.12.3", while "7" gives client
	 * "7.0". Any exception is swallowed, and whatever was read before it is kept.
	 */
	private static void populateVersion(final SettingsManager settings, final DeviceDTO target) {
		String clientVersion = null;
		String appVersion = null;
		try {
			appVersion = settings.getVersionName();
			// client version keeps only the first two parts of the app version
			final TextUtils.SimpleStringSplitter sss = new TextUtils.SimpleStringSplitter('.');
			sss.setString(appVersion);
			final StringBuilder temp = new StringBuilder();
			if (sss.hasNext()) {
				temp.append(sss.next());
				temp.append('.');
				if (sss.hasNext()) {
					temp.append(sss.next());
				} else {
					temp.append("0");
				}
				clientVersion = temp.toString();
			}
		} catch (final Exception e) {
		}
		// Fallbacks apply when the name could not be read or split.
		target.setClientVersion(clientVersion != null ? clientVersion : "0.0");
		target.setClientBuild(appVersion != null ? appVersion : "0.0.0");
	}

	/**
	 * Fills locale, OS name and version, form factor, model, screen size as width x height (for
	 * example "1080x1920"), agent and version fields.
	 */
	public static DeviceDTO buildDevice(final SettingsManager settings) {
		final Context context = settings.getContext();
		final DeviceDTO res = new DeviceDTO();
		final Locale locale = LocaleUtils.getLocale(context);
		res.setLocale(new LocaleDTO(locale.getCountry(), locale.getLanguage()));
		final OsDTO os = new OsDTO();
		os.setName("android");
		os.setVersion(settings.getOsVersion());
		res.setOs(os);
		res.setType(LocalApplication.isTablet() ? "tablet" : "smartphone");
		final DisplayMetrics metrics = TripUtils.readDisplayMetrics(context);
		res.setModel(settings.getDeviceModel());
		res.setResolution(metrics.widthPixels + "x" + metrics.heightPixels);
		res.setAgent(settings.getAffiliateTag());
		populateVersion(settings, res);
		return res;
	}

	/**
	 * Null module or action still leaves its slot empty, so there are always two underscores:
	 * ("a", null, "c") gives "a__c". A null type gives null.
	 */
	public static String joinKey(final String type, final String module, final String action) {
		String key = null;
		if (type != null) {
			final StringBuilder temp = new StringBuilder(type);
			temp.append('_');
			if (module != null) {
				temp.append(module);
			}
			temp.append('_');
			if (action != null) {
				temp.append(action);
			}
			key = temp.toString();
		}
		return key;
	}
}
