/*
 * Holds one wallet transaction as plain strings and can be passed whole through Java
 * serialization. The adapter reads description, date, type, status, amount and image from it to
 * draw a row. The fields are public, so they can be set directly or through the setters.
 * Reference, approvalRefNo, transactionId, responseCode and transactionRefId can only be read
 * through their fields.
 */
package wallet.transactions;

import java.io.Serializable;

public class TransactionItem implements Serializable {

    /**
     * Type is compared against "cr" and "dr", and amount must parse as a double when a row is
     * bound.
     */
    public String amount, description, date, image, status, type;
    public String transactionRefId;
    public String approvalRefNo;
    public String transactionId;
    public String responseCode;
    public String reference;



    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }


    public void setAmount(String amount) {
        this.amount = amount;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public void setReference(String reference){
        this.reference = reference;
    }

    public void setImage(String image) {
        this.image = image;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Writes transactionRefId, not transactionId, whatever the parameter is called.
     */
    public void setTransactionRefId(String transactionId){
        this.transactionRefId = transactionId;
    }
    public void setType(String type) {
        this.type = type;
    }

    public void setApprovalRefNo(String approvalRefNo){
        this.approvalRefNo = approvalRefNo;
    }
    public void setTransactionId(String transactionId){
        this.transactionId = transactionId;
    }
    public void setResponseCode(String responseCode){
        this.responseCode = responseCode;
    }

}
