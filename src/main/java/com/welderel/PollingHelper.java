/*
 * Final class that declares no members and has no behaviour.
 */
package com.welderel;

public final class PollingHelper {
}
