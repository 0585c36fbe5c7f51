/*
 * Picks a greeting string from the current hour; the bands 0–4, 5–8, 9–11, 12–17 and 18–23 cover
 * every hour.
 */
package com.welraria.bjfy.customer.util;

import java.util.Calendar;

public final class GreetingHelper {
   public static final GreetingHelper INSTANCE = new GreetingHelper();

   public final String getGreeting() {
      StringBuilder builder = (new StringBuilder()).append("");
      Calendar calendar = Calendar.getInstance();
      // Calendar field 11 is HOUR_OF_DAY, from 0 to 23.
      int hour = calendar.get(11);
      String greeting = (0 <= hour && 4 >= hour) ? "" : ((5 <= hour && 8 >= hour) ? "" : ((9 <= hour && 11 >= hour) ? "" : ((12 <= hour && 17 >= hour) ? "" : ((18 <= hour && 23 >= hour) ? "" : ""))));
      return builder.append(greeting).append("").toString();
   }
}
