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
	String mystr;
	public String makeServiceCall(String sertype,String sponsor) {
		try {
		URL url = new URL(sertype); 
		StringBuilder sb = new StringBuilder();
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    conn.setDoOutput(true);
		String data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(sponsor, "UTF-8");
	    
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
	
	public String makeServiceCall1(String sertype, String sponsor,String mpass) {
		try {
		URL url = new URL(sertype); 
		StringBuilder sb = new StringBuilder();
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    conn.setDoOutput(true);
		String data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(sponsor, "UTF-8")+ "&" + URLEncoder.encode("mpass", "UTF-8") + "=" + URLEncoder.encode(mpass, "UTF-8");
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
}
