/*
 * Callback that receives either the loaded text lines or a failure status with its cause.
 */
package com.welderel.billing;

import java.util.List;

public interface GoldTextListener {
	void onLoaded(List<String> lines);
	void onError(int statusCode, Throwable e);

}
