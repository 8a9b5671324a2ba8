/*
 * Shows one shop, chosen by the serial passed in the starting intent's extras, and lets the user
 * open its location on a map or generate a coupon. getDetails runs in the background and returns
 * the raw JSON reply. The UI thread then reads the first element of its "details" array to fill
 * the text views, the toolbar title and an image loaded by serial. The map button reads the
 * coordinates and name stored by that step. The coupon button sends credentials and serial through
 * getCoupon, then maps the reply code to a dialog or opens ShowCoupon.
 */
package com.ralreto.www.genie;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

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

public class ViewShop extends AppCompatActivity {
    /**
     * The shop fields are filled on the UI thread once the details reply is parsed, and stay null
     * until then. mystr is the return slot of both getDetails and getCoupon.
     */
    String userid,mpass,name,serial,mystr,mydetails,address,mylat,mylang,jsonStr,mobile;
    TextView txtDetails,txtAddress,txtMobile;
    boolean status;
    SessionManager session;
    AlertDialogManager alert = new AlertDialogManager();
    TextView tandc;
    TextView showTerms;
    ImageView image1;
    JSONObject jsonObj,c;
    JSONArray details;
    Button btnMap,btnCoupon;
    int myheight,mywidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_shop);

        session = new SessionManager(getApplicationContext());
        session.checkLogin();
        // Network requests below run on AsyncTask's background thread and post their results back
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        image1=findViewById(R.id.myImage);
        txtDetails=findViewById(R.id.txtDetails);
        txtAddress=findViewById(R.id.txtAddress);
        txtMobile=findViewById(R.id.txtMobile);
        btnMap=findViewById(R.id.btnMap);
        btnCoupon=findViewById(R.id.btnCoupon);
        // serial stays null when the activity starts without extras.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            serial= bundle.getString("serial");
        }
        AsyncTask.execute(() -> {
        jsonStr=getDetails(serial);
        runOnUiThread(() -> {

        // getDetails returns null only after an exception, so null means the request failed. Any
        // reply text, even empty, is passed to parsing.
        if (jsonStr != null) {
            try {
                jsonObj = new JSONObject(jsonStr);
            } catch (Exception e){ }
            // Expects a reply like
            // {"details":[{"name":..,"address":..,"mylat":..,"mylang":..,"details":..,"mobile":..}]},
            // and only element 0 of the array is read. Each step has its own try block, so when a
            // step throws, the next one works from the field values left before it.
            try {
                details = jsonObj.getJSONArray("details");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                c = details.getJSONObject(0);
            } catch (Exception e) {
                // A reply that is not JSON, or that holds no shop, ends here
                alert.showAlertDialog(ViewShop.this,"Failure !","Unable to Connect To Server", false);
                e.printStackTrace();
            }
            try {
                name=c.getString("name");
                address=c.getString("address");
                mylat=c.getString("mylat");
                mylang=c.getString("mylang");
                mydetails=c.getString("details");
                mobile=c.getString("mobile");
                // Adds a label to the number, e.g. 0123 becomes "Mobile :0123".
                mobile="Mobile :"+mobile;
                // Images are addressed by serial, e.g. serial 42 loads shops/42.jpg. Picasso
                // fetches the image and fills image1 itself.
                String url="http://www.coupons.example/shops/"+serial+".jpg";
                Picasso.with(getApplicationContext()).load(url).into(image1);
                txtDetails.setText(mydetails);
                txtAddress.setText(address);
                txtMobile.setText(mobile);
                // The toolbar becomes the action bar only after the shop name has been set as its
                // title.
                Toolbar toolbar = findViewById(R.id.toolbar);
                toolbar.setTitle(name);
                setSupportActionBar(toolbar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            alert.showAlertDialog(ViewShop.this,"Failure !","Unable to Connect To Server", false);
        }
        });
        });
        tandc=findViewById(R.id.tandc);
        showTerms=findViewById(R.id.showTerms1);
        // The terms view starts collapsed: its layout size is saved and then set to 0 by 0. status
        // records whether the view is currently expanded.
        final ViewGroup.LayoutParams params = tandc.getLayoutParams();
        myheight = params.height;
        mywidth=params.width;
        params.height = 0;
        params.width = 0;
        tandc.setLayoutParams(params);
        status =false;
        showTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the saved size with VISIBLE and zero size with INVISIBLE.
                // params is the object tandc already holds, and setLayoutParams applies each
                // change.
                if(status==false){
                    params.height = myheight;
                    params.width = mywidth;
                    tandc.setLayoutParams(params);
                    tandc.setVisibility(View.VISIBLE);
                    status=true;
                }
                else{
                    params.height = 0;
                    params.width = 0;
                    tandc.setLayoutParams(params);
                    tandc.setVisibility(View.INVISIBLE);
                    status=false;
                }
            }
        });

        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a geo URI with the coordinates and a labelled query. For example, lat
                // 3.1, long 101.6 and name Cafe give geo:3.1,101.6?q=3.1%2C101.6(Cafe).
                String mycoord="geo:"+mylat+","+mylang;
                String locStr = mylat+","+mylang+"("+name+")";
                Uri location = Uri.parse(mycoord + "?q=" + Uri.encode(locStr));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                // setPackage restricts the intent to the one maps app named here. startActivity
                // throws ActivityNotFoundException when that app is not installed.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        btnCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncTask.execute(() -> {
                // This local status hides the boolean status field that the terms toggle uses.
                String status=getCoupon(userid,mpass,serial);
                runOnUiThread(() -> {
                // Reply codes: empty means the request failed, "1" not eligible, "2" no coupons
                // left, "3" an active coupon already exists for this shop. Any other text is
                // treated as the coupon and passed to ShowCoupon as the "coupon" extra.
                if(status.length()==0){
                    alert.showAlertDialog(ViewShop.this,"Failure !","Unable to Connect To Server", false);
                }
                else if(status.compareTo("1")==0){
                    alert.showAlertDialog(ViewShop.this,"Error !","You Are Not Eligible to Generate Coupons", false);
                }
                else{
                    if(status.compareTo("2")==0){
                        alert.showAlertDialog(ViewShop.this,"Error !","You do not have any coupons available. Purchase Package", false);
                    }
                    else{
                        if(status.compareTo("3")==0){
                            alert.showAlertDialog(ViewShop.this,"Error !","You already have an Active Coupon for the Same Shop", false);
                        }
                        else{
                            Intent intent = new Intent(getApplicationContext(), ShowCoupon.class);
                            intent.putExtra("coupon",status);
                            startActivity(intent);
                        }
                    }
                }
                });
                });
            }
        });
    }
    /**
     * Blocking POST of the serial, run only in the background lambda of onCreate. Returns the
     * reply lines joined, or null on any exception, which onCreate reports as a connection
     * failure.
     */
    public String getDetails(String myserial) {
        mystr="";
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            URL url = new URL("http://www.coupons.example/android/viewshop.php");
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            String data = URLEncoder.encode("serial", "UTF-8") + "=" + URLEncoder.encode(myserial, "UTF-8");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            InputStream iStream = new BufferedInputStream(conn.getInputStream());
            reader = new BufferedReader(new InputStreamReader(iStream));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            mystr = sb.toString();
            iStream.close();
        } catch (Exception e) {
            mystr = null;
        }
        return mystr;
    }
    /**
     * Blocking POST of user ID, password and shop serial. Exceptions are caught with no action, so
     * a failure returns "", which the coupon button reports as being unable to connect.
     */
    public String getCoupon(String myuid, String mpass,String shopserial){
        mystr="";
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            URL url = new URL("https://www.coupons.example/android/maketoken.php");
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            String data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(myuid, "UTF-8");
            data += "&" + URLEncoder.encode("mpass", "UTF-8") + "=" + URLEncoder.encode(mpass, "UTF-8");
            data += "&" + URLEncoder.encode("serial", "UTF-8") + "=" + URLEncoder.encode(shopserial, "UTF-8");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            InputStream iStream = new BufferedInputStream(conn.getInputStream());
            reader = new BufferedReader(new InputStreamReader(iStream));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            mystr = sb.toString();
            iStream.close();
        } catch (Exception e) {
        }
        return mystr;
    }
}
