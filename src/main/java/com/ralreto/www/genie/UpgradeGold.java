/*
 * Runs a screen where a logged-in user upgrades a member to the gold level. The member is
 * identified by an ID number and the request is authorised by a PIN. On creation it reads the user
 * ID and password from the session, fetches the balance in the background and shows it when it
 * returns. getName looks up and shows the name tied to the typed ID. onButtonClicked posts
 * credentials, ID number and PIN through activate, and a reply of exactly "0" counts as success.
 * Results pass from background lambdas to UI-thread callbacks through the fields balance, res and
 * myret.
 */
package com.ralreto.www.genie;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class UpgradeGold extends AppCompatActivity {
    /**
     * These fields are written on background threads and read in runOnUiThread callbacks. res is
     * reused by both getName and getAvailable, and myret holds the latest reply from activate.
     */
    String res,myret,userid,mpass,cpin,idno,numbers,entry;
    String balance;
    TextView receivername;
    SessionManager session;
    AlertDialogManager alert = new AlertDialogManager();
    EditText txtIdno,txtCpin,txtEntry;
    TextView available;
    Button btnPurchase;
    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold);
        session = new SessionManager(getApplicationContext());

        // Network requests below run on AsyncTask's background thread and post their results back
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Login is checked before the user details are read, so the requests below use the values
        // stored in the session.
        session.checkLogin();
        userid="0";
        HashMap<String, String> user = session.getUserDetails();
        // userid and mpass are sent with the balance and upgrade requests; the name lookup sends
        // only the typed ID number.
        userid = user.get("userid");
        mpass = user.get("mpass");
        txtIdno=findViewById(R.id.txt_idno);
        txtCpin=findViewById(R.id.txtCpin);
        available=findViewById(R.id.available);
        // The balance request blocks on the network, so it runs off the UI thread. The TextView is
        // only updated after posting back, because views may only be changed on the UI thread.
        AsyncTask.execute(() -> {
            balance=getAvailable(userid, mpass);
            runOnUiThread(() -> available.setText(balance));
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        // Starts DashboardActivity without finishing this activity, so this screen stays on the
        // back stack.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent myintent = new Intent(getApplicationContext(),DashboardActivity.class);
                startActivity(myintent);
            }
        });

    }

    /**
     * Reads the PIN and ID number on the UI thread before any background work starts. activate
     * then runs in the background, and its reply decides which dialog is shown.
     */
    public void onButtonClicked(View v)
    {
        cpin=txtCpin.getText().toString();
        idno=txtIdno.getText().toString();
        AsyncTask.execute(() -> {
        myret=activate(userid,mpass,cpin,idno);
        runOnUiThread(() -> {
        Log.e("Returned",myret);
        // An exact reply of "0" shows the success dialog and starts the dashboard. Any other
        // non-empty reply is shown word for word as the failure message. An empty reply is what
        // activate returns after it has already reported a connection error, so nothing more is
        // shown for it.
        if(myret.compareTo("0")==0){
            alert.showAlertDialog(UpgradeGold.this,"Success !","Upgrade Gold Done", false);
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(intent);
        }
        else if(myret.length()>0){
            alert.showAlertDialog(UpgradeGold.this,"Failure !",myret, false);
        }
        });
        });
    }

    /**
     * Posts only the typed ID number, as the userid parameter, and shows the whole reply text in
     * receivername. Any exception, including a network failure, shows "Invalid ID Number" instead.
     */
    public void getName(View v)
    {
        idno=txtIdno.getText().toString();
        receivername=findViewById(R.id.receivername);
        AsyncTask.execute(() -> {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        res = "";
        try {
            // Defined URL  where to send data
            URL url = new URL("http://www.coupons.example/android/getname.php");
            // Send POST data request
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            // Builds a form-encoded body, e.g. ID 1234 becomes userid=1234. URLEncoder escapes
            // characters such as & or spaces so they cannot split the parameter.
            String data  =  URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(idno, "UTF-8");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write( data );
            wr.flush();
            InputStream iStream = new BufferedInputStream(conn.getInputStream());
            reader = new BufferedReader(new InputStreamReader(iStream));
            String line;

            // readLine drops line breaks, so a reply that spans several lines is joined into one
            // string with no separators.
            while ((line = reader.readLine()) != null) {
                // Append server response in string
                sb.append(line);
            }
            res = sb.toString();
            iStream.close();

        } catch (Exception e) {
            res = "Invalid ID Number";
        }
        runOnUiThread(() -> receivername.setText(res));
        });
    }
    /**
     * Blocks on the network and is only called from the background lambda in onCreate. A reply of
     * 25.00 gives "Balance Available RM 25.00"; any exception returns "Cant Connect to Server"
     * instead. It also overwrites the shared res field.
     */
    public String getAvailable(String myuid, String mpass) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        res = "";
        try {
            // Defined URL  where to send data
            URL url = new URL("https://www.coupons.example/android/getrmbalance.php");
            // Send POST data request
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            String data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(myuid, "UTF-8");
            // Parameters are joined with &, giving userid=...&mpass=...
            data += "&" + URLEncoder.encode("mpass", "UTF-8") + "=" + URLEncoder.encode(mpass, "UTF-8");
            // Send the request
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            // Get the response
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
            return "Cant Connect to Server";
        }
        return "Balance Available RM "+res;
    }
    /**
     * Posts user ID, password, target ID number and PIN, and returns the reply text joined into
     * one string. On any exception it shows a connection-failure dialog and returns the empty
     * string, which onButtonClicked then passes over.
     */
    public String activate(String userid,String mpass,String cpin,String idno) {
        String returned = "";
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            URL url = new URL("https://www.coupons.example/android/upgradegold.php");
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            String data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(userid, "UTF-8");
            data += "&" + URLEncoder.encode("mpass", "UTF-8") + "=" + URLEncoder.encode(mpass, "UTF-8");
            data += "&" + URLEncoder.encode("idno", "UTF-8") + "=" + URLEncoder.encode(idno, "UTF-8");
            data += "&" + URLEncoder.encode("cpin", "UTF-8") + "=" + URLEncoder.encode(cpin, "UTF-8");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            InputStream iStream = new BufferedInputStream(conn.getInputStream());
            reader = new BufferedReader(new InputStreamReader(iStream));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            returned = sb.toString();
            iStream.close();
        } catch (Exception e) {
            // This code runs on a background thread, so the dialog has to be posted to the UI
            // thread.
            runOnUiThread(() -> alert.showAlertDialog(UpgradeGold.this,"Upgradation failed..","Cant Connect to Server", false));
        }
        return returned;
    }

}
