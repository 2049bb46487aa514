/*
 * Shows one of two fixed web pages in a WebView, picked by which intent extra the caller set, with
 * a progress dialog up until the page finishes. The anonymous WebViewClient shares progressDialog
 * and a prebuilt alertDialog with onCreate. onPageFinished dismisses the progress dialog, and
 * onReceivedError reports the failure as a toast and in the alert. shouldOverrideUrlLoading keeps
 * every link navigation inside the same WebView, and onDestroy dismisses the progress dialog so it
 * does not outlive the activity.
 */
package com.teltator.kannadakeyboard.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.teltator.kannadakeyboard.R;

import kotlin.jvm.internal.Intrinsics;

public final class Webview extends Activity {
    private ProgressDialog progressDialog;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setTitle("Privacy/Policy");
        // Only whether each extra is null matters; the string values themselves are never read.
        String terms = getIntent().getStringExtra("About");
        String priv = getIntent().getStringExtra("Privacy");
        this.webView = findViewById(R.id.webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Scroll bars overlay the content at the view's edge instead of taking up layout space.
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Created once and reused by onReceivedError, so repeated errors update the same dialog
        // instead of stacking new ones.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Shown right away and dismissed only by onPageFinished or onDestroy.
        this.progressDialog = ProgressDialog.show(this, "Privacy/Policy", "Loading...");
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                // The guard avoids dismissing twice, because onPageFinished fires again for each
                // later page or link that loads.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(description, "description");
                Intrinsics.checkNotNullParameter(failingUrl, "failingUrl");
                // Each error is reported twice, as a short toast and as the modal alert, and both
                // carry the WebView's description text.
                Toast.makeText(Webview.this.getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // "About" wins when both extras are set. With neither, nothing is loaded and the progress
        // dialog stays up until the screen closes.
        if (terms != null) {
            this.webView.loadUrl("http://www.vendor-site.example");
        } else if (priv != null) {
            this.webView.loadUrl("https://privacy-policy.example/view/policy");
        }
    }

    @Override
    protected void onDestroy() {
        // progressDialog is set in onCreate; dismissing it here stops its window from staying
        // attached to a destroyed activity.
        this.progressDialog.dismiss();
        super.onDestroy();
    }
}
