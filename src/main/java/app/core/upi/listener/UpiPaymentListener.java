/*
 * Told how a UpiPaymentRequest ended. onTransactionCompleted comes first with the app's answer,
 * then onTransactionSuccess or onTransactionFailed by its status; onTransactionCancelled when the
 * app gave no answer; onPaymentDismissed when no app took the payment.
 */
package app.core.upi.listener;

import app.core.upi.model.UpiPaymentResponse;

public interface UpiPaymentListener {

    void onTransactionCancelled();

    void onTransactionFailed();

    void onTransactionSuccess();

    void onTransactionCompleted(UpiPaymentResponse response);

    void onPaymentDismissed();
}
