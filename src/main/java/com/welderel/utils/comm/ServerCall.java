package com.welderel.utils.comm;

/**
 * One prepared request to the server. Running it sends the request and hands the outcome to the
 * listener it was created with; AsyncRunner runs it off the main thread.
 */
public interface ServerCall extends Runnable {
}
