/*
 * Two actions share the id field: getName looks up the receiver's name for display, and
 * onButtonClicked sends the transfer. The two are independent, so a transfer goes ahead whether or
 * not a name was looked up first. Both calls run synchronously on the main thread.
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

/**
 * Moves some of the member's active tokens to another member id, behind the cpin.
 */
public class TransferPins extends AppCompatActivity {
    String userid, mpass, cpin, idno, numbers, myret;
    EditText txtIdno, txtCpin, txtNumbers;
    TextView receivername;
    SessionManager session;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        session = new SessionManager(getApplicationContext());
        // Permits the blocking HttpHandler calls made by the button handlers.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        txtIdno = findViewById(R.id.txt_idno);
        txtCpin = findViewById(R.id.txtCpin);
        txtNumbers = findViewById(R.id.txt_numbers);
        receivername = findViewById(R.id.receivername);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
            }
        });
    }

    public void getName(View v) {
        idno = txtIdno.getText().toString();
        // Sends only the typed id, with no credentials. A null reply is shown as an invalid id,
        // and any other reply is shown as the name.
        String res = new HttpHandler().makeServiceCall("http://www.coupons.example/android/getname.php", idno);
        receivername.setText(res == null ? "Invalid ID Number" : res);
    }

    public void onButtonClicked(View v) {
        idno = txtIdno.getText().toString();
        // The count is taken as typed and sent as text.
        numbers = txtNumbers.getText().toString();
        cpin = txtCpin.getText().toString();
        myret = transfer(userid, mpass, cpin, idno, numbers);
        // "0" from the server means the transfer succeeded; any other reply is the failure text.
        if (myret.compareTo("0") == 0) {
            alert.showAlertDialog(TransferPins.this, "Success !", "Tokens Transferred", true);
        } else {
            alert.showAlertDialog(TransferPins.this, "Failure !", myret, false);
        }
    }

    public String transfer(String userid, String mpass, String cpin, String idno, String numbers) {
        // Posts the credentials, cpin, receiver id and count as form fields. A null reply becomes
        // the no-connection message.
        String ret = new HttpHandler().makeFormCall("https://www.coupons.example/android/transferpins.php",
                "userid", userid, "mpass", mpass, "cpin", cpin, "idno", idno, "numbers", numbers);
        return ret == null ? "Cant Connect to Server" : ret;
    }
}
