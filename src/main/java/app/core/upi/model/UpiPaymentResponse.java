/*
 * The answer of the UPI app the user picked for a UpiPaymentRequest.
 */
package app.core.upi.model;

import share.picker.TransactionResult;

public class UpiPaymentResponse extends TransactionResult {

    public UpiPaymentResponse(TransactionResult answer) {
        super(answer);
    }
}
