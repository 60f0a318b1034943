/*
 * Runs the User Messaging Platform consent flow for one activity. requestConsent first checks
 * AdHelper.isAdAllowed, then requests a consent-info update; on success it loads and shows the
 * consent form when required, and both the success and failure paths end in onConsentResult. That
 * method logs any form error and runs onDone only when ads may be requested. The consentInfo field
 * is set in requestConsent and read later by the callbacks.
 */
package app.media;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class EuConsentHelper {

    private final String TAG = "ConsentMsgEUHelper";

    private ConsentInformation consentInfo;

    private Activity activity;
    private boolean consentRequested = false;

    public EuConsentHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Consent is only requested when ads could be shown at all.
     */
    private boolean canShowConsent() {
        if (!AdHelper.isAdAllowed(activity)) {
            return false;
        }
        return true;
    }

    /**
     * e is null on the success path; the callbacks read consentInfo, which requestConsent assigns
     * before starting the request.
     */
    private void onConsentResult(Runnable onDone, FormError e) {
        if (e != null) {
            Log.d(TAG, String.format("%s: %s", e.getErrorCode(), e.getMessage()));
        }
        // onDone runs only when consentInfo.canRequestAds() is true, after any error has been logged;
        // otherwise it is never called.
        if (onDone !=null && consentInfo.canRequestAds()) {
            onDone.run();
        }
    }

    private void loadConsentForm(Runnable onDone) {
        // The form appears only when the platform says consent is required; the listener receives
        // null or an error.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this.activity, e -> onConsentResult(onDone, e));
    }

    private static void logConsentError(FormError e) {
        Log.d("ConsentMsgEUHelper", String.format("%s: %s", e.getErrorCode(), e.getMessage()));
    }

    /**
     * When ads are disallowed it returns without ever calling onDone.
     */
    public void requestConsent(Runnable onDone) {
        if (!canShowConsent()) {
            return;
        }
        try {
            // Marks the user as not under the age of consent.
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            this.consentInfo = UserMessagingPlatform.getConsentInformation(activity);
            consentInfo.requestConsentInfoUpdate(activity, params,
                    () -> loadConsentForm(onDone),
                    e -> onConsentResult(onDone, e)
            );
            consentRequested = true;
        } catch (Exception e) {
            // On an exception the error is logged and sent to Crashlytics, and onDone is not
            // called.
            Log.d(TAG, "show consent msg eu fail", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
