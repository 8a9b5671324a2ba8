/*
 * Fetches an account's entries and shows them in a ListView, or a failure dialog when none can be
 * read. doInBackground posts the id and password through HttpHandler, reads the "accounts" array
 * and makes one map per entry with epoints, source, jdate and balance. onPostExecute binds the
 * maps to list_item and, if no array was found, shows either a connection message or the raw
 * reply. contactList is created in onPreExecute, filled in the background and read on the UI
 * thread, in AsyncTask's order.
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

class GetContacts extends AsyncTask<Void, Void, Void> {

    private static final String TAG = HttpHandler.class.getSimpleName();

	
	ArrayList<HashMap<String, String>> contactList;
	JSONObject jsonObj;
	ProgressDialog pDialog;
	String mystr;
    String url,mid,mpass;

	private Context context;
	private ListView lv;
	public GetContacts(Context context, ListView lv,String url,String mid,String mpass) {
	    this.context = context;
	    this.lv = lv;
        this.url = url;
        this.mid = mid;
        this.mpass = mpass;
	    }

	String jsonStr;
	String epoints;
	String source;
	String jdate;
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
		jsonStr = sh.makeServiceCall(url,mid,mpass);
		if (jsonStr != null) {
			try {
				jsonObj = new JSONObject(jsonStr);
			} catch (Exception ex) { }
				// Getting JSON Array node
				try {
				accounts = jsonObj.getJSONArray("accounts");
				} catch (Exception ex) { }
 
			// looping through All Contacts
			if (accounts != null) {
			// One row per array element, in order.
			for (int i = 0; i < accounts.length(); i++) {
				try {
					c = accounts.getJSONObject(i);
				} catch (Exception ex) { }
				
				try {
					epoints = c.getString("epoints");
					source = c.getString("source");
					jdate = c.getString("jdate");
					balance = c.getString("balance");
					} catch (Exception ex) {  }
									
					// tmp hash map for single contact
					HashMap<String, String> contact = new HashMap<String, String>();

				// adding each child node to HashMap key => value
				contact.put("epoints", epoints);
				contact.put("source", source);
				contact.put("jdate", jdate);
				contact.put("balance", balance);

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
		// Keys and view ids pair by position. Note that "source" is shown in R.id.fromid.
		SimpleAdapter adapter = new SimpleAdapter(
				context, contactList,
				R.layout.list_item, new String[]{ "epoints","source",
					"jdate","balance"}, new int[]{R.id.epoints,
					R.id.fromid,R.id.jdate, R.id.balance});
		
		lv.setAdapter(adapter);
		// accounts stays null when the reply is null, is not a JSON object, or lacks "accounts". A
		// null reply gives "Unable to Connect To Server"; otherwise the reply text itself becomes
		// the message, such as a plain error line from the server.
		if (accounts == null) {
			new AlertDialogManager().showAlertDialog(context, "Failure !", jsonStr == null ? "Unable to Connect To Server" : jsonStr, false);
		}
	}
 
}
