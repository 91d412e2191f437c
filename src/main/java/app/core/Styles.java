/*
 * Style resource ids read through this holder; each one is the app's R value.
 */
package app.core;

public final class Styles {

    public static final int alertDialog = com.ixdeNo.R.style.alertDialog;
}
