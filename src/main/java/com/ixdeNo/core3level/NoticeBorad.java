/*
 * Shows a single notice fetched from the server as HTML-formatted text, and keeps the text view
 * hidden until a non-empty notice arrives. onCreate inflates the layout, hides the view and starts
 * loadNotice, whose Volley callback fills and reveals the view on the main thread. Back press and
 * the toolbar home button both close this screen and reopen MainActivity with a fade.
 */
package com.ixdeNo.core3level;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

public class NoticeBorad extends AppCompatActivity {

    /**
     * Hidden on creation and shown only once a usable notice has been received.
     */
    TextView noticeView;

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        overridePendingTransition(AnimRes.fadeIn, AnimRes.fadeOut);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.noticeBoard);
        noticeView = findViewById(IdRes.noticeText);
        // Starts hidden so that an empty or failed response leaves nothing on screen.
        noticeView.setVisibility(View.GONE);
        loadNotice();


    }

    private void loadNotice() {

        // A GET for a JSON array in which each element is expected to carry a "notice" string
        // field.
        Request<JSONArray> request = new JsonArrayRequest("https://backend.example/api/organisation.php",

                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")

                    @Override
                    public void onResponse(JSONArray response) {

                        // Each element overwrites the view in turn, so the last element's notice,
                        // or its absence, decides what is finally shown.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                String noticeData = object.getString("notice");
                                // A JSON null is returned by getString as the text "null", so that
                                // text is treated like an empty notice.
                                if (noticeData != null && !noticeData.equalsIgnoreCase("null") && !noticeData.isEmpty()) {
                                    noticeView.setVisibility(View.VISIBLE);
                                    // The overload of fromHtml that takes flags exists only from
                                    // API 24, so older devices use the one-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        noticeView.setText(Html.fromHtml(noticeData, Html.FROM_HTML_MODE_COMPACT));
                                    } else {
                                        noticeView.setText(Html.fromHtml(noticeData));
                                    }
                                    noticeView.setVisibility(View.VISIBLE);
                                } else {
                                    noticeView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                // A malformed element is logged and skipped, and the loop carries
                                // on with the next one.
                                e.printStackTrace();
                            }
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Each attempt may wait 50 seconds, and retry rethrows the error, so the first failure
        // ends the request at the error listener with no further attempt.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // A new request queue is created just for this one request.
        Volley.newRequestQueue(this).add(request);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This is the same exit as onBackPressed, and the call still falls through to the
            // default handling.
            finish();
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            overridePendingTransition(AnimRes.fadeIn, AnimRes.fadeOut);
        }
        return super.onOptionsItemSelected(item);
    }
}
