package com.welderel.push;

/**
 * Constants shared by registration and by the parsing of incoming push extras.
 */
public class Config {
  /**
   * Sender - the paramerter used on registration to identify the application source.
   */
  public static final String C2DM_SENDER = "push.sender@mail.example";

  // JSON keys
  /** key value for the push notification data message. */
  public static final String C2DM_EXTRA_MESSAGE = "message";
  /** key value for the push notification data content. */
  public static final String C2DM_EXTRA_CONTENT = "content";
}
