/*
 * Maps a purpose string to an index into LABELS: exactly "LEISURE" gives 1 (Leisure), and anything
 * else, including null or "leisure", gives 0 (Business).
 */
package com.galletix.schemas.itinerary;

public class TripPurpose
{
  public static final CharSequence[] LABELS = {"Business", "Leisure"};

  public static int parsePurpose(String purposeValue)
  {
    int purpose = 0;

    if (purposeValue != null)
    {
      if (purposeValue.equals("LEISURE"))
      {
        purpose = 1;
      }
    }

    return purpose;
  }
}
