/*
 * Package-private class that declares no members and no behaviour.
 */
package com.welderel;

class PollingPlaceholder {
}
