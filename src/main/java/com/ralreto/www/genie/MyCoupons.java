/*
 * Loads the member's coupons once in onCreate with a blocking call, builds a Coupons object from
 * each entry, and shows them in a vertical RecyclerView. The list is filled before the adapter is
 * created, so no change notification is needed. The floating button returns to the dashboard.
 */
package com.ralreto.www.genie;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's coupons in a RecyclerView through CouponAdapter.
 */
public class MyCoupons extends AppCompatActivity {
    String userid, mpass;
    SessionManager session;
    List<Coupons> couponsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        // Permits the synchronous makeServiceCall below on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session = new SessionManager(getApplicationContext());
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        String jsonStr = new HttpHandler().makeServiceCall("https://www.coupons.example/android/mycoupons.php", userid, mpass);
        try {
            JSONArray list = new JSONObject(jsonStr).getJSONArray("coupons");
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                // mylat, mylang and pinserial must be readable as numbers, or getDouble and getInt
                // throw and the loop stops.
                couponsList.add(new Coupons(c.getString("title"), c.getString("locality"), c.getString("jdate"),
                        c.getString("pinno"), c.getDouble("mylat"), c.getDouble("mylang"), c.getInt("pinserial")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CouponAdapter(couponsList, this));
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
            }
        });
    }
}
