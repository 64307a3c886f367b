package com.welderel.push;

/**
 * Data taken from the push message, currently its timestamp.
 * 
 */
public class PushMessageData {
  /**
   * PushMessageFactory replaces 0 with the current time, so instances it builds hold a nonzero
   * value.
   */
  private long mTimestamp = 0;

  public void setTimestamp(final long timestamp) {
    mTimestamp = timestamp;
  }

  public long getTimestamp() {
    return mTimestamp;
  }
}
