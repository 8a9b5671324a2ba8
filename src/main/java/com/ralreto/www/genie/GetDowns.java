/*
 * Fetches the members linked to an id and lists them. Unlike the pin and account tasks, it posts
 * only the userid through the two-argument HttpHandler call. doInBackground reads the "members"
 * array into maps of name, idno, level and sponsor. onPostExecute binds these to list_item1.
 * contactList is made in onPreExecute, filled on the background thread and read on the UI thread
 * afterwards.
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

class GetDowns extends AsyncTask<Void, Void, Void> {

    private static final String TAG = HttpHandler.class.getSimpleName();

	ArrayList<HashMap<String, String>> contactList;
	JSONObject jsonObj;
	ProgressDialog pDialog;
	String mystr;
    String url,mid;

	private Context context;
	private ListView lv;
	/**
	 * Takes no password; mid is the only form field sent.
	 */
	public GetDowns(Context context, ListView lv,String url,String mid) {
	    this.context = context;
	    this.lv = lv;
        this.url = url;
        this.mid = mid;

	    }

	String jsonStr;
	String name;
	String idno;
	String level;
	String sponsor;
	String balance;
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
				accounts = jsonObj.getJSONArray("members");
				} catch (Exception ex) { }
 
			// looping through All Contacts
			if (accounts != null) {
			// Each element of "members" becomes one row, in array order.
			for (int i = 0; i < accounts.length(); i++) {
				try {
					c = accounts.getJSONObject(i);
				} catch (Exception ex) { }
				
				try {
					name = c.getString("name");
					idno = c.getString("idno");
					level = c.getString("level");
					sponsor = c.getString("sponsor");
					} catch (Exception ex) {  }
									
					// tmp hash map for single contact
					HashMap<String, String> contact = new HashMap<String, String>();

				// adding each child node to HashMap key => value
				contact.put("name", name);
				contact.put("idno", idno);
				contact.put("level", level);
				contact.put("sponsor", sponsor);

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
		// Keys and view ids pair by position, for example "level" with R.id.level. No failure
		// dialog is shown here, so a bad reply just leaves the list empty.
		SimpleAdapter adapter = new SimpleAdapter(
				context, contactList,
				R.layout.list_item1, new String[]{ "name","idno",
					"level","sponsor"}, new int[]{R.id.name,
					R.id.idno,R.id.level, R.id.sponsor});
		
		lv.setAdapter(adapter);
	}
 
}
