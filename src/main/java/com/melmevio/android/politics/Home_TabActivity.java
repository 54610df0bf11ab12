/*
 * Home tab, run as an ActivityGroup inside a TabActivity parent. Three buttons switch the parent
 * to tabs 1, 2 or 3, and the events button starts Event_ListActivity as an embedded child through
 * replaceContentView. A "sidebar" broadcast carrying a BUTTON extra does the same. history holds
 * the home view at index 0 and at most one child view, and back() pops it. The nav title and the
 * left and right buttons belong to the parent's layout and are reset on resume.
 */
package com.melmevio.android.politics;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politicstoday.R;

import java.util.ArrayList;
import java.util.List;

public class Home_TabActivity extends ActivityGroup {
	Button eventsBtn, reviewBtn, leaderBtn, partiesBtn;
	public static Home_TabActivity home_reference;
	private List<View> history;

	Button back_btn;
	Button share_btn;

	private Tracker myTracker;
	private GoogleAnalytics myInstance;
	Context context;

	/**
	 * Registered in onCreate and unregistered in onDestroy. BUTTON values 1 to 3 switch tabs and 4
	 * shows the event list; a missing extra reads as 0 and is ignored.
	 */
	private BroadcastReceiver sidebarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			int button = intent.getIntExtra("BUTTON", 0);
			Intent i;
			switch (button) {
			case 1:
				// parentTab is set in onCreate before the receiver is registered, so it is present
				// when broadcasts arrive.
				parentTab.getTabHost().setCurrentTab(1);
				break;
			case 2:
				parentTab.getTabHost().setCurrentTab(2);
				break;
			case 3:
				parentTab.getTabHost().setCurrentTab(3);
				break;
			case 4:
				i = new Intent(context, Event_ListActivity.class);
				i.putExtra("listType", Constants.Event_List);
				replaceContentView("Details", i,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

			default:
				break;
			}
		}
	};

	TextView nav_title_txt;
	TabActivity parentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		home_reference = this;
		history = new ArrayList<View>();
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.home_tab, null);
		setContentView(viewToLoad);

		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getInstance().setContext(this);

		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-00000000-0");
		myTracker.sendView("Home_screen");

		// The home view stays at history index 0; replaceContentView never removes it.
		history.add(viewToLoad);

		eventsBtn = (Button) findViewById(R.id.events_btn);
		reviewBtn = (Button) findViewById(R.id.review_btn);
		leaderBtn = (Button) findViewById(R.id.leaders_btn);
		partiesBtn = (Button) findViewById(R.id.parties_btn);

		// The parent must be a TabActivity, or this cast throws.
		parentTab = (TabActivity) this.getParent();
		nav_title_txt = (TextView) parentTab.findViewById(R.id.nav_title_txt);
		back_btn = (Button) parentTab.findViewById(R.id.left_btn);
		share_btn = (Button) parentTab.findViewById(R.id.right_btn);

		eventsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, Event_ListActivity.class);
				i.putExtra("listType", Constants.Event_List);
				replaceContentView("Details", i,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});

		reviewBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				parentTab.getTabHost().setCurrentTab(3);

			}
		});
		leaderBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				parentTab.getTabHost().setCurrentTab(2);

			}
		});
		partiesBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				parentTab.getTabHost().setCurrentTab(1);

			}
		});

		registerReceiver(sidebarReceiver, new IntentFilter("sidebar"));
	}

	@Override
	protected void onResume() {
		// Runs each time the tab resumes, restoring the parent's title and both nav buttons.
		nav_title_txt.setText(getResources().getString(R.string.app_name));
		back_btn.setVisibility(View.VISIBLE);
		share_btn.setVisibility(View.VISIBLE);
		share_btn.setBackgroundResource(R.drawable.share);
		back_btn.setBackgroundResource(R.drawable.menu_icon);
		super.onResume();
	}

	/**
	 * Starts the child under the given id, pushes its decor view onto history and shows it. Every
	 * child starts under "Details" and replaces the one before, whose view leaves history.
	 */
	public void replaceContentView(String id, Intent newIntent, int flag) {
		View view = getLocalActivityManager()
				.startActivity(id, newIntent.addFlags(flag)).getDecorView();
		// Keeps history at two entries at most. For example, [home, A] followed by a child B gives
		// [home, B].
		while (this.history.size() > 1)
			this.history.remove(1);
		this.history.add(view);
		this.setContentView(view);
		System.out.println("More To Next...");
	}

	public void back() {
		// With [home, B] the pop leaves [home] and shows home. With only [home] the pop empties
		// the list, get(-1) throws and the catch swallows it. The next call then finds the list
		// empty and switches the parent to tab 0.
		if (this.history.size() > 0) {
			try {
				this.history.remove(this.history.size() - 1);
				this.setContentView(this.history.get(this.history.size() - 1));
				back_btn.setVisibility(View.VISIBLE);
				share_btn.setVisibility(View.VISIBLE);
				share_btn.setBackgroundResource(R.drawable.reportbug_hover);
				back_btn.setBackgroundResource(R.drawable.menu_icon);
				nav_title_txt.setText(getResources().getString(
						R.string.app_name));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.history.removeAll(history);
			parentTab.getTabHost().setCurrentTab(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu key toggles the sidebar; returning false keeps any options menu from showing.
		Main_TabActivity.mLayout.toggleSidebar();
		return false;
	}

	/**
	 * Starts at 1, so the first back press shows the toast and the second exits. It is never
	 * reset, so later presses keep alternating, and presses that close the sidebar are not
	 * counted.
	 */
	int exit = 1;

	@Override
	public void onBackPressed() {
		if (Main_TabActivity.mLayout.isOpening()) {
			Main_TabActivity.mLayout.closeSidebar();
			return;
		}
		if (exit % 2 == 0) {
			super.onBackPressed();
		} else {
			Toast.makeText(getApplicationContext(), "Press again to exit",
					Toast.LENGTH_SHORT).show();
		}
		exit++;
	}

	@Override
	protected void onDestroy() {
		// Pairs with onCreate: the tracker started there is stopped and the receiver registered
		// there is removed.
		EasyTracker.getInstance().activityStop(this);
		unregisterReceiver(sidebarReceiver);
		super.onDestroy();
	}

}
