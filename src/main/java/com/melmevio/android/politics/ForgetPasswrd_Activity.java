/*
 * Asks for a username and requests a password reset for it. A non-empty username starts
 * Forgot_Password_task, whose background step calls parseFgtPsswd_Json with the API URL plus the
 * encoded username. That method POSTs, unzips a gzip reply, reads the "user_detail" object and
 * stores the outcome in the activity's connectionTimeOut, error and errorMsg fields. onPostExecute
 * reads those fields on the UI thread to show a toast and to close the screen on success.
 */
package com.melmevio.android.politics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politicstoday.R;

import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ForgetPasswrd_Activity extends Activity {
	private EditText username_et;
	private Button submit_btn;
	private Context context;
	/**
	 * 0 means the reply was parsed; parseFgtPsswd_Json resets it to 0 on each call before trying.
	 */
	private int connectionTimeOut;
	private String errorMsg;
	private boolean error;

	TextView nav_title_txt;
	Button back_btn;

	private Tracker myTracker;
	private GoogleAnalytics myInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frgetpswrd);
		context = this;
		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker("UA-00000000-0");
		myTracker.sendView("Forgot_password_screen");

		back_btn = (Button) findViewById(R.id.left_btn);

		nav_title_txt = (TextView) findViewById(R.id.nav_title_txt);
		Typeface tf = Typeface.createFromAsset(this.getAssets(),
				Constants.Font_Typface_Path);
		nav_title_txt.setTypeface(tf);
		nav_title_txt.setText("Forget Password");

		back_btn.setVisibility(View.VISIBLE);

		username_et = (EditText) findViewById(R.id.username_frgt);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a truly empty field is refused; a username of spaces is sent.
				if (username_et.getText().toString().equalsIgnoreCase("")) {
					Constants.getToast(context, "Please provide username !");
				} else {
					new Forgot_Password_task().execute();
				}

			}
		});

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private class Forgot_Password_task extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog = new ProgressDialog(context);

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, null, "Loading...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The username is appended to the URL, URL-encoded, e.g. ForgetPwrd_Api + "alice". No
			// request body is sent.
			parseFgtPsswd_Json(Constants.ForgetPwrd_Api
					+ URLEncoder.encode(username_et.getText().toString()));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!isFinishing()) {
				// connectionTimeOut is 1 when the request failed and -1 when the response could
				// not be parsed. Both show the network error and keep the screen open.
				if (connectionTimeOut != 0) {
					Constants.getToast(context, Constants.NETWORK_ERROR);
				} else {
					// errorMsg is shown on both outcomes; only when error is false does the screen
					// close.
					Constants.getToast(context, errorMsg);
					if (!error) {
						ForgetPasswrd_Activity.this.finish();
					}
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		}

	}

	/**
	 * The outcome reaches onPostExecute through the connectionTimeOut, error and errorMsg fields
	 * rather than through the returned boolean.
	 */
	private boolean parseFgtPsswd_Json(String Api) {

		connectionTimeOut = 0;
		String responseString;
		try {
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(Api);
			httpPost.setHeader("accept-encoding", "gzip");
			HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			// A server that honours the gzip request compresses the reply.
			if (httpEntity.getContentEncoding() != null && httpEntity.getContentEncoding().getValue().equalsIgnoreCase("gzip"))
				httpEntity = new InputStreamEntity(new GZIPInputStream(httpEntity.getContent()), -1);
			responseString = EntityUtils.toString(httpEntity, "UTF-8");
			defaultHttpClient.getConnectionManager().shutdown();
			Log.e("Login response", responseString);
		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = 1;
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(responseString);

			JSONObject user_obj = jObj.getJSONObject("user_detail");

			// getBoolean takes a JSON boolean or the text "true"/"false". An example reply is
			// {"user_detail":{"error":true,"message":"..."}}.
			this.error = user_obj.getBoolean("error");
			if (this.error) {
				errorMsg = user_obj.getString("message");
			} else {
				// The success text comes from the key "messgae". If the key is missing, the catch
				// sets connectionTimeOut to -1.
				errorMsg = user_obj.getString("messgae");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			connectionTimeOut = -1;
			return false;
		}

	}
}
