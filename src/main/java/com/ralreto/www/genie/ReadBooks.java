/*
 * Shows a book PDF inside a WebView, and only if the device has an internet connection. The book
 * is picked by the "serial" intent extra, which is put into the PDF URL. That URL is loaded
 * through an embedded online document viewer. With no connection, a different layout is shown and
 * nothing is loaded.
 */
package com.ralreto.www.genie;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

public class ReadBooks extends Activity {
    FloatingActionButton fab;
    String userid;
    ConnectionDetector cd;
    String serial;
    String mpass;
    SessionManager session;
    // flag for Internet connection status
    Boolean isInternetPresent = false;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cd = new ConnectionDetector(getApplicationContext());
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session = new SessionManager(getApplicationContext());
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extra is missing, serial stays null, and the concatenation below puts the
            // text "null" into the file name.
            serial = bundle.getString("serial");
        }
        // The layout is chosen only after this check, so setContentView runs exactly once, on
        // either branch.
        isInternetPresent = cd.isConnectingToInternet();
        // check for Internet status
        if (isInternetPresent) {
            setContentView(R.layout.activity_read);
            final WebView webview = findViewById(R.id.activity_read_books);
            // With a WebViewClient set, links and redirects load inside this WebView instead of
            // being handed to an external browser.
            webview.setWebViewClient(new WebViewClient());
            webview.getSettings().setSupportZoom(true);
            // The viewer page needs JavaScript to render the document.
            webview.getSettings().setJavaScriptEnabled(true);
            final String mypdf = "http://www.appserver.example/android/book" + serial + ".pdf";
            // The PDF address is appended as the viewer's url parameter without being URL-encoded,
            // so a serial containing & or # would change the query.
            webview.loadUrl("https://docs.google.com/gview?embedded=true&url=" + mypdf);
        } else {
            // Internet connection is not present
            setContentView(R.layout.activity_sub);

        }
    }
}
