package com.ralreto.www.genie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

/**
 * Asks for a level of the member's team, then lists that level's members through GetDowns.
 */
public class ChooseLevel extends Activity {
    ListView lv;
    TextView myheading;
    String userid;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_accounts);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session = new SessionManager(getApplicationContext());
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        lv = (ListView) findViewById(R.id.list);
        myheading = (TextView) findViewById(R.id.heading);
        myheading.setText("Choose a Level");
        myheading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevelDialog();
            }
        });
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
            }
        });
        showLevelDialog();
    }

    private void showLevelDialog() {
        final String[] levels = {"Level 1", "Level 2", "Level 3", "Level 4", "Level 5"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Team Level");
        builder.setSingleChoiceItems(levels, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                myheading.setText(levels[position] + " Members");
                new GetDowns(ChooseLevel.this, lv, "http://www.appserver.example/android/downline.php?level=" + (position + 1), userid).execute();
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
