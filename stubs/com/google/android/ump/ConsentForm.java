/* Stand-in for Google User Messaging Platform (the consent form), which is not on the build: only the members the app calls. Consent is answered "not required" and no form is ever shown. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
