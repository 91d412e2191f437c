/*
 * Shows a contact screen. It fills the phone, email and WhatsApp rows from a network request. From
 * there the user can dial, open a WhatsApp chat, open a mail app, or send a typed message with
 * their stored profile details appended. onCreate reads the session preferences, binds views and
 * icons, wires the click handlers and calls loadSupportContacts last, so the views exist before
 * the response callback touches them. The support fields are shared between that callback and the
 * click handlers; until a response arrives they hold empty strings, so tapping the dial, chat and
 * mail rows does nothing.
 */
package com.ixdeNo.core3level;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.ixdeNo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CUs extends AppCompatActivity {

    /**
     * Profile values copied from the teraSession preferences in onCreate; the send button puts the
     * full name, mobile and username into the message body.
     */
    String userId;
    String userFullName;
    String userName;
    String userMobile;
    String userEmail;
    String referralCode;
    String profileUrl;
    LinearLayout contactLayout;

    TextView phoneView;
    TextView emailView;
    TextView whatsappView;

    /* Setup for data request */
    String supportEmail = "";
    /**
     * Filled by the response in loadSupportContacts after trimming, then read by the click
     * handlers. A JSON null arrives from getString as the text null, which is why each visibility
     * and click check also rejects that string.
     */
    String supportPhone = "";
    String supportWhatsapp = "";

    /**
     * Clears the three values, shows a progress dialog and fetches the contact list. The dialog is
     * dismissed on both success and error, so neither path leaves it on screen.
     */
    private void loadSupportContacts() {
        supportEmail = "";
        supportPhone = "";
        supportWhatsapp = "";

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.show();
        String url = "https://backend.example/api/organisation.php";
        JsonArrayRequest jsArrayReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                // Each array element overwrites the three values and the row states, so with
                // several entries the last readable one decides what is shown. A missing key
                // throws inside the try, which skips the rest of that element but keeps any value
                // already assigned from it.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jObj = response.getJSONObject(i);
                        supportPhone = jObj.getString("phone");
                        supportPhone = supportPhone.trim();

                        supportEmail = jObj.getString("email");
                        supportEmail = supportEmail.trim();

                        supportWhatsapp = jObj.getString("whatsapp");
                        supportWhatsapp = supportWhatsapp.trim();

                        // The text +91 on its own counts as blank, like empty or null.
                        // contactLayout is only ever made visible here, never hidden, so when all
                        // three are blank it keeps the visibility the layout gave it.
                        if (supportWhatsapp != null && !supportWhatsapp.equalsIgnoreCase("null") && !supportWhatsapp.isEmpty() && !supportWhatsapp.equalsIgnoreCase("+91")) {
                            contactLayout.setVisibility(View.VISIBLE);
                            whatsappView.setVisibility(View.VISIBLE);
                            whatsappView.setText(supportWhatsapp);
                        } else {
                            whatsappView.setVisibility(View.GONE);
                            whatsappView.setText("");
                        }

                        if (supportPhone != null && !supportPhone.equalsIgnoreCase("null") && !supportPhone.isEmpty() && !supportPhone.equalsIgnoreCase("+91")) {
                            contactLayout.setVisibility(View.VISIBLE);
                            phoneView.setVisibility(View.VISIBLE);
                            phoneView.setText(supportPhone);
                        } else {
                            phoneView.setVisibility(View.GONE);
                            phoneView.setText("");
                        }

                        // Email has no +91 exclusion; only empty and the null text hide it.
                        if (supportEmail != null && !supportEmail.equalsIgnoreCase("null") && !supportEmail.isEmpty()) {
                            contactLayout.setVisibility(View.VISIBLE);
                            emailView.setVisibility(View.VISIBLE);
                            emailView.setText(supportEmail);
                        } else {
                            emailView.setVisibility(View.GONE);
                            emailView.setText("");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });
        // retry rethrows the error, so Volley makes no second attempt; the request gets one try
        // with a 50000 ms timeout.
        jsArrayReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        // A new request queue is created on each call.
        Volley.newRequestQueue(this).add(jsArrayReq);
    }


    /**
     * Opens MainActivity with a slide animation instead of calling super, so this activity is not
     * finished and stays in the back stack beneath it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        // Missing keys fall back to empty strings, so without a saved session the sent message
        // carries blank details.
        SharedPreferences pref = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = pref.getString("uId", "");
        userFullName = pref.getString("uFullName", "");
        userName = pref.getString("uUserName", "");
        userMobile = pref.getString("uMobile", "");
        userEmail = pref.getString("uEmail", "");
        referralCode = pref.getString("uRCode", "");
        profileUrl = pref.getString("uProfile", "");

        PackageInfo pinfo = null;
        try {
            pinfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Joins name and code with a dot; for example, versionName 2.1 and versionCode 7 give
        // 2.1.7.
        String version = pinfo.versionName + "." + pinfo.versionCode;

        phoneView = (TextView) findViewById(R.id.mobileNo);
        emailView = (TextView) findViewById(R.id.emailId);
        whatsappView = (TextView) findViewById(R.id.whatsAppNo);
        contactLayout = (LinearLayout) findViewById(R.id.contactLayout);

        Drawable img1 = AppCompatResources.getDrawable(this, R.drawable.ic_call_black);
        phoneView.setCompoundDrawablesWithIntrinsicBounds(img1, null, null, null);

        Drawable img2 = AppCompatResources.getDrawable(this, R.drawable.ic_email_black);
        emailView.setCompoundDrawablesWithIntrinsicBounds(img2, null, null, null);

        // The WhatsApp resource must decode to a BitmapDrawable for this cast. It is scaled to 40
        // by 40 pixels whatever the screen density.
        Bitmap bitmap = ((BitmapDrawable) AppCompatResources.getDrawable(this, R.drawable.whatsapp)).getBitmap();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap,40,40,true));
        whatsappView.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable,null,null,null);

        TextView appVersion = (TextView) findViewById(R.id.appVersion);
        appVersion.setText(version);

        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather
                // than placing the call.
                if (supportPhone != null && !supportPhone.equalsIgnoreCase("null") && !supportPhone.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:" + supportPhone));
                    startActivity(intent);
                }
            }
        });

        whatsappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (supportWhatsapp != null && !supportWhatsapp.equalsIgnoreCase("null") && !supportWhatsapp.isEmpty()) {
                    // The link needs digits only: the character class strips - + . ^ : and commas,
                    // then spaces are removed, so +91 98765-43210 becomes 919876543210.
                    String contactNo = supportWhatsapp.replaceAll("[-+.^:,]", "");
                    contactNo = contactNo.replaceAll(" ", "");
                    String text = "Hello Admin";

                    String url = String.format("https://api.whatsapp.com/send?phone=%s&text=%s", contactNo, text);

                    Intent intentWP = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intentWP);
                }
            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (supportEmail != null && !supportEmail.equalsIgnoreCase("null") && !supportEmail.isEmpty()) {
                    // fromParts puts the address into the mailto URI itself, and the chooser lets
                    // the user pick among mail apps.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", supportEmail, null));
                    startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                }
            }
        });

        final EditText messageInput = (EditText) findViewById(R.id.messageInput);
        Button sendBtn = (Button) findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject joins two string resources with a dash. The typed text is trimmed
                // before the details block is appended, so an empty input still sends the
                // Fullname, Mobile No. and Username lines.
                String subject = getString(R.string.app_name) + " - " + getString(R.string.contact_subject);
                String message = messageInput.getText().toString().trim();

                message += "\nMy Details :";
                message += "\n";
                message += "Fullname : " + userFullName;
                message += "\n";
                message += "Mobile No. : " + userMobile;
                message += "\n";
                message += "Username : " + userName;

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                // The recipient is whatever supportEmail holds at tap time; before the contact
                // response it is an empty string.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);

                intent.putExtra(Intent.EXTRA_TEXT, message);

                startActivity(Intent.createChooser(intent, "Email via..."));
            }
        });

        // Called last so the views and fields used by the response callback already exist.
        loadSupportContacts();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up also opens MainActivity, and the item is still passed on to super.
        if (id == android.R.id.home) {
            // Up Button
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
