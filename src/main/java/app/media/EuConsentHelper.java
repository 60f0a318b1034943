package app.media;

import C2.c_2;
import C2.d_2;
import C2.e_2;
import C2.f_2;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class EuConsentHelper {

    private final String TAG = "ConsentMsgEUHelper";

    private c_2 consentInfo;

    private Activity activity;
    private boolean consentRequested = false;

    public EuConsentHelper(Activity activity) {
        this.activity = activity;
    }

    private boolean canShowConsent() {
        // Consent is requested only when ads are allowed. Offline or blocked devices never see the
        // form, and onDone never runs for them.
        if (!AdHelper.isAdAllowed(activity)) {
            return false;
        }
        return true;
    }

    private void onConsentResult(Runnable onDone, e_2 e) {
        if (e != null) {
            Log.d(TAG, String.format("%s: %s", e.a(), e.b()));
        }
        // onDone runs only when consentInfo.b() is true, after any error has been logged;
        // otherwise it is never called.
        if (onDone !=null && consentInfo.b()) {
            onDone.run();
        }
    }

    private void loadConsentForm(Runnable onDone) {
        f_2.b(this.activity, e -> onConsentResult(onDone, e));
    }

    private static void logConsentError(e_2 e) {
        Log.d("ConsentMsgEUHelper", String.format("%s: %s", e.a(), e.b()));
    }

    public void requestConsent(Runnable onDone) {
        if (!canShowConsent()) {
            return;
        }
        try {
            d_2 params = new d_2.a_2()
                    .b(false)
                    .a();

            this.consentInfo = f_2.a(activity);
            consentInfo.a(activity, params,
                    () -> loadConsentForm(onDone),
                    e -> logConsentError(e)
            );
            // This is set once the request is issued, not when it completes. It stays false if an
            // exception is thrown, which is logged and sent to Crashlytics.
            consentRequested = true;
        } catch (Exception e) {
            Log.d(TAG, "show consent msg eu fail", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
