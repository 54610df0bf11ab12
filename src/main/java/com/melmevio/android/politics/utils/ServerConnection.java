/*
 * Runs a GET request off the main thread through ApiResponse to the URL set with setURL, with no
 * parameters; execute arguments are ignored. If it was built with a Context, it shows a
 * "Sending..." dialog while the request runs. On the UI thread it passes the response string to
 * the ResultListener.
 */
package com.melmevio.android.politics.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ServerConnection extends AsyncTask<String, String, String> {

	private ProgressDialog progressDialog  ; 
	private String URL;

	ResultListener rl;

    /**
     * Must be called before execute, since onPostExecute calls the listener without a null check.
     */
    public void setOnFetchdata(ResultListener rl){
    	this.rl=rl;
    }
	public ServerConnection() {
		
	   	}
	/**
	 * Only this constructor creates the dialog; the no-argument one runs without progress UI.
	 */
	public ServerConnection(Context context) {

		progressDialog = new ProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		if(progressDialog!=null){
		progressDialog.setMessage("Sending...");
		progressDialog.show();
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... arg0) {

		ApiResponse air = new ApiResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Uses an empty parameter list, so everything the request needs must already be in the
		// URL.
		String json = air.makeHttpRequest(getURL(), "GET", params);
		return json;

	}

	@Override
	protected void onPostExecute(String result) {
		if(progressDialog!=null){
		progressDialog.dismiss();
		}
		rl.result(result);
		super.onPostExecute(result);
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
}
