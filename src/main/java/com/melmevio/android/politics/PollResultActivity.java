/*
 * A PollDetail arrives in the intent and decides the first screen: an empty chosen option opens
 * the question, anything else the results. Submitting a checked box sends the vote through
 * ServerConnection; a good reply replaces the poll with the server's copy and switches to results.
 * Both screens share setScreen for the question and back button, and finish returns the current
 * poll with its position.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politics.utils.PollDetail;
import com.melmevio.android.politics.utils.ResultListener;
import com.melmevio.android.politics.utils.ServerConnection;
import com.melmevio.android.politicstoday.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a poll's question and options, sends the chosen option and shows the results. A poll the
 * user already answered opens on its results. Closing always hands the latest poll back to
 * PollActivity under POLL and POS.
 */
public class PollResultActivity extends Activity {
	/**
	 * Parallel arrays of four slots: index i in each refers to the same option, so only the first
	 * four options or results are ever shown.
	 */
	private static final int[] ROWS = { R.id.main_view_one, R.id.main_view_two, R.id.main_view_three, R.id.main_view_four };
	private static final int[] OPTIONS = { R.id.text_poll_one, R.id.text_poll_two, R.id.text_poll_three, R.id.text_poll_four };
	private static final int[] CHECKS = { R.id.check_poll_one, R.id.check_poll_two, R.id.check_poll_three, R.id.check_poll_four };
	private static final int[] RESULTS = { R.id.text_seek_bar1, R.id.text_seek_bar2, R.id.text_seek_bar3, R.id.text_seek_bar4 };
	private static final int[] BARS = { R.id.seek_bar1, R.id.seek_bar2, R.id.seek_bar3, R.id.seek_bar4 };
	private PollDetail poll;
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		poll = getIntent().getParcelableExtra("POLL");
		pos = getIntent().getIntExtra("POS", 0);
		// An empty option string is taken as not yet voted.
		if (poll.getOption().length() == 0)
			showQuestion();
		else
			showResult();
	}

	private void showQuestion() {
		setScreen(R.layout.activity_poll_result);
		final CompoundButton[] checks = new CompoundButton[CHECKS.length];
		for (int i = 0; i < CHECKS.length; i++) {
			checks[i] = (CompoundButton) findViewById(CHECKS[i]);
			// Slots beyond the poll's option count are hidden; a poll with three options hides the
			// fourth row.
			if (i < poll.getOptions().size()) {
				((TextView) findViewById(OPTIONS[i])).setText(poll.getOptions().get(i));
				checks[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// One option at a time.
						for (CompoundButton check : checks)
							check.setChecked(check == v);
					}
				});
			} else {
				findViewById(ROWS[i]).setVisibility(View.GONE);
			}
		}
		findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < checks.length; i++) {
					if (checks[i].isChecked()) {
						// Options are numbered from 1 for the server, so the third box sends
						// option=3.
						vote(i + 1);
						return;
					}
				}
				// No checked box means no request, only a prompt.
				Constants.getToast(PollResultActivity.this, Constants.SelectOption);
			}
		});
	}

	private void vote(int option) {
		ServerConnection s = new ServerConnection(this);
		// uid is the device's Android ID; the app name and poll id come from the parcel.
		s.setURL(Constants.polling_api + "&api=poll_vote&appname=" + poll.getAppName() + "&uid="
				+ Constants.getDeviceAndroidID(getApplicationContext()) + "&pollid=" + poll.getPollId() + "&option=" + option);
		s.setOnFetchdata(new ResultListener() {
			@Override
			public void result(String result) {
				try {
					JSONObject root = new JSONObject(result);
					// Only a reply with "error" equal to "false" carries the updated poll;
					// otherwise its "message" is shown, and an unparseable reply shows the network
					// error.
					if (root.getString("error").equals("false")) {
						poll = new PollDetail(root.getJSONObject("poll"));
						showResult();
					} else {
						Constants.showDialogOK(PollResultActivity.this, root.getString("message"));
					}
				} catch (JSONException e) {
					Constants.getToast(PollResultActivity.this, Constants.NETWORK_ERROR);
				}
			}
		});
		// Without network nothing is sent and a dialog says why.
		if (Constants.isNetworkAvailable(this))
			s.execute("");
		else
			Constants.showDialogOK(this, Constants.NetworkError);
	}

	private void showResult() {
		setScreen(R.layout.result_pulling_screen);
		for (int i = 0; i < RESULTS.length; i++) {
			// The results drive this loop: each result must be integer percentage text with an
			// option at the same index, e.g. "45" sets the bar to 45.
			if (i < poll.getResult().size()) {
				((TextView) findViewById(RESULTS[i])).setText(poll.getOptions().get(i) + " : " + poll.getResult().get(i) + "%");
				((ProgressBar) findViewById(BARS[i])).setProgress(Integer.parseInt(poll.getResult().get(i)));
			} else {
				findViewById(RESULTS[i]).setVisibility(View.GONE);
				findViewById(BARS[i]).setVisibility(View.GONE);
			}
		}
	}

	private void setScreen(int layout) {
		// setContentView replaces the whole view, so the question and back button are bound again
		// on each switch.
		setContentView(layout);
		((TextView) findViewById(R.id.question)).setText(poll.getQuestion());
		findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// Always RESULT_OK, even without a vote, so the caller gets the poll back on every close
		// that goes through finish.
		Intent data = new Intent();
		data.putExtra("POLL", poll);
		data.putExtra("POS", pos);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
