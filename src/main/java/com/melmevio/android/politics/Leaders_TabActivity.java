/*
 * Shows a searchable, paged list of leaders inside a tab, loading pages from a server in the
 * background. A connectivity broadcast receiver is registered on create, on later resumes, on each
 * letter click and on each search action; when the network is up and leader_List is empty, it
 * starts Get_Leaders_task for the first page. That task's onPostExecute sets the adapter and
 * starts a thread running loadMoreListItems, which fetches the next page and hands it to returnRes
 * on the UI thread. Scrolling to the bottom starts the same thread again until a short or empty
 * page sets scrollable to 1. Typed text filters leader_List into list_sort locally, and as an
 * ActivityGroup the class keeps a view history for replaceContentView and back.
 */
package com.melmevio.android.politics;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.Beans.Leader_Beans;
import com.melmevio.android.politics.Json.LeaderParty_Json;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politics.utils.DataList_Adapter;
import com.melmevio.android.politicstoday.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/********************************************************************************
 * File Name   : Leaders_TabActivity.java
 * Description: 
 * Get the leaders details from the server and display details in list view    
 ******************************************************************************/

public class Leaders_TabActivity extends ActivityGroup {
	/**
	 * Every loaded leader, public and static. It is replaced by a new list on create, on each
	 * letter or search, on resumes while online, and by Get_Leaders_task with the first page.
	 */
	public static List<Leader_Beans> leader_List;
	/**
	 * Set only by the connectivity receiver; onScroll loads further pages only while this is true.
	 */
	boolean netavailable=false;
	Context context;
	DataList_Adapter adapter;
	EditText search_et;
	ScrollView scroll_sv;
	/**
	 * Filled by SearchMe with the leaders matching the search text. The adapters made in onCreate
	 * and SearchMe wrap this list, while Get_Leaders_task gives its adapter leader_List.
	 */
	public static List<Leader_Beans> list_sort = new ArrayList<Leader_Beans>();
	TextView nav_title_txt,no_rslt_txt;
	/**
	 * Static handle to the running instance, assigned in onCreate.
	 */
	public static Leaders_TabActivity leader_reference;
	TabActivity parentTab;
	Button back_btn,share_btn;
	/**
	 * Views shown in this group, used as a stack: onCreate pushes the leader list,
	 * replaceContentView pushes each started activity's view and back pops.
	 */
	private List<View> history;
	Thread thread;
	/**
	 * True until the first onResume, which follows onCreate and so skips the reset and receiver
	 * registration that onCreate has already done.
	 */
	boolean firsttime=true;
	/**
	 * First visible row when the last page load was triggered; returnRes scrolls back to it after
	 * resetting the adapter.
	 */
	int first_item;
	ListView mlist;
	View footerView;
	/**
	 * Paging offset sent as the offset query parameter; each appended page advances it by
	 * maxcount.
	 */
	int curr_off=0;
	int maxcount=10;
	/**
	 * 0 while more pages may exist. returnRes sets it to 1 at the end of the data, and onScroll
	 * then stops loading.
	 */
	int scrollable=0;
	LeaderParty_Json mLeaderParty_Json = new LeaderParty_Json();
	/**
	 * Page fetched by the loader thread and read by returnRes on the UI thread.
	 */
	List<Leader_Beans> leaderoff_List;
	/**
	 * True while a page fetch is pending, which keeps onScroll from starting a second loader.
	 */
	boolean loadmore;
	int textlength = 0;
	/**
	 * Name filter sent to the server: a letter's tag from the alphabet bar or the submitted search
	 * text; empty at start.
	 */
	String alphabetclick;

	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	/**
	 * True when leaders were already loaded at resume; Get_Leaders_task then skips its progress
	 * dialog.
	 */
	public boolean progress;

/********************************************************************************
	 * Function		: onCreate 
	 * Description 	: create the event for views in screen  
	 * Parameter 	: Bundle savedInstanceState
	 * Return type 	: void 
 ******************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context=this;
		leader_reference=this;
		alphabetclick = "";
		
		//Google analytics trackers
		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-00000000-0"); 
		myTracker.sendView("Leaders_screen");
	
		leader_List = new ArrayList<Leader_Beans>();
		history = new ArrayList<View>();
		
		// Inflated with the parent's inflater because this activity runs as a child of the tab
		// activity.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.leaderlist, null);
		setContentView(viewToLoad);
		// First history entry, so back can always return to the list view.
		history.add(viewToLoad);
		
		// The footer is inflated once and reused: it is added, shown, hidden and removed as paging
		// starts and ends.
		footerView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.footer_layout, null, false);
		
		
		// Find the reference for the views 
		adapter=new DataList_Adapter(this,Constants.Leaders_List,list_sort,null,null,null);
		// The first adapter wraps list_sort, the search results, not leader_List.
		mlist=(ListView) findViewById(R.id.mlist);
		mlist.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		search_et=(EditText) findViewById(R.id.search_edit);
		no_rslt_txt=(TextView) findViewById(R.id.no_result_txt);
		scroll_sv=(ScrollView) findViewById(R.id.scroll);
		scroll_sv.setVisibility(View.VISIBLE);
		
		// The title and the left and right buttons belong to the parent tab's layout, so they are
		// looked up there.
		parentTab=(TabActivity)this.getParent();
		nav_title_txt=(TextView) parentTab.findViewById(R.id.nav_title_txt);
		back_btn=(Button) parentTab.findViewById(R.id.left_btn);
		share_btn=(Button) parentTab.findViewById(R.id.right_btn);
		
		
		LinearLayout alphabet_layout = (LinearLayout) findViewById(R.id.alphabetical_layout);
		
		//Alphabetical search based on the button clicked
		for (int i = 0; i < 26; i++) {
	        // Expects the alphabet layout to have at least 26 children; each child's tag becomes
	        // the name filter.
	        TextView letterView = (TextView) alphabet_layout.getChildAt(i);
	        letterView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Paging and lists are reset so that the receiver sees an empty leader_List
					// and loads a fresh first page for this letter. The connectivity broadcast is
					// sticky, so registering delivers the current state at once and triggers
					// onReceive.
					alphabetclick = v.getTag().toString();
					scrollable=0;
					curr_off=0;
					leader_List=new ArrayList<Leader_Beans>();
					leaderoff_List = new ArrayList<Leader_Beans>();
					
					
					registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
					System.out.println("viewclick here:"+v.getTag());
				}
			});
	    }

		//Check the network connectivity
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		search_et.setHint("Leader Name");
		// Input type 0 keeps the keyboard closed until the field is touched; onTouch then switches
		// it to text input.
		search_et.setInputType(0);
		
		// Edit text events
		search_et.addTextChangedListener(Text_Listener);
		search_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				search_et.setCursorVisible(true);
				search_et
						.setInputType(InputType.TYPE_CLASS_TEXT);
				// The touch is forwarded so the field still places its cursor, and returning true
				// marks the event as consumed.
				search_et.onTouchEvent(motionevent);
				return true;
			}
		});
		
		
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				
				boolean handled = false;
		        // Only the search key acts; any other action returns false so the default handling
		        // runs.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	
		        	
		        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
		            // The submitted text replaces the letter as the server name filter, and the
		            // same reset as a letter click follows.
		            alphabetclick = search_et.getText().toString();
		            System.out.println("text entered "+alphabetclick);
		            scrollable=0;
					curr_off=0;
					leader_List=new ArrayList<Leader_Beans>();
					leaderoff_List = new ArrayList<Leader_Beans>();
					list_sort =new ArrayList<Leader_Beans>();
					registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		        	
		            handled = true;
		        }
		        return handled;
		    }
		});
		
		// list view scroll listener
		mlist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Page loads on scroll happen only while more pages may exist and the network is
				// known to be up.
				if (scrollable == 0) {
					 if (netavailable) {
						 
					first_item = firstVisibleItem;
					// Example: with firstVisibleItem 5 and 8 visible rows, lastInScreen is 13,
					// which equals a total of 12 leaders plus the footer, so a load starts.
					int lastInScreen = firstVisibleItem + visibleItemCount;

					// lastInScreen equals totalItemCount, which counts the footer row, once the
					// bottom of the list is visible. loadmore, set here before the thread starts,
					// blocks a second loader thread while one is running.
					if ((lastInScreen == totalItemCount) && !(loadmore)) {
						loadmore = true;
						thread = new Thread(null, loadMoreListItems);
						thread.start();
					}
				}

				}
			}
		});
		// List item on click listener to display the Page from the List
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

				// While no leaders are loaded, a click shows the network error instead of opening
				// details.
				if(leader_List.size()==0)
				{
					Constants.getToast(context,
							Constants.NETWORK_ERROR);
				}
				else
				{
				if (mlist.getFooterViewsCount() > 0) {
					mlist.removeFooterView(footerView);
				}
				Intent i = new Intent(context,
						List_Detail_Activity.class);
				// The detail screen receives the list type and row position, not the leader
				// itself.
				i.putExtra("listType", Constants.Leaders_List);
				i.putExtra("position", position);
				startActivity(i);
				}
			}
		});
		
	}
	/******************************************************************************** 
	 * Function		: onResume 
	 * Description 	: Defines activity functionality if this activity is invoked.  
	 * Return type 	: void 
 ******************************************************************************/
	@Override
	protected void onResume() {
		nav_title_txt.setText("Leaders");
		share_btn.setVisibility(View.GONE);
		// Leaders already loaded means the next first-page load runs without a progress dialog.
		if(leader_List.size()>0)
		{
			progress=true;
		}
		else
		{
			progress=false;
		}
		if (firsttime) {
			firsttime = false;
		} else {
			// On later resumes while online, all loaded data is cleared so that the receiver
			// reloads the first page.
			if (Constants.isNetworkAvailable(context)) {
				curr_off = 0;
				leader_List = new ArrayList<Leader_Beans>();
				list_sort = new ArrayList<Leader_Beans>();
				scrollable = 0;
			}
			// Registered again because onPause unregisters the receiver.
			registerReceiver(mConnReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}
		super.onResume();
	}
	/******************************************************************************** 
	 * Function		: replaceContentView 
	 * Description 	: Starts an activity inside this ActivityGroup and shows its view.  
	 * Return type 	: void 
 ******************************************************************************/
	public void replaceContentView(String id, Intent newIntent,  int flag) {
		// Starts the intent under the given id with the extra flags, takes its window's decor
		// view, pushes it onto history and shows it.
		View view = getLocalActivityManager()
		.startActivity(id, newIntent.addFlags(flag)).getDecorView();
	this.history.add(view);
	setContentView(view);
	
	}
	/******************************************************************************** 
	 * Function		: back 
	 * Description 	: Navigate back from this activity    
	 * Return type 	: void 
 ******************************************************************************/

	public void back() {
		// Pops the current view and shows the one below it. If only one view remains, the get
		// throws, the catch prints it, and history is left empty.
		if (history.size() > 0) {
			try {
				history.remove(history.size() - 1);
				 setContentView(history.get(history.size() - 1));
				 share_btn.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
	}
	/******************************************************************************** 
	 * Function		: SearchMe 
	 * Description 	:Display the search content from the search edit text
	 * Return type 	: void 
 ******************************************************************************/
	public void SearchMe() {

		mlist.setVisibility(View.VISIBLE);
		// Text length, used both to skip shorter names and as the prefix length to compare.
		textlength = search_et.getText().length();
		list_sort.clear();

		if (leader_List != null && leader_List.size() > 0) {
			for (int i = 0; i < leader_List.size(); i++) {
				// Names shorter than the text are skipped, which also keeps subSequence within
				// range.
				if (textlength <= leader_List.get(i).getName().length()) {

					String compareValue = leader_List.get(i).getName();
					// A name matches if it starts with the text ignoring case, or if a space
					// followed by the text occurs anywhere, which matches the start of a later
					// word. For example, "sin" matches "Singh Raj" as a prefix and "Raj Singh"
					// through " sin". Empty text matches every name.
					if (search_et
							.getText()
							.toString()
							.equalsIgnoreCase(
									(String) compareValue.subSequence(0,
											textlength))
							|| Pattern.compile(
									Pattern.quote(" "
											+ search_et.getText().toString()),
									Pattern.CASE_INSENSITIVE).matcher(
									leader_List.get(i).getName()).find()) {
						list_sort.add(leader_List.get(i));

					}
				}

			}

		}
		// With no matches, including when no leaders are loaded, the list is hidden and the
		// no-result text is shown.
		if (list_sort.size() == 0) {
			no_rslt_txt.setVisibility(View.VISIBLE);
			mlist.setVisibility(View.GONE);
		} else {
			no_rslt_txt.setVisibility(View.GONE);
			adapter = new DataList_Adapter(this, Constants.Leaders_List, list_sort, null, null, null);
			
			mlist.setAdapter(adapter);
		}
	}
	/******************************************************************************** 
	 * Function		: onPause 
	 * Description 	: Defines activity functionality if this activity is not focused.  
	 * Return type 	: void 
 ******************************************************************************/
	@Override
	protected void onPause() {
		System.out.println("pause");
		try {
			// Unregistering a receiver that is not registered throws; the catch ignores that case.
			unregisterReceiver(mConnReceiver);
		} catch (Exception e) {

		}
		super.onPause();
	}
	/******************************************************************************** 
	 * TextWatcher Object
	 ******************************************************************************/
	private final TextWatcher Text_Listener = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

			// Every text change filters the loaded leaders again; the server is not queried.
			SearchMe();

		}
	};
	
	/******************************************************************************** 
	 * Runnable that loads the next page of leaders from the current offset   
	 * Return type 	: void 
 ******************************************************************************/
	private Runnable loadMoreListItems = new Runnable() {

		@Override
		public void run() {

			// Runs on a worker thread, so the network call does not block the UI.
			loadmore = true;
			System.out.println("Leader url is"+Constants.Leaders_Api+"&offset=" + curr_off + "&maxCount="+ maxcount+"&name="+alphabetclick);
			// The name is URL-encoded with the platform default charset before being appended as
			// the name parameter.
			leaderoff_List = mLeaderParty_Json.parseLeaders_Json(Constants.Leaders_Api+"&offset=" + curr_off + "&maxCount="+ maxcount+"&name="+URLEncoder.encode(alphabetclick),Constants.Leaders_List);
			
			// A null result is treated as an empty page, which returnRes reads as the end of the
			// data.
			if (leaderoff_List == null) {
				leaderoff_List = new ArrayList<Leader_Beans>();
				
			}
			// returnRes adds the page on the UI thread, which the list's adapter reads from.
			runOnUiThread(returnRes);

		}
	};
	
	/******************************************************************************** 
	 * Function		: Runnable object 
	 * Description 	: add list items in the listView 
	 * Return type 	: void 
 ******************************************************************************/

	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			// Add footer in list view
			if (mlist.getFooterViewsCount() == 0) {
				mlist.addFooterView(footerView, null, false);
			}
			footerView.setVisibility(View.VISIBLE);

			// When the parser's connectionTimeOut flag is 1, the page is not appended and the
			// offset does not advance.
			if (mLeaderParty_Json.connectionTimeOut != 1) {
				leader_List.addAll(leaderoff_List);
				// The step is maxcount, so offsets run 0, 10, 20 and so on.
				curr_off = curr_off + maxcount;
				if (leaderoff_List.size() == 0) {
					mlist.removeFooterView(footerView);
					footerView.setVisibility(View.GONE);
					scrollable = 1;
				}
			}
			// A page whose size is not a multiple of maxcount ends paging. For example, with
			// maxcount 10 a page of 7 leaves 7 and stops, while a page of 10 leaves 0 and paging
			// continues.
			if (leaderoff_List.size() % maxcount != 0) {
				mlist.removeFooterView(footerView);
				footerView.setVisibility(View.GONE);
				scrollable = 1;
			}

			// Cleared so that the next scroll to the bottom can start another load.
			loadmore = false;
			
			//add items into the ListView
			mlist.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Setting the adapter again moves the list to the top, so the selection is restored to
			// the row that triggered the load.
			mlist.setSelection(first_item);
			

		}
	};
	/******************************************************************************** 
	 * Objects to check the Network connectivity. 
	 ******************************************************************************/
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is looked up again because the receiver can run whenever a connectivity
			// broadcast arrives.
			mlist = (ListView) findViewById(R.id.mlist);
			boolean net_status = Constants.isNetworkAvailable(context);
			if (!net_status) 
			{
				// Going offline disables scroll loading and hides the footer; the footer is
				// guarded because this can run early.
				netavailable=false;
				Constants.getToast(context,
						Constants.NETWORK_ERROR);
				try {
					footerView.setVisibility(View.GONE);
				} catch (Exception e) {
				}

			} else {
				netavailable=true;
				footerView.setVisibility(View.VISIBLE);
				// Loads only when nothing is loaded, so a connectivity change while leaders are
				// shown leaves them in place.
				if(leader_List==null || leader_List.size()==0)
				{
				leader_List=new ArrayList<Leader_Beans>();
				curr_off=0;
				// Set before the task starts so that onScroll cannot launch a page loader during
				// the first-page load.
				loadmore = true;
				new Get_Leaders_task().execute();
				
				}
			}
		}
	};

	// Exit on the second back press
	int exit=1;
	@Override
	public void onBackPressed() {
		if(exit%2==0)
		{
			super.onBackPressed();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
		}
		exit++;
		
	}
/******************************************************************************** 
 * 
 * Class		: Get_Leaders_task
 * Description 	: Get the Leader details from the server
 
 ******************************************************************************/
	public class Get_Leaders_task extends AsyncTask<Void, Void, Void> {

		int button;
		String task;
		int state;
		/**
		 * Created here and replaced by a shown dialog only when progress is false, so the dismiss
		 * check at the end covers both cases.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(context);
		Boolean operation_response, getState_response;

		@Override
		protected void onPreExecute() {
			
			if (!progress) 
			{
				progressDialog = ProgressDialog.show(context, null,
						"Loading...", true);

			}

			      
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Replaces leader_List with the first page; a null result falls back to the parser's
			// getLeaderList.
			leader_List = mLeaderParty_Json.parseLeaders_Json(Constants.Leaders_Api+"&offset=" + curr_off + "&maxCount="+ maxcount+"&name="+URLEncoder.encode(alphabetclick),Constants.Leaders_List);
			if(leader_List==null)
			{
				leader_List=mLeaderParty_Json.getLeaderList();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// UI updates and the dialog dismissal are skipped once the activity is finishing.
			if (!(Leaders_TabActivity.this.isFinishing())) {
				
				
				
				
				// When the flag is 1, a network error toast is shown and the lists are left as
				// they are.
				if(mLeaderParty_Json.connectionTimeOut==1)
				{
					Constants.getToast(context,
							Constants.NETWORK_ERROR);
				}
				else
				{
					// For a non-empty first page, the footer and an adapter over leader_List are
					// set, the offset is advanced, and the loader thread then fetches the next
					// page at once. loadmore stays true until returnRes clears it.
					if(leader_List!=null && leader_List.size()>0)
					{
				//add Footer to the List View
				if (mlist.getFooterViewsCount() == 0) {
					mlist.addFooterView(footerView, null, false);
				}

				if(leader_List.size()==0){
					no_rslt_txt.setVisibility(View.VISIBLE);
					mlist.setVisibility(View.GONE);
				}
				else{
					no_rslt_txt.setVisibility(View.GONE);
					mlist.setVisibility(View.VISIBLE);
				}
				
				// Set the Adapter to ListView
				adapter = new DataList_Adapter(Leaders_TabActivity.this, Constants.Leaders_List,
						leader_List,null,null,null);
				mlist.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				curr_off = curr_off + maxcount;
				thread = new Thread(null, loadMoreListItems);
				thread.start();
					}
				
					else
					{
						// For an empty or null result, the footer is dropped, an empty adapter is
						// shown and a "No Leaders" toast appears.
						try {
							mlist.removeFooterView(footerView);
						} catch (Exception e) {
						}
						leader_List=new ArrayList<Leader_Beans>();
						adapter = new DataList_Adapter(Leaders_TabActivity.this, Constants.Leaders_List,
								leader_List,null,null,null);
						mlist.setAdapter(adapter);
						adapter.notifyDataSetChanged();
							Constants.getToast(context,
									"No Leaders");
					}
				}
				// Dismiss the ProgressDialog
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
