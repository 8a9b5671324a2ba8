/*
 * Shows the logged-in user's recharge history in a list and offers a button back to the dashboard.
 * After the login check, the session's userid and mpass go to GetContacts together with the list
 * view and the history endpoint. GetContacts is started right away in onCreate.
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

public class PaymentHistory extends Activity {
    ListView lv;
    String mpass;
    GetContacts gc;
    String userid;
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
        // Both values are passed to GetContacts, and either one is null if the session map lacks
        // its key.
        mpass = user.get("mpass");
        lv = findViewById(R.id.list);
        TextView myheading = findViewById(R.id.heading);
        myheading.setText("Recharge History Details");
        gc = new GetContacts(this, lv, "https://www.appserver.example/android/rechargehistory.php", userid, mpass);
        gc.execute();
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
