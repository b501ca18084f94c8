/*
 * Drives an in-app browser WebView. Links starting with mailto: open an email composer, links that
 * look like file downloads start DownloadFileActivity, and all other links load normally. After
 * each page finishes, the client injects the loader.js asset, runs its ParseHTML function, and
 * gets the HTML back through setResult. setResult then queues an ImageUrlExtractor on the Handler
 * created with the client. The static getters expose the views and the title and icon patterns to
 * other classes.
 */
package com.ixbelix.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.manager.view.SmartImageView;

import com.ixbelix.activities.DownloadFileActivity;
import com.ixbelix.activities.Home;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import unnamed.ImageUrlExtractor;

import util.MimeUtils;

public class JunkieWebViewClient extends WebViewClient {

    private Home activity;
    private SmartImageView imageView;
    private TextView titleView;
    private Handler handler;

    /**
     * Capture group 1 holds the href of a shortcut icon link ending in ico. Because [\s\S]*?
     * matches lazily across line breaks, the first matching href after the rel attribute wins.
     */
    private static Pattern faviconPattern = Pattern.compile("<link rel=\"shortcut icon\"[\\s\\S]*?href=\"([\\s\\S]*?.ico)\"");
    private static Pattern iconPattern = Pattern.compile("<link rel=\"icon\"[\\s\\S]*?href=\"([\\s\\S]*?.ico)\"");
    private static Pattern appleTouchIconPattern = Pattern.compile("<link rel=\"apple-touch-icon\"[\\s\\S]*?href=\"([\\s\\S]*?)\"");
    /**
     * Captures the text between the first pair of title tags, line breaks included.
     */
    private static Pattern titlePattern = Pattern.compile("<title>([\\s\\S]*?)</title>");

    public static TextView getTitleView(JunkieWebViewClient client) {
        return client.titleView;
    }

    public static SmartImageView getImageView(JunkieWebViewClient client) {
        return client.imageView;
    }

    public static Pattern getTitlePattern() {
        return titlePattern;
    }

    public static Pattern getAppleTouchIconPattern() {
        return appleTouchIconPattern;
    }

    public static Pattern getIconPattern() {
        return iconPattern;
    }

    public static Pattern getFaviconPattern() {
        return faviconPattern;
    }

    public JunkieWebViewClient(Home activity, TextView titleView, SmartImageView imageView) {

        this.activity = activity;
        this.imageView = imageView;
        this.titleView = titleView;
        // The Handler binds to the looper of the thread that builds the client. The client must
        // therefore be built on the UI thread for setResult's work to run there.
        this.handler = new Handler();
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event){
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    /**
     * Returns true only for mailto links, which are handled entirely here. Download links return
     * false, so the WebView still loads the URL after DownloadFileActivity has been started with
     * it as the "url" extra.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean change;

        if (url.startsWith("mailto:"))
        {
            MailTo mailTo = MailTo.parse(url);

            Intent emailIntent = createEmailIntent(this.activity, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
            this.activity.startActivity(emailIntent);

            // Reloads the current page after handing the mail link to the email app.
            view.reload();

            change = true;
        }
        else if (isDownloadUrl(url) && !url.contains(".html") && !url.contains(".htm") && !url.contains(".asp") && !url.contains(".aspx") && !url.contains(".php") && !url.contains(".jsp"))
        {
            // Reached when MimeUtils finds a file extension in the URL and none of the listed page
            // extensions appears anywhere in it. A link such as file.zip?ref=page.php therefore
            // still loads as a page.
            change = false;

            Intent download = new Intent(this.activity, DownloadFileActivity.class);
            download.putExtra("url", url);
            this.activity.startActivity(download);
        }
        else
        {
            // Any other URL keeps the default WebView behaviour.
            change = super.shouldOverrideUrlLoading(view, url);
        }

        return change;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon) {

        super.onPageStarted(view, url, icon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * The first loadUrl defines the loader script's functions in the page, and the second calls
     * ParseHTML and passes its result to setResult. The order matters, because ParseHTML must
     * exist before it is called. The result reaches setResult only if this object is exposed to
     * the page under the name JunkieWebViewClient.
     */
    @Override
    public void onPageFinished(WebView view, String url) {

        //load the javascript method
        view.loadUrl("javascript:" + readLoaderScript());

        //execute the javascript method
        view.loadUrl("javascript:window.JunkieWebViewClient.setResult(ParseHTML())");

        if (url != null && (url.contains("youtube") && url.contains("watch"))) {
        }
    }

    /**
     * Builds an ACTION_SEND intent typed message/rfc822 with a single recipient, a subject, a body
     * and a cc; the context argument is unused.
     */
    private Intent createEmailIntent(Context context, String to, String subject, String body, String cc)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ to });
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc);
        emailIntent.setType("message/rfc822");

        return emailIntent;
    }

    /**
     * Reads the whole loader.js asset into one string, sizing the buffer from the stream's
     * available() count. On any IOException it prints the trace and returns null.
     */
    private String readLoaderScript() {
        String result = null;
        try {
            InputStream in = this.activity.getAssets().open( "loader.js");
            byte[] buffer = new byte[ in.available()];
            in.read( buffer);
            in.close();
            result = new String(buffer);
        }
        catch( FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch( IOException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    private boolean isDownloadUrl(String url) {
        return MimeUtils.urlContainsExtension(url);
    }

    /* Called from the page script with the page HTML; handled on the UI thread */
    @JavascriptInterface
    public void setResult(String html) {

        // Methods called from JavaScript run off the UI thread, so the extraction is posted to the
        // handler instead of running here.
        ImageUrlExtractor urlExtractor = new ImageUrlExtractor(this, html);
        this.handler.post(urlExtractor);
    }
}
