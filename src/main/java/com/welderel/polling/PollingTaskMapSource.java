/*
 * Supplies the record maps for PollingTaskDataMap, and serves as its list reader and value writer
 * when loading and saving polling task records.
 */
package com.welderel.polling;

import com.welderel.utils.ListReader;
import com.welderel.utils.ValueWriter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface PollingTaskMapSource<ServiceLayer, M extends LinkedHashMap<PollingTaskKey, PollingTaskRecord<?, ServiceLayer>>> extends ListReader<PollingTaskRecord<?, ServiceLayer>, ArrayList<PollingTaskRecord<?, ServiceLayer>>>,
        ValueWriter<PollingTaskRecord<?, ServiceLayer>> {
    public M createMap();
}
