/* Stand-in for Google User Messaging Platform (the consent form), which is not on the build: only the members the app calls. Consent is answered "not required" and no form is ever shown. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /** No form is required, so the listener is told at once that nothing is left to show. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (listener != null) {
            listener.onConsentFormDismissed(null);
        }
    }
}
