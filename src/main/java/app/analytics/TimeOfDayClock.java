/*
 * Captures the local time once at construction and reports it as milliseconds since midnight.
 * Repeated calls on one instance therefore return the same value.
 */
package app.analytics;

import java.util.Calendar;

public class TimeOfDayClock {
   private Calendar calendar = Calendar.getInstance();

   // Milliseconds elapsed since local midnight
   public long getMillisOfDay() {
      return (this.calendar.get(Calendar.HOUR_OF_DAY) * 60 + this.calendar.get(Calendar.MINUTE)) * 60000L + this.calendar.get(Calendar.SECOND) * 1000 + this.calendar.get(Calendar.MILLISECOND);
   }
}
