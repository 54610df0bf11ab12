/*
 * Shows a feedback form (name, email, mobile, comment, an occupation spinner and four "how did you
 * hear" checkboxes) and posts it to Constants.Feedback_Api through FeedbackAsync. The submit
 * button starts a new task only when an occupation is chosen and a network is reported.
 * doInBackground sends the fields and parses the JSON reply into the static error and the task's
 * message. It flags any failure in connectionTimeOut, and onPostExecute reads these on the UI
 * thread to show a network toast, a thanks dialog that clears the form, or the server's message.
 * The back button and the hardware back key both store tab 4 and return to Main_TabActivity.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politicstoday.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Feedback extends Activity {

	EditText name_et, email_et, mobile_et, comment_et;
	CheckBox chkFacebook, chkFriend, chkGoogle, chkOther;
	/**
	 * Holds the "error" string from the last parsed reply. It is static, so it outlives one task,
	 * but onPostExecute reads it only when connectionTimeOut is 0, and that needs this task to
	 * have set it at the getString call.
	 */
	public static String error;
	/**
	 * Static stream set by the POST and read by the second try in doInBackground. If the POST
	 * failed it keeps an older value, but connectionTimeOut is already 1 then, so onPostExecute
	 * shows the network toast whatever the read does.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	Spinner occupation_spin;
	/**
	 * Written by doInBackground from the spinner and read back by onPostExecute to pick which
	 * dialog to show.
	 */
	String occupation;

	private TextView emailus;

	private Tracker myTracker;
	private GoogleAnalytics myInstance;

	TextView nav_title_txt;
	Button back_btn;
	Button submit_btn;
	Button btnSubmit;
	Context contxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		contxt = this;

		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-00000000-0");
		myTracker.sendView("Feedback_screen");

		back_btn = (Button) findViewById(R.id.left_btn);
		submit_btn = (Button) findViewById(R.id.right_btn);

		nav_title_txt = (TextView) findViewById(R.id.nav_title_txt);
		Typeface tf = Typeface.createFromAsset(this.getAssets(),
				Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);

		back_btn.setVisibility(View.VISIBLE);
		back_btn.setBackgroundResource(R.drawable.custm_back_btn);
		submit_btn.setBackgroundResource(R.drawable.custm_submit_btn);
		submit_btn.setText("Submit");
		submit_btn.setVisibility(View.VISIBLE);

		nav_title_txt.setText("Feedback");

		emailus = (TextView) findViewById(R.id.emailus);
		emailus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				String to[] = { "bug@feedback.example" };
				String subject = "Politics Today:Bug";
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						subject);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						"Please type your feed back here");

				// Prefer the Gmail app when it is installed
				final PackageManager pm = Feedback.this.getPackageManager();
				final List<ResolveInfo> matches = pm.queryIntentActivities(
						emailIntent, 0);
				ResolveInfo best = null;
				// Keeps the last match, so with several matching activities the last one in the
				// query order wins. Only the activity name is lowercased; the package test is
				// case-sensitive. With no match the intent is left implicit.
				for (final ResolveInfo info : matches)
					if (info.activityInfo.packageName.endsWith(".gm")
							|| info.activityInfo.name.toLowerCase().contains(
									"gmail"))
						best = info;
				if (best != null)
					emailIntent.setClassName(best.activityInfo.packageName,
							best.activityInfo.name);
				startActivity(emailIntent);
			}
		});

		chkFacebook = (CheckBox) findViewById(R.id.fb_chk);
		chkFriend = (CheckBox) findViewById(R.id.frnd_chk);
		chkGoogle = (CheckBox) findViewById(R.id.google_chk);
		chkOther = (CheckBox) findViewById(R.id.other_chk);

		name_et = (EditText) findViewById(R.id.name_et);
		email_et = (EditText) findViewById(R.id.email_et);
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		comment_et = (EditText) findViewById(R.id.comment_et);
		occupation_spin = (Spinner) findViewById(R.id.occupation_sp);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records tab index 4 in AppPreferences before starting Main_TabActivity. It then
				// finishes this screen so it does not stay on the back stack.
				AppPreferences pref = new AppPreferences(contxt);
				pref.setcurrenttab(4);
				Intent i = new Intent(Feedback.this, Main_TabActivity.class);
				startActivity(i);
				finish();
			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task only starts when an occupation is chosen and a connection is reported.
				// Otherwise a dialog is shown and nothing is sent.
				if (occupation_spin.getSelectedItem().toString().equalsIgnoreCase("Select Occupation"))
					Constants.showDialogOK(contxt, "Occupation is mandatory");
				else if (Constants.isNetworkAvailable(contxt))
					new FeedbackAsync().execute();
				else
					Constants.showDialogOK(contxt, Constants.NO_NETWORK);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Replaces the "Submit" text and drawable set in onCreate, leaving the right button with
		// the share drawable and no text.
		submit_btn.setBackgroundResource(R.drawable.custm_share_btn);
		submit_btn.setText("");
		super.onDestroy();
	}

	public void addItemsOnSpinner() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same steps as the on-screen back button, then the event still goes
		// on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppPreferences pref = new AppPreferences(contxt);
			pref.setcurrenttab(4);
			Intent i = new Intent(Feedback.this, Main_TabActivity.class);
			startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each submit builds a new instance, so connectionTimeOut starts at 0 and message at null for
	 * every send.
	 */
	public class FeedbackAsync extends AsyncTask<Void, Void, Void> {

		/**
		 * Built on the UI thread when the task is created. onPreExecute replaces it with a shown
		 * dialog unless the activity is finishing.
		 */
		private ProgressDialog dialog = new ProgressDialog(contxt);
		String message;
		int connectionTimeOut;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				dialog = ProgressDialog.show(contxt, null, "Submitting...",
						true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The field values are read once when the background work starts, so edits made after
			// that are not sent.
			String name = name_et.getText().toString();
			String email = email_et.getText().toString();
			occupation = occupation_spin.getSelectedItem().toString();
			String mobile = mobile_et.getText().toString();
			String comment = comment_et.getText().toString();
			StringBuffer hear = new StringBuffer();

			// The "hear" value lists the ticked checkboxes, e.g. "Facebook, Friend, Google, Other".
			if (chkFacebook.isChecked())
				hear.append("Facebook, ");
			if (chkFriend.isChecked())
				hear.append("Friend, ");
			if (chkGoogle.isChecked())
				hear.append("Google, ");
			if (chkOther.isChecked())
				hear.append("Other");
			String chk_details = hear.toString();

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Constants.Feedback_Api);

			// Add your data

			try {
				// Six pairs go in the form-encoded body: name, email, occupation, mobile, comment
				// and hear.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("name", name));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("occupation",
						occupation));
				nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
				nameValuePairs.add(new BasicNameValuePair("comment", comment));
				nameValuePairs
						.add(new BasicNameValuePair("hear", chk_details));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Execute HTTP Post Request
				HttpResponse httpresponse = httpclient.execute(httppost);
				is = httpresponse.getEntity().getContent();

			} catch (Exception e) {
				// Any failure while building, sending or opening the reply sets connectionTimeOut
				// to 1. The code then still goes on to the read below.
				e.printStackTrace();
				connectionTimeOut = 1;
			}

			// Joins the reply lines without newlines and expects a shape like
			// {"email":{"error":"true","message":"..."}}. A missing "email" object or "error" key
			// lands in the catch.
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				String json = sb.toString();
				System.out.println(json);

				JSONObject jObj = new JSONObject(json);

				JSONObject feedObj = jObj.getJSONObject("email");

				// error is compared as text, ignoring case; message is read only when it is
				// "true".
				error = feedObj.getString("error");
				if (error.equalsIgnoreCase("true")) {
					message = feedObj.getString("message");
				}

			} catch (Exception e) {
				// A reply that can't be read or parsed is a failure, so error and message, which
				// may be left from an earlier submission, are not read.
				Log.e("Buffer Error", "Error converting result " + e.toString());
				connectionTimeOut = 1;
			}
			// Neither catch returns, so the connection manager is shut down on every path.
			httpclient.getConnectionManager().shutdown();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!isFinishing()) {
				if (dialog != null || dialog.isShowing()) {
					dialog.dismiss();
				}
				// The network failure is checked first, then "false" and then "true". Any other
				// error text only dismisses the progress dialog.
				if (connectionTimeOut == 1) {
					Constants.getToast(contxt, Constants.NO_NETWORK);
				} else if (error.equalsIgnoreCase("false")) {
					// The submit button refuses the placeholder before sending; this check only
					// catches an occupation changed back to it while the form was sent.
					if (occupation.equalsIgnoreCase("Select Occupation")) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								contxt);
						alertDialogBuilder.setTitle(getString(R.string.app_name));
						alertDialogBuilder
								.setMessage("Occupation is mandatory");
						alertDialogBuilder
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.dismiss();
											}
										});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								contxt);
						alertDialogBuilder.setTitle("Thanks");
						alertDialogBuilder
								.setMessage("Your form is successfully submitted");
						alertDialogBuilder
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.dismiss();
											}
										});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
						// After success the text fields and checkboxes are cleared and the spinner
						// goes back to its first item.
						name_et.setText(null);
						email_et.setText(null);
						mobile_et.setText(null);
						comment_et.setText(null);
						chkFacebook.setChecked(false);
						chkFriend.setChecked(false);
						chkGoogle.setChecked(false);
						chkOther.setChecked(false);
						occupation_spin.setSelection(0, true);
					}
				} else if (error.equalsIgnoreCase("true")) {
					// A server-side error shows the reply's message in a dialog and leaves the
					// form as typed.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							contxt);
					alertDialogBuilder.setTitle(getString(R.string.app_name));
					alertDialogBuilder.setMessage(message);
					alertDialogBuilder.setCancelable(false).setPositiveButton(
							"OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
		}
	}
}
