/*
 * Sets up a list page that requires a login and leaves its content to load(), which subclasses
 * override to change the heading and the data source. onCreate fills userid, mpass, lv and
 * myheading before it calls load(), so an override can use all four.
 */
package com.ralreto.www.genie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

public class ActivePins extends Activity {
    ListView lv;
    TextView myheading;
    String userid, mpass;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_accounts);
        // Lifts StrictMode's main-thread checks for this thread, so work started from this screen
        // is not stopped by the policy.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session = new SessionManager(getApplicationContext());
        // checkLogin only starts LoginActivity, and this onCreate keeps running. When no session
        // is stored, userid and mpass come back null.
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        lv = findViewById(R.id.list);
        myheading = findViewById(R.id.heading);
        load();
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
            }
        });
    }

    /** Sets the heading and starts the task that fills the list. */
    void load() {
        myheading.setText("Active Tokens");
        new GetApins(this, lv, "https://www.coupons.example/android/activepins.php", userid, mpass).execute();
    }
}
