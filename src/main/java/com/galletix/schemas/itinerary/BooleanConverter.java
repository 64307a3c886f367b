/*
 * Converts between Boolean values and the exact strings "true" and "false", with null standing for
 * absent or unrecognized text.
 */
package com.galletix.schemas.itinerary;

import com.welderel.utils.StringUtils;

public final class BooleanConverter
{
  public static String toBooleanString(Boolean value)
  {
    return (value == null) ? null : (value ? "true" : "false");
  }
  public static String toBooleanString(String value)
  {
    Boolean flag = parseBoolean(value);

    return (flag == null) ? null : (flag ? "true" : "false");
  }

  /**
   * Matching is exact and case-sensitive: "TRUE", " true" or "yes" all give null rather than
   * false, so toBooleanString("True") also returns null.
   */
  public static Boolean parseBoolean(String value)
  {
    Boolean flag = null;

    if (!StringUtils.isEmpty((CharSequence) value))
    {
      if ("true".equals(value))
      {
        flag = Boolean.TRUE;
      }
      else if ("false".equals(value))
      {
        flag = Boolean.FALSE;
      }
    }

    return flag;
  }
}
