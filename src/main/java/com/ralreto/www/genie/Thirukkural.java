/*
 * Base for ReadNews, which changes only page. onCreate checks the login, then picks its layout by
 * connectivity and reads page only when online.
 */
package com.ralreto.www.genie;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the server's page in a WebView when online, activity_sub when not, as ReadBooks does.
 */
public class Thirukkural extends Activity {
    String page = "http://www.appserver.example/android/kural.php";
    ConnectionDetector cd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cd = new ConnectionDetector(getApplicationContext());
        new SessionManager(getApplicationContext()).checkLogin();
        if (cd.isConnectingToInternet()) {
            setContentView(R.layout.activity_read);
            WebView webview = findViewById(R.id.activity_read_books);
            // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
            // another app.
            webview.setWebViewClient(new WebViewClient());
            webview.getSettings().setSupportZoom(true);
            webview.loadUrl(page);
        } else {
            // Offline there is no retry; the check runs again only when the screen is reopened.
            setContentView(R.layout.activity_sub);
        }
    }
}
