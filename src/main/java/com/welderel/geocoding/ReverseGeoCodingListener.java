/*
 * Three callbacks: a bare failure, an error message, or a parsed response.
 */
package com.welderel.geocoding;

import com.galletix.request.prototype.LiResponse;

public interface ReverseGeoCodingListener {

	void onFail();

	void onErrorMessage(String responseErrorMessage);

	void onValidResult(LiResponse<ReverseGeoCodingResponse> response);

}
