/*
 * Hosts a WebView that loads the url extra, titles the action bar with the title extra and hides
 * the progress bar once a page finishes. Back first walks the WebView history. When none is left,
 * it starts the activity whose class name came in the from extra, or this package's
 * core3level.MainActivity by default, passing along every extra it received. The Up button walks
 * history the same way but always falls back to MainActivity.
 */
package com.ixdeNo.core3level;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdeNo.R;

public class GChart extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;


    /**
     * Class.forName needs a fully qualified name such as com.ixdeNo.core3level.GaliDesawarGame; an
     * unknown one lands in the empty catch and back then does nothing.
     */
    private void goBackOrOpenHome(){
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            String fullNamePathToMoveBack = getPackageName()+".core3level.MainActivity";
            Bundle bundle = getIntent().getExtras();

            if(bundle!=null && bundle.containsKey("from")){
                fullNamePathToMoveBack = getIntent().getStringExtra("from");
            }

            try {
                Class<?> targetClass = Class.forName(fullNamePathToMoveBack);
                // putExtras copies this activity's extras, so the target receives the same title,
                // url and from values.
                startActivity(new Intent(this, targetClass).putExtras(getIntent()));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } catch (ClassNotFoundException e) {
            }
        }
    }

    /**
     * JavaScript plus wide viewport with overview mode let the page lay out at its own width and
     * zoom out to fit the screen.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        WebViewClient client = new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            // The newer error callback unpacks its request and error objects and forwards them to
            // the older signature, so both routes reach the same empty body.
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                onReceivedError(webView, webResourceError.getErrorCode(), webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
            }

        };
        webView.setWebViewClient(client);
        webView.loadUrl(url);
    }


    @Override
    public void onBackPressed() {
        goBackOrOpenHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_chart);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        String url = "";
        String title = "";

        Bundle bundle = getIntent().getExtras();

        // Without extras, title and url stay empty and an empty URL is loaded.
        if (bundle != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }

        getSupportActionBar().setTitle(title);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        loadWebPage(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
