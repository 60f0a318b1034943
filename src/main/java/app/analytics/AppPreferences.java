/*
 * Reads and writes playback, notification and library-filter settings in the default
 * SharedPreferences through one lazily created instance. The "last added" and "last deleted"
 * intervals are stored as day counts. The is* checks compare against those counts, the two cutoff
 * methods turn them into epoch seconds counted back from local midnight via TimeOfDayClock, and
 * getLastAddedIntervalLabel maps them to display strings. Changing the added interval also posts
 * an EventBus message.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.media.music.R;
import com.media.music.events.MessageEvent;
import com.media.music.events.EventType;
import org.greenrobot.eventbus.EventBus;

public final class AppPreferences {
   private static AppPreferences instance;
   private final SharedPreferences prefs;

   private AppPreferences(Context context) {
      this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
   }

   public static AppPreferences getInstance(Context context) {
      if(instance == null) {
         // Stores the application context's preferences, so the context passed in by the caller is
         // not held by the singleton.
         instance = new AppPreferences(context.getApplicationContext());
      }

      return instance;
   }

   /** Whether a duckable focus loss lowers the volume (the audio ducking setting). */
   public final boolean isFadeEnabled() {
      return isAudioDucking();
   }

   public final boolean isAlbumArtOnLockscreen() {
      return this.prefs.getBoolean("album_art_on_lockscreen", true);
   }

   public final boolean isAudioDucking() {
      return this.prefs.getBoolean("audio_ducking", true);
   }

   public final boolean isBlurredAlbumArt() {
      return this.prefs.getBoolean("blurred_album_art", false);
   }

   public final boolean isClassicNotification() {
      return this.prefs.getBoolean("classic_notification", false);
   }

   public final boolean isColoredNotification() {
      return this.prefs.getBoolean("colored_notification", true);
   }

   public boolean isLastAddedDay() {
      // The stored value is a day count. An unset key reads as 90, so only isLastAddedNinety is
      // true until an interval is saved.
      return 1 == this.prefs.getInt("last_added_interval", 90);
   }

   public boolean isLastAddedMonth() {
      return 30 == this.prefs.getInt("last_added_interval", 90);
   }

   public boolean isLastAddedNinety() {
      return 90 == this.prefs.getInt("last_added_interval", 90);
   }

   public boolean isLastAddedSixMonths() {
      return 180 == this.prefs.getInt("last_added_interval", 90);
   }

   public boolean isLastAddedWeek() {
      return 7 == this.prefs.getInt("last_added_interval", 90);
   }

   public boolean isLastDeletedDay() {
      // 9999 is the unset default and matches only isLastDeletedNever.
      return 1 == this.prefs.getInt("last_deleted_interval", 9999);
   }

   public boolean isLastDeletedNever() {
      return 9999 == this.prefs.getInt("last_deleted_interval", 9999);
   }

   public boolean isLastDeletedTwoDays() {
      return 2 == this.prefs.getInt("last_deleted_interval", 9999);
   }

   public boolean isLastDeletedWeek() {
      return 7 == this.prefs.getInt("last_deleted_interval", 9999);
   }

   public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
      this.prefs.registerOnSharedPreferenceChangeListener(listener);
   }

   public void setLastAddedInterval(int interval) {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putInt("last_added_interval", interval);
      editor.apply();
      // apply updates the in-memory preferences before returning, so subscribers reacting to this
      // event read the new interval.
      EventBus.getDefault().post(new MessageEvent(EventType.OPTION_TIME_CUTOFF_UPDATED));
   }

   public void setLastDeletedInterval(int interval) {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putInt("last_deleted_interval", interval);
      // Posts no event, unlike setLastAddedInterval.
      editor.apply();
   }

   public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
      this.prefs.unregisterOnSharedPreferenceChangeListener(listener);
   }

   // Epoch seconds of the start of today, moved back by the chosen number of days
   public long getLastAddedCutoffMillis() {
      TimeOfDayClock clock = new TimeOfDayClock();
      long timeMinusDay;
      // Example for 7 at 10:00 local time: 36000 + 604800 = 640800, so the result is now minus
      // 640800, which is midnight seven days before today.
      switch(this.prefs.getInt("last_added_interval", 90)) {
         case 1:
            // For 1 only the seconds elapsed today are subtracted, giving the start of today.
            timeMinusDay = clock.getMillisOfDay() / 1000L;
            break;
         case 7:
            timeMinusDay = clock.getMillisOfDay() / 1000L + 604800L;
            break;
         case 30:
            timeMinusDay = clock.getMillisOfDay() / 1000L + 2592000L;
            break;
         case 180:
            timeMinusDay = clock.getMillisOfDay() / 1000L + 15552000L;
            break;
         default:
            // Covers 90 and any unrecognised stored value, going back 7776000 seconds (90 days)
            // from midnight.
            timeMinusDay = clock.getMillisOfDay() / 1000L + 7776000L;
      }

      return System.currentTimeMillis() / 1000L - timeMinusDay;
   }

   public String getLastAddedIntervalLabel(Context context) {
      int intLastAdded = this.prefs.getInt("last_added_interval", 90);
      String strLastAdded;
      switch(intLastAdded) {
         case 1:
            strLastAdded = context.getString(R.string.today);
            break;
         case 7:
            strLastAdded = context.getString(R.string.last_7_days);
            break;
         case 30:
            strLastAdded = context.getString(R.string.last_30_days);
            break;
         case 90:
            strLastAdded = context.getString(R.string.last_90_days);
            break;
         case 180:
            strLastAdded = context.getString(R.string.last_180_days);
            break;
         // Unrecognised values share the 90-day label, matching the default branch of the cutoff
         // calculation.
         default:
            strLastAdded = context.getString(R.string.last_90_days);
      }

      return strLastAdded;
   }

   // Returns 0 when no deletion interval is selected
   public long getLastDeletedCutoffMillis() {
      TimeOfDayClock clock = new TimeOfDayClock();
      switch(this.prefs.getInt("last_deleted_interval", 9999)) {
         case 1:
            return System.currentTimeMillis() / 1000L - clock.getMillisOfDay() / 1000L;
         case 2:
            // For 2 at 06:00: 21600 + 172800 = 194400 seconds back, which is midnight two days
            // ago.
            return System.currentTimeMillis() / 1000L - (clock.getMillisOfDay() / 1000L + 172800L);
         case 3:
         case 4:
         case 5:
         case 6:
         // Every value other than 1, 2 and 7, including the 9999 default, gives 0.
         default:
            return 0L;
         case 7:
            return System.currentTimeMillis() / 1000L - (clock.getMillisOfDay() / 1000L + 604800L);
      }
   }
}
