/*
 * Screen where a logged-in member withdraws money from the wallet. onCreate reads the stored
 * userid and mpass from the session, shows the balance fetched from the server, and sets the
 * floating button to open the dashboard. onButtonClicked reads the amount and cpin fields and
 * passes them, with the stored credentials, to withdraw, which makes a blocking form post. If the
 * reply is success, a dialog is shown and the dashboard opens; otherwise a dialog shows the
 * server's text. Every server call here runs synchronously on the main thread.
 */
package com.ralreto.www.genie;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

public class Withdraw extends AppCompatActivity {
    /**
     * Credentials are copied from the session in onCreate; onButtonClicked uses them as they were
     * set there.
     */
    String userid, mpass, amount, cpin, myret;
    EditText txtAmount, txtCpin;
    TextView available;
    SessionManager session;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        session = new SessionManager(getApplicationContext());
        // Allows every operation on the main thread, so the blocking HTTP calls below do not throw
        // NetworkOnMainThreadException under Android's default policy.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        txtAmount = findViewById(R.id.txt_amount);
        txtCpin = findViewById(R.id.txtCpin);
        available = findViewById(R.id.available);
        // The server's reply is appended as it is; a 5000 wallet reads "Balance Available RM
        // 5000".
        available.setText("Balance Available RM " + new HttpHandler().makeServiceCall("https://www.coupons.example/android/getrmbalance.php", userid, mpass));
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
            }
        });
    }

    /**
     * The View argument is never read, so callers may pass null.
     */
    public void onButtonClicked(View v) {
        amount = txtAmount.getText().toString();
        cpin = txtCpin.getText().toString();
        myret = withdraw(userid, mpass, cpin, amount);
        // Only an exact "0" reply counts as success. Any other reply, including the
        // connection-failure text, becomes the failure message: for example, asking 6000 from a
        // 5000 wallet shows "Insufficient balance: RM 5000".
        if (myret.compareTo("0") == 0) {
            alert.showAlertDialog(Withdraw.this, "Success !", "Withdrawal Done", true);
            startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        } else {
            alert.showAlertDialog(Withdraw.this, "Failure !", myret, false);
        }
    }

    public String withdraw(String userid, String mpass, String cpin, String amount) {
        String ret = new HttpHandler().makeFormCall("https://www.appserver.example/android/withdraw.php",
                "userid", userid, "mpass", mpass, "cpin", cpin, "amount", amount);
        // A null reply becomes a readable message, so onButtonClicked never compares against null.
        return ret == null ? "Cant Connect to Server" : ret;
    }
}
