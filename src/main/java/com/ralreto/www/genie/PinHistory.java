/*
 * Shows the logged-in user's token transfer history in a list, with a button back to the
 * dashboard. GetTrHistory is built with the list view, the history endpoint and the session
 * userid, and it is started in onCreate. Only userid is passed to it. mpass is read from the
 * session but not sent.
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

public class PinHistory extends Activity {
    ListView lv;
    String mpass;
    GetTrHistory gh;
    String userid;
    String res;
    String numbers;
    SessionManager session;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_accounts);
        // Permitting everything on the main thread's policy stops StrictMode from flagging network
        // access made on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session = new SessionManager(getApplicationContext());
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        lv = findViewById(R.id.list);
        TextView myheading = findViewById(R.id.heading);
        myheading.setText("TOKEN TRANSFER HISTORY");
        // Unlike PaymentHistory, the credentials passed here are the userid alone.
        gh = new GetTrHistory(this, lv, "http://www.appserver.example/android/trhistory.php", userid);
        gh.execute();
        final FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dashboard opens on top of this screen, which stays in the back stack.
                Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(intent);
            }
        });
    }

}
