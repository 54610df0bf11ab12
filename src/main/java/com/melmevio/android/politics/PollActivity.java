/*
 * Lists polls fetched from a polling API and opens a result screen for the chosen one. Registering
 * the connectivity receiver in onCreate delivers the sticky broadcast at once, and the receiver
 * calls getServerUtils. That callback fills the static polls_data and calls refreshList, which
 * shows the questions, or opens the result screen directly when there is exactly one poll. The
 * result screen sends back the poll and its position, and onActivityResult writes it back into
 * polls_data.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politics.utils.PollDetail;
import com.melmevio.android.politics.utils.ResultListener;
import com.melmevio.android.politics.utils.ServerConnection;
import com.melmevio.android.politicstoday.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PollActivity extends Activity {

	private Button back;
	ListView poll;
	/**
	 * Initial rows, replaced by the poll questions once two or more polls are loaded.
	 */
	String polldata[] = { "gundey", "fukrey", "facebook", "twitter" };
	int requestCode = 123;
	private TextView emptytext;
	ArrayAdapter<String> arrayAdapter;
	protected boolean flag;
	/**
	 * Static, so polls already loaded survive the activity and the first refreshList in onCreate
	 * can show them before the new fetch returns.
	 */
	protected static ArrayList<PollDetail> polls_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poll);
		back = (Button) findViewById(R.id.left_btn);
		back.setVisibility(View.VISIBLE);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		poll = (ListView) findViewById(R.id.pollinglist);
		emptytext = (TextView) findViewById(R.id.emptytext);
		poll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startPollResult(position);
			}
		});
		refreshList();
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		System.out.println("UUID=" + Constants.getDeviceAndroidID(getApplicationContext()));

	}

	protected void startPollResult(int position) {
		Intent i = new Intent(this, PollResultActivity.class);
		Bundle b = new Bundle();
		// The poll and its index go to the result screen and come back in onActivityResult, so the
		// entry can be replaced in place.
		b.putParcelable("POLL", polls_data.get(position));
		b.putInt("POS", position);
		i.putExtras(b);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, requestCode);
	}

	protected void refreshList() {
		// Null or empty data shows the empty-text view instead of a list.
		if (polls_data != null && polls_data.size() > 0) {
			if (polls_data.size() != 1) {
				polldata = new String[polls_data.size()];
				for (int j = 0; j < polls_data.size(); j++) {
					polldata[j] = polls_data.get(j).getQuestion();
				}

				arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.polling_list_row, R.id.title, polldata);
				poll.setAdapter(arrayAdapter);
				arrayAdapter.notifyDataSetChanged();
				emptytext.setVisibility(View.GONE);
			} else {
				// A single poll opens its result screen directly
				startPollResult(0);
			}
		} else {
			emptytext.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PollDetail pd;
		int pos;
		Bundle b = data.getExtras();
		if (b != null) {
			pd = b.getParcelable("POLL");
			pos = b.getInt("POS");
			// Removing and then adding at pos puts the updated poll into the same slot.
			polls_data.remove(pos);
			polls_data.add(pos, pd);
			// With one poll the list was never shown, so returning from its result closes this
			// screen as well.
			if (polls_data.size() == 1) {
				finish();
				return;
			} else
				refreshList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void getServerUtils() {
		ServerConnection s = new ServerConnection();
		s.setURL(Constants.polling_api + "&api=poll_list&appname=kyl_app" + "&uid=" + Constants.getDeviceAndroidID(getApplicationContext()));
		s.setOnFetchdata(new ResultListener() {

			@Override
			public void result(String result) {
				try {
					JSONObject root = new JSONObject(result);
					// polls_data is replaced only when "error" is the string "false" and
					// "poll_list" exists; otherwise the earlier data stays. refreshList runs
					// either way, also after a JSON error.
					if (root.has("error")) {
						if (root.getString("error").equals("false")) {
							if (root.has("poll_list")) {
								polls_data = new ArrayList<PollDetail>();
								for (int i = 0; i < root.getJSONArray("poll_list").length(); i++) {
									PollDetail pollDetail = new PollDetail(root.getJSONArray("poll_list").getJSONObject(i));

									polls_data.add(pollDetail);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				refreshList();
			}
		});

		if (Constants.isNetworkAvailable(PollActivity.this)) {
			s.execute("");
		} else
			Constants.showDialogOK(PollActivity.this, Constants.NetworkError);
	}

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Each connectivity broadcast, including the one delivered on registration, refetches
			// the poll list.
			getServerUtils();

		}
	};

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mConnReceiver);
		super.onDestroy();
	}

}
