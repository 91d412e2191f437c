/*
 * Verifies the user's phone with Firebase phone authentication. onCreate reads the user's details
 * from the intent and, when a mobile number is present, requests an SMS code. Entering a code
 * calls verifyOtp, which builds a credential from the stored verificationId; automatic retrieval
 * may also sign in directly. On a successful sign-in, the "teraSession" preferences are filled
 * from the intent values, and uidai and the referral code are stored empty, before MainActivity
 * opens. verificationId is set only by onCodeSent, so a manual submit before the code is sent
 * shows a failure toast.
 */
package com.ixdeNo.core1level;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.main.AnimRes;
import app.main.IdRes;
import app.main.LayoutRes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.ixdeNo.core0level.dontcheck.ExitActivity;
import com.ixdeNo.core3level.MainActivity;

import java.util.concurrent.TimeUnit;

public class Verification extends AppCompatActivity {

    OtpView otpView;
    TextView messageText;
    ProgressBar progressBar;
    Button verifyButton;
    /**
     * These keep their "" defaults when the intent carries no extras at all.
     */
    String userId = "", fullName = "", userName = "",
            mobile = "", email = "", verificationId = "";
    private FirebaseAuth auth;
    PhoneAuthProvider.ForceResendingToken resendToken;

    /**
     * The number passed in must already include the country prefix. Results arrive through
     * callbacks, and the 60-second timeout bounds how long automatic SMS retrieval is attempted.
     */
    private void sendOtp(String number) {
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth)
                .setActivity(this).setPhoneNumber(number).setTimeout(60L, TimeUnit.SECONDS)
                .setCallbacks(callbacks).build());
    }

    /**
     * The button is hidden and the spinner shown until signInWithCredential's listener restores
     * them, which blocks repeated taps.
     */
    private void verifyOtp(final String code) {
        verifyButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Pairs the code with the verificationId from onCodeSent; the click handler checks that
        // this id is not empty before calling here.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        // The listener is tied to this activity, so the Tasks API removes it if the activity stops
        // before sign-in completes.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            verifyButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            //User Session
                            SharedPreferences.Editor editor = getSharedPreferences("teraSession",
                                    Context.MODE_PRIVATE).edit();
                            // The session comes from the intent extras, not from the signed-in
                            // Firebase user.
                            editor.putString("uId", userId);
                            editor.putString("uFullName", fullName);
                            editor.putString("uUidai", "");
                            editor.putString("uUserName", userName);
                            editor.putString("uMobile", mobile);
                            editor.putString("uEmail", email);
                            editor.putString("uRCode", "");
                            editor.apply();
                            Toast.makeText(Verification.this, "Successfully verified",
                                    Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(Verification.this, MainActivity.class));
                            overridePendingTransition(AnimRes.enter_from_right, AnimRes.exit_to_left);
                        } else {
                            verifyButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            // Any failed sign-in is reported as a wrong code, whatever the actual
                            // cause.
                            Toast.makeText(Verification.this, "Incorrect OTP.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The field initializer runs before onCreate, so callbacks already exists when sendOtp uses
     * it.
     */
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String vId, PhoneAuthProvider.ForceResendingToken token) {
            super.onCodeSent(vId, token);
            // Stored for manual entry; until this runs, the verify button only reports failure.
            verificationId = vId;
            resendToken = token;
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            String code = credential.getSmsCode();
            // Instant verification can complete with no SMS code. In that case the delivered
            // credential signs in as it is.
            if (code != null) {
                // Filling the OTP view shows the user the code that was detected automatically.
                otpView.setText(code);
                verifyOtp(code);
            } else {
                signInWithCredential(credential);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // verificationId stays as it was, so later manual attempts keep failing until a code
            // is sent.
            Toast.makeText(Verification.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), Login.class));
        overridePendingTransition(AnimRes.enter_from_left, AnimRes.exit_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.a_verification);
        ExitActivity.addActivity(this);
        if (getIntent().getExtras() != null) {
            userId = getIntent().getStringExtra("id");
            fullName = getIntent().getStringExtra("fullName");
            userName = getIntent().getStringExtra("userName");
            mobile = getIntent().getStringExtra("mobile");
            email = getIntent().getStringExtra("email");
        }
        auth = FirebaseAuth.getInstance();
        messageText = (TextView) findViewById(IdRes.av_message_text);
        otpView = (OtpView) findViewById(IdRes.av_otp_pin_view);
        verifyButton = (Button) findViewById(IdRes.av_verify_button);
        progressBar = (ProgressBar) findViewById(IdRes.av_progress);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: an empty OTP field first, then a missing
                // verificationId; only then is the trimmed code verified.
                if (otpView.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Verification.this, "Otp field is blank.",
                            Toast.LENGTH_SHORT).show();
                } else if (verificationId == null || verificationId.isEmpty()) {
                    Toast.makeText(Verification.this, "Verification failed",
                            Toast.LENGTH_SHORT).show();
                } else {
                    verifyOtp(otpView.getText().toString().trim());
                }
            }
        });
        // The number is sent with "+91" prefixed, so a mobile of "12345" becomes "+9112345". With
        // no number, no code is requested.
        if (!mobile.isEmpty()) {
            sendOtp("+91" + mobile.trim());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), Login.class));
            overridePendingTransition(AnimRes.enter_from_left, AnimRes.exit_to_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
