/*
 * One UPI payment the user hands to any UPI app on the device, picked from a list
 * (UpiPaymentActivity); the app's answer reaches the UpiPaymentListener.
 */
package app.core.upi.payment;

import android.app.Activity;
import android.net.Uri;

import app.core.upi.listener.UpiPaymentListener;
import app.core.upi.model.UpiPaymentResponse;
import app.core.upiapp.model.PaymentResult;
import app.core.upiapp.model.TransactionStatus;
import com.ixdeNo.core8level.action.UpiPaymentActivity;
import payment.gateway.PaymentCallback;
import payment.gateway.PaymentCallbackRegistry;
import share.picker.TransactionResult;

/**
 * Turns payee, transaction and amount fields into a UPI pay link through
 * UpiPaymentActivity.payUri, then starts UpiPaymentActivity with it after putting a
 * PaymentCallback into the shared PaymentCallbackRegistry. That callback maps the activity's
 * outcome onto UpiPaymentListener calls and removes itself from the registry in onComplete.
 * startPayment reads the listener at the moment it runs, so setPaymentStatusListener must be
 * called first. A built request can be started more than once, and each start replaces the
 * registered callback.
 */
public final class UpiPaymentRequest {

    private final Activity activity;
    private final Uri payUri;
    /**
     * May stay null; each callback method then does nothing.
     */
    private UpiPaymentListener listener;

    private UpiPaymentRequest(Activity activity, Uri payUri) {
        this.activity = activity;
        this.payUri = payUri;
    }

    public void setPaymentStatusListener(UpiPaymentListener listener) {
        this.listener = listener;
    }

    public void startPayment() {
        // Copied into a final local for the anonymous callback, so a listener set after
        // startPayment does not reach a payment already started.
        final UpiPaymentListener target = listener;
        PaymentCallbackRegistry.getInstance().setCallback(new PaymentCallback() {
            @Override
            public void onStart() {
                // the list of apps is shown; the answer follows in onResponse or onCancel
            }

            @Override
            public void onCancel() {
                if (target != null) target.onTransactionCancelled();
            }

            @Override
            public void onFailure() {
                // A failure reaches the listener as onPaymentDismissed; onTransactionFailed comes
                // only from a status in onResponse.
                if (target != null) target.onPaymentDismissed();
            }

            @Override
            public void onResponse(TransactionResult paymentResponse) {
                if (target == null) return;
                target.onTransactionCompleted(new UpiPaymentResponse(paymentResponse));
                // Read through PaymentResult, a status of " Submitted " trims to SUBMITTED and
                // calls neither onTransactionSuccess nor onTransactionFailed, while a null status
                // becomes FAILURE.
                TransactionStatus status = new PaymentResult(paymentResponse).getTransactionStatus();
                if (status == TransactionStatus.SUCCESS) {
                    target.onTransactionSuccess();
                } else if (status == TransactionStatus.FAILURE) {
                    target.onTransactionFailed();
                }
            }

            @Override
            public void onComplete() {
                // Clears whichever callback is registered at that moment, so the listener held
                // here is not called for a later payment.
                PaymentCallbackRegistry.getInstance().setCallback(null);
            }
        });
        // The callback is registered before the activity starts, so it is in place before any
        // outcome can be reported.
        UpiPaymentActivity.start(activity, payUri, null);
    }

    public static class Builder {
        private Activity activity;
        /**
         * All six strings are optional here; any left unset reaches payUri as null.
         */
        private String payeeVpa, payeeName, transactionId, transactionRefId, description, amount;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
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

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public UpiPaymentRequest build() {
            if (activity == null) {
                throw new IllegalStateException("Activity must be set");
            }
            // Only activity is checked; the other values, and an empty string in fifth place, go
            // to payUri unchanged.
            return new UpiPaymentRequest(activity, UpiPaymentActivity.payUri(payeeVpa, payeeName, transactionId,
                    transactionRefId, "", description, amount));
        }
    }
}
