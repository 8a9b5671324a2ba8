/*
 * Shows the user's used tokens as a list, with their count in the heading. After the login check
 * it reads user ID and password from the session. It fetches the count in the background with
 * getNumbers and shows it as "Used Token (n)". It also gives a GetUpins object the list view, the
 * used-pins endpoint and the credentials, and calls execute on it. The floating button opens the
 * dashboard.
 */
package com.ralreto.www.genie;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

public class UsedPins extends Activity {
    /**
     * numbers holds the count reply. res is also written inside getNumbers.
     */
    String res,userid,mpass,numbers;
    SessionManager session;
    AlertDialogManager alert = new AlertDialogManager();
    ListView lv;
    GetUpins gu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_accounts);
        // Network requests below run on AsyncTask's background thread and post their results back
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session = new SessionManager(getApplicationContext());
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        lv = findViewById(R.id.list);
        TextView myheading=findViewById(R.id.heading);
        AsyncTask.execute(() -> {
            numbers=getNumbers(userid, mpass);
            // The reply is placed inside the heading as is, e.g. 12 gives "Used Token (12)". On
            // failure the heading reads "Used Token (Cant Connect to Server)".
            runOnUiThread(() -> myheading.setText("Used Token ("+numbers+")"));
        });
        // The same userid and mpass read from the session are handed to GetUpins along with the
        // list view it is given.
        gu = new GetUpins(this,lv,"https://www.coupons.example/android/usedpins.php",userid,mpass);
        gu.execute();
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(getApplicationContext(),DashboardActivity.class);
                startActivity(myintent);
            }
        });
    }
    /**
     * A blocking POST of userid and mpass, called only from the background lambda in onCreate. It
     * returns the reply lines joined without separators. On any exception it returns the
     * connection error text, which also ends up in res.
     */
    public String getNumbers(String myuid, String mpass) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        res = "";
        try {
            // Defined URL  where to send data
            URL url = new URL("https://www.coupons.example/android/getnumbersused.php");
            // Send POST data request
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            String data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(myuid, "UTF-8");
            data += "&" + URLEncoder.encode("mpass", "UTF-8") + "=" + URLEncoder.encode(mpass, "UTF-8");
            // Send the request
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            InputStream iStream = new BufferedInputStream(conn.getInputStream());
            reader = new BufferedReader(new InputStreamReader(iStream));
            String line;

            while ((line = reader.readLine()) != null) {
                // Append server response in string
                sb.append(line);
            }
            res = sb.toString();
            iStream.close();

        } catch (Exception e) {
            res = "Cant Connect to Server";
        }
        return res;
    }
}
