/*
 * Wraps an optional SingleErrorMessages and exposes its fields with null-safe defaults: when no
 * messages are set, the text and code read as null and every flag reads as false.
 */
package com.galletix.schemas.itinerary;

public class ErrorHolder
{
  private SingleErrorMessages errorMessages;

  public String getExtraInfo(String key)
  {
    // Reading the field into a local once keeps the null check and the delegated call on the same
    // object, even if setErrorMessages runs in between.
    SingleErrorMessages errors = this.errorMessages;

    return (errors == null) ? null : errors.getExtraInfo(key);
  }

  public void setErrorMessages(SingleErrorMessages errorMessages)
  {
    this.errorMessages = errorMessages;
  }

  public SingleErrorMessages getErrorMessages()
  {
    return errorMessages;
  }

  public String getMessage()
  {
    SingleErrorMessages errors = this.errorMessages;
    return (errors == null) ? null : errors.getMessage();

  }

  public Long getCode()
  {
    SingleErrorMessages errors = this.errorMessages;
    return (errors == null) ? null : errors.getCode();
  }

  public boolean isAuthFailed()
  {
    SingleErrorMessages errors = this.errorMessages;
    return (errors == null) ? false : errors.isAuthenticationFailed();
  }

  public boolean isErrored()
  {
    SingleErrorMessages errors = this.errorMessages;
    return (errors == null) ? false : errors.isErrored();
  }

  /**
   * True only when a messages object is set and it reports itself non-empty.
   */
  public boolean hasErrors()
  {
    SingleErrorMessages errors = this.errorMessages;
    return (errors != null) && !errors.isEmpty();
  }

  public boolean hasErrorCode()
  {
    SingleErrorMessages errors = this.errorMessages;
    return (errors != null) && errors.hasErrorCode();
  }
}
