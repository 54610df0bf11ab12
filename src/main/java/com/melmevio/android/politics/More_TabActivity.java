/*
 * Hosts the More tab as an ActivityGroup that shows child activities' views in place of its own
 * layout. The history list starts with its own inflated layout. replaceContentView starts a child
 * through the local activity manager and pushes the child's decor view, and back pops to the
 * previous view. Buttons and "sidebar_more" broadcasts all use the child id "Details", so each
 * opened list replaces the previous child. The nav title and buttons belong to the parent, so this
 * must run inside a TabActivity.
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politicstoday.R;

import java.util.ArrayList;
import java.util.List;

public class More_TabActivity extends ActivityGroup {
	Button back_btn, share_btn, cm_btn, pm_btn, feedback_btn, localLeader_btn;

	List<View> history;
	View viewToLoad;
	Context context;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static More_TabActivity more_reference;
	TextView nav_title_txt;
	TabActivity parentTab;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	boolean firsttime = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		more_reference = this;

		// Get tracker.
		myInstance = GoogleAnalytics.getInstance(this);

		myTracker = myInstance.getTracker(Constants.GA_TrackingId);

		myTracker.sendView("More_screen");

		history = new ArrayList<View>();
		// The layout is inflated with the parent as context and kept as history's first entry, the
		// view that back returns to.
		viewToLoad = LayoutInflater.from(getParent()).inflate(R.layout.more_tab, null);
		setContentView(viewToLoad);
		history.add(viewToLoad);

		// The cast requires a TabActivity parent; the nav bar views are looked up there, and the
		// list buttons in this activity's own layout.
		parentTab = (TabActivity) getParent();
		nav_title_txt = (TextView) parentTab.findViewById(R.id.nav_title_txt);
		back_btn = (Button)  parentTab.findViewById(R.id.left_btn);
		share_btn = (Button)  parentTab.findViewById(R.id.right_btn);
		cm_btn=(Button) findViewById(R.id.CM_btn);
		pm_btn=(Button) findViewById(R.id.PM_btn);
		feedback_btn = (Button) findViewById(R.id.feedback_btn);
		localLeader_btn = (Button) findViewById(R.id.localleader_btn);
	
		

		cm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,States_List.class);
				i.putExtra("listType", Constants.CM_List);
				// Every child uses the id "Details"; with FLAG_ACTIVITY_CLEAR_TOP the local
				// activity manager restarts that child instead of reusing it.
				replaceContentView("Details",
						i, 
						Intent.FLAG_ACTIVITY_CLEAR_TOP );
			}
		});
		
		pm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, CM_PM_ListActivity.class);
				i.putExtra("listType", Constants.PM_List);
				replaceContentView("Details", i, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
		
		feedback_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,Feedback.class);
				startActivity(i);
				// Opens Feedback as a separate activity and finishes this one.
				finish();
			}
		});
		
		localLeader_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,LocalLeader_ListActivity.class);
				i.putExtra("listType", Constants.LocalLeader_List);
				replaceContentView("Details", i, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
		
		
		// Registered in onCreate and removed in onDestroy; Main_TabActivity's sidebar sends this
		// action after switching to the More tab.
		registerReceiver(sidebarReceiver, new IntentFilter("sidebar_more"));

	}

	@Override
	protected void onResume() {
		// Runs each time the tab resumes: it resets the title and hides the parent's menu and
		// share buttons that Main_TabActivity made visible.
		nav_title_txt.setText("More");
		back_btn.setVisibility(View.GONE);
		share_btn.setVisibility(View.GONE);
		super.onResume();
	};

	public void replaceContentView(String id, Intent newIntent,int flag) {

		View view = getLocalActivityManager()
				.startActivity(id, newIntent.addFlags(flag))
				.getDecorView();
		// If the returned view is already in history, nothing is pushed and the content view stays
		// unchanged. Otherwise the replaced child's view leaves history, so only the root is below.
		if (!history.contains(view)) {
			while (history.size() > 1)
				history.remove(1);
			history.add(view);
			setContentView(view);
			System.out.println("More To Next resume...");

		}
	}
	
	private BroadcastReceiver sidebarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing extra gives 0, which matches no case, so the broadcast is ignored.
			int button = intent.getIntExtra("BUTTON", 0);
			
			switch(button){
			case 1:
				Intent pm = new Intent(context,CM_PM_ListActivity.class);
				pm.putExtra("listType", Constants.PM_List);
				// With FLAG_ACTIVITY_SINGLE_TOP a running child of the same class can be reused;
				// its view is then already in history, and the content stays as it is.
				replaceContentView("Details", pm, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				break;
				
			case 2:
				Intent cm = new Intent(context,States_List.class);
				cm.putExtra("listType", Constants.CM_List);
				replaceContentView("Details", cm, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				break;
				
			case 3:
				Intent local=new Intent(context,LocalLeader_ListActivity.class);
				local.putExtra("listType", Constants.LocalLeader_List);
				replaceContentView("Details", local, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				break;
			
			}
			
			
		}
	};

	public void back() {
		if (history.size() > 0) {
			try {
				// With history [root, list], the list view is dropped and root is shown again with
				// the More nav state.
				history.remove(history.size() - 1);
				setContentView(history.get(history.size() - 1));
				back_btn.setVisibility(View.GONE);
				share_btn.setVisibility(View.GONE);
				nav_title_txt.setText("More");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Starts at 1 and is never reset: the first press only toasts (1 % 2 = 1), the second exits (2
	 * % 2 = 0), and so on, however far apart the presses are.
	 */
	int exit=1;

	// exits only on every second back press
	@Override
	public void onBackPressed() {
		
		if(exit%2 == 0){
			super.onBackPressed();
		}
		else{
			Toast.makeText(getApplicationContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
		}
		exit++;		

	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; the receiver stays registered for the
		// activity's whole life.
		unregisterReceiver(sidebarReceiver);
		super.onDestroy();
	}
}
