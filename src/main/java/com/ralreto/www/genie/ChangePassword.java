/*
 * Changes the member's password on the server and, on success, rewrites the stored session so
 * later screens send the new password. onButtonClicked checks that the two new entries match,
 * calls change synchronously, and shows a success or failure dialog built from the reply.
 */
package com.ralreto.www.genie;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

public class ChangePassword extends AppCompatActivity {
    String userid, mpass, oldpass, newpass, confirm, myret;
    EditText txtOldpass, txtNewpass, txtConfirm;
    SessionManager session;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        session = new SessionManager(getApplicationContext());
        // Lets the blocking form call in change run on the main thread without StrictMode stopping
        // it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        txtOldpass = findViewById(R.id.txtOldpass);
        txtNewpass = findViewById(R.id.txtNewpass);
        txtConfirm = findViewById(R.id.txtConfirm);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
            }
        });
    }

    public void onButtonClicked(View v) {
        oldpass = txtOldpass.getText().toString();
        newpass = txtNewpass.getText().toString();
        confirm = txtConfirm.getText().toString();
        // compareTo gives 0 only for identical strings. Two empty fields therefore count as a
        // match, and the request still goes ahead.
        if (newpass.compareTo(confirm) != 0) {
            alert.showAlertDialog(ChangePassword.this, "Failure !", "New passwords do not match", false);
            return;
        }
        myret = change(userid, oldpass, newpass);
        // The server answers "0" for success. Any other reply is shown to the member as the
        // failure message.
        if (myret.compareTo("0") == 0) {
            // Stores newpass under the same userid, so screens that read the session afterwards
            // authenticate with it.
            session.createLoginSession(userid, newpass);
            alert.showAlertDialog(ChangePassword.this, "Success !", "Password Changed", true);
        } else {
            alert.showAlertDialog(ChangePassword.this, "Failure !", myret, false);
        }
    }

    public String change(String userid, String oldpass, String newpass) {
        // Sends the old password as mpass and the new one as npass. A null reply is taken as no
        // connection and becomes a message the dialog can show.
        String ret = new HttpHandler().makeFormCall("https://www.appserver.example/android/changepass.php",
                "userid", userid, "mpass", oldpass, "npass", newpass);
        return ret == null ? "Cant Connect to Server" : ret;
    }
}
