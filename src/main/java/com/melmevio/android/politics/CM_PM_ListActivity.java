/*
 * Loads one list chosen by listType in the background, stores it in a static field and shows it
 * through DataList_Adapter. onResume registers for connectivity broadcasts, and the receiver
 * starts Get_List_task only while no adapter exists; onPostExecute then sets the adapter, which
 * ends further automatic loads. A row click hands listType and the row position to
 * List_Detail_Activity, which reads the same static list at that position.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevio.android.politics.Beans.CM_PM_Beans;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Beans.PartyEvent_Beans;
import com.melmevio.android.politics.Json.LeaderParty_Json;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politics.utils.DataList_Adapter;
import com.melmevio.android.politicstoday.R;

import java.net.URLEncoder;
import java.util.List;

/**
 * Lists PM candidates (600), and, through its subclasses, a state's CM candidates (CMLIST, 500),
 * local leaders (700) and political events (800). All but CMLIST run inside the Home or More tab
 * group and use the main title bar; CMLIST is a screen of its own with its own title bar.
 */
public class CM_PM_ListActivity extends Activity {
	/**
	 * Static so List_Detail_Activity can index them by row position; CM (500) and PM (600) loads
	 * both write minister_List, so the last load of either replaces the other.
	 */
	public static List<CM_PM_Beans> minister_List;
	public static List<Leader_Beans> leader_List;
	public static List<PartyEvent_Beans> event_List;
	int listType;
	Activity screen;
	ListView mlist;
	Button back_btn;
	TextView nav_title_txt;
	DataList_Adapter adapter;
	LeaderParty_Json mLeaderParty_Json = new LeaderParty_Json();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listType = getIntent().getIntExtra("listType", Constants.PM_List);
		// A parent means the screen runs nested in a tab group, where the title bar belongs to the
		// activity two levels up; standalone, the layout's own navbar is shown instead.
		if (getParent() != null) {
			setContentView(R.layout.leaders_list);
			// Dialogs and the title bar belong to the main tab screen.
			screen = getParent().getParent();
		} else {
			setContentView(R.layout.leaderlist);
			findViewById(R.id.navbar).setVisibility(View.VISIBLE);
			screen = this;
		}
		findViewById(R.id.search_edit).setVisibility(View.GONE);
		back_btn = (Button) screen.findViewById(R.id.left_btn);
		nav_title_txt = (TextView) screen.findViewById(R.id.nav_title_txt);
		nav_title_txt.setTypeface(Typeface.createFromAsset(getAssets(), Constants.Font_Typface_Path));
		mlist = (ListView) findViewById(R.id.mlist);
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(CM_PM_ListActivity.this, List_Detail_Activity.class);
				i.putExtra("listType", listType);
				// The position is all the detail screen gets, so the static list must still hold
				// the same items when it opens.
				i.putExtra("position", position);
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String[] titles = { getIntent().getStringExtra("state"), "PM Candidates", "Local Leaders", "Political Events" };
		// The index is listType / 100 - 5: 500 gives 0 (the state name), 600 gives 1, 700 gives 2
		// and 800 gives 3; a listType outside 500–899 falls outside the array.
		nav_title_txt.setText(titles[listType / 100 - 5]);
		// The title bar's buttons are shared with other screens, so they are set again on each
		// resume.
		back_btn.setBackgroundResource(R.drawable.custm_back_btn);
		back_btn.setVisibility(View.VISIBLE);
		screen.findViewById(R.id.right_btn).setVisibility(View.GONE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// The connectivity broadcast is sticky, so registering delivers the current state at once;
		// that delivery is what starts the first load.
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mConnReceiver);
		super.onPause();
	}

	void back() {
		// The CM list is a standalone screen and simply finishes; events belong to the Home tab
		// group, PM and local leaders to the More tab group.
		if (listType == Constants.CM_List) {
			finish();
		} else if (listType == Constants.Event_List) {
			Home_TabActivity.home_reference.back();
			// Home shows the menu button again, so it toggles the sidebar again.
			back_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Main_TabActivity.mLayout.toggleSidebar();
				}
			});
		} else {
			More_TabActivity.more_reference.back();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With no network it only warns; with network it loads once, because a set adapter
			// means the list is already shown.
			if (!Constants.isNetworkAvailable(context)) {
				Constants.getToast(context, Constants.NETWORK_ERROR);
			} else if (adapter == null) {
				new Get_List_task().execute();
			}
		}
	};

	private class Get_List_task extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(screen, null, "Loading...", true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			switch (listType) {
			case Constants.CM_List:
				// The state name is URL-encoded before being appended, so "West Bengal" becomes
				// "West+Bengal".
				minister_List = mLeaderParty_Json.parseMinister_Json(Constants.CM_Api
						+ URLEncoder.encode(getIntent().getStringExtra("state")));
				return minister_List != null;
			case Constants.PM_List:
				minister_List = mLeaderParty_Json.parseMinister_Json(Constants.PM_Api);
				return minister_List != null;
			case Constants.LocalLeader_List:
				// Passing 700 reads "Leader_list" without replacing the leader list
				// LeaderParty_Json caches for 100.
				leader_List = mLeaderParty_Json.parseLeaders_Json(Constants.LocalLeader_Api, listType);
				return leader_List != null;
			default:
				event_List = mLeaderParty_Json.parseEvents_Json(Constants.Events_Api);
				return event_List != null;
			}
		}

		@Override
		protected void onPostExecute(Boolean parsed) {
			// Dismissed before the isFinishing check so a closing screen does not leave the dialog
			// showing.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (isFinishing())
				return;
			// Either failure leaves the adapter null, so the next connectivity broadcast retries
			// the load.
			if (LeaderParty_Json.connectionTimeOut == 1 || !parsed) {
				Constants.getToast(screen, Constants.NETWORK_ERROR);
			} else {
				adapter = new DataList_Adapter(CM_PM_ListActivity.this, listType, leader_List, null, minister_List, event_List);
				mlist.setAdapter(adapter);
			}
		}
	}
}
