/*
 * Phone verification screen that takes the user's details from the starting intent, asks Firebase
 * to text a code to the mobile number with a +91 prefix, and signs in with the code typed or
 * detected. The callbacks object stores the verification ID when the code is sent, and verifyOtp
 * pairs that ID with a code to build the credential for signInWithCredential. On a successful
 * sign-in the intent's details are saved to the "teraSession" preferences and KSLauncher opens; on
 * failure the button comes back and an error toast is shown.
 */
package com.solbeTo;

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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;

import java.util.concurrent.TimeUnit;

public class KSVerification extends AppCompatActivity {
    Button verifyButton;
    ProgressBar progressBar;
    TextView otpText;
    OtpView otpView;
    /**
     * Empty unless the starting intent carries extras; with an empty mobile, no code is requested.
     */
    String userId = "", fullName = "", userName = "", mobile = "", email = "";
    /**
     * Empty until onCodeSent fills it; the button refuses to verify before then.
     */
    String verificationId = "";
    private FirebaseAuth firebaseAuth;
    PhoneAuthProvider.ForceResendingToken resendToken;

    private void sendVerificationCode(String mobile) {
        // Firebase waits up to 60 seconds for automatic SMS retrieval, and results arrive through
        // callbacks.
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(firebaseAuth).setActivity(this).setPhoneNumber(mobile).setTimeout(60L, TimeUnit.SECONDS).setCallbacks(callbacks).build());
    }

    /**
     * Both outcomes restore the button and hide the progress bar that verifyOtp showed. On
     * success, uidai and the referral code are stored empty, and KSLauncher starts without this
     * screen being finished.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    verifyButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
                    editor.putString("uId", userId);
                    editor.putString("uFullName", fullName);
                    editor.putString("uUidai", "");
                    editor.putString("uUserName", userName);
                    editor.putString("uMobile", mobile);
                    editor.putString("uEmail", email);
                    editor.putString("uRCode", "");
                    editor.apply();
                    Toast.makeText(KSVerification.this, "Successfully verified", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(KSVerification.this, KSLauncher.class));
                    overridePendingTransition(R.anim.ksslide_in_right_1, R.anim.ksslide_out_left_1);
                } else {
                    verifyButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(KSVerification.this, "Incorrect OTP.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            verificationId = s;
            resendToken = forceResendingToken;
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // Fill in and submit the code when it is detected automatically
            String code = phoneAuthCredential.getSmsCode();
            if (code != null) {
                otpView.setText(code);
                // verifyOtp builds a fresh credential from verificationId and the detected code,
                // rather than using phoneAuthCredential.
                verifyOtp(code);
            } else {
                // With no SMS code, as in instant verification, the credential is used directly.
                signInWithCredential(phoneAuthCredential);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // Only a toast is shown; no retry is started.
            Toast.makeText(KSVerification.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Hides the button while sign-in runs, so it cannot be pressed again until
     * signInWithCredential's listener restores it.
     */
    private void verifyOtp(String code) {
        verifyButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), KSLogin.class));
        overridePendingTransition(R.anim.ksslide_in_left_1, R.anim.ksslide_out_right_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_otp_verification);
        if (getIntent().getExtras() != null) {
            userId = getIntent().getStringExtra("id");
            fullName = getIntent().getStringExtra("fullName");
            userName = getIntent().getStringExtra("userName");
            mobile = getIntent().getStringExtra("mobile");
            email = getIntent().getStringExtra("email");
        }
        firebaseAuth = FirebaseAuth.getInstance();
        otpText = findViewById(R.id.otp_text);
        otpView = findViewById(R.id.otp_view);
        verifyButton = findViewById(R.id.otpbttnverify);
        progressBar = findViewById(R.id.otppbarverify);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = otpView.getText().toString().trim();
                // An empty code is rejected before any other check.
                if (code.isEmpty()) {
                    Toast.makeText(KSVerification.this, "Otp field is blank.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // verificationId stays empty until onCodeSent runs, e.g. when verify is pressed
                // before the SMS has gone out.
                if (verificationId != null && !verificationId.isEmpty()) {
                    verifyOtp(otpView.getText().toString().trim());
                } else {
                    Toast.makeText(KSVerification.this, "Verification failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (!mobile.isEmpty()) {
            // Example: mobile "1234567890" is sent as "+911234567890".
            sendVerificationCode("+91" + mobile.trim());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), KSLogin.class));
            overridePendingTransition(R.anim.ksslide_in_left_1, R.anim.ksslide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }
}
