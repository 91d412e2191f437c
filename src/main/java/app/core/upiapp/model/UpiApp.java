/*
 * The UPI apps a payment can be handed to directly, each with the package it is installed under.
 */
package app.core.upiapp.model;

public enum UpiApp {
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PHONE_PE("com.phonepe.app"),
    PAYTM("net.one97.paytm");

    private final String packageName;

    UpiApp(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
