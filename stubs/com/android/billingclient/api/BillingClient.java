/* Stand-in for the Google Play Billing Library (com.android.billingclient), which is not on the build: only the members the app calls. The store is never reachable: setup answers BILLING_UNAVAILABLE and nothing is ever purchased. */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;

        private BillingResponseCode() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract boolean isReady();

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient() {
                @Override
                public void startConnection(BillingClientStateListener stateListener) {
                    // No service is bound and no real connection is attempted, unlike the Play
                    // Billing Library. onBillingServiceDisconnected is never called.
                    new Handler(Looper.getMainLooper()).post(() -> stateListener.onBillingSetupFinished(
                            new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available (stand-in).")));
                }

                @Override
                public void endConnection() {
                }

                @Override
                public boolean isReady() {
                    return false;
                }
            };
        }
    }
}
