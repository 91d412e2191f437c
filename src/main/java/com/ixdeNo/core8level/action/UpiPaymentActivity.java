/*
 * Hands one upi://pay request to a UPI app and receives the app's answer. With a package in the
 * intent the request goes straight to that app; without one, the UPI apps on the device are listed
 * (ShareAdapter) and the request goes to the one tapped. The answer comes back under request code
 * 4400 and is reported to the PaymentCallback registered in PaymentCallbackRegistry.
 */
package com.ixdeNo.core8level.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import payment.gateway.PaymentCallback;
import payment.gateway.PaymentCallbackRegistry;
import res.IdRes;
import res.LayoutRes;
import share.picker.ShareAdapter;
import share.picker.TransactionResult;

/**
 * The answered flag ties the two ways out together: once the UPI app's answer has been reported,
 * closing the screen reports no failure, and a second close reports nothing either.
 */
public class UpiPaymentActivity extends AppCompatActivity {

    public static final int PAYMENT_REQUEST = 4400;
    /**
     * Intent extra keys that start writes and onCreate reads; the URI travels as a string and is
     * parsed back with Uri.parse.
     */
    static final String EXTRA_URI = "upi_uri";
    static final String EXTRA_PACKAGE = "upi_package";

    /**
     * Set when an answer was handled or the screen closed without one; finishWithoutPayment checks
     * it so onFailure never follows onResponse or onCancel and is not reported twice.
     */
    private boolean answered;

    /**
     * The upi://pay link of one payment; the merchant code is left out when empty.
     */
    public static Uri payUri(String payeeVpa, String payeeName, String transactionId, String transactionRefId,
                      String payeeMerchantCode, String description, String amount) {
        // Uri.Builder encodes each value as a query parameter, so values go in as given; the
        // currency is always INR.
        Uri.Builder builder = new Uri.Builder().scheme("upi").authority("pay")
                .appendQueryParameter("pa", payeeVpa)
                .appendQueryParameter("pn", payeeName)
                .appendQueryParameter("tid", transactionId)
                .appendQueryParameter("tr", transactionRefId)
                .appendQueryParameter("tn", description)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR");
        // Example: a merchant code of null or "" gives a link with no mc, while "M1" adds mc=M1
        // after cu.
        if (payeeMerchantCode != null && !payeeMerchantCode.isEmpty()) {
            builder.appendQueryParameter("mc", payeeMerchantCode);
        }
        return builder.build();
    }

    public static void start(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(context, UpiPaymentActivity.class);
        intent.putExtra(EXTRA_URI, uri.toString());
        // Without a package the extra is absent, onCreate reads null and the list of UPI apps is
        // shown instead.
        if (packageName != null) {
            intent.putExtra(EXTRA_PACKAGE, packageName);
        }
        context.startActivity(intent);
    }

    /**
     * Reads a UPI app's answer, "txnId=..&responseCode=..&Status=..&txnRef=..&ApprovalRefNo=..",
     * whatever the case of its keys.
     */
    static TransactionResult parseAnswer(String answer) {
        String txnId = null, responseCode = null, approvalRefNo = null, status = null, txnRef = null;
        // Pairs without '=' are skipped, unknown keys are ignored, a repeated key keeps its last
        // value and a missing key stays null; e.g. "txnId=T1&Status=SUCCESS" gives txnId T1,
        // status SUCCESS and null for the other three fields.
        for (String pair : answer.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            // Keys are trimmed and lowercased, so Status, status and STATUS all match; values are
            // trimmed, then percent-decoded.
            String key = pair.substring(0, eq).trim().toLowerCase();
            String value = Uri.decode(pair.substring(eq + 1).trim());
            if (key.equals("txnid")) {
                txnId = value;
            } else if (key.equals("responsecode")) {
                responseCode = value;
            } else if (key.equals("approvalrefno")) {
                approvalRefNo = value;
            } else if (key.equals("status")) {
                status = value;
            } else if (key.equals("txnref")) {
                txnRef = value;
            }
        }
        return new TransactionResult(txnId, responseCode, approvalRefNo, status, txnRef);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.upiChooser);
        setTitle("Pay with");
        // On recreation the request is not sent again and onStart is not reported again.
        if (savedInstanceState != null) {
            return;
        }
        Intent payIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra(EXTRA_URI)));
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
        PaymentCallback callback = PaymentCallbackRegistry.getInstance().getCallback();
        // A given package skips the list: onStart is reported and the request goes to that app
        // alone.
        if (packageName != null) {
            payIntent.setPackage(packageName);
            if (callback != null) {
                callback.onStart();
            }
            startActivityForResult(payIntent, PAYMENT_REQUEST);
            return;
        }
        // MATCH_DEFAULT_ONLY keeps only activities that accept this implicit ACTION_VIEW intent
        // with the default category.
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(payIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // With no UPI app, onFailure and onComplete are reported without any onStart, and the
        // screen closes.
        if (apps.isEmpty()) {
            finishWithoutPayment();
            return;
        }
        // onStart is reported only once there is at least one app to offer.
        if (callback != null) {
            callback.onStart();
        }
        RecyclerView list = findViewById(IdRes.upiAppList);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same payIntent built above.
        list.setAdapter(new ShareAdapter(this, apps, payIntent));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PAYMENT_REQUEST) {
            return;
        }
        // Set before the callbacks, so a later back press reaches finishWithoutPayment and reports
        // nothing more.
        answered = true;
        PaymentCallbackRegistry registry = PaymentCallbackRegistry.getInstance();
        // With no registered callback the answer is dropped and the screen only closes.
        if (registry.hasCallback()) {
            PaymentCallback callback = registry.getCallback();
            // The answer is read from the "response" extra; no result intent, no extra or blank
            // text all count as a cancel, and resultCode is not consulted.
            String answer = data == null ? null : data.getStringExtra("response");
            if (answer == null || answer.trim().isEmpty()) {
                callback.onCancel();
            } else {
                callback.onResponse(parseAnswer(answer));
            }
            // onComplete follows onCancel and onResponse alike.
            callback.onComplete();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Closing the list before any app took the payment
        finishWithoutPayment();
    }

    private void finishWithoutPayment() {
        PaymentCallbackRegistry registry = PaymentCallbackRegistry.getInstance();
        // Once an answer was reported nothing more is sent; the flag is set afterwards either way,
        // so a repeated call reports nothing.
        if (!answered && registry.hasCallback()) {
            PaymentCallback callback = registry.getCallback();
            callback.onFailure();
            callback.onComplete();
        }
        answered = true;
        finish();
    }
}
