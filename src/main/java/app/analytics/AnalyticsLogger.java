/*
 * Sends Firebase Analytics events for failures and service actions: each method builds a Bundle of
 * parameters and logs one event under a fixed or composed name. Four static fields carry context
 * about a pending service start. Callers fill them in, and the three service-failure methods copy
 * them into the bundle and then reset them. Each method that builds an event wraps its work in a
 * catch-all, so an error while reporting never reaches the caller.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class AnalyticsLogger {

   /**
    * Shared context read by logFailedServiceEvent, logServiceEventException and logServiceFailed.
    * Within this class it is only ever set back to these defaults, after one of those methods has
    * logged.
    */
   public static String screenName = "";
   public static String sourceCallStartService = "";
   public static boolean serviceFlag;
   /**
    * Sent as START_TIME only by the three service methods, while logEvent, logLyricBigFileEvent
    * and logMotoException send the current clock instead.
    */
   public static long startTime;

   public static void logChangePhotoException(Context context, Exception exception) {
      try {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
         Bundle bundle = new Bundle();
         // A null exception makes getMessage throw here, and the catch below drops it, so no event
         // is sent.
         bundle.putString("EX_MESSAGE", exception.getMessage());
         analytics.logEvent("CHANGEPHOTO_EXCEPTION", bundle);
      } catch (Exception e) {
         // Swallowed so that a reporting failure does not propagate into the calling code path.
         ;
      }

   }

   public static void logEqualizerException(Context context, Exception exception) {
      try {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
         Bundle bundle = new Bundle();
         bundle.putString("EX_MESSAGE", exception.getMessage());
         analytics.logEvent("Init_EqualizerAct_Ex", bundle);
      } catch (Exception e) {
         ;
      }

   }

   public static void logEvent(Context context, String eventName) {
      try {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
         Bundle bundle = new Bundle();
         // START_TIME here is the wall-clock moment of logging, not the shared startTime field.
         bundle.putLong("START_TIME", System.currentTimeMillis());
         analytics.logEvent(eventName, bundle);
      } catch (Exception e) {
         ;
      }

   }

   public static void logFailedServiceEvent(Context context, String action) {
      try {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
         Bundle bundle = new Bundle();
         bundle.putLong("START_TIME", startTime);
         bundle.putString("SERVICE_ACTION", action);
         bundle.putString("SCREEN_NAME", screenName);
         bundle.putString("SOURCE_CALL_START_SERVICE", sourceCallStartService);
         bundle.putBoolean("SERVICE_ID", serviceFlag);
         // The name is concatenated from pieces: action "PLAY" gives "fsrvfailedPLAY", and a null
         // action appends the text "null".
         StringBuilder eventName = new StringBuilder("fs");
         eventName.append("rvfailed");
         eventName.append(action);
         analytics.logEvent(eventName.toString(), bundle);
         // The reset runs only after logEvent returns. If anything above throws, the shared fields
         // keep their values into the next service report.
         startTime = 0L;
         screenName = "";
         sourceCallStartService = "";
         serviceFlag = false;
      } catch (Exception e) {
         ;
      }

   }

   public static void logLyricBigFileEvent(Context context) {
      try {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
         Bundle bundle = new Bundle();
         bundle.putLong("START_TIME", System.currentTimeMillis());
         analytics.logEvent("LyricBigFile", bundle);
      } catch (Exception e) {
         ;
      }

   }

   public static void logMotoException(Context context, String suffix) {
      try {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
         Bundle bundle = new Bundle();
         bundle.putLong("START_TIME", System.currentTimeMillis());
         // The suffix is appended directly, so "x" yields the event name "moto35_15_ex_x".
         StringBuilder eventName = new StringBuilder("moto35_15_ex_");
         eventName.append(suffix);
         analytics.logEvent(eventName.toString(), bundle);
      } catch (Exception e) {
         ;
      }

   }

   public static void logReceiverException(Context context, Exception exception) {
      try {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
         Bundle bundle = new Bundle();
         bundle.putString("EX_MESSAGE", exception.getMessage());
         analytics.logEvent("registerReceiver34Ex", bundle);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Sends the caller-supplied time rather than the current clock.
    */
   public static void logSaveQueueException(Context context, long time) {
      try {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
         Bundle bundle = new Bundle();
         bundle.putLong("START_TIME", time);
         analytics.logEvent("EVENT_SAVEQUEUE_EXCEPTION", bundle);
      } catch (Exception e) {
         ;
      }

   }

   public static void logServiceEventException(Context context, String action, Exception exception) {
      try {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
         Bundle bundle = new Bundle();
         bundle.putLong("START_TIME", startTime);
         bundle.putString("SERVICE_ACTION", action);
         bundle.putString("SCREEN_NAME", screenName);
         // A null exception throws here after the earlier puts, so nothing is logged and the
         // shared fields are not reset.
         bundle.putString("Exception_str", exception.getMessage());
         bundle.putString("SOURCE_CALL_START_SERVICE", sourceCallStartService);
         bundle.putBoolean("SERVICE_ID", serviceFlag);
         // Uses a fixed event name and carries the action only as a parameter, unlike the two
         // failure methods that put the action into the name.
         analytics.logEvent("EVENT_SERVICE_EVT", bundle);
         startTime = 0L;
         screenName = "";
         sourceCallStartService = "";
         serviceFlag = false;
      } catch (Exception e) {
         ;
      }

   }

   public static void logServiceFailed(Context context, String action) {
      try {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
         Bundle bundle = new Bundle();
         bundle.putLong("START_TIME", startTime);
         bundle.putString("SERVICE_ACTION", action);
         bundle.putString("SCREEN_NAME", screenName);
         bundle.putString("SOURCE_CALL_START_SERVICE", sourceCallStartService);
         bundle.putBoolean("SERVICE_ID", serviceFlag);
         // Builds "srvfailed" plus the action, for example "srvfailedPLAY" for "PLAY".
         StringBuilder eventName = new StringBuilder("srv");
         eventName.append("failed");
         eventName.append(action);
         analytics.logEvent(eventName.toString(), bundle);
         startTime = 0L;
         screenName = "";
         sourceCallStartService = "";
         serviceFlag = false;
      } catch (Exception e) {
         ;
      }

   }

   public static void logUpdatePhotoSongException(Context context, Exception exception) {
      try {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
         Bundle bundle = new Bundle();
         bundle.putString("EX_MESSAGE", exception.getMessage());
         // Same payload as logUpdatePhotoSongUnException; only the event name tells the two apart.
         analytics.logEvent("UPDATE_PHOTO_SONG_EX_DATA", bundle);
      } catch (Exception e) {
         ;
      }

   }

   public static void logUpdatePhotoSongUnException(Context context, Exception exception) {
      try {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
         Bundle bundle = new Bundle();
         bundle.putString("EX_MESSAGE", exception.getMessage());
         analytics.logEvent("UPDATE_PHOTO_SONG_EX_UN", bundle);
      } catch (Exception e) {
         ;
      }

   }

   public static void logQueueSaveError(Context context, long time) {
      // Delegates unchanged, so it logs EVENT_SAVEQUEUE_EXCEPTION with the given time.
      logSaveQueueException(context, time);
   }

   public static void logStartFailed(Context context, String action) {
      // Delegates to logServiceFailed, so it also reads and then resets the shared service fields.
      logServiceFailed(context, action);
   }
}
