/*
 * Builds the member dashboard from the server's account details. onCreate reads userid and mpass
 * from SessionManager. If the userid is usable, getDetails posts them to the server on a
 * background thread. The JSON reply's first "details" entry fills the fields, and then, on the UI
 * thread, the layout is set, menu items are hidden by status, entry and cwallet, and the text
 * views are filled. Afterwards the server's version is compared with the installed versionCode,
 * and the store page opens when the server's is higher. Without a usable userid the activity goes
 * to LoginActivity instead. Drawer items each start one screen, and logout clears the session
 * first.
 */
package com.ralreto.www.genie;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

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

public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Created in onCreate. It supplies the stored credentials and later performs logout.
     */
    SessionManager session;
    String userid;
    AlertDialogManager alert = new AlertDialogManager();

    // User details
    String idno;
    String mobile;
    String name;
    String email;
    String mtype;
    String cwallet;
    String iwallet;
    String city;
    String state;
    String jdate;
    String adate;
    String sumwith;
    String sumcom;
    String spent;
    String franchise;
    /**
     * status and entry come from the reply. As int fields they stay 0 when the reply is missing or
     * unreadable, and hideItems treats that as the most restricted case.
     */
    int status;
    int entry;
    /**
     * Stays 0 if the reply never supplies "version", so the update check below cannot fire.
     */
    int serverversion;
    int currentversion;
    /**
     * True only when the session gave a userid other than "0" or a single space.
     */
    Boolean myflag;
    String sversion;
    String mpass;
    JSONArray details = null;

    MenuItem myitem;

    // Building user details response
    String jsonStr;
    JSONObject jsonObj;
    JSONObject c;

    TextView txtAdate;
    TextView txtMname;
    TextView txtMobile;
    TextView txtBalance;
    TextView txtSumcom;
    TextView txtSpent;
    TextView txtJdate;
    TextView txtEmail;
    TextView txtCity;
    TextView txtState;
    TextView txtName;
    TextView txtMtype;
    TextView tname;
    TextView tmail;

    /**
     * The card fields are compared by identity in onCardClicked to choose which screen to open.
     */
    LinearLayout allcards;
    CardView spentCardView;
    CardView earnedCardView;
    CardView pointsCardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context keeps the session object from holding on to this activity.
        session = new SessionManager(getApplicationContext());

        // getDetails makes its HTTP request on AsyncTask's background thread, and the screen is
        // built on the main thread when the reply comes.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        session.checkLogin();

        userid = "0";
        mtype = "2";

        // get user data from session
        HashMap<String, String> user = session.getUserDetails();
        // Either value may be null if the session lacks it. A null userid makes compareTo below
        // throw, which the catch turns into myflag = false.
        userid = user.get("userid");
        mpass = user.get("mpass");

        try {
            // Example: "1024" passes both checks and enables the fetch; "0" or " " sends the user
            // to LoginActivity.
            if (userid.compareTo("0") != 0 && userid.compareTo(" ") != 0) {
                myflag = true;
            } else {
                myflag = false;
            }
        } catch (Exception e) {
            myflag = false;
        }

        if (myflag) {

            // AsyncTask.execute runs the blocking network call off the main thread. runOnUiThread
            // then posts the view work back, because views may only be touched on the main thread.
            AsyncTask.execute(() -> {
            jsonStr = getDetails(userid, mpass);
            runOnUiThread(() -> {

            // Null means getDetails failed for any reason, such as no connection, an error status
            // or an encoding failure.
            if (jsonStr != null) {

                try {
                    // A parse failure leaves jsonObj unchanged, so getJSONArray below throws and
                    // is caught. Each later step has its own try for this reason, and the fields
                    // keep their defaults.
                    jsonObj = new JSONObject(jsonStr);
                } catch (Exception e) {

                }

                try {
                    details = jsonObj.getJSONArray("details");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Only the first element of "details" is read; any further entries are
                    // ignored.
                    c = details.getJSONObject(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // Reading user details
                    cwallet = c.getString("cwallet");
                    name = c.getString("name");
                    idno = c.getString("idno");
                    email = c.getString("email");
                    // "version" is read as an int and feeds the update check below.
                    serverversion = c.getInt("version");
                    status = c.getInt("status");
                    entry = c.getInt("entry");
                    mobile = c.getString("mobile");
                    sumwith = c.getString("sumwith");
                    sumcom = c.getString("sumcom");
                    spent = c.getString("spent");
                    jdate = c.getString("jdate");
                    adate = c.getString("adate");
                    franchise = c.getString("franchise");
                    city = c.getString("city");
                    state = c.getString("state");

                    if (entry < 1) {

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The layout is set only after the fetch returns, so until then the activity has
                // no content view.
                setContentView(R.layout.activity_dashboard);
                // Must follow setContentView, because hideItems looks up nav_view. It also relies
                // on status, entry and cwallet read just above.
                hideItems();

                Toolbar toolbar = findViewById(R.id.toolbar);
                toolbar.setTitle("Genie Member Dashboard");
                setSupportActionBar(toolbar);

                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                NavigationView navigationView = findViewById(R.id.nav_view);
                // The drawer header is its first header view, which holds the name and id labels.
                View hView =  navigationView.getHeaderView(0);

                tname = hView.findViewById(R.id.logname);
                tmail = hView.findViewById(R.id.email);

                txtBalance = findViewById(R.id.txtBalance);
                txtSumcom = findViewById(R.id.txtSumcom);
                txtSpent = findViewById(R.id.txtSpent);

                txtMname = findViewById(R.id.txtMname);
                txtMobile = findViewById(R.id.txtMobile);
                txtJdate = findViewById(R.id.txtJdate);
                txtAdate = findViewById(R.id.txtAdate);
                txtEmail = findViewById(R.id.txtEmail);
                txtCity = findViewById(R.id.txtCity);
                txtState = findViewById(R.id.txtState);

                spentCardView = findViewById(R.id.spentCardView);
                earnedCardView = findViewById(R.id.earnedCardView);
                allcards = findViewById(R.id.allcards);
                pointsCardView = findViewById(R.id.pointsCardView);

                tname.setText(name);
                txtMname.setText(name);
                // The header's email label shows the member id, not the email.
                tmail.setText(idno);
                txtBalance.setText(cwallet);
                txtSumcom.setText(sumcom);
                txtSpent.setText(spent);
                txtMobile.setText(mobile);
                txtJdate.setText(jdate);
                txtAdate.setText(adate);
                txtEmail.setText(email);
                txtCity.setText(city);
                txtState.setText(state);

                // The toggle links the toolbar's drawer icon to the drawer. syncState sets the
                // icon to match the drawer's current open state.
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                        this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawer.addDrawerListener(toggle);
                toggle.syncState();
                navigationView.setNavigationItemSelectedListener(this);

            } else {
                // user data not fetched
                // Server error
                alert.showAlertDialog(DashboardActivity.this, "Failure !", "Unable to Connect To Server", false);
            }

            // currentversion is the installed build's versionCode and is compared with the
            // server's "version".
            try {
                currentversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Example: server 12 against installed 10 opens the store listing. When the fetch
            // failed, serverversion is still 0, so nothing opens.
            if(serverversion > currentversion){
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: scheme is tried first. If no app handles it,
                    // ActivityNotFoundException falls through to the web listing instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
            });
            });

        } else {
            Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(myIntent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only with the drawer closed, or not yet built, does it
        // ask before finishing.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is null until the reply arrives and setContentView runs, so the null check
        // keeps Back working before then.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Not cancelable, so only Yes or No closes it; No has no listener and just dismisses
            // the dialog.
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to exit ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    finish();
                                }
                            })

                    .setNegativeButton("No", null)
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed without doing anything; other items go to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each matched id starts exactly one screen; an id that matches no branch just falls
        // through to closing the drawer.
        if (id == R.id.btn_change) {

            Intent newIntent = new Intent(getApplicationContext(), ChangePassword.class);
            startActivity(newIntent);

        } else if (id == R.id.btn_activate) {

            Intent newIntent = new Intent(getApplicationContext(), ActivateUser.class);
            startActivity(newIntent);

        } else if (id == R.id.btn_accounts) {

            Intent newIntent = new Intent(getApplicationContext(), AllAccounts.class);
            startActivity(newIntent);

        } else if (id == R.id.btn_logout) {

            // The session is cleared before LoginActivity starts.
            session.logoutUser();
            Intent newIntent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(newIntent);

        } else if (id == R.id.btn_share) {

            Intent sintent = new Intent(getApplicationContext(), MyShare.class);
            // The "idno" extra carries the session userid, not the idno field from the reply.
            sintent.putExtra("idno", userid);
            startActivity(sintent);

        } else if (id == R.id.btn_team) {

            Intent sintent = new Intent(getApplicationContext(), ChooseLevel.class);
            startActivity(sintent);

        } else if (id == R.id.btn_mobile) {

            Intent sintent = new Intent(getApplicationContext(), PayMobile.class);
            startActivity(sintent);

        } else if (id == R.id.btn_history) {

            Intent sintent = new Intent(getApplicationContext(), PaymentHistory.class);
            startActivity(sintent);

        } else if (id == R.id.btn_withdraw) {

            Intent sintent = new Intent(getApplicationContext(), Withdraw.class);
            startActivity(sintent);

        } else if (id == R.id.btn_read) {

            Intent sintent = new Intent(getApplicationContext(), ChooseBook.class);
            startActivity(sintent);

        } else if (id == R.id.btn_kural) {

            Intent sintent = new Intent(getApplicationContext(), Thirukkural.class);
            startActivity(sintent);

        } else if (id == R.id.btn_news) {

            Intent sintent = new Intent(getApplicationContext(), ReadNews.class);
            startActivity(sintent);

        } else if (id == R.id.btn_tokens) {

            Intent sintent = new Intent(getApplicationContext(), ActivePins.class);
            startActivity(sintent);
        } else if (id == R.id.used_tokens) {

            Intent sintent = new Intent(getApplicationContext(), UsedPins.class);
            startActivity(sintent);
        } else if (id == R.id.btn_transfer) {
            Intent sintent = new Intent(getApplicationContext(), TransferPins.class);
            startActivity(sintent);
        } else if (id == R.id.btn_token_history) {

            Intent sintent = new Intent(getApplicationContext(), PinHistory.class);
            startActivity(sintent);
        } else if (id == R.id.btn_dth) {

            Intent sintent = new Intent(getApplicationContext(), PayUtility.class);
            startActivity(sintent);

        } else if (id == R.id.btn_shop) {

            Intent sintent = new Intent(getApplicationContext(), ShowCatergory.class);
            startActivity(sintent);

        } else if (id == R.id.btn_coupons) {

            Intent sintent = new Intent(getApplicationContext(), MyCoupons.class);
            startActivity(sintent);

        }

        // Runs for every item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Posts userid and mpass as a URL-encoded form and returns the whole reply joined into one
     * line. On any failure it returns null. The call blocks until the server answers.
     */
    public String getDetails(String user, String password) {

        String data;
        String resultjson = "";
        StringBuilder sb = new StringBuilder();

        try {

            // setDoOutput(true) makes the HTTP connection send a POST carrying the form body
            // written below.
            URL url = new URL("https://www.appserver.example/android/getbalance.php");
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            // Example: userid "ab c" is encoded as "userid=ab+c". A null user or password makes
            // encode throw, which the catch turns into a null result.
            data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(user, "UTF-8");
            data += "&" + URLEncoder.encode("mpass", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            // getInputStream sends the request and waits for the reply. An HTTP error status makes
            // it throw, which also ends in null.
            InputStream in = new BufferedInputStream(conn.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;

            // readLine drops line breaks, so a reply split over several lines is joined with
            // nothing between them.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            resultjson = sb.toString();
            in.close();

        } catch (Exception e) {
            resultjson = null;
        }

        return resultjson;
    }

    private void hideItems(){
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        // Status 0 hides 13 menu items. Status 1 hides the same items except btn_kural. A negative
        // status hides nothing.
        if(status == 0){
            nav_Menu.findItem(R.id.btn_activate).setVisible(false);
            nav_Menu.findItem(R.id.btn_read).setVisible(false);
            nav_Menu.findItem(R.id.btn_kural).setVisible(false);
            nav_Menu.findItem(R.id.btn_news).setVisible(false);
            nav_Menu.findItem(R.id.btn_shop).setVisible(false);
            nav_Menu.findItem(R.id.btn_tokens).setVisible(false);
            nav_Menu.findItem(R.id.btn_transfer).setVisible(false);
            nav_Menu.findItem(R.id.btn_token_history).setVisible(false);
            nav_Menu.findItem(R.id.used_tokens).setVisible(false);
            nav_Menu.findItem(R.id.btn_accounts).setVisible(false);
            nav_Menu.findItem(R.id.btn_team).setVisible(false);
            nav_Menu.findItem(R.id.btn_share).setVisible(false);
            nav_Menu.findItem(R.id.btn_withdraw).setVisible(false);
        }
        else if(status == 1){
            nav_Menu.findItem(R.id.btn_activate).setVisible(false);
            nav_Menu.findItem(R.id.btn_read).setVisible(false);
            nav_Menu.findItem(R.id.btn_news).setVisible(false);
            nav_Menu.findItem(R.id.btn_shop).setVisible(false);
            nav_Menu.findItem(R.id.btn_tokens).setVisible(false);
            nav_Menu.findItem(R.id.btn_transfer).setVisible(false);
            nav_Menu.findItem(R.id.btn_token_history).setVisible(false);
            nav_Menu.findItem(R.id.used_tokens).setVisible(false);
            nav_Menu.findItem(R.id.btn_accounts).setVisible(false);
            nav_Menu.findItem(R.id.btn_team).setVisible(false);
            nav_Menu.findItem(R.id.btn_share).setVisible(false);
            nav_Menu.findItem(R.id.btn_withdraw).setVisible(false);
        }
        else if(status > 1){
            // With status above 1 and entry below 1, the token screens and withdraw are hidden.
            if(entry < 1){
                nav_Menu.findItem(R.id.btn_tokens).setVisible(false);
                nav_Menu.findItem(R.id.used_tokens).setVisible(false);
                nav_Menu.findItem(R.id.btn_transfer).setVisible(false);
                nav_Menu.findItem(R.id.btn_token_history).setVisible(false);
                nav_Menu.findItem(R.id.btn_withdraw).setVisible(false);
                if( Integer.parseInt(cwallet) < 1200) {
                    nav_Menu.findItem(R.id.btn_withdraw).setVisible(false);
                }
            }
            else{
                // cwallet must be an integer string, or parseInt throws NumberFormatException.
                // Example: "1500" keeps withdraw visible, while "900" hides it.
                if( Integer.parseInt(cwallet) < 1200) {
                    nav_Menu.findItem(R.id.btn_withdraw).setVisible(false);
                }
            }
        }
    }

    /**
     * The cards, wired with android:onClick: the wallet card opens UpgradeUser, the earned card
     * UpgradeGold and the spent card Profile.
     */
    public void onCardClicked(View v) {
        // The comparison is by reference, so any view other than pointsCardView or earnedCardView
        // opens Profile.
        Class<?> screen = v == pointsCardView ? UpgradeUser.class : v == earnedCardView ? UpgradeGold.class : Profile.class;
        startActivity(new Intent(getApplicationContext(), screen));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu, but nothing is inflated into it, so it has no
        // items.
        return true;
    }
}
