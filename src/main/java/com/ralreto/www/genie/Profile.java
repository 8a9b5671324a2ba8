/*
 * Loads the logged-in user's profile from the server and lets the user edit and resubmit it.
 * onCreate calls getDetails on a background thread. On the main thread it then reads the reply as
 * JSON of the form {"details":[{"name","mobile","email","nric"}]} and fills the mobile, email and
 * NRIC fields. onButtonClicked reads the edited fields plus the PIN and posts them through doEdit.
 * A reply of "0" counts as success. The fields declared on the class are shared between the
 * background and main-thread steps.
 */
package com.ralreto.www.genie;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile extends Activity {
    HttpHandler handler;
    String jsonStr;
    private static final String TAG = "TNPRequestDebugTag";
    String name;
    String mobile;
    String ret;
    String mystr;
    String email;
    String nric;
    String cpin;
    String myret;
    String userid;
    String mpass;
    String mypass;
    /**
     * These keep their last values between parses, so on a later fetch a failed step could leave
     * an earlier result in place.
     */
    JSONArray details = null;
    JSONObject detail = null;
    JSONObject jsonObj = null;
    Boolean myflag;
    EditText txtMobile, txtEmail, txtNric, txtCpin;
    Button button;
    SessionManager session ;
    AlertDialogManager alert = new AlertDialogManager();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        session = new SessionManager(getApplicationContext());
        session.checkLogin();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        try {
            if (((userid.compareTo("0")) == 0) || (userid.compareTo(" ") == 0)) {
                myflag = true;
            } else {
                myflag = true;
            }
        } catch (Exception e) {
            myflag = false;
        }
        txtMobile = findViewById(R.id.txt_Mobile);
        txtEmail = findViewById(R.id.txt_Email);
        txtNric = findViewById(R.id.txt_Nric);
        txtCpin = findViewById(R.id.txtCpin);
        // The profile is fetched on AsyncTask's background thread and shown on the main thread
        AsyncTask.execute(() -> {
        jsonStr = getDetails(userid, mpass);
        runOnUiThread(() -> {
        // jsonStr is null only when getDetails hit an exception. An error page or any other text
        // still reaches the parsing below.
        if (jsonStr != null) {
            try {
                // A parse failure is swallowed and jsonObj stays null. The next step then throws
                // on the null and is caught, so failures cascade down to the check below.
                jsonObj = new JSONObject(jsonStr);
            } catch (Exception e) {
            }
            try {
                details = jsonObj.getJSONArray("details");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // An empty "details" array also throws here. This is the only parsing step that
                // tells the user.
                detail = details.getJSONObject(0);
            } catch (Exception e) {
                // A reply that is not JSON, or that holds no profile, ends here
                alert.showAlertDialog(Profile.this, "Failure !", "Unable to Connect To Server", false);
                e.printStackTrace();
            }
            try {

                // getString throws on a missing key, so keys read before it keep their new values
                // and the rest keep their old ones, which may be null.
                name = detail.getString("name");
                mobile = detail.getString("mobile");
                email = detail.getString("email");
                nric = detail.getString("nric");


            } catch (Exception e) {
                e.printStackTrace();
            }
            // The PIN field is never filled from the server, so the user must type it for each
            // edit.
            txtMobile.setText(mobile);
            txtEmail.setText(email);
            txtNric.setText(nric);

        } else {
            alert.showAlertDialog(Profile.this, "Failure !", "Unable to Connect To Server", false);
        }
        });
        });
        final FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(intent);
            }
        });
    }

    public void onButtonClicked(View v) {
        // Read on the main thread before the background call, because views cannot be touched from
        // it.
        mobile = txtMobile.getText().toString();
        email = txtEmail.getText().toString();
        nric = txtNric.getText().toString();
        cpin = txtCpin.getText().toString();
        AsyncTask.execute(() -> {
        ret = doEdit(userid, mpass, mobile, email, nric, cpin);
        runOnUiThread(() -> {
        // An empty reply means doEdit failed and has already shown its own dialog. Any other
        // non-empty reply is shown as the failure message.
        if ((ret.compareTo("0")) == 0) {
            alert.showAlertDialog(Profile.this, "Success !", "Your Profile Updated", true);
        } else if (ret.length() > 0) {
            alert.showAlertDialog(Profile.this, "Failure !", ret, false);
        }
        });
        });

    }

    /**
     * Posts userid and mpass as a form and returns the reply body with its line breaks removed. It
     * also stores the result in mystr. Any exception, including a null argument reaching
     * URLEncoder, makes it return null.
     */
    public String getDetails(String logid, String logpass) {
        mystr = "";
        String urlString = "https://www.appserver.example/android/getprofile.php";
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            String data = URLEncoder.encode("userid", "UTF-8") + "="
                    + URLEncoder.encode(logid, "UTF-8");
            data += "&" + URLEncoder.encode("mpass", "UTF-8") + "="
                    + URLEncoder.encode(logpass, "UTF-8");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            InputStream in = new BufferedInputStream(conn.getInputStream());
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
            mystr = sb.toString();
            in.close();
            return mystr;
        }  catch (Exception e) {
            mystr = null;
        }
        return mystr;
    }

    /**
     * Posts the edited profile along with userid, cpin and mpass. It returns the reply body, or ""
     * after showing a connection-failure dialog on the main thread.
     */
    public String doEdit(String logid, String logpass, String mobile, String email, String nric, String cpin) {
        String urlString = "https://www.appserver.example/android/editprofile.php";
        String mynote = "";
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            // Enabling output makes the HTTP connection send a POST.
            conn.setDoOutput(true);
            String data = URLEncoder.encode("userid", "UTF-8") + "="
                    + URLEncoder.encode(logid, "UTF-8");
            data += "&" + URLEncoder.encode("cpin", "UTF-8") + "="
                    + URLEncoder.encode(cpin, "UTF-8");
            data += "&" + URLEncoder.encode("mpass", "UTF-8") + "="
                    + URLEncoder.encode(logpass, "UTF-8");
            data += "&" + URLEncoder.encode("mobile", "UTF-8") + "="
                    + URLEncoder.encode(mobile, "UTF-8");
            data += "&" + URLEncoder.encode("email", "UTF-8") + "="
                    + URLEncoder.encode(email, "UTF-8");
            data += "&" + URLEncoder.encode("nric", "UTF-8") + "="
                    + URLEncoder.encode(nric, "UTF-8");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            InputStream in = new BufferedInputStream(conn.getInputStream());
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
            mynote = sb.toString();
            in.close();
            return mynote;

        } catch (Exception e) {
            runOnUiThread(() -> alert.showAlertDialog(Profile.this, "Login failed..", "Cant Connect to Server", false));
        }
        return mynote;
    }
}
