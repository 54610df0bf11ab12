/*
 * Builds the app's top-level screen: a navigation bar with menu and share buttons, an animated
 * sidebar, and five tabs that each host their own activity. The first tab shown comes from
 * AppPreferences, and onDestroy stores 0 there. Sidebar items can be clicked only while the
 * sidebar is open. Each click closes the sidebar, then either starts an activity or broadcasts
 * "sidebar" or "sidebar_more" with a BUTTON number; More_TabActivity listens for "sidebar_more".
 * Child tabs find the same title and buttons through their parent and change them, and
 * onTabChanged restores the Home tab's menu and share behaviour.
 */
package com.melmevio.android.politics;

import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politicstoday.R;
import com.widget.AnimationLayout;

/**
 * One instance serves as the listener for tab changes, for AnimationLayout sidebar events and for
 * sidebar item clicks.
 */
public class Main_TabActivity extends TabActivity implements
		TabHost.OnTabChangeListener, AnimationLayout.Listener, View.OnClickListener {
	Button menu_btn, share_btn;
	TextView nav_title_txt;
	private GoogleAnalytics mGaInstance;
	private Tracker myTracker;
	Resources res;
	TabHost tabHost;
	Intent i;
	Context context;
	AppPreferences pref;
	/**
	 * Static, so the anonymous listeners and any instance reach the same layout; it is reassigned
	 * on each onCreate.
	 */
	static AnimationLayout mLayout;
	private View overlay;
	private LinearLayout sidebar_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		context = this;

		// The tracker context is set before the GoogleAnalytics tracker is fetched and used below.
		EasyTracker.getInstance().setContext(this);

		// Get tracker.
		mGaInstance = GoogleAnalytics.getInstance(this);

		myTracker = mGaInstance.getTracker(Constants.GA_TrackingId);

		// Sends one screen view named "Main_tab" per onCreate, not per tab change.
		myTracker.sendView("Main_tab");

		mLayout = (AnimationLayout) findViewById(R.id.animation_layout);
		// Routes sidebar events to onSidebarOpened, onSidebarClosed and
		// onContentTouchedWhenOpening.
		mLayout.setListener(this);

		overlay = findViewById(R.id.overlay);

		nav_title_txt = (TextView) findViewById(R.id.nav_title_txt);
		sidebar_list = (LinearLayout) findViewById(R.id.sidebar_list);
		menu_btn = (Button) findViewById(R.id.left_btn);
		share_btn = (Button) findViewById(R.id.right_btn);
		// Both buttons start visible; child tabs such as More hide them again in their onResume.
		menu_btn.setVisibility(View.VISIBLE);
		share_btn.setVisibility(View.VISIBLE);

		share_btn.setBackgroundResource(R.drawable.share);
		menu_btn.setBackgroundResource(R.drawable.menu_icon);

		share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// The shared text is Constants.shareMsg followed by the package name, sent through
				// a chooser.
				sendIntent.putExtra(Intent.EXTRA_TEXT, Constants.shareMsg
						+ getPackageName());
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent,
						"politics today sharing..."));

			}
		});

		menu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					mLayout.toggleSidebar();
			}
		});

		pref = new AppPreferences(getApplicationContext());
		// Typeface
		Typeface tf = Typeface.createFromAsset(getAssets(),
				Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);

		res = getResources();

		tabHost = getTabHost();
		// create new intent
		i = new Intent(this, Home_TabActivity.class);
		TabHost.TabSpec tabSpec = tabHost
				.newTabSpec("Home")
				// Setting Tab Name and Tab Icon
				.setIndicator("Home", res.getDrawable(R.drawable.click_home_tab))
				// set Intent object to intent object
				.setContent(
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// The order of addTab fixes the indices 0 to 4: onTabChanged treats 0 as Home and onClick
		// uses 4 for More, so reordering tabs changes both.
		tabHost.addTab(tabSpec);

		i = new Intent(this, Party_TabActivity.class);
		tabSpec = tabHost
				.newTabSpec("Party")
				.setIndicator("Parties",
						res.getDrawable(R.drawable.click_parties_tab))
				.setContent(i);
		tabHost.addTab(tabSpec);

		i = new Intent(this, Leaders_TabActivity.class);
		tabSpec = tabHost
				.newTabSpec("Leaders")
				.setIndicator("Leaders",
						res.getDrawable(R.drawable.click_leader_tab))
				.setContent(i);
		tabHost.addTab(tabSpec);

		i = new Intent(this, Review_TabActivity.class);
		tabSpec = tabHost
				.newTabSpec("Review")
				.setIndicator("Review",
						res.getDrawable(R.drawable.click_review_tab))
				.setContent(
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(tabSpec);

		i = new Intent(this, More_TabActivity.class);
		tabSpec = tabHost
				.newTabSpec("More")
				.setIndicator("More", res.getDrawable(R.drawable.click_more_tab))
				.setContent(
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(tabSpec);

		// Each indicator is cast to RelativeLayout and its second child to TextView, so this
		// depends on the structure of the indicator views.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

			((TextView) ((RelativeLayout) tabHost.getTabWidget().getChildAt(i))
					.getChildAt(1)).setTextAppearance(this, R.style.tab_txtSize);

			// Change button Height
			ViewGroup.LayoutParams layoutParams = tabHost.getTabWidget()
					.getChildAt(i).getLayoutParams();
			// Shrinks each tab button's height by 1.2, for example 60 becomes 50.
			layoutParams.height = (int) (layoutParams.height / 1.2);

			// change background color
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.tab_bar);

		}

		// The tab is set before the change listener is registered, so onTabChanged does not run
		// here; the back image for a non-Home start is therefore set directly below.
		tabHost.setCurrentTab(pref.getcurrenttab()); // set the initial tab !!
														// ( last viewed tab...
														// )

		if (tabHost.getCurrentTab() != 0)
			menu_btn.setBackgroundResource(R.drawable.custm_back_btn);

		tabHost.setOnTabChangedListener(this);

	}

	/**
	 * Every tab title is turned white. The Home-or-not branch runs once per tab child, with the
	 * same result each time: Home rebinds the menu and share buttons, and other tabs hide the menu
	 * button.
	 */
	@Override
	public void onTabChanged(String tabId) {

		// customize the required tab
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			((TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title)).setTextColor(Color.WHITE);

			// view of main tab when tab is selected
			if (tabHost.getCurrentTab() == 0) {

				menu_btn.setVisibility(View.VISIBLE);
				share_btn.setText("");
				menu_btn.setBackgroundResource(R.drawable.menu_icon);
				menu_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mLayout.toggleSidebar();
					}
				});

				// Replaces the listener set in onCreate, so after a return to Home the shared text
				// is this inline message rather than Constants.shareMsg.
				share_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent
								.putExtra(
										Intent.EXTRA_TEXT,
										"I am using politics today app v1.0\n"
												+ "to get touch with our new or old leaders information..\n"
												+ "I recommend you to visit the links from your Android device.  \n"
												+ "https://market.android.com/details?id="
												+ getPackageName());
						sendIntent.setType("text/plain");
						startActivity(Intent.createChooser(sendIntent,
								"politics today app sharing..."));
					}
				});

			} else {

				menu_btn.setVisibility(View.GONE);
				// The back image is set while the button is hidden, so it shows if a child tab
				// makes the button visible.
				menu_btn.setBackgroundResource(R.drawable.custm_back_btn);
			}

		}

	}

	@Override
	protected void onDestroy() {

		// Stores 0 as the tab index that onCreate reads back, so the next creation starts on Home.
		pref.setcurrenttab(0);
		super.onDestroy();
	}

	@Override
	public void onSidebarOpened() {
		// The visible overlay takes taps on the content, and a tap closes the sidebar.
		overlay.setVisibility(View.VISIBLE);
		overlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLayout.closeSidebar();
			}
		});

		// Items become clickable and are routed to onClick only while the sidebar is open;
		// onSidebarClosed undoes both.
		for (int count = 0; count < sidebar_list.getChildCount(); count++) {
			sidebar_list.getChildAt(count).setClickable(true);
			sidebar_list.getChildAt(count).setOnClickListener(this);
		}

	}

	@Override
	public void onSidebarClosed() {
		overlay.setVisibility(View.GONE);
		for (int count = 0; count < sidebar_list.getChildCount(); count++) {
			sidebar_list.getChildAt(count).setClickable(false);
			sidebar_list.getChildAt(count).setOnClickListener(null);
		}

	}

	@Override
	public boolean onContentTouchedWhenOpening() {
		// A touch on the content while the sidebar is opening closes it, and true is returned to
		// the layout.
		mLayout.closeSidebar();
		return true;
	}

	@Override
	public void onClick(View view) {
		Intent i;
		// The sidebar closes first, whatever item was clicked.
		mLayout.closeSidebar();

		// "sidebar" carries BUTTON 1 for parties, 2 for leaders, 3 for MP reviews and 4 for
		// political events. "sidebar_more" carries 1 for PM, 2 for CM and 3 for local leaders,
		// which More_TabActivity turns into the PM list, the States list and the local leader
		// list.
		switch (view.getId()) {
		case R.id.all_parties:
			i = new Intent("sidebar");
			i.putExtra("BUTTON", 1);
			sendBroadcast(i);
			break;
		case R.id.all_leaders:
			i = new Intent("sidebar");
			i.putExtra("BUTTON", 2);
			sendBroadcast(i);
			break;
		case R.id.pm_candidates:
			// Selecting tab 4 brings up More_TabActivity, whose receiver registered in onCreate
			// handles the "sidebar_more" broadcast.
			tabHost.setCurrentTab(4);
			i = new Intent("sidebar_more");
			i.putExtra("BUTTON", 1);
			sendBroadcast(i);
			break;
		case R.id.cm_candidates:
			tabHost.setCurrentTab(4);
			i = new Intent("sidebar_more");
			i.putExtra("BUTTON", 2);
			sendBroadcast(i);
			break;
		case R.id.mp_reviews:
			i = new Intent("sidebar");
			i.putExtra("BUTTON", 3);
			sendBroadcast(i);
			break;
		case R.id.local_leader:
			tabHost.setCurrentTab(4);
			i = new Intent("sidebar_more");
			i.putExtra("BUTTON", 3);
			sendBroadcast(i);
			break;
		case R.id.local_leader_registration:
			startActivity(new Intent(this, LocalLeader_Register.class));
			break;
		case R.id.political_event:
			i = new Intent("sidebar");
			i.putExtra("BUTTON", 4);
			sendBroadcast(i);
			break;
		case R.id.polling:
			startActivity(new Intent(this, PollActivity.class));
			break;
		case R.id.feedback: 
			// With no network only the error toast appears; with a network the market page opens
			// only when Home is the current tab, and nothing happens on other tabs.
			if (Constants.isNetworkAvailable(this)) {
	
			if (tabHost.getCurrentTab() == 0) {
				
				Uri uri = Uri.parse("market://details?id="
						+ getPackageName());

				Intent myAppLinkToMarket = new Intent(
						Intent.ACTION_VIEW, uri);

				try {
					startActivity(myAppLinkToMarket);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, " unable to find market app",
							Toast.LENGTH_LONG).show();
				}

			}
		}else{
			Constants.getToast(this, Constants.NETWORK_ERROR);
		}

			break;
		case R.id.report:
			startActivity(new Intent(this, Feedback.class));
			break;
		}
	}

}
