/*
 * Lets a user ask for their credentials to be sent again by entering an identifier, which the
 * messages call a registered mobile number. If the input is not blank after trimming, a click
 * posts it through invoke on a background thread. The reply is then mapped on the UI thread to a
 * success dialog, a limit dialog or a not-registered dialog. The fields username and myret carry
 * the input and the reply across the click handler, the background job and the UI callback. A text
 * link opens LoginActivity instead.
 */
package com.ralreto.www.genie;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class ForgotPassword extends AppCompatActivity{
    EditText txtUsername;
    Button btnLogin;
    String username;
    /**
     * Last reply from invoke. It is written on the background thread and read only in the UI
     * callback, which the same job posts after the write.
     */
    String myret;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        // The network call runs on AsyncTask's background thread and posts its result back
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        txtUsername = findViewById(R.id.txtUserid);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Read EditText data
                username = txtUsername.getText().toString();
                // Check if Username is empty
                if (username.trim().length() > 0 )
                {
                    AsyncTask.execute(() -> {
                    myret = invoke(username);
                    runOnUiThread(() -> {
                    // Replies are compared exactly: "sms" means success and "10" means the limit
                    // was reached. Any other non-empty text is treated as an unregistered number.
                    // An empty reply, which invoke returns after it has already shown the failure,
                    // produces no second dialog.
                    if (myret.compareTo("sms") == 0)
                    {
                        // Displaying a dialog box
                        alert.showAlertDialog(ForgotPassword.this,"Success", "Credentials sent to your Registered Email", false);
                        // Only the text field is disabled after success; the button stays enabled.
                        txtUsername.setEnabled(false);
                    }
                    else if (myret.compareTo("10") == 0)

                    {
                        // Displaying a dialog box
                        alert.showAlertDialog(ForgotPassword.this,"Failed..", "You have already used this facility 10 times." , false);
                    }

                    else if (myret.length() > 0) {
                        // Displaying a dialog box
                        alert.showAlertDialog(ForgotPassword.this,"Failed..", "This is not a registered mobile no." , false);
                    }
                    });
                    });

                }
                else
                {
                    // Displaying a dialog box
                    alert.showAlertDialog(ForgotPassword.this,"Failed..", "Please enter Registered Mobile Number", false);
                }



            }
        });

        TextView linkLogin = findViewById(R.id.txtLogin);

        linkLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching to Login Screen
                Intent j = new Intent (getApplicationContext(), LoginActivity.class);
                startActivity(j);
            }
        });

    }

    /**
     * Posts "mobile=<value>", URL-encoded in UTF-8, and returns the whole reply with line breaks
     * dropped, so "sms\n" comes back as "sms". On any exception it shows the exception text in a
     * dialog and returns "", so it never returns null.
     */
    public String invoke(String mobile) {
        StringBuilder sb = new StringBuilder();
        String jsonresult = "";
        try {
            URL url = new URL("https://www.appservice.example/admin/forgot.php");
            URLConnection conn = url.openConnection();
            // With doOutput set, writing a body turns the HTTP request into a POST.
            conn.setDoOutput(true);
            String data = URLEncoder.encode("mobile", "UTF-8") + "=" + URLEncoder.encode(mobile, "UTF-8");

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write( data );
            wr.flush();

            // Get the response
            InputStream in = new BufferedInputStream(conn.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }

            jsonresult = sb.toString();
            in.close();


        } catch (Exception e)
        {
            // Displaying a dialog box
            String pnerror= e.toString();

            // invoke runs off the UI thread, so the dialog is posted to it. pnerror is an
            // effectively final local, so the lambda can capture it.
            runOnUiThread(() -> alert.showAlertDialog(ForgotPassword.this,"Failed..", pnerror , false));
        }

        return jsonresult;
    }

    /**
     * Set when the activity object is constructed, so it exists before onCreate registers the
     * handlers that use it.
     */
    AlertDialogManager alert = new AlertDialogManager();
}
