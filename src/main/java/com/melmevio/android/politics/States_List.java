/*
 * Loads a list of state names from the server in the background and shows them in a list, inside a
 * tab activity two levels up that owns the navigation bar. A connectivity receiver starts the load
 * when the network is up and the list is still empty. It is registered in onCreate and again on
 * each later onResume, and unregistered in onPause. The task fetches and parses the response into
 * State_list, then binds a StateAdapter on the UI thread. Tapping a row opens CMLIST for that
 * state; the back button and back key both call More_TabActivity.more_reference.back() and switch
 * to tab 4.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politicstoday.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class States_List extends Activity {

	Context contxt;
	/**
	 * Set to 1 when the fetch throws and reset to 0 before each fetch; written on the background
	 * thread and read in onPostExecute.
	 */
	static int connectionTimeout;

	ListView mList;

	StateAdapter adapter;

	/**
	 * Empty until a load succeeds; the receiver treats length 0 as "not loaded", and row positions
	 * index straight into it.
	 */
	String[] State_list;

	/**
	 * Static, so it holds the last response text read, wrapped as {States:...}, and is parsed
	 * right after the fetch.
	 */
	static String result;
	static String parse_error;

	EditText search_et;

	Button back_btn;
	TabActivity parentTab;

	TextView nav_title_txt;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.leaders_list);

		contxt = States_List.this;
		myInstance = GoogleAnalytics.getInstance(contxt);
        myTracker = myInstance.getTracker(Constants.GA_TrackingId);
        myTracker.sendView("State_screen");

		mList = (ListView) findViewById(R.id.mlist);

		search_et = (EditText) findViewById(R.id.search_edit);

		// The back button and title live in the grandparent TabActivity's layout, so this screen
		// must be nested under one or the cast fails.
		parentTab = (TabActivity) getParent().getParent();
		back_btn = (Button) parentTab.findViewById(R.id.left_btn);
		nav_title_txt = (TextView) parentTab.findViewById(R.id.nav_title_txt);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);

		back_btn.setVisibility(View.VISIBLE);
		search_et.setVisibility(View.GONE);
		nav_title_txt.setText("State");

		State_list = new String[0];

		// The connectivity broadcast is sticky, so registering delivers the current state at once,
		// which is what triggers the first load.
		registerReceiver(mConnReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				More_TabActivity.more_reference.back();
				parentTab.getTabHost().setCurrentTab(4);
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(contxt, CMLIST.class);
				i.putExtra("listType", Constants.CM_List);
				// Works because the adapter shows this same array in the same order.
				i.putExtra("state", State_list[position]);
				startActivity(i);
				overridePendingTransition(0,0);
			}
		});

	}

	@Override
	protected void onPause() {

		// The try swallows the exception unregisterReceiver throws when the receiver is not
		// registered.
		try{
			if (mConnReceiver != null)
				unregisterReceiver(mConnReceiver);
		}catch (Exception e) {}
		super.onPause();
	}

	/**
	 * Keeps registration balanced: the first onResume follows onCreate's registration, and later
	 * ones follow onPause's unregistration.
	 */
	boolean firstrun=true;
	@Override
	protected void onResume() {

		System.out.println("state resume");

		// The navigation bar belongs to the parent tab and other screens change it, so it is reset
		// on every resume.
		back_btn.setVisibility(View.VISIBLE);
		search_et.setVisibility(View.GONE);
		nav_title_txt.setText("State");

		// the receiver is already registered in onCreate on the first run
		if(firstrun)
			firstrun=false;
		else
			registerReceiver(mConnReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		super.onResume();
	}


	private class GetStateList extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog = new ProgressDialog(parentTab);

		@Override
		protected void onPreExecute() {

			// Skips the dialog when the activity is closing, as showing it on a finishing window
			// can fail.
			if (!isFinishing())
				progressDialog = ProgressDialog.show(parentTab, null,
						"Loading...", true);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			parseStateList(Constants.PmState_Api);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (!isFinishing()) {
				// If the fetch worked but parsing found nothing, an empty adapter is bound and
				// State_list stays empty, so the next connectivity broadcast retries.
				if (connectionTimeout == 1) {
					Constants.getToast(contxt,Constants.NETWORK_ERROR);
				} else {

					adapter = new StateAdapter(State_list);
					mList.setAdapter(adapter);

				}
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Example: response {"error":"false","State_list":[{"electionState":"Alpha"}]} becomes
	 * {States:{...}}, and State_list becomes ["Alpha"]. The response must be a JSON object for
	 * getJSONObject("States") to succeed.
	 */
	void parseStateList(String url) {
		try {

			String str = "";
			connectionTimeout = 0;
			URL myurl = new URL(url);
			URLConnection conn = myurl.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuffer sb = new StringBuffer("");

			while ((str = in.readLine()) != null) {
				sb.append(str);
			}
			in.close();
			result = sb.toString();
			// org.json accepts the unquoted key, so the whole response sits under "States".
			result = "{States:" + result + "}";
		} catch (Exception e) {
			connectionTimeout = 1;
		}
		try {
			JSONObject jObj = new JSONObject(result);
			JSONObject nameObj = jObj.getJSONObject("States");

			parse_error = nameObj.getString("error");

			if (parse_error.equalsIgnoreCase("false")) {
				JSONArray States_arr = (JSONArray) nameObj.get("State_list");

				if (States_arr.length() > 0) {
					// The array is replaced only when the server sends entries; an entry that
					// fails to parse leaves null at its index.
					State_list = new String[States_arr.length()];

					for (int i = 0; i < States_arr.length(); i++) {
						try {
							JSONObject stateObj = States_arr.getJSONObject(i);

							State_list[i] = stateObj.getString("electionState");
						} catch (Exception e) {

						}
					}

				}
			}

			if (parse_error.equalsIgnoreCase("true")) {

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the array reference it is given; getItem and getItemId are unused because the click
	 * handler reads State_list by position.
	 */
	private class StateAdapter extends BaseAdapter {

		private String[] States;

		public StateAdapter(String[] s_List) {
			States = s_List;

		}

		@Override
		public int getCount() {

			return States.length;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only the text is set again.
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) contxt
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.statelist_row, parent, false);

			}
			TextView state_name = (TextView) convertView.findViewById(R.id.state_tv);
			state_name.setText(States[position]);

			return convertView;
		}

	}

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			boolean net_status = Constants.isNetworkAvailable(context);

			if (!net_status) {

				Constants.getToast(context,Constants.NETWORK_ERROR);
			} else

			{
				// load the list only if it has not been loaded yet
				if (State_list.length == 0) {

					
					new GetStateList().execute();
				}

			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the back button and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			More_TabActivity.more_reference.back();
			parentTab.getTabHost().setCurrentTab(4);

			return true;
		}

		else
			return super.onKeyDown(keyCode, event);
	}

}
