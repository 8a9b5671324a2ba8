/*
 * Reads company, team and circle from its intent, fetches the matching plans synchronously in
 * onCreate, and shows amount over detail in a two-line list. A tap starts a new PayMobile1
 * carrying the received extras plus the chosen amount, then finishes this screen.
 */
package com.ralreto.www.genie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the server's plans for the operator (extra team) and circle; a pick returns to PayMobile1
 * with company, team, circle and the plan's amount.
 */
public class ChoosePlan extends Activity {
    String company, team, circle;
    ListView lv;
    ArrayList<HashMap<String, String>> plans = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_accounts);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // A missing extra comes back null and appears as the text "null" in the heading.
        company = getIntent().getStringExtra("company");
        team = getIntent().getStringExtra("team");
        circle = getIntent().getStringExtra("circle");
        TextView myheading = findViewById(R.id.heading);
        myheading.setText(company + " Plans - " + circle);
        findViewById(R.id.fab).setVisibility(View.GONE);
        // The service's company field receives the team code, not the display name. company itself
        // is used only for headings and is passed on.
        String jsonStr = new HttpHandler().makeFormCall("http://www.appserver.example/android/plans.php",
                "company", team, "circle", circle);
        try {
            JSONArray list = new JSONObject(jsonStr).getJSONArray("plans");
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                // Each row map keeps amount and detail as strings. SimpleAdapter binds amount to
                // text1 and detail to text2, so an entry with amount 199 shows 199 on the first
                // line and its detail below.
                HashMap<String, String> plan = new HashMap<String, String>();
                plan.put("amount", c.getString("amount"));
                plan.put("detail", c.getString("detail"));
                plans.add(plan);
            }
        } catch (Exception e) {
            // Reached on any parse failure, and plans read before the failure are still listed. An
            // empty plans array throws nothing and leaves the normal heading over an empty list.
            myheading.setText("No plans found for " + company + " - " + circle);
        }
        lv = findViewById(R.id.list);
        lv.setAdapter(new SimpleAdapter(this, plans, android.R.layout.simple_list_item_2,
                new String[]{"amount", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), PayMobile1.class);
                intent.putExtra("company", company);
                intent.putExtra("team", team);
                intent.putExtra("circle", circle);
                // plans is the adapter's own list, so position indexes the same map that was
                // tapped.
                intent.putExtra("amount", plans.get(position).get("amount"));
                startActivity(intent);
                finish();
            }
        });
    }
}
