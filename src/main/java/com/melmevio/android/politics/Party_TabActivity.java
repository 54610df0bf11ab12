/*
 * Shows a paginated list of political parties inside a parent tab activity, loaded page by page
 * from a server by Get_Parties_task and filtered locally as the user types. A letter tap or a
 * search submit resets the offset and lists, then re-registers the connectivity receiver. Because
 * the connectivity broadcast is sticky, registering delivers it at once, and the receiver starts
 * the first fetch while party_List is empty. The scroll listener requests later pages when the
 * footer row comes into view. loadmore keeps requests from overlapping, and scrollable becomes 1
 * once the last page has arrived.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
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

public class Party_TabActivity extends Activity {

	private LeaderParty_Json mLeaderParty_Json = new LeaderParty_Json();
	/**
	 * Collects every page fetched for the current letter or search; SearchMe filters it, and an
	 * item tap needs it to be non-empty.
	 */
	public static List<Leader_Beans> party_List;
	/**
	 * Holds only the most recent page; its size decides whether more pages remain.
	 */
	public static List<Leader_Beans> partyoff_list;
	private Button share_btn, back_btn;
	private TextView nav_title_txt, no_rslt_txt;

	private ListView mlist;
	private Context context;
	private DataList_Adapter adapter;
	/**
	 * curr_off is the offset sent with the next request and grows by maxcount after each non-empty
	 * page: 0, 10, 20 and so on.
	 */
	private int curr_off = 0, maxcount = 10;
	private EditText search_et;
	private TabActivity parentTab;
	public static Party_TabActivity party_reference;
	private ProgressBar footer_pb;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	private TextView footer_tv;
	private View footerView;
	/**
	 * True while a page request is running, so the scroll listener does not start a second one.
	 */
	private boolean loadmore;
	private ScrollView scroll_sv;
	/**
	 * First visible row saved while scrolling, restored with setSelection after each page rebuilds
	 * the adapter.
	 */
	private int first_item;
	/**
	 * Filtered subset shown while typing, rebuilt on every keystroke by SearchMe.
	 */
	public static List<Leader_Beans> list_sort = new ArrayList<Leader_Beans>();
	/**
	 * 0 while more pages may exist; 1 after the last page, which stops scroll loading and keeps
	 * the footer hidden in SearchMe.
	 */
	private int scrollable = 0;
	private int textlength = 0;
	/**
	 * Name filter sent to the server: a tapped letter's tag or the submitted search text, empty at
	 * start so the first load is unfiltered.
	 */
	private String alphabetclick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaders_list);
		context = this;
		party_reference = this;

		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker(Constants.GA_TrackingId);
		myTracker.sendView("Party_screen");

		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker(Constants.GA_TrackingId);
		/* Screen view recorded. */
		myTracker.sendView("party_Screen");

		alphabetclick = "";
		party_List = new ArrayList<Leader_Beans>();

		// Footer row with a spinner and status text, which the receiver switches between
		// "Loading..." and "No Network".
		footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_layout, null, false);
		footer_tv = (TextView) footerView.findViewById(R.id.footer_tv);
		footer_pb = (ProgressBar) footerView.findViewById(R.id.footer_pb);

		LinearLayout alphabet_layout = (LinearLayout) findViewById(R.id.alphabetical_layout);
		// Expects the first 26 children of the alphabet layout to be TextViews whose tag holds the
		// filter value.
		for (int i = 0; i < 26; i++) {
			final TextView tv = (TextView) alphabet_layout.getChildAt(i);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alphabetclick = v.getTag().toString();
					scrollable = 0;
					curr_off = 0;
					party_List = new ArrayList<Leader_Beans>();
					partyoff_list = new ArrayList<Leader_Beans>();
					list_sort = new ArrayList<Leader_Beans>();
					// Registering again delivers the sticky connectivity broadcast right away;
					// with party_List now empty, the receiver fetches page one for the new letter.
					registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				}
			});
		}

		search_et = (EditText) findViewById(R.id.search_edit);
		no_rslt_txt = (TextView) findViewById(R.id.no_result_txt);
		// The title and buttons belong to the parent tab's layout, so this activity must be hosted
		// by a TabActivity.
		parentTab = (TabActivity) getParent();
		nav_title_txt = (TextView) parentTab.findViewById(R.id.nav_title_txt);

		back_btn = (Button) parentTab.findViewById(R.id.left_btn);
		share_btn = (Button) parentTab.findViewById(R.id.right_btn);
		scroll_sv = (ScrollView) findViewById(R.id.scroll);
		scroll_sv.setVisibility(View.VISIBLE);

		back_btn.setVisibility(View.GONE);
		
		search_et.setHint("Party Name");
		// Input type 0 keeps the keyboard closed until the field is touched; the touch listener
		// then switches it to text input.
		search_et.setInputType(0);
		search_et.addTextChangedListener(Text_Listener);
		mlist = (ListView) findViewById(R.id.mlist);
		search_et.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				search_et.setCursorVisible(true);
				search_et.setInputType(InputType.TYPE_CLASS_TEXT);
				// The event is forwarded by hand because returning true consumes it.
				search_et.onTouchEvent(event);
				return true;
			}
		});
		search_et.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
					
					// The typed text replaces any letter filter, followed by the same reset a
					// letter tap performs.
					alphabetclick = search_et.getText().toString();
					scrollable = 0;
					curr_off = 0;
					party_List = new ArrayList<Leader_Beans>();
					partyoff_list = new ArrayList<Leader_Beans>();
					list_sort = new ArrayList<Leader_Beans>();
					registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
					
					handled = true;
				}
				return handled;
			}
		});
		
		mlist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollable == 0) {
					first_item = firstVisibleItem;

					int lastInScreen = firstVisibleItem + visibleItemCount;
					// The footer counts in totalItemCount, so this fires when the footer comes
					// into view. loadmore blocks a second request until the page has arrived.
					if ((lastInScreen == totalItemCount) && !(loadmore) && totalItemCount != 0) {
						if (Constants.isNetworkAvailable(context)) {
							loadmore = true;
							new Get_Parties_task(Constants.noProgressBar).execute();
						}
					}
				}
			}
		});
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// With no data loaded, a tap shows the network error instead of opening the detail
				// screen.
				if (party_List.size() == 0) {
					Constants.getToast(context, Constants.NETWORK_ERROR);
				} else {
					if (mlist.getFooterViewsCount() > 0) {
						mlist.removeFooterView(footerView);
					}
					Intent mIntent = new Intent(context, List_Detail_Activity.class);
					mIntent.putExtra("listType", Constants.Party_List);
					mIntent.putExtra("position", position);
					startActivity(mIntent);
				}
			}
		});
	}

	private TextWatcher Text_Listener = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each keystroke refilters only the pages already loaded; no request is made.
			SearchMe();
		}
	};

	@Override
	protected void onResume() {

		nav_title_txt.setText("Political Parties");

		back_btn.setVisibility(View.GONE);
		share_btn.setVisibility(View.GONE);

		// Registering here loads the first page on resume when the list is empty, and restores the
		// registration that onPause removed.
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		super.onResume();
	}

	public class Get_Parties_task extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = new ProgressDialog(context);
		int button;
		Boolean getState_response, operation_response;
		int state;
		String progressCondition;
		String task;
		/**
		 * The list this page belongs to. A letter or search started meanwhile replaces party_List,
		 * and then the page is dropped.
		 */
		List<Leader_Beans> list = party_List;

		public Get_Parties_task(String progressCondition) {
			this.progressCondition = progressCondition;
		}

		@Override
		protected void onPreExecute() {
			// Only fetches started by the receiver show a blocking dialog; scroll-triggered pages
			// rely on the footer spinner.
			if (progressCondition.equals(Constants.showProgressBar))
				progressDialog = ProgressDialog.show(context, null, "Loading...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Requests maxcount rows starting at curr_off, e.g. offset=20&maxCount=10 for the
			// third page, with the filter URL-encoded.
			partyoff_list = mLeaderParty_Json.parseLeaders_Json(Constants.PartyList_Api + "&offset=" + curr_off + "&maxCount=" + maxcount + "&name=" + URLEncoder.encode(alphabetclick), Constants.Party_List);
			if (partyoff_list == null) {
				// When parsing yields null, the list that LeaderParty_Json keeps is used instead.
				partyoff_list = LeaderParty_Json.getPartyList();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!isFinishing()) {
				// A timeout skips merging and leaves loadmore set; only the connectivity receiver
				// clears it again.
				if (LeaderParty_Json.connectionTimeOut == 1) {
					Constants.getToast(context, Constants.NETWORK_ERROR);
				} else {
					if (LeaderParty_Json.connectionTimeOut != 1 && list == party_List) {
						loadmore = false;
						if (partyoff_list.size() > 0) {
							party_List.addAll(partyoff_list);
							// Steps by maxcount, the page size.
							curr_off = curr_off + maxcount;
							if (mlist.getFooterViewsCount() == 0) {
								mlist.addFooterView(footerView, null, false);
							}
						}
						if (party_List.size() == 0) {
							no_rslt_txt.setVisibility(View.VISIBLE);
							mlist.setVisibility(View.GONE);
						} else {
							no_rslt_txt.setVisibility(View.GONE);
							mlist.setVisibility(View.VISIBLE);
						}

						// The adapter is rebuilt over the whole list for every page, which is why
						// setSelection restores the saved scroll position.
						adapter = new DataList_Adapter(Party_TabActivity.this, Constants.Party_List, party_List, null, null, null);
						mlist.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						mlist.setSelection(first_item);

						// An empty page ends paging, and so does a short one: 7 rows with maxcount
						// 10 gives 7 % 10 = 7, while a full page of 10 keeps the footer for one
						// more request.
						if (partyoff_list.size() == 0 && LeaderParty_Json.connectionTimeOut == 0) {

							if (mlist.getFooterViewsCount() > 0) {
								mlist.removeFooterView(footerView);
							}
							scrollable = 1;
						} else if (partyoff_list.size() % maxcount != 0) {
							if (mlist.getFooterViewsCount() > 0) {
								mlist.removeFooterView(footerView);
							}
							scrollable = 1;
						}

					}
				}
				// Dismissed after success or timeout alike, but only when the activity is not
				// finishing.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}
	}

	/**
	 * Keeps parties whose name starts with the typed text, or has a word starting with it,
	 * ignoring case: "par" matches "Green Party" through the " par" pattern. Names shorter than
	 * the text are skipped.
	 */
	public void SearchMe() {
		mlist.setVisibility(View.VISIBLE);
		textlength = search_et.getText().length();
		list_sort.clear();
		if (party_List != null)
			if (party_List.size() > 0) {
				for (int i = 0; i < party_List.size(); i++) {
					if (textlength <= party_List.get(i).getName().length()) {
						if (search_et.getText().toString().equalsIgnoreCase((String) party_List.get(i).getName().subSequence(0, textlength))
								|| Pattern.compile(Pattern.quote(" " + search_et.getText().toString()), Pattern.CASE_INSENSITIVE).matcher(party_List.get(i).getName()).find()) {

							list_sort.add(party_List.get(i));
						}
					}
				}
			}
		// While filtering, the footer hides. It reappears only when more pages remain and the
		// filter keeps every loaded party, as with empty text.
		if (mlist.getFooterViewsCount() > 0) {
			footerView.setVisibility(View.INVISIBLE);
		}
		if (scrollable != 1)
			if (list_sort.size() == party_List.size()) {
				if (party_List.size() > 0) {
					footerView.setVisibility(View.VISIBLE);
				}
			}

		// list_sort replaces the adapter here; the next page arrival rebuilds it from party_List.
		if (list_sort.size() == 0) {
			no_rslt_txt.setVisibility(View.VISIBLE);
			mlist.setVisibility(View.GONE);
		} else {
			no_rslt_txt.setVisibility(View.GONE);
			adapter = new DataList_Adapter(Party_TabActivity.this, Constants.Party_List, list_sort, null, null, null);
			mlist.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		try {
			// Any exception is swallowed, since unregistering a receiver that is not registered
			// throws.
			unregisterReceiver(mConnReceiver);
		} catch (Exception e) {
		}
		super.onPause();
	}

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			boolean net_status = Constants.isNetworkAvailable(context);
			if (!net_status) {
				Constants.getToast(context, Constants.NETWORK_ERROR);
				footer_pb.setVisibility(View.GONE);
				footer_tv.setText("No Network");
			} else {
				footer_pb.setVisibility(View.VISIBLE);
				footer_tv.setText("Loading...");
				// Clearing loadmore lets scrolling request pages again once the network returns.
				loadmore = false;
				// Only an empty list starts a fetch from offset 0; further pages come from the
				// scroll listener.
				if (party_List == null || party_List.size() == 0) {
					curr_off = 0;
					loadmore = true;
					new Get_Parties_task(Constants.showProgressBar).execute();
				}
			}
		}
	};
	/**
	 * Counts back presses starting at 1, so the first press (1, odd) shows the toast and the
	 * second (2, even) closes the screen.
	 */
	int exit = 1;

	@Override
	public void onBackPressed() {

		if ((exit % 2) == 0) {
			super.onBackPressed();
		} else {
			Toast.makeText(getApplicationContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
		}
		exit++;

	}

}
