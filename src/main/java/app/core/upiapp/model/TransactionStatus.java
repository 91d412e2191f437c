/*
 * Outcome a UPI app reports for one payment: paid, refused, or accepted and still being processed.
 */
package app.core.upiapp.model;

public enum TransactionStatus {
    FAILURE,
    SUCCESS,
    SUBMITTED
}
