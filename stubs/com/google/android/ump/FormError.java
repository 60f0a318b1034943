/* Stand-in for Google User Messaging Platform (the consent form), which is not on the build: only the members the app calls. Consent is answered "not required" and no form is ever shown. */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
