/*
 * The UPI app's answer to a payment started through UpiPayment2, with its status read as a
 * TransactionStatus.
 */
package app.core.upiapp.model;

import share.picker.TransactionResult;

public class PaymentResult extends TransactionResult {

    public PaymentResult(TransactionResult answer) {
        super(answer);
    }

    /**
     * "SUCCESS" and "SUBMITTED" in any case are kept; any other status counts as a failure.
     */
    public TransactionStatus getTransactionStatus() {
        String status = getStatus() == null ? "" : getStatus().trim();
        if (status.equalsIgnoreCase("success")) {
            return TransactionStatus.SUCCESS;
        } else if (status.equalsIgnoreCase("submitted")) {
            return TransactionStatus.SUBMITTED;
        }
        return TransactionStatus.FAILURE;
    }
}
