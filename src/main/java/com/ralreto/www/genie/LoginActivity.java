/*
 * Signs a member in. The button handler checks both fields, sends them through login, and on a "0"
 * reply saves the session and opens the dashboard. This is also the screen
 * SessionManager.checkLogin starts when no session is stored.
 */
package com.ralreto.www.genie;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
    EditText txtUsername, txtPassword;
    Button btnLogin;
    String username, password, myret;
    SessionManager session;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        session = new SessionManager(getApplicationContext());

        // Allow the network call on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        txtUsername = findViewById(R.id.txtUserid);
        txtPassword = findViewById(R.id.txtPassword);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the member id is trimmed; the password is sent exactly as typed, spaces
                // included.
                username = txtUsername.getText().toString().trim();
                password = txtPassword.getText().toString();
                // Blank entries are stopped here with a toast, so the server is never called with
                // an empty field.
                if (username.length() == 0 || password.length() == 0) {
                    new CustomToast().Show_Toast(LoginActivity.this, view, "Enter both Member ID and Password.");
                    return;
                }
                myret = login(username, password);
                // Any reply other than "0" is taken as error text and shown as the dialog message.
                if (myret.compareTo("0") == 0) {
                    // Stores the credentials that every other screen reads back through
                    // getUserDetails.
                    session.createLoginSession(username, password);
                    Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                    startActivity(i);
                    // Finishing removes the login screen, so back from the dashboard does not
                    // return here.
                    finish();
                } else {
                    alert.showAlertDialog(LoginActivity.this, "Login failed..", myret, false);
                }
            }
        });

        TextView linkForgot = findViewById(R.id.txtForgot);
        linkForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgotPassword.class));
            }
        });
    }

    public String login(String userid, String mpass) {
        String ret = new HttpHandler().makeServiceCall("https://www.appserver.example/android/login.php", userid, mpass);
        // A null reply is read as no connection and turned into text, so callers always get a
        // non-null string.
        return ret == null ? "Cant Connect to Server" : ret;
    }
}
