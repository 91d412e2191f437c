/*
 * Shows a backend web page in a WebView, with a progress bar until the page finishes loading. The
 * caller passes a title for the action bar and a type, and only the type "hplay" loads a page; any
 * other type leaves the WebView empty. Back and the action bar's home item first step back through
 * the page history and only then return to MainActivity.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

public class SData extends AppCompatActivity
{
    ProgressBar progressBar;
    WebView webView;

    /**
     * Enables JavaScript and a wide, zoomed-out layout, then loads the page. The progress bar is
     * hidden when a page finishes, and load errors reach an empty handler, so they change nothing
     * on screen.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String url)
    {
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUseWideViewPort(true);
        //this will enable the webView to get a wide viewport

        webView.getSettings().setLoadWithOverviewMode(true);
        //this will enable the webView to load with zoom out to fit the screen

        webView.setWebViewClient(new WebViewClient()
        {
            public void onPageFinished(WebView view, String url)
            {
                progressBar.setVisibility(View.GONE);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Steps back through the page history first. When no history is left, it opens MainActivity
     * without calling super, so this activity is not finished.
     */
    @Override
    public void onBackPressed()
    {
        if(webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            Intent n = new Intent(getBaseContext(), MainActivity.class);
            startActivity(n);
            overridePendingTransition(AnimRes.enter_anim, AnimRes.exit_anim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_sdata);

        String title="";
        String type="";

        // The title and type stay empty strings when the intent carries no extras, so the action
        // bar shows no title.
        Bundle b = getIntent().getExtras();

        if (b != null)
        {
            title=getIntent().getStringExtra("title");
            type=getIntent().getStringExtra("type");
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);

        progressBar=(ProgressBar)findViewById(IdRes.progress_bar);

        webView=(WebView)findViewById(IdRes.web_view);

        if(type.equalsIgnoreCase("hplay"))
        {
            loadPage("https://app-backend.example/pages.php?id=1");
        }
    }

    /**
     * Same steps as the back key, after which the event is still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:

                if(webView.canGoBack())
                {
                    webView.goBack();
                }
                else
                {
                    Intent n = new Intent(getBaseContext(), MainActivity.class);
                    startActivity(n);
                    overridePendingTransition(AnimRes.enter_anim, AnimRes.exit_anim);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
