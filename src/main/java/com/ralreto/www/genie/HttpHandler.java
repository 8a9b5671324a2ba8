/*
 * Sends URL-encoded form POSTs and returns the reply body as one string with line breaks removed.
 * The two makeServiceCall overloads post fixed fields, either userid or userid plus mpass, and
 * return the mystr field, which is set only when a reply is read in full. On a new HttpHandler a
 * failed call therefore returns null. makeFormCall takes any alternating name and value list and
 * returns null on failure. All three log exceptions under TAG instead of throwing them.
 */
package com.ralreto.www.genie;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

public class HttpHandler {
	private static final String TAG = HttpHandler.class.getSimpleName();
	public HttpHandler() {
	}
	/**
	 * Shared by both makeServiceCall overloads. It is written only after a full reply has been
	 * read.
	 */
	String mystr;
	public String makeServiceCall(String urlString,String userid) {
		try {
		URL url = new URL(urlString); 
		StringBuilder sb = new StringBuilder();
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    conn.setDoOutput(true);
		// Name and value are encoded separately, so userid "a b&c" becomes "userid=a+b%26c".
		String data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(userid, "UTF-8");
	    
		 OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
	    wr.write( data );
    	wr.flush();

	    // Get the response
	    InputStream in = new BufferedInputStream(conn.getInputStream());
	    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		
	    // readLine drops line terminators, so a reply of "{\n}" is returned as "{}".
	    while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				sb.append(line);
			}
	    
        
		mystr = sb.toString();
	    in.close();
		}
        
		catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return mystr;
	}
	
	public String makeServiceCall(String urlString, String userid,String mpass) {
		try {
		URL url = new URL(urlString); 
		StringBuilder sb = new StringBuilder();
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    conn.setDoOutput(true);
		// Each part is encoded on its own, so an & or = inside a value cannot split the form into
		// extra fields.
		String data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(userid, "UTF-8")+ "&" + URLEncoder.encode("mpass", "UTF-8") + "=" + URLEncoder.encode(mpass, "UTF-8");
		 OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
	    wr.write( data );
    	wr.flush();

	    // Get the response
	    InputStream in = new BufferedInputStream(conn.getInputStream());
	    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		
	    while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				sb.append(line);
			}
	    
        
		mystr = sb.toString();
	    in.close();
		}
        
		catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return mystr;
	}

	/**
	 * Posts name/value pairs (name, value, name, value, ...) as a URL-encoded form and returns the
	 * reply joined into one line, or null when the server can't be reached.
	 */
	public String makeFormCall(String urlString, String... fields) {
		try {
			String data = "";
			// Fields are taken in steps of two, so ("a","1","b","2") becomes "a=1&b=2". An odd
			// count makes fields[i + 1] throw, which is caught and gives null. No fields posts an
			// empty body.
			for (int i = 0; i < fields.length; i += 2) {
				data += (i == 0 ? "" : "&") + URLEncoder.encode(fields[i], "UTF-8") + "=" + URLEncoder.encode(fields[i + 1], "UTF-8");
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			// An HTTP error status of 400 or more makes getInputStream throw, which also ends in
			// null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(conn.getInputStream())));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			// Closing the reader also closes the streams it wraps.
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			return null;
		}
	}
}
