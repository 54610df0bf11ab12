/*
 * Loads one house's member list in the background and shows it through DataList_Adapter. The two
 * buttons set listType and load, the connectivity receiver loads the current type while no adapter
 * exists, and a successful task stores the list in sabha_List, where List_Detail_Activity reads a
 * clicked row by position. The title bar belongs to the parent TabActivity.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevio.android.politics.Beans.ReviewSabha_Beans;
import com.melmevio.android.politics.Json.LeaderParty_Json;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politics.utils.DataList_Adapter;
import com.melmevio.android.politicstoday.R;

import java.util.List;

/**
 * Review tab: the Lok Sabha (300) or Rajya Sabha (400) members, Lok Sabha first.
 */
public class Review_TabActivity extends Activity {
	/**
	 * Static so the detail screen can index it; it holds the house loaded last.
	 */
	public static List<ReviewSabha_Beans> sabha_List;
	/**
	 * The first automatic load is therefore Lok Sabha.
	 */
	private int listType = Constants.LokSabha_List;
	private Context context;
	private ListView mlist;
	private TabActivity parentTab;
	private DataList_Adapter adapter;
	private LeaderParty_Json mLeaderParty_Json = new LeaderParty_Json();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_tab);
		context = this;
		// The cast requires this screen to run as a tab's content under a TabActivity.
		parentTab = (TabActivity) getParent();
		mlist = (ListView) findViewById(R.id.mlist);

		((Button) findViewById(R.id.loksabha_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(Constants.LokSabha_List);
			}
		});
		((Button) findViewById(R.id.rajyasabha_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(Constants.RajyaSabha_List);
			}
		});
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(context, List_Detail_Activity.class);
				i.putExtra("listType", listType);
				i.putExtra("position", position);
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		((TextView) parentTab.findViewById(R.id.nav_title_txt)).setText("Review");
		parentTab.findViewById(R.id.left_btn).setVisibility(View.GONE);
		parentTab.findViewById(R.id.right_btn).setVisibility(View.GONE);
		// The sticky connectivity broadcast arrives right after registering, which starts the
		// first load.
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mConnReceiver);
		super.onPause();
	}

	private void load(int type) {
		// Set before the task starts because doInBackground reads it to pick the API.
		listType = type;
		if (Constants.isNetworkAvailable(context))
			new Get_Members_task().execute();
		else
			Constants.getToast(context, Constants.NETWORK_ERROR);
	}

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Once an adapter exists, broadcasts no longer reload; only the buttons do.
			if (adapter == null)
				load(listType);
		}
	};

	private class Get_Members_task extends AsyncTask<Void, Void, List<ReviewSabha_Beans>> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(parentTab, null, "Loading...", true);
		}

		@Override
		protected List<ReviewSabha_Beans> doInBackground(Void... params) {
			return mLeaderParty_Json.parseSabha_Json(listType == Constants.LokSabha_List ? Constants.LokMember_Api
					: Constants.RajyaMember_Api);
		}

		@Override
		protected void onPostExecute(List<ReviewSabha_Beans> result) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// A closing screen gets no adapter or toast, but its dialog has already been
			// dismissed.
			if (isFinishing())
				return;
			// On failure the previous list and adapter stay as they were.
			if (result == null) {
				Constants.getToast(context, Constants.NETWORK_ERROR);
			} else {
				sabha_List = result;
				adapter = new DataList_Adapter(Review_TabActivity.this, listType, null, sabha_List, null, null);
				mlist.setAdapter(adapter);
			}
		}
	}
}
