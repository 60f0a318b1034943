/*
 * Binder that returns the service instance held in a static field shared across the process.
 */
package app.norlalio;

import android.os.Binder;

import com.media.music.services.norlalio.NorlaLioService;

/** Binder to {@link NorlaLioService} */
public class NorlaLioBinder extends Binder {
  /**
   * Read by MediaButtonReceiver to skip commands while the service is stopped or destroyed; may be
   * null.
   */
  public static NorlaLioService service;

  public NorlaLioBinder() {}

  public NorlaLioService getService() {
    return service;
  }
}
