/*
 * Fetches the transfer history for an id and lists it. doInBackground posts only the userid
 * through HttpHandler, reads the "history" array and makes one map per entry with jdate, numbers,
 * toid and toname. onPostExecute binds these maps to the list_item_6 rows. contactList is created
 * before the background work and is read on the UI thread after it, following AsyncTask's step
 * order.
 */
package com.ralreto.www.genie;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class GetTrHistory extends AsyncTask<Void, Void, Void> {

    private static final String TAG = HttpHandler.class.getSimpleName();

	ArrayList<HashMap<String, String>> contactList;
	JSONObject jsonObj;
	ProgressDialog pDialog;
    String url,mid;

	private Context context;
	private ListView lv;
	/**
	 * mid is posted as the single userid field; url is the endpoint.
	 */
	public GetTrHistory(Context context, ListView lv,String url,String mid) {
	    this.context = context;
	    this.lv = lv;
        this.url = url;
        this.mid = mid;

	    }

	String jsonStr;
	String jdate;
	String numbers;
	String toname;
	String toid;
	String sponsor;
	JSONObject c;

	// contacts JSONArray
	JSONArray accounts = null;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		contactList = new ArrayList<HashMap<String, String>>();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		HttpHandler sh = new HttpHandler();
		// Making a request to url and getting response
		String jsonStr = sh.makeServiceCall(url,mid);
		if (jsonStr != null) {
			try {
				jsonObj = new JSONObject(jsonStr);
			} catch (Exception ex) { }
				// Getting JSON Array node
				try {
				accounts = jsonObj.getJSONArray("history");
				} catch (Exception ex) { }
 
			// looping through All Contacts
			if (accounts != null) {
			// One row per history element, in the order the server lists them.
			for (int i = 0; i < accounts.length(); i++) {
				try {
					c = accounts.getJSONObject(i);
				} catch (Exception ex) { }
				
				try {
					jdate = c.getString("jdate");
					numbers = c.getString("numbers");
					toid = c.getString("toid");
					toname = c.getString("toname");
					} catch (Exception ex) {  }
									
					// tmp hash map for single contact
					HashMap<String, String> contact = new HashMap<String, String>();

				// adding each child node to HashMap key => value
				contact.put("jdate", jdate);
				contact.put("numbers", numbers);
				contact.put("toid", toid);
				contact.put("toname", toname);

				// adding contact to contact list
				contactList.add(contact);
			}
			}
		}
		return null;
	}
	
	/**
	 * Updating parsed JSON data into ListView
	 * */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Keys and view ids pair by position: jdate, numbers, toid and toname each go to the view
		// with the same name. An empty list shows nothing.
		SimpleAdapter adapter = new SimpleAdapter(
				context, contactList,
				R.layout.list_item_6, new String[]{ "jdate","numbers",
					"toid","toname"}, new int[]{R.id.jdate,
					R.id.numbers,R.id.toid, R.id.toname});
		
		lv.setAdapter(adapter);
	}
 
}
