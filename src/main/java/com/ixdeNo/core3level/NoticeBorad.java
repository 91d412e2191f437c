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

import c.a.a.n;
import c.a.a.p;
import c.a.a.r;
import c.a.a.u;
import c.a.a.x.k;
import c.a.a.x.q;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

public class NoticeBorad extends AppCompatActivity {

    TextView noticeView;

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getBaseContext(), Home.class));
        overridePendingTransition(AnimRes.b, AnimRes.e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.Z);
        noticeView = findViewById(IdRes.d3);
        noticeView.setVisibility(View.GONE);
        loadNotice();


    }

    private void loadNotice() {

        n<JSONArray> request = new k("http://backend.example/api/organisation.php",

                new p.b_2<JSONArray>() {
                    @SuppressLint("SetTextI18n")

                    @Override
                    public void a(JSONArray response) {

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                String noticeData = object.getString("notice");
                                if (noticeData != null && !noticeData.equalsIgnoreCase("null") && !noticeData.isEmpty()) {
                                    noticeView.setVisibility(View.VISIBLE);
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
                                e.printStackTrace();
                            }
                        }


                    }
                }, new p.a_2() {
            @Override
            public void a(u error) {

            }
        });

        request.R(new r() {
            @Override
            public int b() {
                return 50000;
            }

            @Override
            public int c() {
                return 50000;
            }

            @Override
            public void a(u error) {

            }
        });

        q.a(this).a(request);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(getBaseContext(), Home.class));
            overridePendingTransition(AnimRes.b, AnimRes.e);
        }
        return super.onOptionsItemSelected(item);
    }
}
