package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadRequestInitiator;
import com.welderel.utils.download.RequestPropertySet;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Extra properties initiator that accumulates several initiators into one
 */
public class DownloadRequestInitiatorGroup implements DownloadRequestInitiator {

	private final ArrayList<DownloadRequestInitiator> initiators = new ArrayList<DownloadRequestInitiator>(4);

	/**
	 * Add an initiator
	 */
	public void add(DownloadRequestInitiator initiator) {
		// Nulls are skipped, and so is the group itself, because adding it to itself would recurse
		// without end during init. Only that direct self-reference is rejected. Duplicates are
		// kept and will run more than once.
		if (initiator != null && initiator != this) {
			initiators.add(initiator);
		}
	}

	/**
	 * Initialize the given set of extra properties with all initiators
	 */
	@Override
	public void initExtraRequestProperties(RequestPropertySet requestProperties) throws IOException {
		// Runs in insertion order, so later initiators see headers added by earlier ones. An
		// exception stops the ones that remain.
		for (DownloadRequestInitiator initiator : initiators) {
			initiator.initExtraRequestProperties(requestProperties);
		}
	}
}
