/*
 * Shows a mobile recharge form prefilled from the launching intent and posts the recharge to the
 * server for the logged-in user. The intent extras supply company, team, amount and circle, and
 * the session supplies userid and mpass. The circle field opens a chooser dialog that writes back
 * into the same field. The plan button passes company, team and the current circle on to
 * ChoosePlan. onButtonClicked reads the fields on the main thread and calls recharge on a
 * background thread. It then reads the reply back on the main thread: "0" means success and leads
 * to the dashboard, and any other non-empty reply is shown as the failure text.
 */
package com.ralreto.www.genie;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

public class PayMobile1 extends AppCompatActivity {
    String mobileno;
    String amount;
    String cpin;
    String balance;
    String name;
    String userid;
    /**
     * Taken from the intent and posted under the "company" key by onButtonClicked, while company
     * itself is only displayed.
     */
    String team;
    String company;
    String res;
    TextView available;
    TextView companyname;
    String mpass;
    String circle;
    AlertDialogManager alert = new AlertDialogManager();
    int mycomimage;
    ImageView imgview1;
    /**
     * Written on the background thread by onButtonClicked and read in its runOnUiThread block,
     * which runs after the assignment.
     */
    String myret;
    Button btnPlan;
    SessionManager session;
    EditText txtMobileno;
    EditText txtCpin;
    EditText txtAmount;
    EditText txtCircle;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mobile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Recharge Mobile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        // Without extras these four fields stay null, so the views below get null text and the
        // recharge later posts null values.
        if (bundle != null) {
            company = bundle.getString("company");
            team = bundle.getString("team");
            amount = bundle.getString("amount");
            circle = bundle.getString("circle");
        }
        session = new SessionManager(getApplicationContext());
        // Permitting everything on the main thread's policy stops StrictMode from flagging network
        // or disk access made on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session.checkLogin();
        // This default is replaced two lines down, and HashMap.get gives null if the session map
        // has no "userid" key.
        userid = "0";
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        txtAmount = findViewById(R.id.txt_amount);
        txtMobileno = findViewById(R.id.txt_mobileno);
        txtCpin = findViewById(R.id.txtCpin);
        companyname = findViewById(R.id.companyname);
        companyname.setText(company);
        txtAmount.setText(amount);
        btnPlan = findViewById(R.id.choose_plan);
        txtCircle = findViewById(R.id.circlename);
        txtCircle.setText(circle);
        // The chooser casts the tapped view to EditText and writes the chosen circle into it, so
        // this listener must stay on an EditText.
        txtCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStateDialog(v);
            }
        });
        btnPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ChoosePlan.class);
                intent.putExtra("company", company);
                intent.putExtra("team", team);
                // Re-read at click time so a circle picked in the dialog, not the one from the
                // intent, is what ChoosePlan receives.
                circle = txtCircle.getText().toString();
                intent.putExtra("circle", circle);
                startActivity(intent);
            }
        });

    }

    public void onButtonClicked(View v) {
        // The fields are read here, before the background work starts, because views may only be
        // touched on the main thread.
        cpin = txtCpin.getText().toString();
        mobileno = txtMobileno.getText().toString();
        amount = txtAmount.getText().toString();
        // The recharge runs on AsyncTask's background thread; its reply is shown on the main thread
        AsyncTask.execute(() -> {
        myret = recharge(userid, mpass, cpin, team, mobileno, amount);
        runOnUiThread(() -> {
        // An empty reply means recharge hit its catch block and has already shown its own dialog,
        // so nothing more is shown. Example: "0" gives the success dialog and opens the dashboard,
        // "Insufficient balance" is shown as the failure message, and "" shows nothing.
        if ((myret.compareTo("0")) == 0) {
            alert.showAlertDialog(PayMobile1.this, "Success !", "Top Up Done", false);
            // The dashboard is started right after the dialog is queued, and this activity is not
            // finished.
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(intent);
        } else if (myret.length() > 0) {
            alert.showAlertDialog(PayMobile1.this, "Failure !", myret, false);
        }
        });
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Sends a form-encoded POST and returns the whole reply body, or "" on any failure. The
     * company argument receives team from onButtonClicked.
     */
    public String recharge(String logid, String logpass, String cpin, String company, String mobileno, String amount) {
        String urlString = "https://www.appserver.example/android/paymobile.php";
        String mynote = "";
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            // Enabling output makes the HTTP connection send a POST.
            conn.setDoOutput(true);
            // URLEncoder throws on a null value, for example a missing session userid, which sends
            // control to the catch block before anything is posted.
            String data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(logid, "UTF-8");
            data += "&" + URLEncoder.encode("mpass", "UTF-8") + "=" + URLEncoder.encode(logpass, "UTF-8");
            data += "&" + URLEncoder.encode("cpin", "UTF-8") + "=" + URLEncoder.encode(cpin, "UTF-8");
            data += "&" + URLEncoder.encode("company", "UTF-8") + "=" + URLEncoder.encode(company, "UTF-8");
            data += "&" + URLEncoder.encode("mobileno", "UTF-8") + "=" + URLEncoder.encode(mobileno, "UTF-8");
            data += "&" + URLEncoder.encode("amount", "UTF-8") + "=" + URLEncoder.encode(amount, "UTF-8");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            InputStream in = new BufferedInputStream(conn.getInputStream());
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            String line;
            // readLine drops line breaks, so a reply of "0\n" or "0" both become "0", and "a\nb"
            // becomes "ab".
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
            mynote = sb.toString();
            in.close();
            return mynote;
        } catch (Exception e) {
            // This method runs on a background thread, so the dialog is posted to the main thread.
            // The "" returned makes the caller show nothing more.
            runOnUiThread(() -> alert.showAlertDialog(PayMobile1.this, "Recharge failed..", "Cant Connect to Server", false));
            Log.e("one", e.toString());
            return mynote;
        }

    }

    /**
     * Lets the user pick a circle by name. Passing -1 as the checked item means nothing is
     * preselected. Choosing an entry writes that name into v and closes the dialog, so the
     * selection only takes effect when the user taps an item.
     */
    private void showStateDialog(final View v) {
        final String[] states = {"Tamilnadu", "Chennai", "Andra Pradesh & Telangana", "Assam", "Bihar & Jharkhand", "Chennai", "Delhi & NCR", "Gujarat", "Haryana", "Himachal Pradesh", "Jammu & Kashmir", "Karnataka", "Kerala", "Kolkata", "Madhya Pradesh & Chattisgarh", "Maharashtra & Goa", "Mumbai", "North East", "Odisha", "Punjab", "Rajasthan", "Tamilnadu", "Uttar Pradesh East", "Uttar Pradesh West & Uttarakhand", "West Bengal"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Telecom Circle");
        builder.setSingleChoiceItems(states, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                ((EditText) v).setText(states[position]);
                dialog.dismiss(); // dismiss the alertbox after chose option
            }
        });
        builder.show();
    }
}
