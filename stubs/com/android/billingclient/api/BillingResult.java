/* Stand-in for the Google Play Billing Library (com.android.billingclient), which is not on the build: only the members the app calls. The store is never reachable: setup answers BILLING_UNAVAILABLE and nothing is ever purchased. */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
