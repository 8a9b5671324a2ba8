/*
 * Fetches the shop list once in onCreate with a blocking call and keeps each shop as a map of
 * serial, name and category. The list shows name over category. The serial is stored but never
 * displayed; it is read back only when a row is tapped.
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
 * Lists the shops (name and category); a tap opens ViewShop with the shop's serial.
 */
public class ShowCatergory extends Activity {
    String userid, mpass;
    SessionManager session;
    ListView lv;
    ArrayList<HashMap<String, String>> shops = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_accounts);
        // Lets the synchronous makeServiceCall run on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session = new SessionManager(getApplicationContext());
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        ((TextView) findViewById(R.id.heading)).setText("Shops");
        String jsonStr = new HttpHandler().makeServiceCall("https://www.coupons.example/android/shops.php", userid, mpass);
        try {
            // Expects a shops array whose entries all have serial, name and category. A missing
            // key throws and stops the loop.
            JSONArray list = new JSONObject(jsonStr).getJSONArray("shops");
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                HashMap<String, String> shop = new HashMap<String, String>();
                shop.put("serial", c.getString("serial"));
                shop.put("name", c.getString("name"));
                shop.put("category", c.getString("category"));
                shops.add(shop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lv = findViewById(R.id.list);
        // The adapter shows the same shops list the click handler indexes, so position matches the
        // tapped map.
        lv.setAdapter(new SimpleAdapter(this, shops, android.R.layout.simple_list_item_2,
                new String[]{"name", "category"}, new int[]{android.R.id.text1, android.R.id.text2}));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ViewShop.class);
                // Only the serial travels to ViewShop; name and category are not passed.
                intent.putExtra("serial", shops.get(position).get("serial"));
                startActivity(intent);
            }
        });
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
            }
        });
    }
}
