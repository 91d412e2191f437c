/*
 * Stand-in for Firebase Authentication's phone provider (see FirebaseAuth). verifyPhoneNumber makes
 * a six-digit code for a new verification id and logs it (tag "FirebaseAuth") as the SMS to that
 * number would arrive, then reports onCodeSent on the main thread. No automatic retrieval happens:
 * the user types the code from the SMS.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.UUID;

public class PhoneAuthProvider {

    static final String TAG = "FirebaseAuth";
    private static final SecureRandom random = new SecureRandom();

    public static void verifyPhoneNumber(final PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        Handler main = new Handler(Looper.getMainLooper());
        if (!options.phoneNumber.matches("\\+[1-9][0-9]{7,14}")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseException(
                            "The format of the phone number provided is incorrect: " + options.phoneNumber));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (options.auth.pendingCodes) {
            options.auth.pendingCodes.put(verificationId, code);
        }
        Log.i(TAG, "SMS to " + options.phoneNumber + ": " + code + " is your verification code.");
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
