/*
 * Told how a payment handed to one UPI app through UpiPayment2 ended: the app's answer, or no
 * answer at all.
 */
package app.core.upiapp.listener;

import app.core.upiapp.model.PaymentResult;

public interface PaymentListener {

    void onTransactionCancelled();

    void onTransactionCompleted(PaymentResult result);
}
