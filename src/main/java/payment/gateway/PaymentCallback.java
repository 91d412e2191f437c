/*
 * Events a payment flow reports: start, cancel, failure, a parsed TransactionResult and
 * completion.
 */
package payment.gateway;

import share.picker.TransactionResult;

public interface PaymentCallback {

    void onStart();

    void onCancel();

    void onFailure();

    void onResponse(TransactionResult paymentResponse);

    void onComplete();
}
