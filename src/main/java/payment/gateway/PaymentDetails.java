/*
 * Serializable holder of the values for one payment request: amount, customer first name, email,
 * phone, order id, product info and a hash, all kept as strings. The currency is fixed instead of
 * being set per payment.
 */
package payment.gateway;

import java.io.Serializable;

public class PaymentDetails implements Serializable {
    private String amount;
    private String productInfo;
    private String firstName;
    private String email;
    private String phone;
    private String orderId;
    private final String currency = "INR";
    /**
     * Set on its own after the other fields; nothing in this class computes it.
     */
    private String hash;

    public PaymentDetails() {
    }

    public String getHash() {
        return hash;
    }

    /**
     * Returns the literal, not the field; both hold "INR", so the result is always the same.
     */
    public String getCurrency() {
        return "INR";
    }

    public String getPhone() {
        return phone;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
