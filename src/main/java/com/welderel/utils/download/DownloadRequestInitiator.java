/*
 * Hook for adding extra headers to an outgoing request through a RequestPropertySet.
 */
package com.welderel.utils.download;

import java.io.IOException;

public interface DownloadRequestInitiator {

	void	initExtraRequestProperties(RequestPropertySet requestPropertySet) throws IOException;
}
