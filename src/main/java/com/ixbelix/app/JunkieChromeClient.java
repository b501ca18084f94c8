/*
 * Mirrors a WebView's page-load progress onto a ProgressBar. Below 100 the bar is shown with the
 * current value, and at 100 it is hidden; JavaScript alerts fall through to the default handling.
 */
package com.ixbelix.app;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class JunkieChromeClient extends WebChromeClient {

    private ProgressBar progressBar;

    public JunkieChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        if(newProgress < 100) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.progressBar.setProgress(newProgress);
        }
        else {
            // GONE rather than INVISIBLE, so the bar also gives up its layout space once loading
            // finishes.
            this.progressBar.setVisibility(View.GONE);
        }
    }
}
