/*
 * Stand-in for Firebase Authentication's phone verification options (see FirebaseAuth).
 */
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions {

    final FirebaseAuth auth;
    final Activity activity;
    final String phoneNumber;
    /**
     * Kept but never read by this stub's provider, unlike Firebase, where
     * onCodeAutoRetrievalTimeOut is reported once this time passes.
     */
    final long timeoutMillis;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(Builder b) {
        auth = b.auth;
        activity = b.activity;
        phoneNumber = b.phoneNumber;
        timeoutMillis = b.timeoutMillis;
        callbacks = b.callbacks;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder(auth);
    }

    public static final class Builder {
        private final FirebaseAuth auth;
        private Activity activity;
        private String phoneNumber;
        private long timeoutMillis;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

        Builder(FirebaseAuth auth) {
            this.auth = auth;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setTimeout(Long timeout, TimeUnit unit) {
            this.timeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public PhoneAuthOptions build() {
            if (auth == null || phoneNumber == null || callbacks == null) {
                throw new NullPointerException("auth, phone number and callbacks are required");
            }
            return new PhoneAuthOptions(this);
        }
    }
}
