/*
 * Describes one notification action: an action name with optional data, a category and
 * subcategory, show and expiry dates, a read flag and a string map of extras. isActionable decides
 * by action name whether the action can be offered, consulting AppConstants feature switches and,
 * for hotel bookings, the SettingsManager flag. isExpiredAt judges expiry against a supplied time,
 * and the Context overloads take that time from the last successful polling recorded in
 * SettingsManager.
 */
package com.galletix.schemas.itinerary;

import android.content.Context;

import com.galletix.utils.AppConstants;
import com.welderel.SettingsManager;

import java.util.Date;
import java.util.Map;

public class NotificationAction
{
  private String action;
  private Date showAt;
  private String categoryName;
  private String actionData;
  private Date expiresAt;
  private String subCategoryName;
  private Map<String, String> extras;
  private boolean isRead;
  private Date timestamp;
  protected String providerKey;

  public static long getCurrentTimeMillis(Context context)
  {
    return getCurrentTimeMillis(SettingsManager.getInstance(context));
  }

  /**
   * The reference time is the last successful polling instant from SettingsManager, not the system
   * clock.
   */
  public static long getCurrentTimeMillis(SettingsManager settingsManager)
  {
    return settingsManager.getLastSuccessfulPolling();
  }

  public Date getTimestamp()
  {
    return timestamp;
  }

  public void setAction(String action)
  {
    this.action = action;
  }

  public void setTimestamp(Date timestamp)
  {
    this.timestamp = timestamp;
  }

  public void setExtras(Map<String, String> extras)
  {
    this.extras = extras;
  }

  public void setRead(boolean read)
  {
    isRead = read;
  }

  /**
   * A null or zero expiry never expires; otherwise the action is expired only when time is
   * strictly later. For example, with expiresAt at 1000 ms, time 1000 gives false and time 1001
   * gives true.
   */
  public boolean isExpiredAt(long time)
  {
    long expiryTime = this.expiresAt != null ? this.expiresAt.getTime() : 0;

    return expiryTime > 0 && time > expiryTime;
  }

  public boolean isActionable(Context context)
  {
    return isActionable(SettingsManager.getInstance(context));
  }

  /**
   * Only three action names can be actionable: NO_ACTION always; BOOK_HOTEL when
   * AppConstants.isHotelEnabled and the settings flag are both true; and
   * ACTION_OPEN_SEARCH_CAR_SCREEN when car booking is enabled. An action that fails
   * AppConstants.hasValue, or any other name, gives false.
   */
  public boolean isActionable(SettingsManager settingsManager)
  {
    boolean isActionable = false;

    String action = this.action;

    if (AppConstants.hasValue(action))
    {
      if ("NO_ACTION".equals(action))
      {
        isActionable = true;
      }
      else if ("BOOK_HOTEL".equals(action))
      {
        if (AppConstants.isHotelEnabled())
        {
          isActionable = settingsManager.isHotelBookingEnabled();

          if (isActionable)
          {
            isActionable = AppConstants.isHotelEnabled();

            if (!isActionable)
            {
              Map<String, String> extras = this.extras;

              // without hotel search the city coordinates are needed
              isActionable = extras != null && extras.get("longCity") != null && extras.get("latCity") != null;
            }
          }
        }
      }
      else if ("ACTION_OPEN_SEARCH_CAR_SCREEN".equals(action))
      {
        isActionable = AppConstants.isCarBookingEnabled();
      }
    }

    return isActionable;
  }

  public String getAction()
  {
    return action;
  }

  public void setActionData(String actionData)
  {
    this.actionData = actionData;
  }

  public void setExpiresAt(Date expiresAt)
  {
    this.expiresAt = expiresAt;
  }

  public String getActionData()
  {
    return actionData;
  }

  /**
   * Returns isExpiredAt for the polling-based time obtained through the Context.
   */
  public boolean isActionableNow(Context context)
  {
    return isExpiredAt(getCurrentTimeMillis(context));
  }

  public void setShowAt(Date showAt)
  {
    this.showAt = showAt;
  }

  public void setCategory(String categoryName)
  {
    this.categoryName = categoryName;
  }

  public Date getShowAt()
  {
    return showAt;
  }

  public void setSubCategory(String subCategoryName)
  {
    this.subCategoryName = subCategoryName;
  }

  public String getCategory()
  {
    return categoryName;
  }

  public void setProviderKey(String providerKey)
  {
    this.providerKey = providerKey;
  }

  public String getSubCategory()
  {
    return subCategoryName;
  }

  /**
   * Null-safe lookup: a missing extras map and a missing key both give null.
   */
  public String getExtra(String key)
  {
    Map<String, String> extras = this.extras;
    return extras != null ? extras.get(key) : null;
  }

  public Map<String, String> getExtras()
  {
    return extras;
  }

  public boolean isRead()
  {
    return isRead;
  }

  public boolean isAdvisoryLine()
  {
    return "ADVISORY_LINE".equals(categoryName);
  }

  /**
   * Unlike isActionable, a null action counts as having an action here, since only the exact
   * string NO_ACTION returns false.
   */
  public boolean hasAction()
  {
    return !"NO_ACTION".equals(action);
  }

  public String getProviderKey()
  {
    return providerKey;
  }
}
