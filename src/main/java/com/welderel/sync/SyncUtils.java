/*
 * Static helpers for sync. They build a content Uri under a fixed polling authority and a
 * colon-joined key for a flight's first leg. Two formatters put spaces between characters, and one
 * of them also zero-pads short strings to three places.
 */
package com.welderel.sync;

import android.net.Uri;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.StringUtils;

import java.util.Date;

public final class SyncUtils {
   /**
    * Both arguments are passed unchanged to IntentUtils.buildContentUri.
    */
   public static Uri buildPollingUri(String first, String second) {
      return IntentUtils.buildContentUri("com.welderel.current_app.polling", first, second);
   }

   // Colon-separated key from the first leg's details; null if any part is missing.
   public static String buildItineraryKey(FlightType flight) {
      ItineraryDetail detail;
      if(flight == null) {
         detail = null;
      } else {
         detail = flight.getFirstLeg();
      }

      String key = null;
      if(detail != null) {
         String reference = detail.getReference();
         Integer count = detail.getCount();
         String label = detail.getLabel();
         String tag = detail.getTag();
         Date endDate = detail.getEndDate4();
         if(!StringUtils.isBlank(reference)) {
            if(count != null) {
               if(!StringUtils.isBlank(label)) {
                  if(!StringUtils.isBlank(tag)) {
                     if(endDate != null) {
                        // Segments are joined in fixed order: reference, count as a decimal int,
                        // label, tag, then the end date run through the formatter created here.
                        DateFormatter formatter = DateUtils2.createUsFormatter(DatePattern.YEAR_MONTH_DAY_HOUR_COMPACT);
                        StringBuilder builder = new StringBuilder(reference);
                        key = builder.append(':').append(count.intValue()).append(':').append(label).append(':').append(tag).append(':').append(formatter.format(endDate)).toString();
                     }
                  }
               }
            }
         }
      }

      return key;
   }

   /**
    * Returns preset unchanged when it is non-empty. Otherwise it spaces out text, so "abc" becomes
    * "a b c" with no trailing space, and an empty text gives null.
    */
   public static String spaceChars(String text, String preset) {
      String result;
      if(StringUtils.isEmpty(preset)) {
         if(StringUtils.isEmpty(text)) {
            result = null;
         } else {
            StringBuilder builder = new StringBuilder();
            char[] chars = text.toCharArray();
            int length = chars.length;

            for(int i = 0; i < length; ++i) {
               char ch = chars[i];
               builder.append(ch);
               if(i < length - 1) {
                  builder.append(' ');
               }
            }

            result = builder.toString();
         }
      } else {
         result = preset;
      }

      return result;
   }

   // Separates the digits with spaces, left-padding shorter values with zeros to three digits.
   public static String spaceDigits(String digits) {
      String result;
      if(StringUtils.isEmpty(digits)) {
         result = null;
      } else {
         StringBuilder builder = new StringBuilder(digits);
         int length = builder.length();
         if(length <= 1) {
            // A single character gets two padding zeros: "7" becomes "0 0 7".
            result = builder.insert(0, "0 0 ").toString();
         } else {
            // Spaces are inserted from the right end so earlier indices stay valid. "123" gets
            // inserts at 2 then 1, giving "1 2 3"; "42" gives "4 2" before the length-2 case
            // prepends "0 " to make "0 4 2". Longer strings are spaced but not padded, and
            // characters are not checked to be digits.
            int i = length - 1;

            while(true) {
               if(i <= 0) {
                  if(length == 2) {
                     builder.insert(0, "0 ");
                  }
                  break;
               }

               builder.insert(i, ' ');
               --i;
            }

            result = builder.toString();
         }
      }

      return result;
   }
}
