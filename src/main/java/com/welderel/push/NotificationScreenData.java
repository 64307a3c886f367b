/*
 * Holds the data for one notification screen as a mutable bean, typed by its current item. The
 * fields are text, link, title, timer text and deadline, plus the current item with its type,
 * description list and expiration. isActual uses the expiration to decide whether the data still
 * applies at a given time.
 */
package com.welderel.push;

public class NotificationScreenData<T> {

  private String mText;

  private String mLink;

  private String mTitle;

  private String mTimerText;

  private Long mTimerUtcDeadline;

  private String mCurrentItemType;

  private String mCurrentItemDescList;

  /**
   * This field is nullable. A null or non-positive value means the data never expires, as isActual
   * shows.
   */
  private Long mCurrentItemUtcExpirationDate;

  private T mCurrentItem;

  public final String getText() {
    return mText;
  }

  public final void setText(final String text) {
    this.mText = text;
  }

  public final String getLink() {
    return mLink;
  }

  public final void setLink(final String link) {
    this.mLink = link;
  }

  public final String getTitle() {
    return mTitle;
  }

  public final void setTitle(final String title) {
    this.mTitle = title;
  }

  public final String getTimerText() {
    return mTimerText;
  }

  public final void setTimerText(final String timerText) {
    this.mTimerText = timerText;
  }

  public final Long getTimerUtcDeadline() {
    return mTimerUtcDeadline;
  }

  public final void setTimerUtcDeadline(final Long timerUtcDeadline) {
    this.mTimerUtcDeadline = timerUtcDeadline;
  }

  public final String getCurrentItemType() {
    return mCurrentItemType;
  }

  public final void setCurrentItemType(final String currentItemType) {
    this.mCurrentItemType = currentItemType;
  }

  public final String getCurrentItemDescList() {
    return mCurrentItemDescList;
  }

  public final void setCurrentItemDescList(final String currentItemDescList) {
    this.mCurrentItemDescList = currentItemDescList;
  }

  public final Long getCurrentItemUtcExpirationDate() {
    return mCurrentItemUtcExpirationDate;
  }

  public final void setCurrentItemUtcExpirationDate(final Long currentItemUtcExpirationDate) {
    this.mCurrentItemUtcExpirationDate = currentItemUtcExpirationDate;
  }

  public final T getCurrentItem() {
    return mCurrentItem;
  }

  /**
   * This is a checked cast. It returns null when the item is null or of another class, so a stored
   * CurrentItemFlight asked for as String.class yields null rather than throwing.
   */
  public <R> R getCurrentItem(final Class<R> type) {
    R rCurrentItem = null;
    final Object obj = mCurrentItem;
    if (type.isInstance(obj)) {
      rCurrentItem = type.cast(obj);
    }
    return rCurrentItem;
  }

  public final void setCurrentItem(final T currentItem) {
    this.mCurrentItem = currentItem;
  }


  /**
   * The notification data is actual if the currentItemUtcExpirationDate date is null, not positive,
   * or not before the given time.
   */
  public boolean isActual(final long utcTimeMillis) {
    boolean isActual = false;
    final Long expirationDate = mCurrentItemUtcExpirationDate;
    if (expirationDate == null) {
      isActual = true;
    } else if (expirationDate <= 0 || utcTimeMillis <= expirationDate) {
      isActual = true;
    }
    return isActual;
  }


}
