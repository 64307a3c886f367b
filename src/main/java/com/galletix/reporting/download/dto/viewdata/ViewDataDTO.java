/*
 * Common type for every view data variant; each one's persistable id selects its class when read
 * back.
 */
package com.galletix.reporting.download.dto.viewdata;

import com.welderel.utils.LoadedInRuntime;
import com.welderel.utils.Persistable;

public interface ViewDataDTO extends LoadedInRuntime, Persistable {

	int getPersistableId();
}
