/*
 * Stand-in for Firebase Authentication (not served by a public registry): phone sign-in only.
 * PhoneAuthProvider makes a code per verification and logs it as the SMS would arrive; signing in
 * with a credential succeeds only when its code is the one made for its verification.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    /** verificationId -> code sent by SMS for it. */
    final Map<String, String> pendingCodes = new HashMap<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        String expected;
        synchronized (pendingCodes) {
            expected = pendingCodes.get(phone.getVerificationId());
            if (expected != null && expected.equals(phone.getSmsCode())) {
                pendingCodes.remove(phone.getVerificationId());
            }
        }
        if (expected == null) {
            source.setException(new FirebaseException("The verification ID used to create the phone auth credential is invalid."));
        } else if (!expected.equals(phone.getSmsCode())) {
            source.setException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
        } else {
            source.setResult(new AuthResult() {
            });
        }
        return source.getTask();
    }
}
