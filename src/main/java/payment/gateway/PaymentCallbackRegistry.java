/*
 * A single, lazily created holder for one PaymentCallback, so one component can register the
 * listener and another can fetch it later. Setting a callback replaces the previous one, and
 * hasCallback checks whether one is set.
 */
package payment.gateway;

public final class PaymentCallbackRegistry {
    private static PaymentCallbackRegistry instance;
    private PaymentCallback callback;

    public static PaymentCallbackRegistry getInstance() {
        if (instance == null) {
            instance = new PaymentCallbackRegistry();
        }
        return instance;
    }

    public PaymentCallback getCallback() {
        return callback;
    }

    public boolean hasCallback() {
        return callback != null;
    }

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }
}
