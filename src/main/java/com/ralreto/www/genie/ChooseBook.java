/*
 * Fetches the book list once in onCreate, on the main thread, and turns each entry into a Movie.
 * The whole list goes to CustomListAdapter before the list is shown, and nothing reloads
 * afterwards. The floating button returns to the dashboard.
 */
package com.ralreto.www.genie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's book list through CustomListAdapter; a row's button opens ReadBooks.
 */
public class ChooseBook extends Activity {
    String userid, mpass;
    SessionManager session;
    List<Movie> movieList = new ArrayList<Movie>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_accounts);
        // Needed because makeServiceCall below runs synchronously on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session = new SessionManager(getApplicationContext());
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        mpass = user.get("mpass");
        ((TextView) findViewById(R.id.heading)).setText("Books");
        String jsonStr = new HttpHandler().makeServiceCall("https://www.appserver.example/android/books.php", userid, mpass);
        try {
            // Expects an object with a books array whose entries carry title and serial strings.
            JSONArray list = new JSONObject(jsonStr).getJSONArray("books");
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                movieList.add(new Movie(c.getString("title"), c.getString("serial")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new CustomListAdapter(this, movieList));
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
            }
        });
    }
}
