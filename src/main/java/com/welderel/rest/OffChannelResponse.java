package com.welderel.rest;

import com.welderel.utils.json.networkobj.BaseJsonResponse;

/**
 * Reply of the off-channel service; its header carries the status code (200000 on success).
 */
public class OffChannelResponse extends BaseJsonResponse {
}
