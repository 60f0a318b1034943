/* Stand-in for the Google Play Billing Library (com.android.billingclient), which is not on the build: only the members the app calls. The store is never reachable: setup answers BILLING_UNAVAILABLE and nothing is ever purchased. */
package com.android.billingclient.api;

/** A purchase; the stand-in never creates one. */
public class Purchase {
    private Purchase() {
    }
}
