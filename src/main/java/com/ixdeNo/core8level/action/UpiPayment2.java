/*
 * One UPI payment handed straight to a chosen UPI app (Google Pay, PhonePe or Paytm). build()
 * refuses an app that is not installed, a malformed payee VPA and a malformed amount; the app's
 * answer reaches the PaymentListener through UpiPaymentActivity.
 */
package com.ixdeNo.core8level.action;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.core.upiapp.listener.PaymentListener;
import app.core.upiapp.model.PaymentResult;
import app.core.upiapp.model.UpiApp;
import payment.gateway.PaymentCallback;
import payment.gateway.PaymentCallbackRegistry;
import share.picker.TransactionResult;

/**
 * Instances come only from Builder.build, which runs its checks first; the payment URI is fixed at
 * construction, and startPayment hands it to UpiPaymentActivity.
 */
public final class UpiPayment2 {

    private final Activity activity;
    private final UpiApp paymentApp;
    private final Uri payUri;
    /**
     * Read once by startPayment, so setting it afterwards does not reach a payment already
     * started.
     */
    private PaymentListener listener;

    private UpiPayment2(Activity activity, UpiApp paymentApp, Uri payUri) {
        this.activity = activity;
        this.paymentApp = paymentApp;
        this.payUri = payUri;
    }

    public void setPaymentStatusListener(final PaymentListener listener) {
        this.listener = listener;
    }

    public void startPayment() {
        // Captured now, so this payment's outcome goes to whichever listener is set at this
        // moment.
        final PaymentListener target = listener;
        // The registry holds one callback, so this replaces any earlier payment's callback; it is
        // set before the activity starts, so the app's answer has somewhere to go.
        PaymentCallbackRegistry.getInstance().setCallback(new PaymentCallback() {
            @Override
            public void onStart() {
                // the app has the request; its answer follows in onResponse or onCancel
            }

            @Override
            public void onCancel() {
                if (target != null) target.onTransactionCancelled();
            }

            @Override
            public void onFailure() {
                // Failures reach the listener as cancellations; the listener never receives a
                // separate failure call.
                if (target != null) target.onTransactionCancelled();
            }

            @Override
            public void onResponse(TransactionResult paymentResponse) {
                if (target != null) target.onTransactionCompleted(new PaymentResult(paymentResponse));
            }

            @Override
            public void onComplete() {
                // Clearing the registry after completion drops this callback, and with it the
                // captured listener.
                PaymentCallbackRegistry.getInstance().setCallback(null);
            }
        });
        UpiPaymentActivity.start(activity, payUri, paymentApp.getPackageName());
    }

    public static class Builder {
        private final Activity activity;
        private UpiApp paymentApp;
        /**
         * payeeMerchantCode defaults to the empty string and description has no default; build()
         * checks neither, while every other field is required.
         */
        private String payeeVpa, payeeName, transactionId, transactionRefId, payeeMerchantCode = "",
                description, amount;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPaymentApp(UpiApp paymentApp) {
            this.paymentApp = paymentApp;
            return this;
        }

        public Builder setPayeeVpa(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return this;
        }

        public Builder setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        public Builder setPayeeMerchantCode(String payeeMerchantCode) {
            this.payeeMerchantCode = payeeMerchantCode;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public UpiPayment2 build() {
            // Checks run in this order and the first failure throws, so a caller sees one problem
            // at a time.
            if (activity == null) {
                throw new IllegalStateException("Activity must be set");
            }
            if (paymentApp == null) {
                throw new IllegalStateException("Payment app must be set");
            }
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and the catch turns that into an IllegalStateException.
                activity.getPackageManager().getPackageInfo(paymentApp.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(paymentApp.getPackageName() + " is not installed");
            }
            if (payeeVpa == null || !payeeVpa.matches("^[\\w-.]+@([\\w-])+")) {
                throw new IllegalStateException("Payee VPA is not valid: " + payeeVpa);
            }
            if (transactionId == null || transactionId.trim().isEmpty()) {
                throw new IllegalStateException("Transaction id must be set");
            }
            if (transactionRefId == null || transactionRefId.trim().isEmpty()) {
                throw new IllegalStateException("Transaction reference id must be set");
            }
            if (payeeName == null || payeeName.trim().isEmpty()) {
                throw new IllegalStateException("Payee name must be set");
            }
            // Digits, a dot, then optional digits: "500.00" and "500." pass, while "500" and ".50"
            // fail.
            if (amount == null || !amount.matches("\\d+\\.\\d*")) {
                throw new IllegalStateException("Amount must be like 500.00: " + amount);
            }
            // UpiPaymentActivity.payUri assembles the request URI from the values checked above.
            return new UpiPayment2(activity, paymentApp, UpiPaymentActivity.payUri(payeeVpa, payeeName,
                    transactionId, transactionRefId, payeeMerchantCode, description, amount));
        }
    }
}
