/*
 * Holds the five fields of one payment response. They are set once through the constructor, and
 * only status has a getter.
 */
package share.picker;

public class TransactionResult {
    private String transactionId;
    private String responseCode;
    private String approvalRefNo;
    private String status;
    private String transactionRefId;

    public TransactionResult(String transactionId,String responseCode,String approvalRefNo,String status,String transactionRefId) {
        this.transactionId = transactionId;
        this.responseCode = responseCode;
        this.approvalRefNo = approvalRefNo;
        this.status = status;
        this.transactionRefId = transactionRefId;
    }

    protected TransactionResult(TransactionResult other) {
        this(other.transactionId, other.responseCode, other.approvalRefNo, other.status, other.transactionRefId);
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Prints every field as name:value pairs separated by commas, in the order transactionId,
        // responseCode, transactionRefId, approvalRefNo, status; a null field prints as "null".
        return "transactionId:" +
                this.transactionId +
                ", responseCode:" +
                this.responseCode +
                ", transactionRefId:" +
                this.transactionRefId +
                ", approvalRefNo:" +
                this.approvalRefNo +
                ", status:" +
                this.status;
    }
}
